/*
 * Response whose result is a list of NoticeData entries.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.NoticeData;

import java.util.ArrayList;

public class NoticeResponse extends BaseResponse {
    public ArrayList<NoticeData> result;
}
