/*
 * Shows the departure date and its tip text, and opens ChooseDateActivity when tapped. The date is
 * chosen elsewhere into TicketManager.chosenDate; after that activity returns under
 * Config.RefreshCode, the owner calls onRefresh to redraw from that field. setValue writes the two
 * labels directly and does not touch TicketManager.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.ChooseDateActivity;
import com.melmetor.busproject.main.App;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.util.Utils;

public class GoDateView extends BaseView {

	TextView mDateTextView;
	TextView mTipTextView;
	RelativeLayout layout;

	public GoDateView(Context context) {
		super(context);

	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_godate;
	}

	@Override
	protected void initView() {
		mDateTextView = (TextView) mView.findViewById(R.id.godate_text);
		mTipTextView = (TextView) mView.findViewById(R.id.godate_tip);
		layout = (RelativeLayout)mView.findViewById(R.id.layout);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelect();
			}
		});
	}

	public void setValue(String dateString,String tip) {
		mDateTextView.setText(dateString);
		mTipTextView.setText(tip);
	}

	private void onSelect() {
		Intent intent = new Intent(mContext,ChooseDateActivity.class);
		// The activity is started from App.mCurrentActivity rather than mContext, so the result
		// goes to whichever activity is current.
		App.mCurrentActivity.startActivityForResult(intent, Config.RefreshCode);
	}
	
	public void onRefresh(){
		// A chosenDate of 0 means no date has been chosen, so the current text is kept rather than
		// formatting 0.
		if(TicketManager.chosenDate!=0){
			mDateTextView.setText(Utils.getDateString(TicketManager.chosenDate));
			mTipTextView.setText(Utils.getDateTip(TicketManager.chosenDate));
		}
	}
}
