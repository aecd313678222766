/*
 * Shows the departure and destination pickers and keeps the two chosen names in fields that drive
 * the two labels. Tapping the departure row starts SelectBusStationActivity for a result through
 * App.mCurrentActivity. Tapping the destination row starts SelectCityActivity the same way, but
 * only once TicketManager.fromStationData is set; otherwise it shows a toast. Results return to
 * that activity, not to this view, so names are pushed in through setValue, which stores them and
 * redraws, and the getters read them back.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.SelectBusStationActivity;
import com.melmetor.busproject.activity.SelectCityActivity;
import com.melmetor.busproject.main.App;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.TicketManager;

/**
 * 选城市，选出发地和目的地
 *
 */
public class SelectCityView extends BaseView {

	LinearLayout mFromLayout;
	LinearLayout mToLayout;
	TextView mFCityTextView;
	TextView mTCityTextView;
	ImageView mChangeImageView;
	
	private String fromString;
	private String toString;
	
	public SelectCityView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_selectcity;
	}

	@Override
	protected void initView() {
		mFromLayout = (LinearLayout) mView.findViewById(R.id.from_city);
		mToLayout = (LinearLayout) mView.findViewById(R.id.to_city);
		mFCityTextView = (TextView) mView.findViewById(R.id.from_city_text);
		mTCityTextView = (TextView) mView.findViewById(R.id.to_city_text);
		mChangeImageView = (ImageView) mView.findViewById(R.id.change_image);
		
		mFromLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both rows use Config.RefreshCode as the request code, so the code alone does not
				// tell which picker returned.
				App.mCurrentActivity.startActivityForResult(new Intent(v.getContext(),SelectBusStationActivity.class), Config.RefreshCode);
			}
		});
		
		mToLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A destination can be picked only after a departure station is stored in
				// TicketManager.fromStationData; while it is null the second screen never opens.
				if (TicketManager.fromStationData == null) {
					Toast.makeText(mContext, "请选择出发城市和站点", Toast.LENGTH_SHORT).show();
				}else {
					App.mCurrentActivity.startActivityForResult(new Intent(v.getContext(),SelectCityActivity.class), Config.RefreshCode);

				}
			}
		});
		
		mChangeImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	private String swapString;
	/**
	 * Swaps the names through swapString and redraws, so from "A", to "B" becomes from "B", to
	 * "A".
	 */
	private void change() {
		swapString = fromString;
		fromString = toString;
		toString = swapString;
		refresh();
	}
	
	public void setValue(String from,String to){
		fromString = from;
		toString = to;
		refresh();
	}
	
	/**
	 * Null and empty names both show the 请选择 prompt. The fields keep the null or empty value, and
	 * the getters return it, so setValue(null, "") leaves both rows prompting.
	 */
	private void refresh(){
		if (fromString != null && !fromString.equals("")) {
			mFCityTextView.setText(fromString);
		}else{
			mFCityTextView.setText("请选择");
		}
		
		if (toString != null && !toString.equals("")) {
			mTCityTextView.setText(toString);
		}else{
			mTCityTextView.setText("请选择");
		}
	}
	
	public String getFromString() {
		return fromString;
	}
	public String getToString() {
		return toString;
	}
}
