/*
 * Home screen that holds a bus content view, an advertisement carousel inside a pull-to-refresh
 * scroll view, and four service tiles that only show a "coming soon" toast. onCreateView builds
 * the widgets and sets hasInit; from then on every onResume and every pull-down runs loadData.
 * loadData creates the station dialog the first time, requests ads for the carousel and passes a
 * cancelled result to the bus view. When a station is chosen in the dialog, or a matching activity
 * result arrives, the bus view is told through onActivityResult with Config.RefreshCode.
 */
package com.melmetor.busproject.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.common.lib.circleview.ADInfo;
import com.common.lib.circleview.AdView;
import com.common.lib.circleview.CycleViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.ADResponse;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.responsedata.AdData;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.ui.dialog.ChooseStationDialog;
import com.melmetor.busproject.ui.view.BusContentView;

import java.util.ArrayList;

public class MainFragment extends Fragment{
	
	View mView;
	
	BusContentView mBusContentView;
	
	PullToRefreshScrollView mPullLayout;
	
	RelativeLayout mAdLayout,mBusLayout;
	
	/**
	 * Set once the view exists, so onResume only calls loadData after the widgets have been bound.
	 */
	boolean hasInit;
	
	AdView mAdView;
	
	ChooseStationDialog mChooseStationDialog;
	
	RelativeLayout citybus,rent,kuaiyun,travel;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_main, container, false);
		initView();
		hasInit = true;
		return mView;
	}

	private void initView() {
		mBusLayout = (RelativeLayout) mView.findViewById(R.id.bus_layout);
		mBusContentView = new BusContentView(getActivity());
		mBusLayout.addView(mBusContentView.getView());
		mBusContentView.mChooseStationView.toggle(false);
		mPullLayout = (PullToRefreshScrollView) mView.findViewById(R.id.pull_layout);
		// Only a pull down from the top starts a refresh.
		mPullLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdLayout = (RelativeLayout) mView.findViewById(R.id.ad_layout);
		mAdView = new AdView(getActivity());
		mAdLayout.addView(mAdView.getView());
		mBusContentView.setOnChooseStationListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens only when loadData has already created it, it is not showing
				// yet, and TicketManager holds at least one station; in any other case the tap is
				// ignored.
				if(mChooseStationDialog != null && !mChooseStationDialog.isShowing() && TicketManager.stationDatas != null && TicketManager.stationDatas.size() > 0){
					mChooseStationDialog.refreshData();
					mChooseStationDialog.show();
				}
			}
			
		});
		mPullLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				loadData();
			}
		});
		
		citybus = (RelativeLayout) mView.findViewById(R.id.citybus);
		rent = (RelativeLayout) mView.findViewById(R.id.rent);
		kuaiyun = (RelativeLayout) mView.findViewById(R.id.kuaiyun);
		travel = (RelativeLayout) mView.findViewById(R.id.travel);
		
		citybus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "研发中，敬请期待", Toast.LENGTH_SHORT).show();			
			}
		});
		
		rent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "研发中，敬请期待", Toast.LENGTH_SHORT).show();				
			}
		});
		
		kuaiyun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "研发中，敬请期待", Toast.LENGTH_SHORT).show();				
			}
		});
		
		travel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "研发中，敬请期待", Toast.LENGTH_SHORT).show();				
			}
		});
		

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(hasInit){
			loadData();
		}
	}

	private void loadData() {
		// The dialog is created on the first load and reused after that, so repeated resumes and
		// pulls keep a single dialog and a single listener.
		if(mChooseStationDialog == null){
			mChooseStationDialog = new ChooseStationDialog(getActivity());
			mChooseStationDialog.setOnChooseListener(new ChooseStationDialog.OnStationChoosedListener() {
				
				@Override
				public void onChoose(ArrayList<String> data) {
					// A chosen station reaches the bus view as a successful RefreshCode result
					// with no intent data, the same form that onActivityResult forwards.
					mBusContentView.onActivityResult(Config.RefreshCode, Activity.RESULT_OK, null);
				}
			});
		}
		TicketManager.loadAd(getActivity(), new BaseHttpManager.BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse pResponse) {
				ADResponse response = (ADResponse) pResponse;
				// A null or empty list leaves the carousel as it is; otherwise the carousel gets
				// one image URL per AdData entry, in the order the response gives them.
				if(response.result != null && response.result.size() > 0){
					ArrayList<String> imagesArrayList = new ArrayList<String>();
					for (AdData data : response.result) {
						imagesArrayList.add(data.imageUrl);
					}
					mAdView.setData(imagesArrayList, new CycleViewPager.ImageCycleViewListener() {
						
						@Override
						public void onImageClick(ADInfo info, int position, View imageView) {}
					});
				}
			}
			
			@Override
			public void onFail(BaseResponse pResponse) {}
		});
		// The refresh indicator is cleared as soon as the ad request is sent, without waiting for
		// its callback.
		mPullLayout.onRefreshComplete();
		// Each load passes request code 0 with RESULT_CANCELED to the bus view; what that does is
		// decided inside BusContentView.
		mBusContentView.onActivityResult(0, Activity.RESULT_CANCELED, null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful RefreshCode result is forwarded, and only once the bus view has been
		// created.
		if(requestCode == Config.RefreshCode && resultCode == Activity.RESULT_OK && mBusContentView != null){
			mBusContentView.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
