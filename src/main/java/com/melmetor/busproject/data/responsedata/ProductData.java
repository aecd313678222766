package com.melmetor.busproject.data.responsedata;

public class ProductData {

    public String code;
    public long departureTime;
    /**
     * A String, unlike the int status in SubOrderData.
     */
    public String status;
    public double price;
    public String seatNo;
    public int id;
    public String barcode;
//    屬性	類型	說明
//    id	Int	产品ID
//    code	String	产品编号
//    departureTime	Long	上车时间
//    seatNo	String	座位号（多个用“,”分开）
//    barcode	String	检票二维码
//    status	String	状态（检票：已上车 ；退票：已退票； 客服退票：已改签；无座：无座； 有票：5）
}
