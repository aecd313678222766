/*
 * Response whose result is carried as a single string.
 */
package com.melmetor.busproject.data.response;

public class PhoneResponse extends BaseResponse {

	public String result;	//	客服电话
}
