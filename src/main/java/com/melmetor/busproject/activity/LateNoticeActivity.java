/*
 * Shows notices of NoticeType.late in a list that loads page by page as the user scrolls to the
 * end, and lets the user delete a notice after confirming. onCreate asks for page 1 and calls
 * NoticeManager.readType for the same type, ignoring its outcome. The load callback fills allDatas
 * and hands it to the adapter created in findViews, so findViews must have run before that
 * callback arrives. The page and canLoad fields link the scroll listener to loadData: a full page
 * allows one more request, and a short or empty page stops paging.
 */
package com.melmetor.busproject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.NoticeResponse;
import com.melmetor.busproject.data.responsedata.NoticeData;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.NoticeManager;
import com.melmetor.busproject.ui.adapter.LateNoticeAdapter;
import com.melmetor.busproject.ui.view.SlideCutListView;

import java.util.ArrayList;

public class LateNoticeActivity extends BaseFragmentActivity {
	SlideCutListView mLateNoticeList;
	LateNoticeAdapter mLateNoticeAdapter;
	/**
	 * Page number sent with the next request, starting at 1; the scroll listener raises it before
	 * each further load.
	 */
	int page = 1;
	/**
	 * True only while the last page that arrived held at least Config.itemCount notices.
	 */
	boolean canLoad = true;
	/**
	 * All notices loaded so far, in page order; the delete listener indexes into this list by
	 * adapter position.
	 */
	ArrayList<NoticeData> allDatas = new ArrayList<NoticeData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecontent_layout);
		loadData(true);
		NoticeManager.readType(this, NoticeManager.NoticeType.late, new BaseHttpManager.BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				
			}
		});
	}
	
	/**
	 * pShowLoading only decides whether the indicator appears; both outcomes call hideLoading.
	 */
	private void loadData(boolean pShowLoading) {
		if(pShowLoading) {
			showLoading();
		}
		NoticeManager.loadNoticeByType(this, NoticeManager.NoticeType.late, page, new BaseHttpManager.BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				hideLoading();
				NoticeResponse response = (NoticeResponse)pResponse;
				// Page 1 starts the list over; later pages are appended.
				if(page==1) {
					allDatas.clear();
				}
				// Paging stops unless this page is full: if itemCount were 10, a page of 10 would
				// keep paging on, while 7 or 0 would end it.
				canLoad = false;
				if(response.result!=null&&response.result.size()>0) {
					allDatas.addAll(response.result);
					if(response.result.size()>=Config.itemCount) {
						canLoad = true;
					}
				}
				mLateNoticeAdapter.setData(allDatas);
				mLateNoticeAdapter.notifyDataSetChanged();
				// The empty label follows the whole list, so an empty later page after earlier
				// results does not show it.
				if(allDatas.size()==0) {
					empty_text.setVisibility(View.VISIBLE);
				}else {
					empty_text.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFail(BaseResponse pResponse) {
				hideLoading();
				// A failed later page is asked for again on the next scroll to the end.
				if(page>1) {
					page--;
				}
			}
		});
	}

	@Override
	protected void configActionbar() {
		setNavTitle("晚点通知");
		setNavRightTitle("");
	}
	
	TextView empty_text;
	@Override
	protected void findViews() {
		empty_text = (TextView)findViewById(R.id.empty_text);
		mLateNoticeList = (SlideCutListView)findViewById(R.id.sett_latenaotice);
		mLateNoticeAdapter = new LateNoticeAdapter(this);
		mLateNoticeList.setAdapter(mLateNoticeAdapter);
		mLateNoticeAdapter.setOnDeleteListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The notice is taken when the row is picked, so the request and the removal by
				// object act on that notice even if positions shift while the dialog is open.
				final NoticeData data = allDatas.get(position);
				new AlertDialog.Builder(LateNoticeActivity.this).setTitle("提示")
						.setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mLateNoticeList.turnToNormal();
								NoticeManager.delete(LateNoticeActivity.this, data.id, new BaseHttpManager.BaseCallListener() {
									
									@Override
									public void onSuccess(BaseResponse pResponse) {
										
										// The row disappears only after the server accepts the
										// delete; a failure leaves the list unchanged.
										allDatas.remove(data);
										mLateNoticeAdapter.setData(allDatas);
										mLateNoticeAdapter.notifyDataSetChanged();
									}
									
									@Override
									public void onFail(BaseResponse pResponse) {
										
									}
								});
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		
		mLateNoticeList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:

					// 加载更多功能的代码
					if (view.getLastVisiblePosition() == view.getCount() - 1 && canLoad) {
						page++;
						loadData(true);
					}

					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
	}
	

	@Override
	protected void addListeners() {
	}

	@Override
	protected void init() {
		
	}
	
	

}
