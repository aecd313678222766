/*
 * Lists the contacts held in BuyBusActivity's static contactorList and offers an add action that
 * opens PassengerActivity for a result with request code 2. The adapter wraps that shared list
 * directly, so callers change the list and then call refresh to redraw it.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.BuyBusActivity;
import com.melmetor.busproject.activity.PassengerActivity;
import com.melmetor.busproject.ui.adapter.PassengerViewNameListAdapter;

public class PassengerView extends BaseView {

	TextView mAddTextView;
	LinearLayout playout;
	ListView mlist;
	PassengerViewNameListAdapter adapter;

	public PassengerView(Context context) {
		super(context);

	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_passenger_layout;
	}

	@Override
	protected void initView() {
		mAddTextView = (TextView) mView.findViewById(R.id.add_text);
		mAddTextView.setOnClickListener(new OnClickListener() {

			// The context must be a BuyBusActivity or the cast fails on tap. The result goes to
			// that activity under request code 2.
			@Override
			public void onClick(View v) {
				((BuyBusActivity) mContext).startActivityForResult(new Intent(mContext, PassengerActivity.class), 2);
			}
		});

		mlist = (ListView) mView.findViewById(R.id.listname);

		adapter = new PassengerViewNameListAdapter(BuyBusActivity.contactorList);
		mlist.setAdapter(adapter);
	}

	/**
	 * Only redraws the list, reading whatever contactorList holds at that moment.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
