package com.melmetor.busproject.data.responsedata;

import java.io.Serializable;

/**
 * serialVersionUID stays 1L, so a renamed field reads as its default from older streams.
 */
public class StationInfoData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String shiftNo;
	public String vehicle;
	public String terminal;
	public long departureTime;
	public long departureDate;
	public int distance;
	public double price;
	public int tickets;
	/**
	 * code and shiftNo are separate fields; nothing here keeps them equal.
	 */
	public String code;

//	code	String	班次编号
//	vehicle	String	车型
//	departureTime	Long	发车时间
//	departureDate	Long	发车日期
//	price	Double	票价
}
