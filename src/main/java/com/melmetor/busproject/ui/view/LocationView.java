/*
 * Shows a location row whose name text is set by callers and which opens LocationActivity when its
 * image area is tapped. initView looks up both widgets from mView before it wires the tap, so the
 * listener is never attached to a null layout.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.LocationActivity;

public class LocationView extends BaseView {
	RelativeLayout mLocationLayout;
	TextView name_text;
	
	public LocationView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_location_layout;
	}

	@Override
	protected void initView() {
		mLocationLayout = (RelativeLayout) mView.findViewById(R.id.location_image);
		name_text =  (TextView)mView.findViewById(R.id.name_text);
		addListener();
	}

	private void addListener() {
		mLocationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LocationActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Needs initView to have run first, because name_text is null until then.
	 */
	public void setValue(String value){
		name_text.setText(value);
	}
}
