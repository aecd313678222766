/*
 * Signs the user in either with a phone number and password or with a SendAuth authorization
 * request sent through App.wxApi. For the form path, login() checks both fields and calls
 * UserManager.login, finishing on success. For the authorization path, the icon click shows
 * loading and sends the request. On a later onResume that finds WXEntryActivity.isWXLogin set, the
 * activity clears the flag and loads the token through UserManager.loadWxToken. If
 * UserManager.wxSuccess is then false, it opens ChangePhoneActivity with from=wx; in both cases it
 * finishes afterwards.
 */
package com.melmetor.busproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.main.App;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.util.Utils;
import com.melmetor.busproject.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class LoginActivity extends BaseFragmentActivity {
	private Button mBtnLogin;

	private EditText mEtUserName;

	private EditText mEtPassword;

	private TextView mForgetTextView;

	ImageView mWxLogin;
	/**
	 * Holds the intent extra "tag", which defaults to 0; only the value 1 changes behaviour.
	 */
	int tag;

	@Override
	protected void init() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read before the layout is set, so the toast for tag 1 appears as the screen
		// opens.
		tag = getIntent().getIntExtra("tag", 0);
		if (tag == 1) {
			Toast.makeText(LoginActivity.this, "您的账号在其他设备登录，请重新登录", Toast.LENGTH_SHORT)
					.show();
		}
		setContentView(R.layout.activity_login_layout);
	}

	@Override
	protected void findViews() {
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mEtUserName = (EditText) findViewById(R.id.et_userName);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mForgetTextView = (TextView) findViewById(R.id.forget_text);
		mWxLogin = (ImageView) findViewById(R.id.wx_login);
	}

	@Override
	protected void addListeners() {

		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is closed before validation, so any error toast is not covered by
				// the keyboard.
				Utils.closeInputMethod(LoginActivity.this, mBtnLogin);
				login();
			}
		});

		setRightTitleListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});

		mForgetTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(LoginActivity.this, FindPassWordActivity.class));
			}
		});

		mWxLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Loading stays visible until onResume hides it when this activity comes back to
				// the front.
				showLoading();

				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "";
				req.transaction = "login";
				App.wxApi.sendReq(req);
			}
		});

		// These two icons are looked up here rather than kept in fields; both handlers only show a
		// toast.
		final ImageView qqImage = (ImageView) findViewById(R.id.qq_image);
		final ImageView aliImage = (ImageView) findViewById(R.id.ali_image);
		qqImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(LoginActivity.this, "研发中，敬请期待", Toast.LENGTH_SHORT).show();
			}
		});

		aliImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(LoginActivity.this, "研发中，敬请期待", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, which clears the loading shown by the authorization click even if
		// authorization never finished.
		hideLoading();
		if (WXEntryActivity.isWXLogin) {
			// The flag is reset before the async call, so a later resume does not start a second
			// token load.
			WXEntryActivity.isWXLogin = false;
			UserManager.loadWxToken(this, new BaseHttpManager.BaseCallListener() {
                @Override
                public void onSuccess(BaseResponse pResponse) {
					// wxSuccess is read only after the token call returns; when it is false, the
					// phone binding screen opens with from=wx before this screen finishes.
					if (!UserManager.wxSuccess) {
						Log.i("test", "88888");
						Intent intent = new Intent(LoginActivity.this, ChangePhoneActivity.class);
						intent.putExtra("from", "wx");
						startActivity(intent);
					}

					finish();
                }

                // On failure the screen stays open with the form available.
                @Override
                public void onFail(BaseResponse pResponse) {

                }
            });
		}
	}

	private void login() {
		// Spaces are removed before checking. The phone must be exactly 11 characters and pass
		// isValidInput.
		String phoneString = mEtUserName.getText().toString().replaceAll(" ", "");
		// For example, "138 0000 0000" becomes "13800000000", which is 11 characters and passes
		// the length test.
		if ((!UserManager.isValidInput(this, phoneString)) || phoneString.length() != 11) {
			Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			String pwString = mEtPassword.getText().toString().replaceAll(" ", "");
			// After spaces are stripped the password needs at least 6 characters; "ab c12" becomes
			// "abc12", which has 5 and is rejected.
			if ((!UserManager.isValidInput(this, pwString)) || pwString.length() < 6) {
				Toast.makeText(LoginActivity.this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
			} else {
				showLoading();
                Utils.closeInputMethod(this, mEtPassword);
				UserManager.login(
						this,
						phoneString,
						pwString,
						new BaseHttpManager.BaseCallListener() {

							@Override
							public void onSuccess(BaseResponse pResponse) {
								hideLoading();
								// The activity finishes only on success; on failure loading is
								// hidden and the typed values remain.
								LoginActivity.this.finish();
							}

							@Override
							public void onFail(BaseResponse pResponse) {
								hideLoading();
							}
						});
			}
		}
	}

	@Override
	protected void configActionbar() {
		setNavTitle(R.string.login);
		setNavRightTitle(R.string.register);
	}
}
