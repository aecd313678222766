package com.melmetor.busproject.data.responsedata;

/**
 * Nested as LoadWxTokenData.token, which also has its own token fields.
 */
public class TokenNewData {
    public String access_token;
    public String refresh_token;
//    access_token	String	访问令牌
//    refresh_token	String	刷新令牌

}
