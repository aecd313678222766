package com.melmetor.busproject.data.response;

import com.melmetor.busproject.data.responsedata.InsuranceData;

import java.util.ArrayList;

public class InsuranceResponse extends BaseResponse {
	/**
	 * result is null, not empty, until assigned.
	 */
	public ArrayList<InsuranceData> result;
//	Array<Insurance>	保险产品列表
//	屬性	類型	說明
//	id	Int	产品ID
//	name	String	产品名称
//	description	String	产品描述
//	costs	double	产品成本
//	payment	double	产品价格
//	refundable	boolean	是否可退款
}
