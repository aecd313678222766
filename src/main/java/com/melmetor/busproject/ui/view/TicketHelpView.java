/*
 * Shows a tappable row that opens WebViewActivity on Config.tipURL with the title 购票须知, started
 * from mContext.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.WebViewActivity;
import com.melmetor.busproject.main.Config;

/**
 * 购票须知入口，点击打开网页
 *
 */
public class TicketHelpView extends BaseView {

	public TicketHelpView(Context context) {
		super(context);
	}

	RelativeLayout rlayout;
	@Override
	protected int getLayoutID() {
		return R.layout.view_tickethelp_layout;
	}

	@Override
	protected void initView() {
		rlayout = (RelativeLayout) mView.findViewById(R.id.rlayout);
		
		// The listener is attached in initView because rlayout is only looked up there.
		rlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,WebViewActivity.class);
				// WebViewActivity receives the title and address under the "name" and "url" extra
				// keys.
				intent.putExtra("name", "购票须知");
				intent.putExtra("url", Config.tipURL);
				mContext.startActivity(intent);
			}
		});
	}

}
