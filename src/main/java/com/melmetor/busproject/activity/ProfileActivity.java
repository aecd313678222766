/*
 * Lets the user edit their name and ID card number. init prefills the fields from the stored name
 * and then from the server's passenger record for the stored user id. save checks both fields
 * before sending them, and the loading overlay covers the screen while the save is pending.
 * Success also stores the name locally and closes the screen; failure leaves the form as typed.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.LoginResponse;
import com.melmetor.busproject.data.responsedata.PassengerData;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.UserManager;

/**
 * Completes the user's real name and ID card number; closes once the server has saved them.
 */
public class ProfileActivity extends BaseFragmentActivity {

	EditText mNameEdit;
	EditText mIdCardEdit;
	Button mSaveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
	}

	@Override
	protected void findViews() {
		mNameEdit = (EditText) findViewById(R.id.et_userName);
		mIdCardEdit = (EditText) findViewById(R.id.et_idcard);
		mSaveButton = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void init() {
		// The saved name shows at once; the server's record then fills both fields.
		mNameEdit.setText(PreferenceManager.getName());
		// The user id is turned into a string by concatenation before it is sent.
		UserManager.loadPassengerInfo(this, "" + PreferenceManager.getUserId(), new BaseHttpManager.BaseCallListener() {

			@Override
			public void onSuccess(BaseResponse pResponse) {
				// The response must be a LoginResponse, whose result is the passenger record.
				PassengerData data = ((LoginResponse) pResponse).result;
				// A missing field keeps what is already shown, so the stored name stays if the
				// server has none.
				if (data.name != null) {
					mNameEdit.setText(data.name);
				}
				if (data.idCard != null) {
					mIdCardEdit.setText(data.idCard);
				}
			}

			@Override
			public void onFail(BaseResponse pResponse) {
			}
		});
	}

	@Override
	protected void addListeners() {
		mSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void configActionbar() {
		setNavTitle("个人资料");
		setShowRightBtn(false);
	}

	private void save() {
		final String name = mNameEdit.getText().toString().trim();
		String idCard = mIdCardEdit.getText().toString().trim();
		// The name is checked first, so with both fields wrong only the name message shows.
		if (!UserManager.isValidInput(this, name)) {
			Toast.makeText(this, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		// 18 characters with no punctuation, as the passenger screen checks.
		if (!UserManager.isValidInput(this, idCard) || idCard.length() != 18) {
			Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading();
		UserManager.saveUserInfo(this, name, idCard, "", new BaseHttpManager.BaseCallListener() {

			@Override
			public void onSuccess(BaseResponse pResponse) {
				hideLoading();
				// Stores the trimmed name that was sent, so the next visit prefills it.
				PreferenceManager.saveName(name);
				Toast.makeText(ProfileActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFail(BaseResponse pResponse) {
				// The screen stays open with the typed values, so the user can tap save again.
				hideLoading();
			}
		});
	}
}
