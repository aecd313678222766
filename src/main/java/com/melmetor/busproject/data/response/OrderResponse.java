/*
 * Response whose result is a list of OrderResponseData entries.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.OrderResponseData;

import java.util.ArrayList;

public class OrderResponse extends BaseResponse {
    public ArrayList<OrderResponseData> result;
}
