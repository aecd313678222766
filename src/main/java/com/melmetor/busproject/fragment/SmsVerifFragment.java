/*
 * Final page of registration. It reads the phone and password that earlier steps left in
 * RegisterActivity.phoneString and pwString, sends a code to that phone, and submits all three to
 * UserManager.register. Each button is disabled while its request runs and enabled again on
 * failure, so one tap sends one request. The resend countdown is kept in mTimer so the activity
 * can stop it through clearTimer.
 */
package com.melmetor.busproject.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.RegisterActivity;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.ui.view.SendCodeView;

/**
 * Last register step: sends a code to the phone from the first step, then registers the phone
 * with the password from the second step and the typed code, which the server checks.
 */
public class SmsVerifFragment extends Fragment implements View.OnClickListener {

	View mView;
	TextView mPhoneText;
	EditText mCodeEdit;
	TextView mSendText;
	TextView mNextStep;
	CountDownTimer mTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_smsverif, container, false);
		mPhoneText = (TextView) mView.findViewById(R.id.phonenum_text);
		mCodeEdit = (EditText) mView.findViewById(R.id.codetext);
		mSendText = (TextView) mView.findViewById(R.id.send_verifCode);
		mNextStep = (TextView) mView.findViewById(R.id.btn_login);
		mPhoneText.setText(RegisterActivity.phoneString);
		mSendText.setOnClickListener(this);
		mNextStep.setOnClickListener(this);
		return mView;
	}

	/**
	 * The pager calls this when the page comes into view; the phone may have changed since.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView, while mPhoneText is still null; the text set in
		// onCreateView covers that case.
		if (isVisibleToUser && mPhoneText != null) {
			mPhoneText.setText(RegisterActivity.phoneString);
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves both views, told apart by identity.
		if (v == mSendText) {
			sendCode();
		} else if (v == mNextStep) {
			register();
		}
	}

	private void sendCode() {
		mSendText.setEnabled(false);
		UserManager.sendCode(getActivity(), RegisterActivity.phoneString, new BaseHttpManager.BaseCallListener() {

			@Override
			public void onSuccess(BaseResponse pResponse) {
				// SendCodeView.startCountdown takes over mSendText; its timer is kept so
				// clearTimer can stop it.
				mTimer = SendCodeView.startCountdown(mSendText);
			}

			@Override
			public void onFail(BaseResponse pResponse) {
				mSendText.setEnabled(true);
			}
		});
	}

	private void register() {
		String code = mCodeEdit.getText().toString().trim();
		// Only an empty code is caught here; whether it matches is left to the server.
		if (code.length() == 0) {
			Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Blocks a second register request while this one is pending.
		mNextStep.setEnabled(false);
		UserManager.register(getActivity(), RegisterActivity.phoneString, RegisterActivity.pwString, code,
				new BaseHttpManager.BaseCallListener() {

					@Override
					public void onSuccess(BaseResponse pResponse) {
						// Back to the login screen that opened registration.
						Toast.makeText(getActivity(), "注册成功，请登录", Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}

					@Override
					public void onFail(BaseResponse pResponse) {
						// Lets the user correct the code and submit again.
						mNextStep.setEnabled(true);
					}
				});
	}

	/** Stops the resend countdown; RegisterActivity calls it when it closes. */
	public void clearTimer() {
		// Null until a code has been sent successfully.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
