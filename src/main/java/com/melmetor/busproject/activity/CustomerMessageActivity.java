/*
 * Shows customer-service notices (NoticeType.kefu) in a list that loads page by page as the user
 * scrolls to the end, lets the user delete a notice after confirming, and opens the linked order
 * when a notice is tapped. onCreate asks for page 1 and calls NoticeManager.readType, whose
 * outcome is ignored. The load callback fills allDatas and the adapter, and the adapter is created
 * in findViews, so findViews must have run before that callback arrives. The page and canLoad
 * fields link the scroll listener to loadData: a full page allows one more request, while a short
 * or empty page stops paging. The delete and view listeners look up allDatas by adapter position,
 * so the adapter must always be given this same list.
 */
package com.melmetor.busproject.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.NoticeResponse;
import com.melmetor.busproject.data.response.OrdreDetailResponse;
import com.melmetor.busproject.data.responsedata.NoticeData;
import com.melmetor.busproject.data.responsedata.OrderDetailResponseData;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.NoticeManager;
import com.melmetor.busproject.manager.OrderManager;
import com.melmetor.busproject.ui.adapter.CustomerMessageAdapter;
import com.melmetor.busproject.ui.view.SlideCutListView;

import java.util.ArrayList;

public class CustomerMessageActivity extends BaseFragmentActivity {
	SlideCutListView mCustomerList;
	CustomerMessageAdapter mCustomerAdapter;
	/**
	 * Page number sent with the next request, starting at 1; the scroll listener raises it before
	 * each further load.
	 */
	int page = 1;
	/**
	 * True only while the last page that arrived held at least Config.itemCount notices, so more
	 * may still exist.
	 */
	boolean canLoad = true;
	/**
	 * All notices loaded so far, in page order; adapter positions index into this list.
	 */
	ArrayList<NoticeData> allDatas = new ArrayList<NoticeData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecontent_layout);
		loadData(true);
		NoticeManager.readType(this, NoticeManager.NoticeType.kefu, new BaseHttpManager.BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {
				
			}
		});
	}
	
	private void loadData(boolean pShowLoading) {
		if(pShowLoading) {
			showLoading();
		}
		NoticeManager.loadNoticeByType(this, NoticeManager.NoticeType.kefu, page, new BaseHttpManager.BaseCallListener() {
			@Override
			public void onSuccess(BaseResponse pResponse) {
				hideLoading();
				NoticeResponse response = (NoticeResponse)pResponse;
				// Page 1 starts the list over; later pages are appended to it.
				if(page==1) {
					allDatas.clear();
				}
				// Paging stops unless this page is full: if itemCount were 10, a page of 10 would
				// keep paging on, while a page of 7 or 0 would end it.
				canLoad = false;
				if(response.result!=null&&response.result.size()>0) {
					allDatas.addAll(response.result);
					if(response.result.size()>=Config.itemCount) {
						canLoad = true;
					}
				}
				mCustomerAdapter.setData(allDatas);
				mCustomerAdapter.notifyDataSetChanged();
				// The empty label follows the whole list, not just this page, so an empty later
				// page does not show it.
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
	
	TextView empty_text;

	@Override
	protected void findViews() {
		empty_text = (TextView)findViewById(R.id.empty_text);
		mCustomerList = (SlideCutListView)findViewById(R.id.sett_latenaotice);
		mCustomerAdapter = new CustomerMessageAdapter(this);
		mCustomerList.setAdapter(mCustomerAdapter);
		mCustomerAdapter.setOnDeleteListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The notice is taken now, so the delete request and the removal by object below
				// use the item the user picked, not whatever sits at this position later.
				final NoticeData data = allDatas.get(position);
				new AlertDialog.Builder(CustomerMessageActivity.this).setTitle("提示")
				.setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCustomerList.turnToNormal();
						NoticeManager.delete(CustomerMessageActivity.this, data.id, new BaseHttpManager.BaseCallListener() {
							
							@Override
							public void onSuccess(BaseResponse pResponse) {
								
								// The local list changes only after the server accepts the delete;
								// a failure leaves the row in place.
								allDatas.remove(data);
								mCustomerAdapter.setData(allDatas);
								mCustomerAdapter.notifyDataSetChanged();
							}
							
							@Override
							public void onFail(BaseResponse pResponse) {
								
							}
						});
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		mCustomerAdapter.setOnViewListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The loading indicator appears before parsing, so every exit below, the parse
				// failure included, has to hide it.
				showLoading();
				NoticeData noticeData = allDatas.get(position);
				// param is parsed as an order id. A notice whose param is empty or not a number
				// names no order, so it opens nothing.
				int orderId;
				try {
					orderId = Integer.parseInt(noticeData.param);
				} catch (NumberFormatException e) {
					hideLoading();
					return;
				}
				OrderManager.loadOrderDetail(CustomerMessageActivity.this,
						orderId,
						new BaseHttpManager.BaseCallListener() {
							@Override
							public void onSuccess(BaseResponse pResponse) {
								hideLoading();
								OrdreDetailResponse response = (OrdreDetailResponse) pResponse;
								OrderDetailResponseData data = response.result;
								Intent intent = new Intent(
										CustomerMessageActivity.this,
										BusOrderDetailActivity.class);
								// The detail screen gets the id from the loaded order, not the
								// parsed param.
								intent.putExtra("orderId", data.id);
								startActivity(intent);
							}

							@Override
							public void onFail(BaseResponse pResponse) {
								hideLoading();
								Toast.makeText(CustomerMessageActivity.this,
										"详情获取失败", Toast.LENGTH_SHORT)
										.show();
							}
						});
			
			}

		});
		
		mCustomerList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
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

	@Override
	protected void configActionbar() {
		setNavTitle("客服消息");
		setNavRightTitle("");
	}
	



}
