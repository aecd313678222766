package com.melmetor.busproject.data.responsedata;

import com.melmetor.busproject.data.requestdata.ContactorData;

/**
 * status is an int here, while product.status is a String.
 */
public class SubOrderData {

    public double payablePrice;//	应付金额

    /**
     * Reuses the request-side ContactorData type.
     */
    public ContactorData contact;
    public double totalPrice;//	总金额

    public int type;
    public int id;
    public long createTime;
    public ProductData product;
    public int status;
    /**
     * Defaults to false when not set.
     */
    public boolean insuranceFlag;
    public int points;
    public String orderNo;

//
//    id	Int	子订单ID
//    orderNo	String	子订单号
//    type	Int	类型（0：城际）
//    createTime	Long	创建时间
//    totalPrice	Double	总金额
//    payablePrice	Double	应付金额
//    points	Int	积分
//    status	Int	状态（0：待支付，1：支付成功：2：支付失败：3：退票成功：4：用户作废：5：系统作废）
//    insuranceFlag	boolean	是否需要填写保险
//    contact	Contact	联系人
//    product	Product	商品

}
