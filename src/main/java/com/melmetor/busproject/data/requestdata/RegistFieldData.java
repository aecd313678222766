/*
 * BaseData payload with phone, password, device and deviceInfo strings plus a code.
 */
package com.melmetor.busproject.data.requestdata;

public class RegistFieldData extends BaseData {

    public String phone;
    public String password;
    public String device;
    public String deviceInfo;
    public String code;

}
