/*
 * Account page that shows login state, avatar and nickname, plus entries for passengers, messages,
 * orders, customer service and settings. onCreateView builds the widgets and sets hasInit, and
 * each onResume after that runs loadData. loadData points the header tap at the profile or the
 * login screen depending on login state, and in both cases fetches the customer-service phone into
 * Config. For a logged-in user it loads the server profile, then WeChat data when a WeChat token
 * is stored, and checks two notice types to decide whether to show the red dot. Order and message
 * entries first pass through checkLogin.
 */
package com.melmetor.busproject.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.LoginActivity;
import com.melmetor.busproject.activity.MainActivity;
import com.melmetor.busproject.activity.MessageActivity;
import com.melmetor.busproject.activity.PassengerActivity;
import com.melmetor.busproject.activity.ProfileActivity;
import com.melmetor.busproject.activity.SettingActivity;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.LoginResponse;
import com.melmetor.busproject.data.response.NoticeResponse;
import com.melmetor.busproject.data.response.PhoneResponse;
import com.melmetor.busproject.data.responsedata.PassengerData;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.NoticeManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.util.Utils;

public class MineFragment extends Fragment implements View.OnClickListener{
	
	View mView;
	
	RelativeLayout mTopLayout,mSearchLayout,mMsgLayout,mPassengerLayout,mOrderLayout,mKefuLayout,mSettingLayout;
	
	ImageView mUserHeadImageView,enterimg,red;
	
	TextView mMoneyTextView,mYouhuiTextView,mStatusTextView;
	
	DisplayImageOptions mOptions;
	
	LinearLayout money_layout,youhui_layout;
	
