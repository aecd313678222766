/*
 * First registration step: collects the phone number, and the user can only go on once the
 * agreement box is checked. Tapping the agreement text opens the service agreement in
 * WebViewActivity. Tapping next step saves the number in RegisterActivity.phoneString, which the
 * password step later masks, and asks the activity to move to the next page.
 */
package com.melmetor.busproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.RegisterActivity;
import com.melmetor.busproject.activity.WebViewActivity;
import com.melmetor.busproject.main.Config;

public class FillinPhoneNumFragment extends Fragment {
	
	TextView mNextStep,mAgreeText;
	
	EditText mPhoneEdit;
	
	CheckBox mAgreeBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fillinphonenum, container, false);
		mNextStep = (TextView) view.findViewById(R.id.btn_login);
		mPhoneEdit = (EditText) view.findViewById(R.id.edit);
		mAgreeBox = (CheckBox) view.findViewById(R.id.checked);
		mAgreeText =( TextView) view.findViewById(R.id.agreetext);
		addListeners();
		return view;
	}
	
	private void addListeners() {
		mAgreeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				// The extras carry the page title, and the address comes from Config.serviceURL.
				intent.putExtra("name", "公共乘车服务协议");
				intent.putExtra("url", Config.serviceURL);
				startActivity(intent);
			}
		});
		
		mNextStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the box unchecked the tap does nothing and no message is shown.
				if(mAgreeBox.isChecked()){
					// Only the length is checked once spaces are removed, so "138 1234 5678"
					// becomes 11 characters and passes; the characters themselves are not tested.
					String phoneString = mPhoneEdit.getText().toString().replaceAll(" ", "");
					if(phoneString.length() != 11){
						Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}else{
						RegisterActivity.phoneString = phoneString;
						((RegisterActivity) getActivity()).nextPage();
					}
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {}
	
	

}
