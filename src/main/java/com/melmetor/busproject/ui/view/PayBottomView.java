/*
 * A bottom bar with a price, a person count, a caption and an action button, filled for either
 * paying or requesting a refund. Both setters write the price and the count and attach the
 * caller's click handler. The refund form also replaces the caption and the button label with
 * fixed text.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melmetor.busproject.R;

public class PayBottomView extends BaseView{

	TextView mPriceTextView;
	TextView mPersonTextView;
	TextView mTipTextView;
	TextView mPayButton;
	
	public PayBottomView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_pay_bottom_layout;
	}

	@Override
	protected void initView() {
		mPriceTextView = (TextView) mView.findViewById(R.id.price_text);
		mPersonTextView = (TextView) mView.findViewById(R.id.person_num_text);
		mTipTextView = (TextView) mView.findViewById(R.id.tiptext);
		mPayButton = (TextView) mView.findViewById(R.id.pay_text);
		
	}
	
	public void setPayValue(String price,String personNum,OnClickListener pListener){
		mPriceTextView.setText(price);
		mPersonTextView.setText(personNum);
		mPayButton.setOnClickListener(pListener);
		// An empty personNum hides the count, and nothing here makes it visible again, so a later
		// non-empty call still leaves it hidden. A null personNum throws here.
		if(personNum.equals("")){
			mPersonTextView.setVisibility(View.GONE);
		}
	}
	
	public void setRefundValue(String price,String personNum,OnClickListener pListener){
		mPriceTextView.setText(price);
		mPersonTextView.setText(personNum);
		mTipTextView.setText("退款金额");
		mPayButton.setText("申请退款");
		mPayButton.setOnClickListener(pListener);
		// Follows the same empty and null rule as setPayValue.
		if(personNum.equals("")){
			mPersonTextView.setVisibility(View.GONE);
		}
	}
}
