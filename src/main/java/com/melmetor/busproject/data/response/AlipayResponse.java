/*
 * Response whose result is carried as a single string.
 */
package com.melmetor.busproject.data.response;

public class AlipayResponse extends BaseResponse {
	public String result;
}
