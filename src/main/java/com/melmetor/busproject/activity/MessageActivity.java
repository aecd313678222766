/*
 * Shows two notice rows, kefu and late, each with a red dot and the text of its latest notice.
 * loadData runs from findViews: it hides both dots and clears both texts, then makes four
 * independent requests. The unread-list requests show a row's dot when their result is non-empty.
 * The loadNoticeByType requests, called with 1, fill a row's tip with the first result's content.
 * Tapping the kefu row hides its dot and opens CustomerMessageActivity; the late row only shows a
 * toast.
 */
package com.melmetor.busproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.NoticeResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.NoticeManager;

public class MessageActivity extends BaseFragmentActivity {

    RelativeLayout mLateNotice;
    RelativeLayout mCustomerMessage;
    ImageView kefu_red;
    ImageView late_red;
    TextView kefu_tip;
    TextView late_tip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_layout);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void configActionbar() {
        setNavTitle("信息中心");
        setNavRightTitle("");
    }

    @Override
    protected void findViews() {
        kefu_red = (ImageView) findViewById(R.id.red1);
        late_red = (ImageView) findViewById(R.id.red2);
        mLateNotice = (RelativeLayout) findViewById(R.id.latenotice);
        mCustomerMessage = (RelativeLayout) findViewById(R.id.customermessage);

        kefu_tip = (TextView) findViewById(R.id.kefu_tip);
        late_tip = (TextView) findViewById(R.id.late_tip);

        // loadData needs the views looked up above, so it is called at the end of findViews.
        loadData();
    }

    private void loadData() {
        // Both dots start hidden, so a failed or empty unread request leaves its dot off.
        kefu_red.setVisibility(View.GONE);
        late_red.setVisibility(View.GONE);

        NoticeManager.loadUnreadList(this, NoticeManager.NoticeType.kefu, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                NoticeResponse response = (NoticeResponse) pResponse;
                if (response.result != null && response.result.size() > 0) {
                    kefu_red.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }
        });

        NoticeManager.loadUnreadList(this, NoticeManager.NoticeType.late, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                NoticeResponse response = (NoticeResponse) pResponse;
                if (response.result != null && response.result.size() > 0) {
                    late_red.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(BaseResponse pResponse) {

            }
        });

        // The tip is cleared first and stays empty if the request fails or returns no notices.
        kefu_tip.setText("");
        NoticeManager.loadNoticeByType(this, NoticeManager.NoticeType.kefu, 1, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                // Both notice requests call hideLoading on success and on failure, so whichever
                // answers first hides it.
                hideLoading();
                NoticeResponse response = (NoticeResponse) pResponse;
                if (response.result != null && response.result.size() > 0) {
                    // Only the first returned notice's content is shown.
                    kefu_tip.setText(response.result.get(0).content);
                }
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                hideLoading();
            }
        });

        late_tip.setText("");
        NoticeManager.loadNoticeByType(this, NoticeManager.NoticeType.late, 1, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                hideLoading();
                NoticeResponse response = (NoticeResponse) pResponse;
                if (response.result != null && response.result.size() > 0) {
                    late_tip.setText(response.result.get(0).content);
                }
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                hideLoading();
            }
        });
    }

    @Override
    protected void addListeners() {
        mLateNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MessageActivity.this, "研发中，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        mCustomerMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot is hidden locally before CustomerMessageActivity opens; it comes back
                // only if a later loadData call finds unread items.
                kefu_red.setVisibility(View.GONE);
                Intent intent = new Intent(MessageActivity.this, CustomerMessageActivity.class);
                startActivity(intent);
            }
        });
    }
}
