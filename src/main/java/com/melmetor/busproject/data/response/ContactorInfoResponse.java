/*
 * Response whose result is a single ContactorData.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.requestdata.ContactorData;

public class ContactorInfoResponse extends BaseResponse {
    public ContactorData result;
}
