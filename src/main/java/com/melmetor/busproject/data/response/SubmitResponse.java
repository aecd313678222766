package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.SubmitResponseData;

import java.io.Serializable;

/**
 * BaseResponse is not Serializable, so its fields (code, tokens, paging) are not written. After
 * deserialization they hold whatever BaseResponse's no-arg constructor leaves; only result
 * survives.
 */
public class SubmitResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Serializing result needs SubmitResponseData and its OrderDetailData to stay Serializable.
	 */
	public SubmitResponseData result;
//	屬性	類型	說明
//	id	Int	订单ID
//	orderNo	String	订单号
//	type	Int	类型（0：城际）
//	createTIme	Long	创建时间
//	totalPrice	Double	总金额
//	payablePrice	Double	应付金额
//	points	Int	积分
//	remaining	Int	剩余有效时间（单位：秒）
//	status	Int	状态（0：待支付，1：支付成功：2：支付失败：3：退票成功：4：用户作废：5：系统作废）
//	orderDetail	OrderDetail	订单详情
//	passengerId	Int	乘车人ID
//	subCount	Int	子订单个数
}
