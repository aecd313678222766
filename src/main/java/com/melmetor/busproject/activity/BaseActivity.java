/*
 * Every screen built on it records itself in App.mCurrentActivity and can cover its content with a
 * loading overlay. showLoading and hideLoading only toggle the visibility of the layout's loading
 * container.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.melmetor.busproject.R;
import com.melmetor.busproject.main.App;
import com.melmetor.busproject.ui.view.LoadingView;

/**
 * Base for screens with their own title bar in their layout. Tracks the screen in front and shows
 * a loading overlay in the layout's R.id.loading container.
 */
public class BaseActivity extends FragmentActivity {

	RelativeLayout loadingLayout;
	LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.mCurrentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the front after another screen makes this one current again.
		App.mCurrentActivity = this;
	}

	/**
	 * The LoadingView is created and attached once, then only its container's visibility changes.
	 */
	public void showLoading() {
		// Looked up on each call, so setContentView must already have run with a layout that holds
		// a RelativeLayout of this id.
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		if (loadingView == null) {
			loadingView = new LoadingView(this);
			loadingLayout.addView(loadingView.getView());
		}
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing if showLoading has never run.
	 */
	public void hideLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}
}
