/*
 * Lets the user ask for a verification code. The send tap checks the phone number, asks
 * UserManager to send a code, keeps the code the server returns in codeString and starts a
 * countdown that holds the button disabled. Screens embed the view, read getPhone and getCode when
 * they submit, and call clearTimer when they close.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.SendCodeResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.UserManager;

/**
 * Phone and verification code inputs with a send button. A sent code locks the button for 60 s.
 */
public class SendCodeView extends BaseView {

	/** The code the server last sent, for screens that check the typed code themselves. */
	public static String codeString = "";

	/**
	 * Both inputs and the send text are found in initView, so every other method needs initView to
	 * have run first.
	 */
	EditText mPhoneEdit;
	EditText mCodeEdit;
	TextView mSendText;
	/**
	 * The running countdown, or null before the first successful send; it is kept only so
	 * clearTimer can cancel it.
	 */
	CountDownTimer mTimer;

	public SendCodeView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.view_sendcode;
	}

	@Override
	protected void initView() {
		// Inflated without a parent, so the width is set here for the container's addView.
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mPhoneEdit = (EditText) mView.findViewById(R.id.edit_phone);
		mCodeEdit = (EditText) mView.findViewById(R.id.code_text);
		mSendText = (TextView) mView.findViewById(R.id.send_verifCode);
		mSendText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
	}

	private void sendCode() {
		String phone = getPhone();
		// getPhone has already removed spaces, so a number typed in groups still counts by its
		// digits alone.
		if (phone.length() != 11) {
			Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled while the request runs, so one tap sends one code.
		mSendText.setEnabled(false);
		UserManager.sendCode(mContext, phone, new BaseHttpManager.BaseCallListener() {

			@Override
			public void onSuccess(BaseResponse pResponse) {
				// codeString is static, so the latest successful send from any SendCodeView
				// overwrites it.
				codeString = ((SendCodeResponse) pResponse).result;
				Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
				startTimer();
			}

			@Override
			public void onFail(BaseResponse pResponse) {
				// Only a failure enables the button again at once; after a success it stays
				// disabled until the countdown's onFinish.
				mSendText.setEnabled(true);
			}
		});
	}

	private void startTimer() {
		mTimer = startCountdown(mSendText);
	}

	/** Locks a send button for 60 s, counting down on it, then lets it send again. */
	public static CountDownTimer startCountdown(final TextView sendText) {
		return new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 999 rounds up to whole seconds: 59,400 ms left shows 60 and 1,001 ms
				// shows 2, so any time left above zero shows at least 1.
				sendText.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				sendText.setText("重新获取");
				sendText.setEnabled(true);
			}
		}.start();
	}

	/** The typed phone number without spaces. */
	public String getPhone() {
		// replaceAll takes a regular expression; a single space matches only space characters.
		return mPhoneEdit.getText().toString().replaceAll(" ", "");
	}

	public String getCode() {
		return mCodeEdit.getText().toString().trim();
	}

	/** Stops the countdown; screens call it when they close. */
	public void clearTimer() {
		// Null until a send has succeeded, so closing a screen before any send does nothing here.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
