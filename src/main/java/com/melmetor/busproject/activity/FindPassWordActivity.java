/*
 * Lets the user set a new password using a phone number and a verification code, with a toggle
 * that shows or hides the typed password. The SendCodeView is built in code and its view is placed
 * in send_code_layout; its getPhone and getCode give two of the inputs. The confirm button checks
 * the phone, the code, the password, the repeated password and whether the two match, in that
 * order. It stops at the first failure with a toast, and only then calls
 * UserManager.changePasswordByPhone. finish is overridden so that the SendCodeView timer is
 * cleared whenever finish is called.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.ui.view.SendCodeView;
import com.zcw.togglebutton.ToggleButton;

public class FindPassWordActivity extends BaseFragmentActivity {
	RelativeLayout mSendCodeLayout;
	SendCodeView mSendCodeView;
	EditText pw_edit, pw_again_edit;
	ToggleButton pw_preview_btn;
	private Button mBtnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword_layout);
	}

	@Override
	protected void findViews() {
		mSendCodeLayout = (RelativeLayout) findViewById(R.id.send_code_layout);
		// The helper's getView result, not the helper itself, is what goes into the layout.
		mSendCodeView = new SendCodeView(this);
		mSendCodeLayout.addView(mSendCodeView.getView());
		pw_edit = (EditText) findViewById(R.id.pw_edit);
		pw_again_edit = (EditText) findViewById(R.id.pw_again_edit);
		mBtnConfirm = (Button) findViewById(R.id.btn_login);
		pw_preview_btn = (ToggleButton) findViewById(R.id.pw_preview_btn);
		pw_preview_btn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// On shows the password as plain text; off sets a password input type again.
				if (on) {
					pw_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pw_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Puts the cursor back after the last character once the display changes.
				pw_edit.setSelection(pw_edit.getText().toString().length());
			}
		});

	}

	@Override
	protected void addListeners() {
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserManager.isValidInput(FindPassWordActivity.this, mSendCodeView.getPhone())
						|| mSendCodeView.getPhone().length() != 11) {
					Toast.makeText(FindPassWordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				// The code is only checked for being empty; whether it is right is left to the
				// server call.
				if (mSendCodeView.getCode().equals("")) {
					Toast.makeText(FindPassWordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!UserManager.isValidInput(FindPassWordActivity.this, pw_edit.getText().toString())) {
					Toast.makeText(FindPassWordActivity.this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (pw_again_edit.getText().toString().equals("")) {
					Toast.makeText(FindPassWordActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Exact string comparison, so a trailing space in only one field counts as a
				// mismatch.
				if (!pw_again_edit.getText().toString().equals(pw_edit.getText().toString())) {
					Toast.makeText(FindPassWordActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					return;
				}

				UserManager.changePasswordByPhone(FindPassWordActivity.this, mSendCodeView.getPhone(),
						pw_edit.getText().toString(), mSendCodeView.getCode(), new BaseHttpManager.BaseCallListener() {
							@Override
							public void onSuccess(BaseResponse pResponse) {
								Toast.makeText(FindPassWordActivity.this, "找回成功", Toast.LENGTH_SHORT)
										.show();
								// This runs the finish override below, so the timer is also
								// cleared after a successful reset.
								finish();
							}

							@Override
							public void onFail(BaseResponse pResponse) {
							}
						});
			}

		});

	}

	@Override
	protected void configActionbar() {
		setNavTitle("找回密码");
		setNavRightTitle("");
	}

	@Override
	protected void init() {

	}

	@Override
	public void finish() {
		// The timer is cleared before super.finish, on every call of finish.
		mSendCodeView.clearTimer();
		super.finish();
	}
}
