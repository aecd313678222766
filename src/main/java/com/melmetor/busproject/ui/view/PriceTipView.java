/*
 * Shows a price prefixed with a currency sign and a link that opens WebViewActivity on
 * Config.tipURL with a fixed title.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.WebViewActivity;
import com.melmetor.busproject.main.Config;

public class PriceTipView extends BaseView {
	TextView price, tui_text;

	public PriceTipView(Context context) {
		super(context);

	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_price_tip_layout;
	}

	@Override
	protected void initView() {
		price = (TextView) mView.findViewById(R.id.price_text);
		tui_text = (TextView) mView.findViewById(R.id.tui_text);
		tui_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("name", "购票须知");
				intent.putExtra("url", Config.tipURL);
				mContext.startActivity(intent);

			}
		});
	}

	public String getPrice() {
		// Drops the first character, which is the sign setPrice adds. For example, setPrice(12.5)
		// shows "￥12.5" and this method returns "12.5". On empty text it throws.
		return price.getText().toString().substring(1);
	}
	
	public void setPrice(double p){
		price.setText("￥"+p);
	} 
}
