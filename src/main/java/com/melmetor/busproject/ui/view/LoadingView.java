/*
 * Holds the view_loading_layout view, sized to fill its parent. BaseActivity adds it once to its
 * loading container and then only toggles that container.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.view.ViewGroup;

import com.melmetor.busproject.R;

/**
 * A spinning progress indicator that fills the loading container it is added to.
 */
public class LoadingView extends BaseView {

	public LoadingView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		// Read from BaseView's constructor, before this class's own construction runs.
		return R.layout.view_loading_layout;
	}

	@Override
	protected void initView() {
		// Inflated without a parent, so the size is set here for the container's addView.
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
