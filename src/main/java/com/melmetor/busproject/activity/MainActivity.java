/*
 * Hosts three tab fragments (main, order, mine) above a bottom bar, and switches between them by
 * hiding and showing inside a single FragmentTransaction. currentPosition selects the tab.
 * showContent looks up the cached fragments by tag, hides every one it finds, adds or shows the
 * chosen fragment, sets the title and commits. The activity also registers itself as
 * App.mCurrentActivity, sets TicketManager.chosenDate to now, and, while a user is logged in,
 * checks unread notices on resume to toggle the bottom bar's red dot. It also forwards activity
 * results to the fragments and exits on a second back press within 2 seconds.
 */
package com.melmetor.busproject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.LoginResponse;
import com.melmetor.busproject.data.response.NoticeResponse;
import com.melmetor.busproject.data.responsedata.PassengerData;
import com.melmetor.busproject.fragment.MainFragment;
import com.melmetor.busproject.fragment.MineFragment;
import com.melmetor.busproject.fragment.OrderFragment;
import com.melmetor.busproject.main.App;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.NoticeManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.ui.view.BottomView;
import com.melmetor.busproject.ui.view.LoadingView;
import com.melmetor.busproject.util.ScreenUtils;

import java.util.Calendar;

public class MainActivity extends FragmentActivity {

	private BottomView mBottomView;

	private RelativeLayout mBottomLayout;

	/**
	 * Recreated on every showContent call; hideFragment and setCurrentFragment queue operations on
	 * it, so they must run between beginTransaction and the commit.
	 */
	private FragmentTransaction mFragmentTransaction;

	private FragmentManager mFragmentManager;

	/**
	 * The three cached fields are refreshed from the FragmentManager by tag on each showContent,
	 * and stay null until that fragment is first added.
	 */
	private MainFragment mainCachedFragment;

	private OrderFragment orderCachedFragment;

	private MineFragment mineCachedFragment;

	/**
	 * Created once in initFragment; each is added to the container only when the lookup for its
	 * tag finds nothing.
	 */
	private MainFragment mainFragment;

	private OrderFragment orderFragment;

	private MineFragment mineFragment;

	private TextView mTitleTextView;

	/**
	 * 0 selects main, 1 selects order, and any other value selects mine; it starts at 0, so the
	 * first showContent shows main.
	 */
	private int currentPosition;

	RelativeLayout loadingLayout;

