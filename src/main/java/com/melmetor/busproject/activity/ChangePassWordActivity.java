/*
 * Password change screen: it reads the old password, a new password and a confirmation, checks
 * them locally, then calls UserManager.changePassword. The view, listener and action-bar setup
 * live in the BaseFragmentActivity hook overrides, not in onCreate, which only sets the layout.
 * The preview toggle affects only the old-password field.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.UserManager;
import com.zcw.togglebutton.ToggleButton;

public class ChangePassWordActivity extends BaseFragmentActivity {
    private Button mBtnConfirm;
    private EditText pw_old_edit;
    private EditText pw_new_edit, pw_again_edit;
    ToggleButton pw_preview_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword_layout);
    }

    @Override
    protected void findViews() {
        mBtnConfirm = (Button) findViewById(R.id.btn_login);

        pw_old_edit = (EditText) findViewById(R.id.pw_edit);
        pw_new_edit = (EditText) findViewById(R.id.pw_newedit);
        pw_again_edit = (EditText) findViewById(R.id.pw_again_edit);
        pw_preview_btn = (ToggleButton) findViewById(R.id.pw_preview_btn);
        // Switching how the text is shown resets the cursor, so the last line in the listener puts
        // it back at the end of the old password.
        pw_preview_btn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    //选中，显示密码
                    pw_old_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //反之隐藏密码
                    pw_old_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                pw_old_edit.setSelection(pw_old_edit.getText().toString().length());
            }
        });
    }

    @Override
    protected void addListeners() {
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    @Override
    protected void configActionbar() {
        setNavTitle("修改密码");
        setNavRightTitle("");
    }

    @Override
    protected void init() {

    }

    /**
     * Only the new password is checked here: it must pass isValidInput and have at least 6
     * characters, and the confirmation must match it exactly. The old password is sent unchecked.
     * On success the user sees a toast and the screen closes; onFail does nothing here.
     */
    private void changePassword() {
        String password = pw_old_edit.getText().toString();
        String newPassword = pw_new_edit.getText().toString();
        String newPasswordAgain = pw_again_edit.getText().toString();
        if (!UserManager.isValidInput(this, newPassword) || newPassword.length() < 6) {
            Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPasswordAgain.equals(newPassword)) {
            Toast.makeText(this, "两次密码不相同，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        UserManager.changePassword(this, password, newPasswordAgain, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                Toast.makeText(ChangePassWordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }
        });
    }

}
