/*
 * Common fields inherited by the response types that extend it: an integer status code, token and
 * profile strings, error text and paging counters for total, page number, page count and size.
 */
package com.melmetor.busproject.data.response;

public class BaseResponse {

    public int code;
    public String scope;
    public String openid;
    public String expires_in;
    public String refresh_token;
    public String access_token;
    public String nickname;
    public String headimgurl;
    public String token_type;
    public String error_description;
    public String error;
    public int totalCount;
    public int pageNumber;

    public int pageCount;
    public int pageSize;

}
