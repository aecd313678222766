/*
 * Supplies the barcode select layout resource to BaseView through getLayoutID, and initView binds
 * no child views or listeners.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.melmetor.busproject.R;

public class BarcodeSelectView extends BaseView{
	
	TextView mAddTextView;

	public BarcodeSelectView(Context context) {
		super(context);
		
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_barcode_select_layout;
	}

	@Override
	protected void initView() {
	}
}
