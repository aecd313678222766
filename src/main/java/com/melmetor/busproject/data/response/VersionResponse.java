/*
 * Response whose result is carried as a single string.
 */
package com.melmetor.busproject.data.response;

public class VersionResponse extends BaseResponse {
	public String result;	//	最新版本号
}
