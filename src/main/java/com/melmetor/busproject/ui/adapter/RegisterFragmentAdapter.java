/*
 * Serves the register steps from a ready-made fragment list. FragmentPagerAdapter asks getItem
 * only for positions whose fragment its manager doesn't already hold.
 */
package com.melmetor.busproject.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the register steps, in the order of the list.
 */
public class RegisterFragmentAdapter extends FragmentPagerAdapter {

	Context mContext;
	List<Fragment> mFragments;

	public RegisterFragmentAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mContext = context;
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The same instance as in the list, so the caller's references stay valid.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
