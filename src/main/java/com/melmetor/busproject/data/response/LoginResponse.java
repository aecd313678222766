/*
 * Response whose result is a single PassengerData.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.PassengerData;

public class LoginResponse extends BaseResponse {

    public PassengerData result;
}
