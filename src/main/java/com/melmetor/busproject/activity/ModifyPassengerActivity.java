/*
 * Edits an existing contact chosen by the intent extra "id", which defaults to -1. init loads that
 * contact through ContactorManager.loadContactorInfo and fills the name, ID number and phone
 * fields. The save button validates the fields in order. sendResult then submits them with
 * changeContactorInfo, and on success shows a toast and finishes.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.ContactorInfoResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.ContactorManager;
import com.melmetor.busproject.manager.UserManager;

public class ModifyPassengerActivity extends BaseFragmentActivity {
	EditText mEditName;
    EditText mEditCredentialNum;
    EditText mEditPhone;
    Button mSaveBtn;

    /**
     * The contact id from the intent; the same value is used for both the load and the save.
     */
    int id;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // The id is read before the layout is set, so it is available when the contact is loaded.
        id = getIntent().getIntExtra("id", -1);
        setContentView(R.layout.activity_edit_passenger);
	}

    @Override
    protected void configActionbar() {
        setNavTitle("修改乘车人");
        setShowRightBtn(false);
    }
    
    @Override
    protected void addListeners() {
    	mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: name isValidInput, ID number isValidInput and exactly 18 characters, phone
				// isValidInput and exactly 11. The first failure shows a toast and stops. Spaces are not
				// removed here.
				if ((!UserManager.isValidInput(ModifyPassengerActivity.this,
						mEditName.getEditableText().toString()))) {
					Toast.makeText(ModifyPassengerActivity.this, "仅支持长度2-20字以内的中文",
							Toast.LENGTH_SHORT).show();
				} else if (!UserManager.isValidInput(ModifyPassengerActivity.this,
						mEditCredentialNum.getEditableText().toString())
						|| mEditCredentialNum.getEditableText().toString()
								.length() != 18) {
					Toast.makeText(ModifyPassengerActivity.this, "请输入正确的身份证号",
							Toast.LENGTH_SHORT).show();
				} else {
					String phone = mEditPhone.getEditableText().toString();
					if ((!UserManager.isValidInput(ModifyPassengerActivity.this, phone))
							|| phone.length() != 11) {
						Toast.makeText(ModifyPassengerActivity.this, "请输入正确的手机号",
								Toast.LENGTH_SHORT).show();
					} else {
						sendResult();
					}
				}
			}
		});
    }
    
    @Override
    protected void init() {
        ContactorManager.loadContactorInfo(this, id, new BaseHttpManager.BaseCallListener()
        {
            @Override
            public void onSuccess(BaseResponse pResponse)
            {
                ContactorInfoResponse contactorInfoResponse = (ContactorInfoResponse)pResponse;
                // The fields are filled only on success; on failure they stay as they were.
                mEditName.setText(contactorInfoResponse.result.name);
                mEditCredentialNum.setText(contactorInfoResponse.result.idCard);
                mEditPhone.setText(contactorInfoResponse.result.phone);
            }

            @Override
            public void onFail(BaseResponse pResponse)
            {
            }
        });
    }

    @Override
    protected void findViews() {
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditCredentialNum = (EditText) findViewById(R.id.edit_credential);
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mSaveBtn = (Button) findViewById(R.id.save_passenger);
    }
    
    /**
     * Sends the same untrimmed text that was validated; on failure nothing is shown and the screen
     * stays open.
     */
    protected void sendResult() {
		String name = mEditName.getEditableText().toString();
		String idCard = mEditCredentialNum.getEditableText()
				.toString();
		String phone = mEditPhone.getEditableText().toString();

		ContactorManager.changeContactorInfo(this, id, name, idCard, phone, new BaseHttpManager.BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				Toast.makeText(ModifyPassengerActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFail(BaseResponse pResponse) {
			}
		});
	}
}
