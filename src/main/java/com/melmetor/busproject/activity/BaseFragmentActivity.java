/*
 * Base for fragment activities that wraps every subclass layout inside a shared root holding an
 * action bar and a loading area. onCreate inflates that root, and the overridden
 * setContentView(int) adds the subclass layout into it and binds the back, title and right-title
 * views. It then calls configActionbar, findViews, init and addListeners in that order. Subclasses
 * must call super.onCreate before setContentView, because rootView is created there.
 * App.mCurrentActivity is pointed at this activity both on create and on resume.
 */
package com.melmetor.busproject.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.main.App;
import com.melmetor.busproject.ui.view.LoadingView;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends FragmentActivity {

	LinearLayout rootView;
	protected ImageView mBack;
	TextView mTitle;
	TextView mRightTitle;
	View childView;
	RelativeLayout loadingLayout;
	LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is added, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_base, null);
		App.mCurrentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.mCurrentActivity = this;
	}

	/**
	 * The LoadingView is created only on the first call and reused afterwards, so repeated calls
	 * do not stack views.
	 */
	public void showLoading() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		if (loadingView == null) {
			loadingView = new LoadingView(this);
			loadingLayout.addView(loadingView.getView());
		}
		loadingLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Does nothing if showLoading has never run, because loadingLayout is only looked up there.
	 */
	public void hideLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void setContentView(int layoutResID) {
		childView = LayoutInflater.from(this).inflate(layoutResID, null);

		rootView.addView(childView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// This calls the View overload, not this int overload, so there is no recursion.
		setContentView(rootView);

		mBack = (ImageView) findViewById(R.id.actionbar_back);
		mTitle = (TextView) findViewById(R.id.actionbar_title);
		mRightTitle = (TextView) findViewById(R.id.actionbar_right);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		configActionbar();
		findViews();
		init();
		addListeners();
	}

	protected abstract void findViews();

	protected abstract void addListeners();

	protected abstract void init();

	protected abstract void configActionbar();

	protected void setNavTitle(CharSequence pString) {
		mTitle.setText(pString);
	}

	protected void setNavTitle(int pStringId) {
		mTitle.setText(pStringId);
	}

	protected void setNavRightTitle(CharSequence pString) {
		mRightTitle.setText(pString);
	}

	protected void setNavRightTitle(int pStringId) {
		mRightTitle.setText(pStringId);
	}

	protected void setShowRightBtn(boolean pShow) {
		if (pShow) {
			mRightTitle.setVisibility(View.VISIBLE);
		} else {
			mRightTitle.setVisibility(View.GONE);
		}
	}

	protected void setShowBackBtn(boolean pShow) {
		if (pShow) {
			mBack.setVisibility(View.VISIBLE);
		} else {
			mBack.setVisibility(View.GONE);
		}
	}

	public void setBackListener(View.OnClickListener pListener) {
		mBack.setOnClickListener(pListener);
	}

	public void setRightTitleListener(View.OnClickListener pListener) {
		mRightTitle.setOnClickListener(pListener);
	}
}
