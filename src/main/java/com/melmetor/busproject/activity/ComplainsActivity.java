/*
 * Collects a complaint about one order. loadData fetches complaint items, and each item becomes a
 * CommentView row titled with its name and tagged with its id. Sending gathers every row with a
 * nonzero star count into ComplainData entries of id and points. Those entries and the message
 * text, stripped of spaces, are posted through OrderManager.complaint. mCommentViews is filled
 * only by the load callback, so a send before loading ends sees no rows and can go through only
 * with text.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.ComplainResponse;
import com.melmetor.busproject.data.responsedata.ComplainData;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.OrderManager;
import com.melmetor.busproject.ui.view.CommentView;

import java.util.ArrayList;

public class ComplainsActivity extends BaseActivity {

	/**
	 * One view per loaded item, in the order the items arrived; each view's id links its stars
	 * back to its item.
	 */
	ArrayList<CommentView> mCommentViews = new ArrayList<CommentView>();
	ArrayList<ComplainData> datas = new ArrayList<ComplainData>();
	EditText mEditText;
	int orderId;
	TextView mSendTextView;
	LinearLayout mItemLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_layout);
		orderId = getIntent().getIntExtra("orderId", 0);
		initTitle();
		initViews();
		loadData();
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.back_image);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ComplainsActivity.this.finish();
			}
		});
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_text)).setText("投诉");
	}

	protected void initViews() {
		mItemLayout = (LinearLayout) findViewById(R.id.layout);
		mEditText = (EditText) findViewById(R.id.edit_text);
		mSendTextView = (TextView) findViewById(R.id.sent_text);
		mSendTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows left at zero stars are skipped, so only rated items are sent.
				ArrayList<ComplainData> ratedItems=new ArrayList<ComplainData>();
				for (int i = 0; i < mCommentViews.size(); i++) {
					if (mCommentViews.get(i).getStarNum() != 0) {
						ComplainData data=new ComplainData();
						data.id=mCommentViews.get(i).getId();
						data.points=mCommentViews.get(i).getStarNum();
						ratedItems.add(data);
					}
				}
				String content=mEditText.getText().toString().replaceAll(" ", "");
				// At least one rated item or some non-space text is required; spaces are removed
				// from the text everywhere, not only at the ends.
				if (content.equals("")&&ratedItems.size()==0) {
					Toast.makeText(ComplainsActivity.this, "请填写投诉信息",
							Toast.LENGTH_SHORT).show();
					return;
				}
				showLoading();
				OrderManager.complaint(ComplainsActivity.this, orderId, content,ratedItems, new BaseHttpManager.BaseCallListener() {
					
					@Override
					public void onSuccess(BaseResponse pResponse) {
						hideLoading();
						Toast.makeText(ComplainsActivity.this, "投诉成功", Toast.LENGTH_SHORT).show();
						ComplainsActivity.this.finish();
					}
					
					@Override
					public void onFail(BaseResponse pResponse) {
						hideLoading();
					}
				});

			}
		});

	}

	private void loadData() {
		showLoading();
		OrderManager.loadComplaintData(this, new BaseHttpManager.BaseCallListener() {

			@Override
			public void onSuccess(BaseResponse pResponse) {
				hideLoading();
				ComplainResponse response = (ComplainResponse) pResponse;
				// A null or empty result leaves datas unchanged, so on the first load no rows are
				// added and only text can be sent.
				if (response.result != null && response.result.size() > 0) {
					datas.clear();
					datas.addAll(response.result);
				}
				if (datas.size() > 0) {
					for (ComplainData data : datas) {
						// Rows are appended to the layout in item order, and the same views are
						// kept in mCommentViews for reading stars on send.
						CommentView commentView = new CommentView(ComplainsActivity.this);
						commentView.setTitle(data.name);
						commentView.setId(data.id);
						mItemLayout.addView(commentView.getView());
						mCommentViews.add(commentView);
					}

				}
			}

			@Override
			public void onFail(BaseResponse pResponse) {
				hideLoading();
			}
		});
	}
}
