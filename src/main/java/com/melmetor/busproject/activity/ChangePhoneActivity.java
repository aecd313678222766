/*
 * Screen for changing the account phone number, or binding one when opened with from = "wx". That
 * mode changes the button text and title. It also checks the code against SendCodeView.codeString
 * before calling bindWXPhone, and keeps the user on screen, on both the title back arrow and the
 * hardware back key, until PreferenceManager holds a non-empty phone. The changeFailed flag, set
 * when a change request fails, lets the back arrow always close the screen. finish() stops the
 * code countdown before closing.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.ui.view.SendCodeView;

public class ChangePhoneActivity extends BaseFragmentActivity {
    RelativeLayout mSendCodeLayout;
    SendCodeView mSendCodeView;

    private Button mBtnConfirm;
    /**
     * Read from the intent before setContentView, so findViews and configActionbar can already see
     * it.
     */
    private String from;
    boolean changeFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        setContentView(R.layout.activity_changephone_layout);

        // Replaces the base class's back handler. After a failed change it always closes; in bind
        // mode it closes only once a phone is stored; otherwise it closes.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChangePhoneActivity.this.changeFailed) {
                    finish();
                } else if (ChangePhoneActivity.this.from != null && ChangePhoneActivity.this.from.equals("wx")) {
                    if (PreferenceManager.getUserPhone().equals("")) {
                        Toast.makeText(ChangePhoneActivity.this, "请完成绑定手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        ChangePhoneActivity.this.finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void findViews() {
        mSendCodeLayout = (RelativeLayout) findViewById(R.id.send_code_layout);
        mSendCodeView = new SendCodeView(this);
        mSendCodeLayout.addView(mSendCodeView.getView());

        mBtnConfirm = (Button) findViewById(R.id.btn_login);
        if (from != null && from.equals("wx")) {
            mBtnConfirm.setText("确认绑定");
        }
    }

    @Override
    protected void addListeners() {
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                changeOrBindPhone();
            }
        });
    }

    @Override
    protected void configActionbar() {
        setNavTitle("修改手机号");
        setNavRightTitle("");
        if (from != null && from.equals("wx")) {
            setNavTitle("绑定手机号");
        }
    }

    @Override
    protected void init() {
    }

    /**
     * Only an empty code is rejected before sending; the phone is passed as SendCodeView reports
     * it.
     */
    private void changeOrBindPhone() {
        String phone = mSendCodeView.getPhone();
        String code = mSendCodeView.getCode();
        if (code.length() == 0) {
            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (from != null && from.equals("wx")) {
            // In bind mode a wrong code is caught locally against the code SendCodeView holds, so
            // no bind request is sent.
            if (code.equals(SendCodeView.codeString)) {
                UserManager.bindWXPhone(this, phone, code, new BaseHttpManager.BaseCallListener() {
                    @Override
                    public void onSuccess(BaseResponse pResponse) {
                        finish();
                    }

                    @Override
                    public void onFail(BaseResponse pResponse) {

                    }
                });
            } else {
                Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            UserManager.changePhone(this, phone, code, new BaseHttpManager.BaseCallListener() {
                @Override
                public void onSuccess(BaseResponse pResponse) {
                    finish();
                }

                @Override
                public void onFail(BaseResponse pResponse) {
                    // After this, the back arrow closes the screen at once, even in bind mode.
                    changeFailed = true;
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so in bind mode the default back handling never
        // runs and the screen closes only when a phone is stored.
        if (from != null && from.equals("wx") && (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (PreferenceManager.getUserPhone().equals("")) {
                Toast.makeText(this, "请完成绑定手机号", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Stops the send-code countdown before the activity goes away.
        mSendCodeView.clearTimer();
        super.finish();
    }
}
