/*
 * Account-and-security screen built on BaseFragmentActivity. Calling setContentView in onCreate
 * makes the base class run configActionbar, findViews, init and addListeners, so the views are
 * bound before onResume fills them. Each of the three rows opens its own editing screen. onResume
 * reloads the nickname and phone from PreferenceManager each time, so edits made on those screens
 * show on return.
 */
package com.melmetor.busproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.manager.PreferenceManager;

/**
 * 账户与安全 
 */
public class AccountActivity extends BaseFragmentActivity{
	
	RelativeLayout nick_layout;
	TextView nick_text;
	
	RelativeLayout pw_layout;
	
	RelativeLayout phone_layout;
	TextView phone_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_layout);
	}
	@Override
	protected void findViews() {
		nick_layout = (RelativeLayout) findViewById(R.id.nick_layout);
		nick_text = (TextView) findViewById(R.id.nick_text);
		
		pw_layout = (RelativeLayout) findViewById(R.id.pw_layout);
		
		phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
		phone_text = (TextView) findViewById(R.id.phone_text);
	}

	@Override
	protected void addListeners() {
		nick_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AccountActivity.this,NickNameActivity.class);
				startActivity(i);
			}
		});
		
		pw_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AccountActivity.this,ChangePassWordActivity.class);
				startActivity(i);
			}
		});
		
		phone_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AccountActivity.this,ChangePhoneActivity.class);
				startActivity(i);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// With no nickname stored, the phone number is shown in its place.
		if(PreferenceManager.getNickName().equals("")){
			nick_text.setText(PreferenceManager.getUserPhone());
		}else{
			nick_text.setText(PreferenceManager.getNickName());
		}
		
		if(!PreferenceManager.getUserPhone().equals("")){
			// Masks the middle four digits, e.g. 12345678901 becomes 123****8901; this needs a
			// stored phone of at least 11 characters.
			phone_text.setText(PreferenceManager.getUserPhone().substring(0, 3) + "****" + PreferenceManager.getUserPhone().substring(7, 11));
		}
		
	}
	
	@Override
	protected void init() {
		
		
	}
	
	@Override
	protected void configActionbar() {
		setNavTitle("账号与安全");
		// An empty right title leaves the action-bar right button with no text.
		setNavRightTitle("");
	}

}
