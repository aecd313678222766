/*
 * Wraps the order and complaint endpoints and converts numeric order status codes into an enum or
 * display text. Request methods build a URL from an order id or the stored user id and send
 * through BaseHttpManager. Their bodies come from getParamStringEntity or getFieldStringEntity, as
 * each endpoint expects. getOrderStatus and getOrderStatusText share the codes 1 to 8, and both
 * fall back to an unknown value for anything else.
 */
package com.melmetor.busproject.manager;

import android.content.Context;

import com.melmetor.busproject.data.requestdata.CommentFieldData;
import com.melmetor.busproject.data.requestdata.ComplainRequest;
import com.melmetor.busproject.data.requestdata.ContactorListData;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.ComplainResponse;
import com.melmetor.busproject.data.response.OrderResponse;
import com.melmetor.busproject.data.response.OrdreDetailResponse;
import com.melmetor.busproject.data.response.RefundResponse;
import com.melmetor.busproject.data.responsedata.ComplainData;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager.BaseCallListener;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class OrderManager {
	
	/**
	 * 获取最近订单信息
	 */
	public static void loadRecentOrder(Context mContext,BaseCallListener pListener){
		// Only this method and loadOrders use the user id; the order-specific URLs are keyed by
		// the order id instead.
		String url = "https://shuttle.example/api/r/order/"+PreferenceManager.getUserId()+"/latest";
		BaseHttpManager.get(mContext, url, null, OrderResponse.class,pListener);
	}
	
	/**
	 * 订单详情 
	 */
	public static void loadOrderDetail(Context mContext,int id,BaseCallListener pListener){
		String url = "https://shuttle.example/api/r/order/bk/"+id+"/id";
		BaseHttpManager.get(mContext, url, null, OrdreDetailResponse.class,pListener);
	}
	
	/**
	 * 取消订单
	 */
	public static void cancelOrder(Context mContext,int id,BaseCallListener pListener){
		// Posts with no body, so the order id in the URL is all the server receives.
		String url = "https://shuttle.example/api/r/order/bk/"+id+"/cancel";
		BaseHttpManager.post(mContext, url, null , BaseResponse.class,pListener);
	}
	
	/**
	 * The id list is sent directly under param with no fields wrapper, and the reply is parsed as
	 * RefundResponse.
	 */
	public static void refund(Context mContext,int id,ArrayList<Integer> list,BaseCallListener pListener){
		String url = "https://shuttle.example/api/r/order/bk/"+id+"/refund";
		ContactorListData data = new ContactorListData();
		data.datalist = list;
		StringEntity entity = BaseHttpManager.getParamStringEntity(data);
		BaseHttpManager.post(mContext, url, entity, RefundResponse.class,pListener);
	}

	/**
	 * 删除订单
	 */
	public static void delete(Context mContext,int id,BaseCallListener pListener){
		// Posts to the order's recycle path with no body.
		String url = "https://shuttle.example/api/r/order/bk/"+id+"/recycle";
		BaseHttpManager.post(mContext, url, null , BaseResponse.class,pListener);
	}

	/**
	 * 评论
	 */
	public static void comment(Context mContext,int id,int star,String content,BaseCallListener pListener) {
		// The rating and text go under param.fields through getFieldStringEntity.
		String url = "https://shuttle.example/api/r/order/bk/"+id+"/rating";
		CommentFieldData data = new CommentFieldData();
		data.rating = star;
		data.content = content;
		StringEntity entity = BaseHttpManager.getFieldStringEntity(data);
		BaseHttpManager.post(mContext, url, entity , BaseResponse.class,pListener);
	}
	
	/**
	 * 加载投诉的固定数据
	 */
	public static void loadComplaintData(Context mContext,BaseCallListener pListener){
		// Fetches the complaint options, with neither an order id nor a user id in the URL.
		String url = "https://shuttle.example/api/r/complaint/bk/issue";
		BaseHttpManager.get(mContext, url, null, ComplainResponse.class,pListener);
	}
	
	/**
	 * 投诉（根据订单ID）
	 */
	public static void complaint(Context mContext,int id,String content,ArrayList<ComplainData> datas,BaseCallListener pListener){
		String url = "https://shuttle.example/api/r/order/bk/"+id+"/complaint";
		// Unlike comment, the text sits in the fields member of a ComplainRequest, beside the
		// chosen ComplainData items, and that request goes directly under param.
		ComplainRequest data = new ComplainRequest();
		data.fields = content;
		data.datalist = datas;
		StringEntity entity = BaseHttpManager.getParamStringEntity(data);
		BaseHttpManager.post(mContext, url, entity, BaseResponse.class,pListener);
	}
	
	/**
	 * 加载订单(全部/待支付/待乘车/已乘车)
	 */
	public static void loadOrders(Context mContext,int page,int orderType,BaseCallListener pListener){
		// An orderType from 0 to 3 picks the path suffix. Any other value leaves it empty, so the
		// URL ends in a slash.
		String requestType = "";
		switch (orderType) {
		case 0:
			requestType = "page";
			break;
		case 1:// 待支付
			requestType = "unpaid";
			break;
		case 2:// 待乘车
			requestType = "process";
			break;
		case 3:// 已乘车
			requestType = "done";
			break;
		default:
			break;
		}
		
		// With page 2 and orderType 1, the path ends in /2/<itemCount>/unpaid.
		String url = "https://shuttle.example/api/r/order/bk/"+PreferenceManager.getUserId()+"/"+page+"/"+Config.itemCount+"/"+requestType;
		BaseHttpManager.get(mContext, url, null, OrderResponse.class,pListener);
	}
	
	/**
	 *根据 整型值 查询订单状态
	 */
	public static OrderStatus getOrderStatus(int status){
		OrderStatus orderStatus;
		// Maps each code by an explicit case, and codes outside 1 to 8 give unknow.
		switch (status) {
		case 1:
			orderStatus = OrderStatus.waitting;
			break;
		case 2:
			orderStatus = OrderStatus.paying;
			break;
		case 3:
			orderStatus = OrderStatus.payDone;
			break;
		case 4:
			orderStatus = OrderStatus.finished;
			break;
		case 5:
			orderStatus = OrderStatus.canceled;
			break;
		case 6:
			orderStatus = OrderStatus.failed;
			break;
		case 7:
			orderStatus = OrderStatus.refunding;
			break;
		case 8:
			orderStatus = OrderStatus.refunded;
			break;
		default:
			orderStatus = OrderStatus.unknow;
			break;
		}
		return orderStatus;
	}
	
	/**
	 * Uses the same code table as getOrderStatus, so a new status needs a case in both methods.
	 */
	public static String getOrderStatusText(int status){
		String value = "";
		switch (status) {
		case 1:
			value = "待付款";
			break;
		case 2:
			value = "支付中";
			break;
		case 3:
			value = "已支付";
			break;
		case 4:
			value = "已完成";
			break;
		case 5:
			value = "已取消";
			break;
		case 6:
			value = "订单超时";
			break;
		case 7:
			value = "退款中";
			break;
		case 8:
			value = "已退款";
			break;
		default:
			value = "未知状态";
			break;
		}
		return value;
	}
	
	/**
	 * The declaration order does not follow the numeric codes in the trailing comments, so
	 * ordinal() cannot stand in for the status value.
	 */
	public static enum OrderStatus{
		waitting,//1待付款
		paying,//2支付中
		payDone,//3已支付
		refunding,//7退款中
		finished,//4已完成
		failed,//6订单超时
		refunded,//8已退款
		canceled,//5已取消
		unknow;//未知状态
	}
}
