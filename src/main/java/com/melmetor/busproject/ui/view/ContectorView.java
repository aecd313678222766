/*
 * Editable contact form prefilled from PreferenceManager with the stored phone and name, after
 * which a request through UserManager may replace the name with the server's passenger name.
 * getName and getPhone return the current text with every space removed.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.widget.EditText;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.LoginResponse;
import com.melmetor.busproject.data.responsedata.PassengerData;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.UserManager;

public class ContectorView extends BaseView{

	EditText phone,contector;
	
	public ContectorView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_contector_layout;
	}

	@Override
	protected void initView() {
		phone = (EditText)mView.findViewById(R.id.phonenum_text);
		contector = (EditText)mView.findViewById(R.id.contector_text);
		setDefaultShow();
	}
	
	private void setDefaultShow(){
		phone.setText(PreferenceManager.getUserPhone());
		contector.setText(PreferenceManager.getName());
		// The user id becomes a string by concatenation; a successful response overwrites any name
		// the user has typed meanwhile, while a failure keeps the stored name.
		UserManager.loadPassengerInfo(mContext, PreferenceManager.getUserId()+"", new BaseHttpManager.BaseCallListener() {
			@Override
            public void onSuccess(BaseResponse pResponse) {
				LoginResponse response = (LoginResponse)pResponse;
				PassengerData passengerData = response.result;
				contector.setText(passengerData.name);
            }
			@Override
            public void onFail(BaseResponse pResponse) {}
		});
	}
	
	public String getName(){
		return contector.getText().toString().replaceAll(" ", "");
	}
	
	public String getPhone(){
		// Only ordinary spaces are removed, e.g. "138 0013 8000" becomes "13800138000"; tabs and
		// other whitespace stay.
		return phone.getText().toString().replaceAll(" ", "");
	}
	
}