	/**
	 * hasAvatar records whether the server returned an avatar, so the WeChat head image does not
	 * replace it.
	 */
	boolean hasInit,hasAvatar;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_mine, container, false);
		// Rounded display options using icon_phone, shared by every avatar load in this fragment.
		mOptions = Utils.getRoundedDisplayOptions(R.drawable.icon_phone);
		initView();
		hasInit = true;
		return mView;
	}

	private void initView() {
		enterimg = (ImageView) mView.findViewById(R.id.enterimg);
		mTopLayout = (RelativeLayout) mView.findViewById(R.id.top_layout);
		mUserHeadImageView = (ImageView) mView.findViewById(R.id.userhead);
		mMoneyTextView = (TextView) mView.findViewById(R.id.money_text);
		mYouhuiTextView = (TextView) mView.findViewById(R.id.youhui_text);
		mSearchLayout = (RelativeLayout) mView.findViewById(R.id.search_layout);
		mMsgLayout = (RelativeLayout) mView.findViewById(R.id.message_layout);
		mPassengerLayout = (RelativeLayout) mView.findViewById(R.id.passenger_layout);
		mOrderLayout = (RelativeLayout) mView.findViewById(R.id.order_layout);
		mKefuLayout = (RelativeLayout) mView.findViewById(R.id.kefu_layout);
		mSettingLayout = (RelativeLayout) mView.findViewById(R.id.setting_layout);
		mSearchLayout.setOnClickListener(this);
		mMsgLayout.setOnClickListener(this);
		mPassengerLayout.setOnClickListener(this);
		mOrderLayout.setOnClickListener(this);
		mKefuLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mStatusTextView = (TextView) mView.findViewById(R.id.login_status);
		red = (ImageView) mView.findViewById(R.id.red);
		
		money_layout = (LinearLayout) mView.findViewById(R.id.money_layout);
		youhui_layout = (LinearLayout) mView.findViewById(R.id.youhui_layout);
		
		money_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "研发中，敬请期待", Toast.LENGTH_SHORT).show();
				
			}
		});
		
		youhui_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "研发中，敬请期待", Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Also runs on the first display, because onCreateView has already set hasInit, so the
		// page reloads each time it becomes visible.
		if(hasInit){
			loadData();
		}
	}

	private void loadData() {
		// The header listener is replaced on every load, so a login or logout since the last
		// resume takes effect right away.
		if(UserManager.isUserLogin()){
			loadInfo();
			mTopLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), ProfileActivity.class));
				}
			});
			enterimg.setVisibility(View.VISIBLE);
			checkNotice();
		}else{
			mTopLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			});
			ImageLoader.getInstance().displayImage("", mUserHeadImageView, mOptions);
			mStatusTextView.setText("您还没有登录，点击登录");
			mMoneyTextView.setText("余额: - -");
			mYouhuiTextView.setText("优惠券");
			enterimg.setVisibility(View.GONE);
		}
		// Runs in both branches, so the customer-service number is fetched even when no user is
		// logged in.
		loadPhone();
	}
	
	private void checkNotice(){
		// The dot is hidden first and shown again if either request returns at least one unread
		// notice; a request that fails or returns none leaves it to the other one.
		red.setVisibility(View.GONE);
		NoticeManager.loadUnreadList(getActivity(), NoticeManager.NoticeType.kefu, new BaseHttpManager.BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				NoticeResponse response = (NoticeResponse) pResponse;
				if(response.result != null && response.result.size() > 0){
					red.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {}
		});
		NoticeManager.loadUnreadList(getActivity(), NoticeManager.NoticeType.late, new BaseHttpManager.BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				NoticeResponse response = (NoticeResponse) pResponse;
				if(response.result != null && response.result.size() > 0){
					red.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {}
		});
	}
	
	private void loadPhone(){
		TicketManager.loadPhone(getActivity(), new BaseHttpManager.BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				PhoneResponse response = (PhoneResponse) pResponse;
				// Kept globally so the customer-service dialog in onClick reads the latest number;
				// until the first success it holds Config's starting value.
				Config.kefuPhoneString = response.result;
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {}
		});
	}
	
	private void loadInfo() {
		// Reset before each request, so an avatar found by an earlier load cannot stop the WeChat
		// head image from being used this time.
		hasAvatar = false;
		UserManager.loadPassengerInfo(getActivity(), PreferenceManager.getUserId() + "", new BaseHttpManager.BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				LoginResponse response = (LoginResponse) pResponse;
				PassengerData passengerData = response.result;
				// A non-null phone is saved to preferences; a null phone keeps the value saved
				// before.
				if(passengerData.phone != null){
					PreferenceManager.saveUserPhone(passengerData.phone);
				}
				ImageLoader.getInstance().displayImage(passengerData.avatar, mUserHeadImageView, mOptions);
				if(passengerData.avatar != null && passengerData.avatar.length() > 0){
					hasAvatar = true;
				}
				mMoneyTextView.setText("余额: - -");
				mYouhuiTextView.setText("优惠券");
				// Nickname choice: a non-empty server nickname is saved and shown. If it is empty
				// and no WeChat token is stored, the phone is shown. If a token is stored, the
				// saved nickname is used when it is not null. For example, an empty nickname with
				// no token shows the server phone number.
				String nickName = passengerData.nickname;
				Log.i("test", "nickName?????1" + nickName);
				if(nickName != null && !nickName.equals("")){
					PreferenceManager.saveNickName(nickName);
				}
				// Null becomes an empty string so that the equals checks below can be called
				// safely.
				if(nickName == null){
					nickName = "";
				}
				Log.i("test", "nickName?????2" + nickName);
				if(nickName.equals("")){
					if(PreferenceManager.getWXToken().equals("")){
						nickName = passengerData.phone;
						Log.i("test", "nickName?????3" + nickName);
					}else{
						if(PreferenceManager.getNickName() != null){
							nickName = PreferenceManager.getNickName();
						}
						Log.i("test", "nickName?????4" + nickName);
					}
				}
				Log.i("test", "nickName?????5" + nickName);
				// Joining with "" turns any value, null included, into a String before setText.
				mStatusTextView.setText("" + nickName);
				// The WeChat info is loaded only after the server info, so hasAvatar is already
				// settled when its callback runs.
				if(!PreferenceManager.getWXToken().equals("")){
					loadWXUserInfo();
				}
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {}
		});
	}
	
	private void loadWXUserInfo(){
		UserManager.loadWXInfo(getActivity(), new BaseHttpManager.BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				// The WeChat nickname replaces the label only when no nickname has been saved in
				// preferences.
				if(PreferenceManager.getNickName().equals("")){
					mStatusTextView.setText("" + pResponse.nickname);
				}
				// The WeChat head image is used only when the server returned no avatar.
				if(!hasAvatar){
					ImageLoader.getInstance().displayImage(pResponse.headimgurl, mUserHeadImageView, mOptions);
				}
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passenger_layout:
			if(checkLogin()){
				Intent intent = new Intent(getActivity(), PassengerActivity.class);
				intent.putExtra("MineActivity", 1);
				startActivity(intent);
			}
			break;
		
		case R.id.setting_layout:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.search_layout:
			if(checkLogin()){
				Toast.makeText(getActivity(), "研发中，敬请期待", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.message_layout:
			if(checkLogin()){
				startActivity(new Intent(getActivity(),MessageActivity.class));
				// The red dot is cleared as soon as the message screen opens; the next loadData
				// checks unread notices again.
				red.setVisibility(View.GONE);
			}
			break;
			
		case R.id.order_layout:
			// The cast requires the hosting activity to be a MainActivity.
			if(checkLogin()){
				((MainActivity) getActivity()).showOrder();
			}
			
			break;
			
		case R.id.kefu_layout:
			// The message text is read when the dialog is built, while the number dialled is read
			// when the call button is pressed.
			new AlertDialog.Builder(getActivity()).setTitle("客服电话").setMessage(Config.kefuPhoneString)
			.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// needs the CALL_PHONE permission on Android.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + Config.kefuPhoneString));
					startActivity(intent);
				}
			}).setNegativeButton("取消", null).show();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Returns true for a logged-in user; otherwise it opens the login screen and returns false, so
	 * the caller skips its action.
	 */
	private boolean checkLogin(){
		if(UserManager.isUserLogin()){
			return true;
		}else{
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return false;
		}
	}

}
