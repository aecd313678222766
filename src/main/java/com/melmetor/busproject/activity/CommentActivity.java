/*
 * Lets the user rate an order with stars and text, or open the complaint screen for the same
 * order. The orderId extra, 0 when absent, is read in onCreate before initViews, so both the
 * complaint link and the submission use it. Sending needs at least one star or some non-space
 * text. It then shows the loading state and posts through OrderManager.comment. On success it
 * toasts and finishes, while a failure only hides the loading state.
 */
package com.melmetor.busproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.OrderManager;
import com.melmetor.busproject.ui.view.CommentView;

public class CommentActivity extends BaseActivity {
	RelativeLayout mCommentLayout;
	CommentView mCommentView;// 总体评价
	EditText mEditText;
	TextView mComplainTextView;// 投诉
	TextView mSendTextView;
	int orderId;// 订单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_layout);
		orderId = getIntent().getIntExtra("orderId", 0);
		initTitle();
		initViews();

	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.back_image);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentActivity.this.finish();
			}
		});
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_text)).setText("发表评价");
	}

	protected void initViews() {
		mCommentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
		// The rating widget is built in code and its view is placed inside the comment_layout
		// container.
		mCommentView = new CommentView(this);
		mCommentLayout.addView(mCommentView.getView());
		mCommentView.setTitle("总体评分");
		mEditText = (EditText) findViewById(R.id.edit_text);
		mComplainTextView = (TextView) findViewById(R.id.complaints_text);
		mComplainTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//投诉
				Intent intent=new Intent(CommentActivity.this,ComplainsActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});
		mSendTextView = (TextView) findViewById(R.id.sent_text);
		mSendTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// replaceAll strips only space characters, so text of nothing but spaces counts as
				// empty. The text sent also has every space removed, including those between
				// words.
				if (mCommentView.getStarNum() == 0
						&&mEditText.getText().toString().replaceAll(" ", "").equals("")) {
					Toast.makeText(CommentActivity.this, "请填写评论信息", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				showLoading();
				// The star count and text are read again here, at send time, rather than kept from
				// the check above.
				OrderManager.comment(CommentActivity.this, orderId,
						mCommentView.getStarNum(), mEditText.getText().toString().replaceAll(" ", ""),
						new BaseHttpManager.BaseCallListener() {
							
							@Override
							public void onSuccess(BaseResponse pResponse) {
								Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
								CommentActivity.this.finish();
								hideLoading();
							}
							
							@Override
							public void onFail(BaseResponse pResponse) {
								hideLoading();
								
							}
						});
			}
		});

	}
}
