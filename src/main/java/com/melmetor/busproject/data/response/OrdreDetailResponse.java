/*
 * Response whose result is a single OrderDetailResponseData.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.OrderDetailResponseData;

public class OrdreDetailResponse extends BaseResponse {

	public OrderDetailResponseData result;
}
