/*
 * Lists up to three passengers of an existing order, each with name, ID card, insurance line and
 * refund state, and lets the user tick rows. setData stores the sub-orders and redraws through
 * show. A row tap goes through check, which toggles that position in selects, repaints all three
 * tick images from the list and notifies the change listener. Callers read the ticked rows with
 * getSelects. Rows whose status is 7 or 8 show a refund label, lose their tick image and ignore
 * taps.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.responsedata.SubOrderData;

import java.util.ArrayList;

public class PassengerInfoSelectView extends BaseView {
	/**
	 * Ticked row positions, kept as the strings "0", "1" and "2" in tap order. It never holds more
	 * than three entries, because each toggle either adds or removes one position.
	 */
	ArrayList<String> selects = new ArrayList<String>();
	TextView name1, name2, name3, id1, id2, id3, safe1, safe2, safe3, refund_text1, refund_text2, refund_text3;
	RelativeLayout playout1, playout2, playout3;
	ImageView  check1,check2,check3;

	ArrayList<SubOrderData> subOrders;

	/**
	 * check calls it after every accepted toggle and passes a null view, so the listener must not
	 * use its argument.
	 */
	OnClickListener mChangeListener;

	
	
	public PassengerInfoSelectView(Context context) {
		super(context);

	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_passengerinfoselect_layout;
	}

	@Override
	protected void initView() {
		refund_text1 = (TextView) mView.findViewById(R.id.refund_text1);
		refund_text2 = (TextView) mView.findViewById(R.id.refund_text2);
		refund_text3 = (TextView) mView.findViewById(R.id.refund_text3);
		
		playout1 = (RelativeLayout) mView.findViewById(R.id.playout1);
		playout2 = (RelativeLayout) mView.findViewById(R.id.playout2);
		playout3 = (RelativeLayout) mView.findViewById(R.id.playout3);

		name1 = (TextView) mView.findViewById(R.id.name1);
		name2 = (TextView) mView.findViewById(R.id.name2);
		name3 = (TextView) mView.findViewById(R.id.name3);
		
		id1 = (TextView) mView.findViewById(R.id.id1);
		id2 = (TextView) mView.findViewById(R.id.id2);
		id3 = (TextView) mView.findViewById(R.id.id3);
		safe1 = (TextView) mView.findViewById(R.id.safe1);
		safe2 = (TextView) mView.findViewById(R.id.safe2);
		safe3 = (TextView) mView.findViewById(R.id.safe3);

		

		check1 = (ImageView) mView.findViewById(R.id.check1);
		check2 = (ImageView) mView.findViewById(R.id.check2);
		check3 = (ImageView) mView.findViewById(R.id.check3);

		// Tap positions are zero-based and must match both the index into subOrders and the
		// strings that check compares against.
		playout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				check(0);
			}
		});
		playout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				check(1);
			}
		});
		playout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				check(2);
			}
		});
		// Rows stay hidden until setData reveals the ones that have a passenger.
		playout1.setVisibility(View.GONE);
		playout2.setVisibility(View.GONE);
		playout3.setVisibility(View.GONE);
	}

	/**
	 * Requires setData to have run, so that subOrders is set, and a change listener to be
	 * registered, because mChangeListener is called without a null check. Rows with status 7 or 8 cannot
	 * be toggled.
	 */
	private void check(int position) {
		
		// A tap can't reach a row beyond subOrders.size(), because show hides those rows and
		// hidden views receive no clicks.
		if(subOrders.get(position).status == 7 || subOrders.get(position).status == 8){
			return;
		}
		// Because positions are stored as strings, remove uses the object overload and deletes the
		// value rather than the element at that index. Example: with selects ["2","0"], a tap on
		// row 0 removes "0" and leaves ["2"].
		if (selects.contains(position + "")) {
			selects.remove(position + "");
		} else {
			selects.add(position + "");
        }
		// All three images are reset and then re-ticked from selects, so the picture matches the
		// list whatever order the taps came in.
		check1.setBackgroundResource(R.drawable.checked_off);
    	check2.setBackgroundResource(R.drawable.checked_off);
    	check3.setBackgroundResource(R.drawable.checked_off);
		for (String s:selects) {
			if(s.equals("0")){
				check1.setBackgroundResource(R.drawable.checked_on);
			}else if(s.equals("1")){
				check2.setBackgroundResource(R.drawable.checked_on);
			}else if(s.equals("2")){
				check3.setBackgroundResource(R.drawable.checked_on);
			}
		}
		mChangeListener.onClick(null);
	}

	/**
	 * New passengers start unselected: selects is cleared as show() resets the check images.
	 */
	public void setData(ArrayList<SubOrderData> subOrders,double insure) {
		this.subOrders = subOrders;
		selects.clear();
		show(insure);
	}

	/**
	 * Labels, rows and tick images are reset before filling, so a shorter passenger list after a
	 * longer one leaves no stale rows. A size of 0 or more than 3 falls to default and shows
	 * nothing.
	 */
	private void show(double insure) {
		refund_text1.setVisibility(View.GONE);
		refund_text2.setVisibility(View.GONE);
		refund_text3.setVisibility(View.GONE);
		playout1.setVisibility(View.GONE);
		playout2.setVisibility(View.GONE);
		playout3.setVisibility(View.GONE);
		check1.setBackgroundResource(R.drawable.checked_off);
		check2.setBackgroundResource(R.drawable.checked_off);
		check3.setBackgroundResource(R.drawable.checked_off);
		// cases fall through so every row up to the passenger count is filled
		switch (subOrders.size()) {
		case 3:
			playout3.setVisibility(View.VISIBLE);
			name3.setText(subOrders.get(2).contact.name);
			id3.setText(subOrders.get(2).contact.idCard);
			// A non-zero insure is shown as the double's string plus a fixed suffix, so 20.0 gives
			// "20.0" followed by the suffix. Zero shows a fixed label instead.
			if(insure!=0){
				safe3.setText(insure+"元/份");
			}else{
				safe3.setText("未购买");
			}
			// Status 7 and status 8 each show their own fixed refund label and hide the tick
			// image. The matching test in check keeps these rows untickable.
			if (subOrders.get(2).status == 7) {
				refund_text3.setVisibility(View.VISIBLE);
				refund_text3.setText("退款中");
				check3.setVisibility(View.GONE);
			}
			if (subOrders.get(2).status == 8) {
				refund_text3.setVisibility(View.VISIBLE);
				refund_text3.setText("退款完成");
				check3.setVisibility(View.GONE);
			}
		// Example: a size of 2 starts here, fills row 2 and then row 1, and stops at the break
		// after row 1.
		case 2:
			playout2.setVisibility(View.VISIBLE);
			name2.setText(subOrders.get(1).contact.name);
			id2.setText(subOrders.get(1).contact.idCard);
			if(insure!=0){
				safe2.setText(insure+"元/份");
			} else{
				safe2.setText("未购买");
			}
			if (subOrders.get(1).status == 7) {
				refund_text2.setVisibility(View.VISIBLE);
				refund_text2.setText("退款中");
				check2.setVisibility(View.GONE);
			}
			if (subOrders.get(1).status == 8) {
				refund_text2.setVisibility(View.VISIBLE);
				refund_text2.setText("退款完成");
				check2.setVisibility(View.GONE);
			}
		case 1:
			playout1.setVisibility(View.VISIBLE);
			name1.setText(subOrders.get(0).contact.name);
			id1.setText(subOrders.get(0).contact.idCard);
			if(insure!=0){
				safe1.setText(insure+"元/份");
			}else{
				safe1.setText("未购买");
			}
			if (subOrders.get(0).status == 7) {
				refund_text1.setVisibility(View.VISIBLE);
				refund_text1.setText("退款中");
				check1.setVisibility(View.GONE);
			}
			if (subOrders.get(0).status == 8) {
				refund_text1.setVisibility(View.VISIBLE);
				refund_text1.setText("退款完成");
				check1.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the live list, not a copy, so a caller that modifies it changes what check and the
	 * tick images rely on.
	 */
	public ArrayList<String> getSelects() {
		return selects;
	}

	public void setOnChangeListener(OnClickListener listener) {
		this.mChangeListener = listener;
	}

}
