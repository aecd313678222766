/*
 * Inflates the banner layout once and keeps the CycleViewPager inside it. setData turns a list of
 * image urls into ADInfo entries and hands them, with the click listener, to that pager.
 */
package com.common.lib.circleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melmetor.busproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner of the home tab: a CycleViewPager fed with image urls.
 */
public class AdView {

	Context mContext;
	View mView;
	CycleViewPager mCycleViewPager;

	public AdView(Context context) {
		mContext = context;
		// Inflated with no parent, so the caller adds getView() into its own container.
		mView = LayoutInflater.from(context).inflate(R.layout.view_adview_layout, null);
		mCycleViewPager = (CycleViewPager) mView.findViewById(R.id.fragment_cycle_viewpager_content);
	}

	public View getView() {
		return mView;
	}

	/**
	 * Replaces the shown ads with one page per url, in order.
	 */
	public void setData(List<String> urls, CycleViewPager.ImageCycleViewListener listener) {
		ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
		for (int i = 0; i < urls.size(); i++) {
			ADInfo info = new ADInfo();
			// The id is the index in urls, so a click on the third url's page reports position 2.
			info.id = i;
			info.url = urls.get(i);
			infos.add(info);
		}
		mCycleViewPager.setData(infos, listener);
	}
}
