/*
 * Response whose result is a single CheckRespnseData.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.CheckRespnseData;

public class PayCheckResponse extends BaseResponse {

	public CheckRespnseData result;
}
