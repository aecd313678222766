/*
 * Response whose result is a list of ComplainData entries.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.ComplainData;

import java.util.ArrayList;

public class ComplainResponse extends BaseResponse {

    public ArrayList<ComplainData> result;
}
