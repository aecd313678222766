package com.melmetor.busproject.data.response;

public class PhoneResponse extends BaseResponse {

	public String result;	//	验证码，生产环境不需要，测试环境需要
}
