/*
 * Collects a passenger's name, credential number and phone number, checks them when save is
 * pressed, and sends them with ContactorManager.addContactor. The click handler runs its checks in
 * order and stops at the first one that fails, showing a toast. Only when all three pass does
 * sendResult read the fields again and submit them. A successful add returns RESULT_OK to the
 * caller and closes the screen, while a failed add leaves the screen open.
 */
package com.melmetor.busproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.ContactorManager;
import com.melmetor.busproject.manager.UserManager;

public class EditPassengerActivity extends BaseFragmentActivity {
	EditText mEditName,mEditCredentialNum,mEditPhone;
	Button mSaveBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_passenger);
	}
	
	@Override
	protected void findViews() {
		mEditName = (EditText)findViewById(R.id.edit_name);
		mEditCredentialNum = (EditText)findViewById(R.id.edit_credential);
		mEditPhone = (EditText)findViewById(R.id.edit_phone);
		mSaveBtn= (Button)findViewById(R.id.save_passenger);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void addListeners() {
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each check reads its field afresh; the name only needs to pass isValidInput,
				// with no length rule here.
				if (!UserManager.isValidInput(EditPassengerActivity.this, mEditName.getEditableText().toString())) {
					Toast.makeText(EditPassengerActivity.this, "仅支持长度2-20字以内的中文", Toast.LENGTH_SHORT).show();
					return;
				}
				// Besides the isValidInput check, the credential number must be exactly 18 characters long.
				if (!UserManager.isValidInput(EditPassengerActivity.this, mEditCredentialNum.getEditableText().toString()) || mEditCredentialNum.getEditableText().toString().length() != 18) {
					Toast.makeText(EditPassengerActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
					return;
				}
				String phoneNum = mEditPhone.getEditableText().toString(); 
				
				// The phone number must also be exactly 11 characters.
				if (!UserManager.isValidInput(EditPassengerActivity.this, phoneNum) || phoneNum.length() != 11) {
					Toast.makeText(EditPassengerActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				sendResult();
			}
			
		});
	}
	
	protected void sendResult() {
		// The fields are read again here and this method checks nothing itself, so callers must
		// validate them first.
		String name = mEditName.getEditableText().toString();
		String cardId = mEditCredentialNum.getEditableText().toString();
		String phoneNum = mEditPhone.getEditableText().toString(); 
		ContactorManager.addContactor(EditPassengerActivity.this, name, cardId, phoneNum, new BaseHttpManager.BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				Toast.makeText(EditPassengerActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// RESULT_OK with an empty Intent tells the starting activity only that a passenger
				// was added; no data comes back.
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFail(BaseResponse pResponse) {
			}
			
		});
	
	}

	@Override
	protected void configActionbar() {
		setNavTitle("添加乘车人");
		setShowRightBtn(false);
	}
	


}
