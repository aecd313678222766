/*
 * Serializable holder for one order entry: identifiers, prices, type, status, a nested
 * OrderDetailData and passenger and sub-order counts.
 */
package com.melmetor.busproject.data.responsedata;

import java.io.Serializable;

public class OrderResponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    public long createTIme;
    public int id;
    public int points;
    public String orderNo;

    public double payablePrice;//应付金额
    /**
     * Kept as a String, unlike the double price fields beside it, so it needs parsing before
     * arithmetic.
     */
    public String refundPrice;//退款金额

    public double totalPrice;//总金额

    public int type;
    public int status;

    public OrderDetailData orderDetail;

    public int passengerId;
    public int subCount;


}
