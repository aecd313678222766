/*
 * BaseData payload with phone, password, device and deviceInfo strings.
 */
package com.melmetor.busproject.data.requestdata;

public class LoginFieldData extends BaseData {

    public String phone;
    public String password;
    public String device;
    public String deviceInfo;

}
