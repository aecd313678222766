/*
 * Plain holder with id, name, description, two double amounts and a refundable flag.
 */
package com.melmetor.busproject.data.responsedata;

public class InsuranceData {
	public int id;
	public String name;
	public String description;
	public double costs;
	public double payment;
	public boolean refundable;

}
