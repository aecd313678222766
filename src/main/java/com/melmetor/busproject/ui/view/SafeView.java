/*
 * Shows the chosen insurance name in a row that opens SelectInsuranceActivity when tapped.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.SelectInsuranceActivity;

public class SafeView extends BaseView {

	RelativeLayout insurance;
	TextView text;
	public SafeView(Context context) {
		super(context);

	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_safe_layout;
	}

	@Override
	protected void initView() {
		insurance = (RelativeLayout) mView.findViewById(R.id.insurance);

		insurance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The activity is started without a result request, so this view is not updated
				// when the user returns, and setInsuranceName must be called to change the text.
				mContext.startActivity(new Intent(mContext, SelectInsuranceActivity.class));
			}
		});

		text = (TextView) mView.findViewById(R.id.add_text);

	}
	
	/**
	 * Writes into the add_text label, which is the only text this view changes.
	 */
	public void setInsuranceName(String insurance){
		this.text.setText(insurance);
	}
}
