package com.melmetor.busproject.data.responsedata;

import java.util.ArrayList;

/**
 * Full order view. Unlike OrderResponseData, it adds remaining, the three flags and subOrders, and
 * it is not Serializable.
 */
public class OrderDetailResponseData {

    public long createTIme;
    public int id;
    public String orderNo;

    public double payablePrice;
    /**
     * A String, while the other amounts are doubles; parse it before comparing.
     */
    public String refundPrice;

    /**
     * The boolean flags default to false when not set.
     */
    public boolean paymentFlag;

    public double totalPrice;

    public int type;

    public int points;

    public boolean complaintFlag;
    /**
     * Also 0 when never set.
     */
    public int remaining;
    public int status;
    public boolean ratingFlag;
    public OrderDetailData orderDetail;

    public int passengerId;
    public int subCount;

    /**
     * Null until assigned; check before iterating.
     */
    public ArrayList<SubOrderData> subOrders;
//    屬性	類型	說明
//    id	Int	订单ID
//    orderNo	String	订单号
//    type	Int	类型（0：城际）
//    createTIme	Long	创建时间
//    totalPrice	Double	总金额
//    payablePrice	Double	应付金额
//    refundPrice	String	退款金额
//    points	Int	积分
//    status	Int	状态（0：待支付 1：支付成功 2：支付失败 3：退款成功 4：用户作废 5：系统作废）
//    remaining	Int	剩余有效时间（单位：秒）
//    complaintFlag	boolean	是否可以投诉
//    ratingFlag	boolean	是否可以评论
//    paymentFlag	boolean	是否可以支付
//    orderDetail	OrderDetail	订单详情
//    passengerId	Int	乘车人ID
//    subCount	Int	子订单个数
//    subOrders	Array<SubOrder>	子订单列表

}
