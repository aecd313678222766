/*
 * Runs registration as a three-step pager: phone number, password, then SMS verification. A row of
 * three indicator labels highlights the current step. The action bar back button steps back a
 * page, or leaves on the first page. Entered values are kept in two public static strings that are
 * reset whenever the activity is created.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.fragment.FillinPasswordFragment;
import com.melmetor.busproject.fragment.FillinPhoneNumFragment;
import com.melmetor.busproject.fragment.SmsVerifFragment;
import com.melmetor.busproject.ui.adapter.RegisterFragmentAdapter;
import com.melmetor.busproject.ui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseFragmentActivity {

	/**
	 * Static so that other classes can read them without a reference to this activity; onCreate
	 * clears both to "".
	 */
	public static String pwString;
	public static String phoneString;

	List<Fragment> fragments;

	/**
	 * Labels in the same order as the pages, so index i highlights page i.
	 */
	TextView[] indicator = new TextView[3];

	NoScrollViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		phoneString = "";
		pwString = "";

		// Goes to this class's own int overload below, which also sets up all views and the pager.
		setContentView(R.layout.activity_register_layout);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated into childView and placed inside the inherited rootView.
		// setContentView(rootView) then calls the View overload, not this one, so it does not
		// recurse.
		childView = LayoutInflater.from(this).inflate(layoutResID, null);
		rootView.addView(childView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootView);

		mBack = (ImageView) findViewById(R.id.actionbar_back);
		mTitle = (TextView) findViewById(R.id.actionbar_title);
		mRightTitle = (TextView) findViewById(R.id.actionbar_right);

		// Back goes through prePage, so it steps through the pages before it closes the activity.
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prePage();
			}
		});

		configActionbar();

		// findViews must come before init, which uses mViewPager, and addListeners comes last,
		// once the pager has its adapter.
		findViews();
		init();
		addListeners();
	}

	@Override
	public void finish() {
		super.finish();
		// After finishing, the timer of each SMS verification page is cleared.
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment instanceof SmsVerifFragment) {
				((SmsVerifFragment) fragment).clearTimer();
			}
		}
	}

	@Override
	protected void addListeners() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only the label at the selected position gets the selected colour; the other two
				// are reset.
				for (int i = 0; i < indicator.length; i++) {
					if (i != position) {
						indicator[i].setTextColor(getResources().getColor(R.color.text_color_indicator));
					} else {
						indicator[i].setTextColor(getResources().getColor(R.color.text_color_indicator_selected));
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void findViews() {
		indicator[0] = (TextView) findViewById(R.id.tv_fillin_phone_number);
		indicator[1] = (TextView) findViewById(R.id.tv_fillin_password);
		indicator[2] = (TextView) findViewById(R.id.tv_sms_verif);

		mViewPager = (NoScrollViewPager) findViewById(R.id.reg_viewPager);
	}

	@Override
	protected void init() {
		// The page order here sets the step order and must match the indicator order in findViews.
		fragments = new ArrayList<Fragment>();
		fragments.add(new FillinPhoneNumFragment());
		fragments.add(new FillinPasswordFragment());
		fragments.add(new SmsVerifFragment());

		RegisterFragmentAdapter adapter = new RegisterFragmentAdapter(this, this.getSupportFragmentManager(), fragments);

		mViewPager.setAdapter(adapter);
	}

	public void prePage() {
		// On the first page position becomes -1, so the activity finishes instead.
		int position = mViewPager.getCurrentItem() - 1;
		if (position >= 0) {
			mViewPager.setCurrentItem(position);
			Fragment fragment = fragments.get(position);
			// The password page is refreshed each time it is shown, whether reached by stepping
			// back or forward.
			if (fragment instanceof FillinPasswordFragment) {
				((FillinPasswordFragment) fragment).refreshUI();
			}
		} else {
			finish();
		}
	}

	public void nextPage() {
		int position = mViewPager.getCurrentItem() + 1;
		// On the last page this does nothing, since the index would pass the three fragments.
		if (position < fragments.size()) {
			mViewPager.setCurrentItem(position);
			Fragment fragment = fragments.get(position);
			if (fragment instanceof FillinPasswordFragment) {
				((FillinPasswordFragment) fragment).refreshUI();
			}
		}
	}

	@Override
	protected void configActionbar() {
		setNavTitle(R.string.register);
		setShowRightBtn(false);
	}

}
