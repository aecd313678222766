package com.melmetor.busproject.data.responsedata;

public class RefundResponseData {
	/**
	 * Defaults to false when not set.
	 */
	public boolean success;
	public String message;
	/**
	 * A String, matching OrderDetailResponseData.refundPrice.
	 */
	public String refundPrice;//	退款金额
//
//	屬性	類型	說明
//	success	boolean	成功与否
//	message	String	状态信息
//	refundPrice	String	退款金额
}
