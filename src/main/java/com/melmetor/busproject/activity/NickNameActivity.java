/*
 * Lets the user edit their nickname. The field starts with the stored nickname, a delete icon
 * clears it, and the action-bar right button validates the text and sends it to the server through
 * UserManager. Views are bound in findViews and the confirm button is wired in configActionbar.
 * The screen closes only when the server reports success.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.UserManager;

public class NickNameActivity extends BaseFragmentActivity {
    EditText mNickEdit;
    ImageView del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_layout);
    }

    @Override
    protected void findViews() {
        mNickEdit = (EditText) findViewById(R.id.pw_edit);
        // An empty stored nickname means none has been set, so the stored phone number is used as
        // the starting value instead.
        if (PreferenceManager.getNickName().equals("")) {
            mNickEdit.setText(PreferenceManager.getUserPhone());
        } else {
            mNickEdit.setText(PreferenceManager.getNickName());
        }
        // Puts the cursor after the last character, so typing continues the pre-filled text
        // instead of inserting before it.
        mNickEdit.setSelection(mNickEdit.getText().toString().length());
        del = (ImageView) findViewById(R.id.del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNickEdit.setText("");
            }
        });
    }

    @Override
    protected void addListeners() {

    }

    @Override
    protected void configActionbar() {
        setNavTitle("修改昵称");
        setNavRightTitle("确定");
        setRightTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation sees the text as typed, spaces included; only the value sent has
                // every space removed, so "a b" is checked with its space and saved as "ab".
                if (UserManager.isValidInput(NickNameActivity.this, mNickEdit.getText().toString())) {
                    UserManager.changeNickName(NickNameActivity.this, mNickEdit.getText().toString().replaceAll(" ", ""), new BaseHttpManager.BaseCallListener() {
                        @Override
                        public void onSuccess(BaseResponse pResponse) {
                            Toast.makeText(NickNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            NickNameActivity.this.finish();
                        }

                        @Override
                        public void onFail(BaseResponse pResponse) {

                        }
                    });
                } else {
                    // Rejected input keeps the screen open and shows a hint describing the
                    // accepted length and characters.
                    Toast.makeText(NickNameActivity.this, "仅支持1-10个字符，支持中英文、数字", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    protected void init() {

    }
}
