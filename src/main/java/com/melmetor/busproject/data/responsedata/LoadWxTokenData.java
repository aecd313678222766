/*
 * Holds a user id, an openId, a nested TokenNewData and two token strings.
 */
package com.melmetor.busproject.data.responsedata;

public class LoadWxTokenData {

    public int userId;
    public String openId;

    public TokenNewData token;

    public String refresh_token;
    public String access_token;

}
