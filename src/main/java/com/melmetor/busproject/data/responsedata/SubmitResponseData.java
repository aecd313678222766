package com.melmetor.busproject.data.responsedata;

import java.io.Serializable;

/**
 * Serializable, so its OrderDetailData must stay Serializable. The createTIme spelling matches the
 * other order classes, not SubOrderData.createTime.
 */
public class SubmitResponseData implements Serializable {
	private static final long serialVersionUID = 1L;

	public long createTIme;
	public int id;

	public int passengerId;
	public String orderNo;

	public double payablePrice;//应付金额

	public double totalPrice;//总金额

	public int type;
	public int status;

	/**
	 * Also 0 when never set.
	 */
	public int remaining;

	public int subCount;

	public int points;
	public OrderDetailData orderDetail;	//订单详情
//    id	Int	订单ID
//    orderNo	String	订单号
//    type	Int	类型（0：城际）
//    createTIme	Long	创建时间
//    totalPrice	Double	总金额
//    payablePrice	Double	应付金额
//    points	Int	积分
//    remaining	Int	剩余有效时间（单位：秒）
//    status	Int	状态（0：待支付，1：支付成功：2：支付失败：3：退票成功：4：用户作废：5：系统作废）
//    orderDetail	OrderDetail	订单详情
//    passengerId	Int	乘车人ID
//    subCount	Int	子订单个数

}