	LoadingView loadingView;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always more than 2000 ms later.
     */
    private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainactivty);

		App.mCurrentActivity = this;
		ScreenUtils.initScreen(this);

		// Adding 0 days leaves the current time, so chosenDate starts as now in milliseconds.
		Calendar c = Calendar.getInstance();
		// Adding 0 days leaves the current time, so chosenDate starts as now in milliseconds.
		c.add(Calendar.DAY_OF_YEAR, 0);
		TicketManager.chosenDate = c.getTimeInMillis();


		// Order matters: initView must run first because showContent writes mTitleTextView, and
		// initFragment creates the instances that showContent adds.
		initView();
		initFragment();
		showContent();

	}

	public void showLoading() {
		// The layout is looked up on each call, but the LoadingView is created and attached only
		// once.
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		if (loadingView == null) {
			loadingView = new LoadingView(this);
			loadingLayout.addView(loadingView.getView());
		}

		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		// loadingLayout is assigned only by showLoading, so hiding before any show does nothing.
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		App.mCurrentActivity = this;
		if (UserManager.isUserLogin()) {
			checkNotice();
		}
		super.onResume();
	}

	private void checkNotice() {
		// The dot is hidden first, then two independent requests run; either one with a non-empty
		// result shows the dot, and neither hides it again.
		mBottomView.setShowRed(View.GONE);
		NoticeManager.loadUnreadList(this, NoticeManager.NoticeType.kefu, new BaseHttpManager.BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				NoticeResponse response = (NoticeResponse) pResponse;
				if (response.result != null && response.result.size() > 0) {
					mBottomView.setShowRed(View.VISIBLE);
				}
			}

			@Override
			public void onFail(BaseResponse pResponse) {

			}
		});

		NoticeManager.loadUnreadList(this, NoticeManager.NoticeType.late, new BaseHttpManager.BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				NoticeResponse response = (NoticeResponse) pResponse;
				if (response.result != null && response.result.size() > 0) {
					mBottomView.setShowRed(View.VISIBLE);
				}
			}

			@Override
			public void onFail(BaseResponse pResponse) {

			}
		});
	}
	
	private void initView(){
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		mBottomView = new BottomView(this);
		mBottomLayout.addView(mBottomView.getView());
		mBottomView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tab switches before the login check, so a logged-out tap on position 1 shows
				// the order tab and then opens LoginActivity over it.
				currentPosition = position;
				showContent();
				if (position == 1) {
					if(!UserManager.isUserLogin()){
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
				}
			}
		});

	}
	
	private void initFragment() {
		mainFragment = (MainFragment) MainFragment.instantiate(this, MainFragment.class.getName(), null);
		orderFragment = (OrderFragment) OrderFragment.instantiate(this, OrderFragment.class.getName(), null);
		mineFragment = (MineFragment) MineFragment.instantiate(this, MineFragment.class.getName(), null);
	}
	
	private void showContent() {
		if(mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// All cached fragments are hidden before one is shown, so only the selected tab is visible
		// after the commit.
		hideCachedFragments();
		if (currentPosition == 0) {
			setCurrentFragment(mainCachedFragment, mainFragment, "main");
			mTitleTextView.setText("订票");
		} else if(currentPosition == 1){
			setCurrentFragment(orderCachedFragment, orderFragment, "order");
			mTitleTextView.setText("我的行程");
		} else {
			setCurrentFragment(mineCachedFragment, mineFragment, "mine");
			mTitleTextView.setText("");
			// The profile check runs every time the mine tab is shown.
			checkDialog();
		}

		mFragmentTransaction.commitAllowingStateLoss();
		// Applying the transaction at once lets the next findFragmentByTag find a fragment just
		// added, so it is shown instead of being added a second time.
		mFragmentManager.executePendingTransactions();
	}

	private void checkDialog() {
		if (UserManager.isUserLogin()) {
			// The stored user id is turned into a string; the dialog appears when the returned
			// name or idCard is null or empty.
			UserManager.loadPassengerInfo(this, "" + PreferenceManager.getUserId(), new BaseHttpManager.BaseCallListener() {
				@Override
				public void onSuccess(BaseResponse pResponse) {
					LoginResponse response = (LoginResponse) pResponse;
					PassengerData passengerData = response.result;
					if (passengerData.name == null || passengerData.name.length() == 0 || passengerData.idCard == null || passengerData.idCard.length() == 0) {
                        new AlertDialog.Builder(MainActivity.this).setTitle("提示").setMessage("请完善个人资料").setPositiveButton("进入", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                            }
                        }).setNegativeButton("取消", null).show();
					}
				}

				@Override
				public void onFail(BaseResponse pResponse) {

				}
			});
		}
	}

	private void hideCachedFragments() {
		mainCachedFragment = (MainFragment) getCacheFragment("main");
		orderCachedFragment = (OrderFragment) getCacheFragment("order");
		mineCachedFragment = (MineFragment) getCacheFragment("mine");

		hideFragment(mainCachedFragment);
		hideFragment(orderCachedFragment);
		hideFragment(mineCachedFragment);
	}
	
	private Fragment getCacheFragment(String tag) {
		return mFragmentManager.findFragmentByTag(tag);
	}

	private void hideFragment(Fragment aHideFragment) {
		if (aHideFragment != null) {
			mFragmentTransaction.hide(aHideFragment);
		}
	}

	/**
	 * aCurrent is added only the first time. Later calls show the instance found by tag.
	 */
	private void setCurrentFragment(Fragment aCache, Fragment aCurrent, String tag) {
		// A null cache means no fragment with this tag is in the manager yet.
		if (aCache == null) {
			mFragmentTransaction.add(R.id.realtabcontent, aCurrent, tag);
		} else {
			mFragmentTransaction.show(aCache);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OrderCode result with RESULT_OK switches to the order tab and is not forwarded to the
		// fragments; every other result goes to all three fragment instances and then to super.
		if (requestCode == Config.OrderCode && resultCode == RESULT_OK) {
			showOrder();
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			if (mainFragment != null) {
				mainFragment.onActivityResult(requestCode, resultCode, data);
			}
			if (orderFragment != null) {
				orderFragment.onActivityResult(requestCode, resultCode, data);
			}
			if (mineFragment != null) {
				mineFragment.onActivityResult(requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: with exitTime 0, a press at 10000 ms gives a difference of 10000, so a
            // toast shows and exitTime becomes 10000; a press at 11500 gives 1500, which finishes
            // the activity and exits the process.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key down, so the default back handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	public void showOrder(){
		currentPosition = 1;
		showContent();
		// showContent does not touch the bottom bar, so its selection is updated separately here.
		mBottomView.onSelect(1);
	}
}
