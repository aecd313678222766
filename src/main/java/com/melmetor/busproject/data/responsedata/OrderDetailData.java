package com.melmetor.busproject.data.responsedata;

import java.io.Serializable;

/**
 * Held by the Serializable SubmitResponseData and OrderResponseData. Dropping Serializable here
 * makes serializing those throw NotSerializableException.
 */
public class OrderDetailData implements Serializable {
	private static final long serialVersionUID = 1L;
	//	屬性	類型	說明
	public String	startCity;//	出发城市
	/**
	 * A double, so price arithmetic can round.
	 */
	public double	insurancePrice;//	意外险价格
	public String	terminalCity;//	达到城市
	public int	tickets;//	票数
	public String contactName;//	联系人姓名
	public String contactPhone;//	联系人电话
	public String shiftNo;//	班次编号
	public String	startStation;//	出发汽车站
	public long	departureTime;//	乘车时间
	public String	terminalStation;//	达到汽车站
	public int id;//	订单详情ID
	public String	seatType;//	车票类型
	/**
	 * Splitting an empty seatsNo on "," gives one empty element, not zero elements.
	 */
	public String	seatsNo;	//座位号（多个用“,”分开）
}
