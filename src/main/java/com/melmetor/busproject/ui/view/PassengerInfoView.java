/*
 * Shows read-only name and ID card rows for up to three contacts. initView binds the rows and
 * hides them. setData hides all three again, then reveals and fills one row for each contact in
 * the list. The switch falls through from the highest row down, and these rows have no taps,
 * insurance or refund state.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.requestdata.ContactorData;

import java.util.ArrayList;

public class PassengerInfoView extends BaseView {

	TextView name1, name2, name3, id1, id2, id3;
	RelativeLayout playout1, playout2, playout3;

	public PassengerInfoView(Context context) {
		super(context);

	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_passengerinfo_layout;
	}

	@Override
	protected void initView() {
		playout1 = (RelativeLayout) mView.findViewById(R.id.playout1);
		playout2 = (RelativeLayout) mView.findViewById(R.id.playout2);

		playout3 = (RelativeLayout) mView.findViewById(R.id.playout3);

		name1 = (TextView) mView.findViewById(R.id.name1);
		name2 = (TextView) mView.findViewById(R.id.name2);
		name3 = (TextView) mView.findViewById(R.id.name3);
		id1 = (TextView) mView.findViewById(R.id.id1);
		id2 = (TextView) mView.findViewById(R.id.id2);
		id3 = (TextView) mView.findViewById(R.id.id3);

		playout1.setVisibility(View.GONE);
		playout2.setVisibility(View.GONE);
		playout3.setVisibility(View.GONE);
	}

	public void setData(ArrayList<ContactorData> datas) {

		// The rows are hidden first because the switch only ever makes rows visible; without this,
		// a shorter list after a longer one would leave the extra rows showing.
		playout1.setVisibility(View.GONE);
		playout2.setVisibility(View.GONE);
		playout3.setVisibility(View.GONE);
		// cases fall through so every row up to the passenger count is filled
		switch (datas.size()) {
		case 3:
			playout3.setVisibility(View.VISIBLE);
			name3.setText(datas.get(2).name);
			id3.setText(datas.get(2).idCard);
		case 2:
			playout2.setVisibility(View.VISIBLE);
			name2.setText(datas.get(1).name);
			id2.setText(datas.get(1).idCard);
		case 1:
			playout1.setVisibility(View.VISIBLE);
			name1.setText(datas.get(0).name);
			id1.setText(datas.get(0).idCard);
			break;
		default:
			break;
		}
	}

}
