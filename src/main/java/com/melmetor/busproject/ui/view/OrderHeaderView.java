/*
 * Renders the order header as five tappable sections. Only the bus section leads anywhere: on each
 * tap it checks UserManager's login state and opens either the login screen or the order screen,
 * so a user who logs in later reaches the orders on the next tap. Each of the other four sections
 * shows the same short fixed toast message and starts nothing.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.LoginActivity;
import com.melmetor.busproject.activity.OrderActivity;
import com.melmetor.busproject.manager.UserManager;

/**
 * Each section field is null until initView binds it.
 */
public class OrderHeaderView extends BaseView {
	LinearLayout mBusLayout;
	LinearLayout citybus_order_layout;
	LinearLayout rent_order_layout;
	LinearLayout kuaiyun_order_layout;
	LinearLayout travel_order_layout;

	public OrderHeaderView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_orderheader_layout;
	}

	@Override
	protected void initView() {
		mBusLayout = (LinearLayout) mView.findViewById(R.id.bus_order_layout);
		mBusLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check runs on every tap rather than once in initView, so the target always
				// follows the current login state.
				if(!UserManager.isUserLogin()){
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}else {
					mContext.startActivity(new Intent(mContext, OrderActivity.class));
				}
			}
		});
		
		// This section and the three below have identical handlers, so changing the message means
		// changing all four.
		citybus_order_layout = (LinearLayout) mView.findViewById(R.id.citybus_order_layout);
		citybus_order_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "研发中，敬请期待", Toast.LENGTH_SHORT).show();
			}
		});
		
		rent_order_layout = (LinearLayout) mView.findViewById(R.id.rent_order_layout);
		rent_order_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "研发中，敬请期待", Toast.LENGTH_SHORT).show();
			}
		});
		
		kuaiyun_order_layout = (LinearLayout) mView.findViewById(R.id.kuaiyun_order_layout);
		kuaiyun_order_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "研发中，敬请期待", Toast.LENGTH_SHORT).show();
			}
		});
		
		travel_order_layout = (LinearLayout) mView.findViewById(R.id.travel_order_layout);
		travel_order_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "研发中，敬请期待", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

}
