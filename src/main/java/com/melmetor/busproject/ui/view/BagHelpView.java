/*
 * Supplies the bag help layout resource to BaseView through getLayoutID; initView binds no child
 * views or listeners.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;

import com.melmetor.busproject.R;

public class BagHelpView extends BaseView{

	public BagHelpView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_baghelp_layout;
	}

	@Override
	protected void initView() {
	}
}
