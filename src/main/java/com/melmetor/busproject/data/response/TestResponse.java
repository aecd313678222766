/*
 * Response whose result is a TestResponseData, which has no fields.
 */
package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.TestResponseData;

public class TestResponse extends BaseResponse {

	public TestResponseData result;
}
