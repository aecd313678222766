/*
 * Response whose result is a list of AdData entries.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.AdData;

import java.util.ArrayList;

public class ADResponse extends BaseResponse {
    public ArrayList<AdData> result;
}
