/*
 * Second registration step: collects the password for the phone number saved earlier, with both
 * values kept in static fields of RegisterActivity. onCreateView inflates the layout and binds the
 * widgets before it attaches listeners. refreshUI reads the saved phone to show a masked version
 * of it. The next-step click checks the password, stores it and asks the activity to move to the
 * next page.
 */
package com.melmetor.busproject.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.RegisterActivity;
import com.melmetor.busproject.manager.UserManager;
import com.zcw.togglebutton.ToggleButton;

public class FillinPasswordFragment extends Fragment implements View.OnClickListener{
	
	View mView;

	TextView mNextStep;
	
	EditText mPwEdit;
	
	ToggleButton mPreviewBtn;
	
	TextView mPhoneText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_fillinpassword, container, false);
		initView();
		addListeners();
		return mView;
	}

	private void initView() {
		mNextStep = (TextView) mView.findViewById(R.id.btn_login);
		mPwEdit = (EditText) mView.findViewById(R.id.pw_edit);
		mPreviewBtn = (ToggleButton) mView.findViewById(R.id.pw_preview_btn);
		mPhoneText = (TextView) mView.findViewById(R.id.phone_text);
	}

	/**
	 * Shows the first three characters followed by eight asterisks, so 13812345678 becomes
	 * 138********. An empty stored phone leaves the label unchanged, and any non-empty value must
	 * have at least three characters.
	 */
	public void refreshUI(){
		if(RegisterActivity.phoneString.length() > 0){
			mPhoneText.setText(RegisterActivity.phoneString.substring(0, 3) + "********");
		}
	}
	
	private void addListeners() {
		mNextStep.setOnClickListener(this);
		mPreviewBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				// On shows the password as plain text; off sets the input type back to a
				// text-password variation.
				if(on){
					mPwEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					mPwEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
			                InputType.TYPE_CLASS_TEXT);
				}
				// Puts the cursor after the last character once the display mode has changed.
				mPwEdit.setSelection(mPwEdit.getText().toString().length());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == mNextStep){
			// Spaces are removed before the checks, so "ab c123" is tested as "abc123", which has
			// six characters. The password must pass UserManager.isValidInput and be at least six
			// characters long.
			String password = mPwEdit.getText().toString().replaceAll(" ", "");
			if(UserManager.isValidInput(getActivity(), password) && password.length() >= 6){
				RegisterActivity.pwString = password;
				((RegisterActivity) getActivity()).nextPage();
			}else{
				Toast.makeText(getActivity(), "请输入正确的密码", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
