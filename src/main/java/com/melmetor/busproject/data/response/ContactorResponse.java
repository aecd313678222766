/*
 * Response whose result is a list of ContactorData entries.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.requestdata.ContactorData;

import java.util.ArrayList;

public class ContactorResponse extends BaseResponse {

    public ArrayList<ContactorData> result;
}
