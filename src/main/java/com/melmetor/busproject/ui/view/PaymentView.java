/*
 * Lets the user pick one of two payment methods by tapping its row, and keeps the choice in
 * mPayType for getPayType. Each tap sets the type first, then onSelect repaints both tick images
 * from it, so after any tap exactly one image is ticked.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melmetor.busproject.R;

public class PaymentView extends BaseView {
	RelativeLayout wx_layout;
	RelativeLayout ali_layout;
	ImageView wx_select_image;
	ImageView ali_select_image;
	/**
	 * Starts as wx, so getPayType returns wx if no row was ever tapped. The images are only
	 * painted after the first tap.
	 */
	PayType mPayType = PayType.wx;

	public enum PayType {
		wx, alipay
	}

	public PaymentView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_payment_layout;
	}

	@Override
	protected void initView() {
		wx_layout = (RelativeLayout) mView.findViewById(R.id.wx_layout);
		ali_layout = (RelativeLayout) mView.findViewById(R.id.ali_layout);
		wx_select_image = (ImageView) mView.findViewById(R.id.wx_select_image);
		ali_select_image = (ImageView) mView.findViewById(R.id.ali_select_image);

		wx_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPayType = PayType.wx;
				onSelect();
			}
		});
		ali_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPayType = PayType.alipay;
				onSelect();
			}
		});
	}

	private void onSelect() {
		// Each branch sets both images, so the previous tick is always cleared.
		switch (mPayType) {
		case wx:
			wx_select_image.setBackgroundResource(R.drawable.checked_on);
			ali_select_image.setBackgroundResource(R.drawable.checked_off);
			break;
		case alipay:
			wx_select_image.setBackgroundResource(R.drawable.checked_off);
			ali_select_image.setBackgroundResource(R.drawable.checked_on);
			break;
		default:
			break;
		}
	}

	public PayType getPayType() {
		return mPayType;
	}
}
