package com.melmetor.busproject.data.responsedata;

public class WXPayData {

	public String prepayid;
	public String noncestr;
	public String partnerid;
	public String sign;
	/**
	 * A String, so it needs parsing before numeric use.
	 */
	public String timestamp;
//
//	屬性	類型	說明
//	prepayid	String	预支付ID
//	noncestr	String	随机字符串
//	partnerid	String	商户号
//	timestamp	String	时间
//	sign	String	签名
}
