package com.melmetor.busproject.data.requestdata;

import java.util.ArrayList;

/**
 * The primitive ids default to 0 when not assigned, so an unset startId or terminalId reads as 0.
 */
public class SubmitData extends BaseData {

    public int startId;//	Int	出发汽车站ID
    public int terminalId;//	Int	到达汽车站ID
    public String shiftNo;//	String	班次编号
    public int salesId;//	Int	销售（渠道）ID
    public int insuranceId;//	Int	保险ID
    public long depart;//	Long	旅行日期。 示例1970 年 1 月 1 日星期四 08:00:00 GMT +08：00 的1000。
    public int tickets;//	Int	票数
    /**
     * Integer elements may be null; unboxing one throws NullPointerException.
     */
    public ArrayList<Integer> contacts;	//Array	乘车人
    public String contactName;//	String	联系人姓名
    public String contactPhone;
}
