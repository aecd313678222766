/*
 * Response whose result is a single WXPayData.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.WXPayData;

public class WXPayResponse extends BaseResponse {

	public WXPayData	result;
}
