/*
 * Fills a ticket-detail layout from an OrderDetailData and an order number. initView looks up
 * thirteen labels through findView, and setData stores both values and calls show, which writes
 * every label. Because show dereferences each field, initView must already have run before setData
 * is called.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.responsedata.OrderDetailData;
import com.melmetor.busproject.util.Utils;

public class TicketView extends BaseView {
	public TicketView(Context context) {
		super(context);
	}
	TextView mIndentNum;
	TextView mIndentDate;
	TextView mStart;
	TextView mEnd;
	TextView mBusStation;
	TextView mStartTime;
	TextView mEndDesc;
	TextView mTicketNum;
	TextView mPassagerNum;
	TextView mTrainNum;
	TextView mTrainNumType;
	TextView mSeatNum;
	TextView mInsurancePrice;
	
	String orderNo;
	
	public void setData(OrderDetailData d,String no){
		data = d;
		this.orderNo = no;
		show();
	}
	
	OrderDetailData data;
	
	private void show(){
		mIndentNum.setText(orderNo);//订单号；
		// The date line joins Utils.getTimeIncludeYear and Utils.getDateTip of the same
		// departureTime with two spaces; the clock time shown below uses Utils.getTime instead.
		mIndentDate.setText(Utils.getTimeIncludeYear(data.departureTime)+"  "+Utils.getDateTip(data.departureTime));//发车日期；
		mStart.setText(data.startCity);//始发城市；
		mEnd.setText(data.terminalCity);//终点城市；
		mBusStation.setText(data.startStation);//始发站；
		mStartTime.setText(Utils.getTime(data.departureTime));//开车时间；
		mEndDesc.setText(data.terminalStation);//终点站；
		// Ticket and passenger counts both come from data.tickets, so 2 tickets reads 票数:2张 and
		// 乘客数:2人.
		mTicketNum.setText("票数:"+data.tickets+"张");
		mPassagerNum.setText("乘客数:"+data.tickets+"人");
		mTrainNum.setText("车次号:"+data.shiftNo);
		mSeatNum.setText("座位号:"+data.seatsNo);//座位号
		mTrainNumType.setText("车次类型:"+data.seatType);
		// The insurance text carries the price and the ticket count, e.g. price 3.0 and 2 tickets
		// gives 保险￥3.0(2份). An exactly zero price replaces it with 保险￥0, so no count is shown.
		String insureString = "保险￥"+data.insurancePrice+"("+data.tickets+"份)";
		if (data.insurancePrice == 0.0) {
			insureString = "保险￥0";
		}
		mInsurancePrice.setText(insureString);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_ticket;
	}

	@Override
	protected void initView() {
		mIndentNum = findView(R.id.indent_num_tv);
		mIndentDate = findView(R.id.indent_date_tv);
		mStart = findView(R.id.start_tv);
		mEnd = findView(R.id.end_tv);
		mBusStation = findView(R.id.bustation_tv);
		mStartTime = findView(R.id.start_time_tv);
		mEndDesc = findView(R.id.end_desc_tv);
		mTicketNum = findView(R.id.ticket_num_tv);
		mPassagerNum = findView(R.id.passager_num_tv);
		mTrainNum = findView(R.id.train_number_tv);
		mTrainNumType = findView(R.id.train_num_type_tv);
		mSeatNum = findView(R.id.seat_num_tv);
		mInsurancePrice = findView(R.id.insurance_price_tv);
	}
	/**
	 * Casts each result to TextView, so every id passed must name a TextView in the layout or the
	 * cast throws. An id not found gives null, which only fails later in show.
	 */
	public TextView findView(int resId){
		return (TextView) mView.findViewById(resId);
	}
}
