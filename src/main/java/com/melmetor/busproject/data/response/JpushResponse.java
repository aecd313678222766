/*
 * Standalone type, not a BaseResponse, holding only a type string.
 */
package com.melmetor.busproject.data.response;

public class JpushResponse {
    //	类型(0:系统消息,1:个人消息)
    public String type;

}
