/*
 * Order-detail screen. onCreate reads orderId from the Intent, binds the title and builds each
 * sub-view into its layout slot; loadData then fetches the order asynchronously through
 * OrderManager. On success the result is stored in data, and show() fills the contact, ticket,
 * passenger and status views. It also picks which of the pay bar, barcode and comment entry to
 * reveal, based on the order status. For an unpaid order the pay bar starts payCheck, which either
 * opens PayActivity with the remaining time or shows a timeout dialog that closes this screen.
 */
package com.melmetor.busproject.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.requestdata.ContactorData;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.OrdreDetailResponse;
import com.melmetor.busproject.data.response.PayCheckResponse;
import com.melmetor.busproject.data.responsedata.OrderDetailResponseData;
import com.melmetor.busproject.data.responsedata.SubOrderData;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.OrderManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.ui.view.BarcodeView;
import com.melmetor.busproject.ui.view.ContactorInfoView;
import com.melmetor.busproject.ui.view.PassengerInfoView;
import com.melmetor.busproject.ui.view.PayBottomView;
import com.melmetor.busproject.ui.view.TicketHelpView;
import com.melmetor.busproject.ui.view.TicketView;
import com.melmetor.busproject.util.Utils;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class BusOrderDetailActivity extends BaseActivity{
	
	int orderId;
	
	RelativeLayout mContactorLayout;
	ContactorInfoView mContactorInfoView;
	
	RelativeLayout mTicketLayout;
	TicketView mTicketView;
	
	RelativeLayout mPassengerLayout;
	PassengerInfoView mPassengerInfoView;
	
	RelativeLayout mTipLayout;
	TicketHelpView mTicketHelpView;
	
	RelativeLayout mPayLayout;
	PayBottomView mPayBottomView;
	
	TextView mCommentTextView;
	
	RelativeLayout mBarcodeLayout;
	BarcodeView mBarcodeView;
	
	OrderDetailResponseData data;
	TextView mStatusTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busorderdetail_layout);
		// A missing extra yields 0, which is sent to loadOrderDetail unchanged.
		orderId = getIntent().getIntExtra("orderId", 0);
		initTitle();
		findViews();
		addListeners();
		loadData();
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
		titleTextView.setText("订单详情");
	}

	/**
	 * Each helper view is created first, then its root view is added to the matching layout slot.
	 */
	private void findViews() {
		mTicketLayout = (RelativeLayout) findViewById(R.id.ticket_layout);
		mTicketView = new TicketView(this);
		mTicketLayout.addView(mTicketView.getView());
		
		mBarcodeLayout = (RelativeLayout) findViewById(R.id.barcode_layout);
		mBarcodeView = new BarcodeView(BusOrderDetailActivity.this);
		mBarcodeLayout.addView(mBarcodeView.getView());
		
		mPassengerLayout = (RelativeLayout) findViewById(R.id.passenger_layout);
		mPassengerInfoView = new PassengerInfoView(this);
		mPassengerLayout.addView(mPassengerInfoView.getView());
		
		mTipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
		mTicketHelpView = new TicketHelpView(this);
		mTipLayout.addView(mTicketHelpView.getView());
		
		mPayLayout = (RelativeLayout) findViewById(R.id.pay_layout);
		mPayBottomView = new PayBottomView(this);
		mPayLayout.addView(mPayBottomView.getView());
		
		mCommentTextView = (TextView) findViewById(R.id.comment_text);
		mStatusTextView = (TextView) findViewById(R.id.status_text);
		
		mContactorLayout = (RelativeLayout) findViewById(R.id.contactor_layout);
		mContactorInfoView = new ContactorInfoView(this);
		mContactorLayout.addView(mContactorInfoView.getView());
	}

	private void addListeners() {
		mCommentTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(BusOrderDetailActivity.this , CommentActivity.class);
				// show() makes this entry visible only for finished orders, by which point data
				// has been set.
				i.putExtra("orderId", data.id);
				startActivity(i);
			}
		});
	}

	private void loadData() {
		OrderManager.loadOrderDetail(this, orderId, new BaseHttpManager.BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				OrdreDetailResponse response = (OrdreDetailResponse) pResponse;
				data = response.result;
				show();
				
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				
			}
		});
	}
	
	private void show() {
		mContactorInfoView.setValue(data.orderDetail.contactName, data.orderDetail.contactPhone);
		mStatusTextView.setText(OrderManager.getOrderStatusText(data.status));
		// Red is the default; the check below switches to gray for waiting, failed, refunded and
		// canceled orders.
		mStatusTextView.setBackgroundColor(getResources().getColor(R.color.text_red));
		if(OrderManager.getOrderStatus(data.status) == OrderManager.OrderStatus.waitting || OrderManager.getOrderStatus(data.status) == OrderManager.OrderStatus.failed
				|| OrderManager.getOrderStatus(data.status) == OrderManager.OrderStatus.refunded || OrderManager.getOrderStatus(data.status) == OrderManager.OrderStatus.canceled){
			mStatusTextView.setBackgroundColor(getResources().getColor(R.color.gray));
		}
		mTicketView.setData(data.orderDetail, data.orderNo);
		ArrayList<ContactorData> contactorDatas = new ArrayList<ContactorData>();
		// The passenger list takes one contact per sub-order, in sub-order order.
		for (SubOrderData sub : data.subOrders) {
			contactorDatas.add(sub.contact);
		}
		mPassengerInfoView.setData(contactorDatas);
		
		// All three optional sections are hidden first, so only the case that matches the status
		// reveals any of them.
		mPayLayout.setVisibility(View.GONE);
		mCommentTextView.setVisibility(View.GONE);
		mBarcodeLayout.setVisibility(View.GONE);
		switch (OrderManager.getOrderStatus(data.status)) {
		case waitting:
			mPayLayout.setVisibility(View.VISIBLE);
			// E.g. a payablePrice of 30 and 2 tickets show "￥30" and "(共2人)".
			mPayBottomView.setPayValue("￥" + data.payablePrice, "(共" + data.orderDetail.tickets + "人)", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					payCheck();
				}
			});
		break;

		case payDone:
			mBarcodeLayout.setVisibility(View.VISIBLE);
			// Any error reading the first sub-order's product, such as an empty list, is swallowed
			// and leaves the barcode unset.
			try {
				mBarcodeView.setCode(data.subOrders.get(0).product.code, data.subOrders.get(0).product.barcode);
			} catch (Exception e) {
			}
		break;
		case finished:
			mCommentTextView.setVisibility(View.VISIBLE);
			mBarcodeLayout.setVisibility(View.VISIBLE);
			
			try {
				mBarcodeView.setCode(data.subOrders.get(0).product.code, data.subOrders.get(0).product.barcode);
			} catch (Exception e) {
			}
			// Finished orders show the barcode with its cover applied.
			mBarcodeView.showCover();
		break;
		default:
		break;
		}
	}
	
	private void payCheck() {
		// Uses data.id from the loaded order, not the orderId extra.
		TicketManager.payCheck(this, data.id, new BaseHttpManager.BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				hideLoading();
				PayCheckResponse response = (PayCheckResponse) pResponse;
				// Payment is only offered while the check succeeds with time left; a remaining
				// value of 0 or less counts as expired.
				if (response.result.success && response.result.remaining>0) {
					Intent i = new Intent(BusOrderDetailActivity.this, PayActivity.class);
					i.putExtra("data", data.orderDetail);
					i.putExtra("orderNo", data.orderNo);
					// PayActivity receives totalPrice here, while the pay bar shows payablePrice.
					i.putExtra("price", data.totalPrice);
					// The remaining time from the check is passed on as "time".
					i.putExtra("time", response.result.remaining);
					i.putExtra("orderId", data.id);
					startActivity(i);
				} else {
					Utils.showConfirmDialog(BusOrderDetailActivity.this, "提示", "订单超时，请重新下单", "确定", false, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				hideLoading();
				// A failed check is treated like an expired order: confirming the dialog closes
				// this screen.
				Utils.showConfirmDialog(BusOrderDetailActivity.this, "提示", "订单超时，请重新下单", "确定", false, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
		});
	}
}
