/*
 * Order-complete screen that reads an OrderDetailData under "data" and an order number under
 * "orderNo" from the launching Intent. initView then builds a TicketView, a TicketHelpView and a
 * BagHelpView, and adds each one's view to its own layout slot. Only the ticket view is given the
 * order data; the bag help section is added and then hidden.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.responsedata.OrderDetailData;
import com.melmetor.busproject.ui.view.BagHelpView;
import com.melmetor.busproject.ui.view.TicketHelpView;
import com.melmetor.busproject.ui.view.TicketView;

public class AfterPayActivity extends BaseActivity {
	RelativeLayout mTicketLayout;
	TicketView ticketView;
	RelativeLayout mHelpLayout;
	TicketHelpView mHelpView;
	OrderDetailData orderDetailData;

	RelativeLayout mBagLayout;
	BagHelpView mBagHelpView;
	String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afterpay_layout);
		// Both extras are read before initView, which hands them to the ticket view; a missing
		// extra arrives as null.
		orderDetailData = (OrderDetailData) getIntent().getSerializableExtra("data");
		orderNo = getIntent().getStringExtra("orderNo");

		initTitle();
		initView();
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.back_image);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back.setVisibility(View.VISIBLE);
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("订单完成");
	}

	protected void initView() {
		mTicketLayout = (RelativeLayout) findViewById(R.id.ticket_layout);
		ticketView = new TicketView(AfterPayActivity.this);
		mTicketLayout.addView(ticketView.getView());
		ticketView.setData(orderDetailData, orderNo);

		mHelpLayout = (RelativeLayout) findViewById(R.id.ticket_help_layout);
		mHelpView = new TicketHelpView(AfterPayActivity.this);
		mHelpLayout.addView(mHelpView.getView());

		mBagLayout = (RelativeLayout) findViewById(R.id.bag_layout);
		mBagHelpView = new BagHelpView(AfterPayActivity.this);
		mBagLayout.addView(mBagHelpView.getView());

		// The bag section is built but set to GONE, so it takes no space on screen.
		mBagLayout.setVisibility(View.GONE);
	
	}
}
