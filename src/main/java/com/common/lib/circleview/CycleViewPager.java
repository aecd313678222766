/*
 * Builds an endless banner from a list of ADInfo. setData fills the indicator row and installs
 * CyclePagerAdapter, whose page count and dataIndex mapping add the two copy pages. A page-change
 * listener keeps the indicator in step and, together with mCycleRunnable, calls wrap so the pager
 * never rests on a copy. The auto-advance timer is one runnable on mHandler: startCycle always
 * removes it before posting it again, so at most one advance is pending, and dragging, setData and
 * detaching cancel it.
 */
package com.common.lib.circleview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melmetor.busproject.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless image carousel with an indicator row. With more than one ad the pager holds a copy of
 * the last ad before the first and of the first after the last, and jumps from a copy to the real
 * page once scrolling stops. It advances by itself every CYCLE_TIME ms except while dragged.
 */
public class CycleViewPager extends RelativeLayout {

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	static final int CYCLE_TIME = 4000;

	ViewPager mViewPager;
	LinearLayout mIndicatorLayout;
	ArrayList<ADInfo> mInfos = new ArrayList<ADInfo>();
	ArrayList<ImageView> mIndicators = new ArrayList<ImageView>();
	ImageCycleViewListener mListener;
	CycleViewPagerHandler mHandler;

	Runnable mCycleRunnable = new Runnable() {
		@Override
		public void run() {
			// With zero or one ad there are no copy pages and nothing to cycle, so the runnable
			// also stops rescheduling itself.
			if (mInfos.size() > 1) {
				// Jumping off a copy first keeps the +1 step inside the pages. For example, with
				// three ads resting on page 4, it moves to page 1 and then scrolls to page 2.
				wrap();
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
				startCycle();
			}
		}
	};

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new CycleViewPagerHandler(context);
		LayoutInflater.from(context).inflate(R.layout.view_cycle_viewpager_contet, this, true);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mIndicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Copy pages map to the ad they copy, so the indicator is already right when the
				// pager lands on a copy.
				selectIndicator(dataIndex(position));
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// A manual drag cancels the pending advance; the timer starts again from zero
					// once the pager settles.
					mHandler.removeCallbacks(mCycleRunnable);
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					wrap();
					startCycle();
				}
			}
		});
	}

	/**
	 * Replaces the pages and indicators with infos and restarts from the first ad.
	 */
	public void setData(List<ADInfo> infos, ImageCycleViewListener listener) {
		mHandler.removeCallbacks(mCycleRunnable);
		// Copied, so later changes to the caller's list don't reach the adapter.
		mInfos = new ArrayList<ADInfo>(infos);
		mListener = listener;
		mIndicatorLayout.removeAllViews();
		mIndicators.clear();
		// A single ad gets no indicators, so selectIndicator(0) below finds none to colour.
		if (mInfos.size() > 1) {
			for (int i = 0; i < mInfos.size(); i++) {
				ImageView indicator = (ImageView) LayoutInflater.from(getContext())
						.inflate(R.layout.view_cycle_viewpager_indicator, mIndicatorLayout, false);
				mIndicatorLayout.addView(indicator);
				mIndicators.add(indicator);
			}
		}
		mViewPager.setAdapter(new CyclePagerAdapter());
		if (mInfos.size() > 1) {
			// Page 1 is the first real ad; without this the pager would open on the copy of the
			// last one.
			mViewPager.setCurrentItem(1, false);
		}
		selectIndicator(0);
		startCycle();
	}

	/**
	 * The ad shown on a pager page, taking the two copies into account.
	 */
	int dataIndex(int page) {
		int n = mInfos.size();
		// With n = 3, page 0 gives 2 (the copy of the last ad), pages 1 to 3 give 0 to 2, and page
		// 4 gives 0. With one ad or none, pages and ads match one to one.
		return n > 1 ? (page + n - 1) % n : page;
	}

	void selectIndicator(int index) {
		for (int i = 0; i < mIndicators.size(); i++) {
			mIndicators.get(i).setBackgroundColor(i == index ? Color.WHITE : Color.parseColor("#80808080"));
		}
	}

	/**
	 * Moves from a copy page to the real page it copies.
	 */
	void wrap() {
		int n = mInfos.size();
		int current = mViewPager.getCurrentItem();
		if (n > 1 && current == 0) {
			mViewPager.setCurrentItem(n, false);
		} else if (n > 1 && current >= n + 1) {
			mViewPager.setCurrentItem(1, false);
		}
	}

	void startCycle() {
		mHandler.removeCallbacks(mCycleRunnable);
		if (mInfos.size() > 1) {
			mHandler.postDelayed(mCycleRunnable, CYCLE_TIME);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mCycleRunnable);
		super.onDetachedFromWindow();
	}

	class CyclePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mInfos.size() > 1 ? mInfos.size() + 2 : mInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ADInfo info = mInfos.get(dataIndex(position));
			ImageView imageView = (ImageView) LayoutInflater.from(getContext())
					.inflate(R.layout.view_banner, container, false);
			ImageLoader.getInstance().displayImage(info.url, imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The reported position is info.id, not the pager page, so a copy and its
						// real page report the same value.
						mListener.onImageClick(info, info.id, v);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
