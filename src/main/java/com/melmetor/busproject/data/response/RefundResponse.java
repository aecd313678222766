/*
 * Response whose result is a single RefundResponseData.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.RefundResponseData;

public class RefundResponse extends BaseResponse {
	public RefundResponseData result;
}
