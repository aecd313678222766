/*
 * Three-tab bottom bar: each tab click highlights that tab through onSelect, then reports its
 * index to an optional AdapterView.OnItemClickListener. onSelect resets all three labels and icons
 * to the unselected look before marking one, so exactly one tab looks selected for indices 0 to 2.
 * A red ImageView badge starts hidden, can be shown with setShowRed, and is hidden again when the
 * third tab is clicked.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;

public class BottomView extends BaseView {

	private RelativeLayout mBottomLayout1, mBottomLayout2, mBottomLayout3;
	private ImageView icon1, icon2, icon3;
	private TextView text1, text2, text3;
	ImageView red;

	private AdapterView.OnItemClickListener mItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {

		this.mItemClickListener = onItemClickListener;
	}

	public BottomView(Context context) {
		super(context);
	}

	/**
	 * Can be called from outside to match the bar to the page on screen; it only changes
	 * appearance and never calls the listener.
	 */
	public void onSelect(int position) {
		text1.setTextColor(mContext.getResources().getColor(
				R.color.color_text_default));
		text2.setTextColor(mContext.getResources().getColor(
				R.color.color_text_default));
		text3.setTextColor(mContext.getResources().getColor(
				R.color.color_text_default));

		icon1.setBackgroundResource(R.drawable.tab_home_unselect);
		icon2.setBackgroundResource(R.drawable.tab_order_unselect);
		icon3.setBackgroundResource(R.drawable.tab_mine_unselect);
		// Any position other than 0, 1 or 2 leaves all three tabs in the unselected look.
		switch (position) {
		case 0:
			text1.setTextColor(mContext.getResources().getColor(
					R.color.color_text_select));
			icon1.setBackgroundResource(R.drawable.tab_home_select);
			break;

		case 1:
			text2.setTextColor(mContext.getResources().getColor(
					R.color.color_text_select));
			icon2.setBackgroundResource(R.drawable.tab_order_select);
			break;

		case 2:
			text3.setTextColor(mContext.getResources().getColor(
					R.color.color_text_select));
			icon3.setBackgroundResource(R.drawable.tab_mine_select);
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_bottom;
	}

	@Override
	protected void initView() {
		mBottomLayout1 = (RelativeLayout) mView.findViewById(R.id.b1_layout);
		mBottomLayout2 = (RelativeLayout) mView.findViewById(R.id.b2_layout);
		mBottomLayout3 = (RelativeLayout) mView.findViewById(R.id.b3_layout);

		icon1 = (ImageView) mView.findViewById(R.id.icon1);
		icon2 = (ImageView) mView.findViewById(R.id.icon2);
		icon3 = (ImageView) mView.findViewById(R.id.icon3);

		text1 = (TextView) mView.findViewById(R.id.text1);
		text2 = (TextView) mView.findViewById(R.id.text2);
		text3 = (TextView) mView.findViewById(R.id.text3);
		red=(ImageView)mView.findViewById(R.id.red);

		mBottomLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelect(0);
				// The listener gets only the tab index as position; parent, view and id arrive as
				// null, null and 0, so implementations must not read them.
				if(mItemClickListener!=null)
					mItemClickListener.onItemClick(null, null, 0, 0);
			}
		});

		mBottomLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelect(1);
				if(mItemClickListener!=null)
					mItemClickListener.onItemClick(null, null, 1, 0);
			}
		});

		mBottomLayout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelect(2);
				if(mItemClickListener!=null)
					mItemClickListener.onItemClick(null, null, 2, 0);
				// The badge is cleared after the listener has run for the third tab.
				red.setVisibility(View.GONE);
			}
		});

		// The bar starts with the first tab selected and the badge hidden, and the listener is not
		// notified of this.
		onSelect(0);
		setShowRed(View.GONE);
	}

	public void setShowRed(int visibility){
		red.setVisibility(visibility);
	}
}
