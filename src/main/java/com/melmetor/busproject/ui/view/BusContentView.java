/*
 * Builds the ticket search form by placing a SelectCityView, GoDateView and ChooseStationView
 * inside its layout and filling them from static TicketManager state. loadData resets the form,
 * then asks TicketManager for nearby stations; on success it stores them, picks the nearest as the
 * departure station and calls onActivityResult to redraw. onActivityResult is also the refresh
 * point after other screens change TicketManager fields, and it redraws cities, station and date.
 * The search button opens BusSearchResultActivity only when a departure station and a destination
 * city are both set.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.BusSearchResultActivity;
import com.melmetor.busproject.activity.MainActivity;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.StartCityResponse;
import com.melmetor.busproject.main.App;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.LocationManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.util.Utils;
import com.zcw.togglebutton.ToggleButton;

//车票查询的几大选项：城市、出发日期、客运站
public class BusContentView extends BaseView {
	
	RelativeLayout mCityLayout;
	RelativeLayout mDateLayout;
	RelativeLayout mStationLayout;
	
	public SelectCityView mSelectCityView;
	public GoDateView mGoDateView;
	public ChooseStationView mChooseStationView;
	TextView mSearchTextView;
	CheckBox mCheckBox;
	RelativeLayout mAgreeLayout;
	public BusContentView(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.view_buscontent;
	}

	@Override
	protected void initView() {
		mCityLayout = (RelativeLayout)mView.findViewById(R.id.select_city_layout);
		mDateLayout = (RelativeLayout)mView.findViewById(R.id.date_layout);
		mStationLayout = (RelativeLayout)mView.findViewById(R.id.station_layout);
		mSearchTextView = (TextView) mView.findViewById(R.id.search);
		mCheckBox = (CheckBox)mView.findViewById(R.id.agree_check);
		mAgreeLayout = (RelativeLayout)mView.findViewById(R.id.agree_layout);
		
		// The three child views must exist before loadData runs, because loadData writes to all of
		// them.
		mSelectCityView = new SelectCityView(mContext);
		mCityLayout.addView(mSelectCityView.getView());
		mGoDateView = new GoDateView(mContext);
		mDateLayout.addView(mGoDateView.getView());
		mChooseStationView = new ChooseStationView(mContext);
		mStationLayout.addView(mChooseStationView.getView());
		loadData();
		addListener();
	}
	
	private void addListener(){
		mSearchTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The departure station is checked before the destination city, so with both
				// missing only the station prompt appears.
				if(TicketManager.fromStationData==null){
					Toast.makeText(App.mCurrentActivity, "请选择客运站", Toast.LENGTH_SHORT).show();
				}else if(TicketManager.toCity == null){
					Toast.makeText(App.mCurrentActivity, "请选择到达城市", Toast.LENGTH_SHORT).show();
				}else{
	                // The cast needs mContext to be a MainActivity, and the result comes back
	                // under Config.OrderCode.
	                Intent intent = new Intent(mContext, BusSearchResultActivity.class);
	                ((MainActivity)mContext).startActivityForResult(intent, Config.OrderCode);
				}
			}
		});
	}

	public void loadData(){
		// Both city labels stay blank until the station request answers and onActivityResult fills
		// them.
		mSelectCityView.setValue("", "");
		mGoDateView.setValue(Utils.getDateString(TicketManager.chosenDate), Utils.getDateTip(TicketManager.chosenDate));
		mChooseStationView.toggle(false);
		mChooseStationView.setNearVisibility(View.GONE);
		mChooseStationView.setValue("选择客运站");
		// A latitude and longitude of exactly 0 are read as no location fix; the toast warns, but
		// the station request below is still sent.
		if(LocationManager.lat==0&&LocationManager.lng==0){
			Toast.makeText(mContext, "定位失败，请开启定位", Toast.LENGTH_SHORT).show();
		}
		TicketManager.loadNearestStations(mContext, new BaseHttpManager.BaseCallListener() {
			
            @Override
            public void onSuccess(BaseResponse pResponse) {
            	StartCityResponse response = (StartCityResponse)pResponse;
            	TicketManager.stationDatas = response.result;
            	TicketManager.fromStationData = TicketManager.getNearestStation();
            	// onActivityResult is reused here to redraw the form from the new TicketManager
            	// state; it does not read its three arguments.
            	onActivityResult(0, 0, null);
            }
            
            @Override
            public void onFail(BaseResponse pResponse) {
            }
		});
	}
	
	
	public void setOnChooseStationListener(View.OnClickListener pListener){
		mChooseStationView.setChooseStationListener(pListener);
	}
	

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String fromCity = "请选择";
		// The departure city label is the city of the first loaded station, and it keeps the
		// prompt text when the list is null or empty.
		if(TicketManager.stationDatas!=null&&TicketManager.stationDatas.size()>0)
			fromCity = TicketManager.stationDatas.get(0).city;
		
		Log.i("test", "TicketManager.toCity" + TicketManager.toCity);
		String toCityString = TicketManager.toCity==null?"请选择":TicketManager.toCity.name;
		
		mSelectCityView.setValue(fromCity, toCityString);
		if(TicketManager.fromStationData == null){
			Log.i("test", "TicketManager.fromStationData unlllllllllll");
		}else{
			Log.i("test", "TicketManager.fromStationData" + TicketManager.fromStationData.name);
		}
		
		// With no station chosen, the nearest one is taken; if getNearestStation returns null as
		// well, setStationData shows the prompt text.
		if(TicketManager.fromStationData==null){
			TicketManager.fromStationData = TicketManager.getNearestStation();
		}
		setStationData();
		mGoDateView.onRefresh();
	}
	
	/**
	 * Shows the chosen station name, and turns the toggle and the near label on only when the
	 * chosen station has the same name as the nearest station.
	 */
	private void setStationData(){
		mChooseStationView.setValue(TicketManager.fromStationData==null?"选择客运站":TicketManager.fromStationData.name);
		mChooseStationView.toggle(false);
		boolean near = TicketManager.fromStationData!=null&&TicketManager.getNearestStation()!=null&&TicketManager.fromStationData.name.equals(TicketManager.getNearestStation().name);
		if(near){
			mChooseStationView.setNearVisibility(View.VISIBLE);
			mChooseStationView.toggle(true);
		}else{
			mChooseStationView.setNearVisibility(View.GONE);
			mChooseStationView.toggle(false);
		}
		
		// setToggleListener replaces the stored listener, so repeated refreshes do not stack
		// handlers.
		mChooseStationView.setToggleListener(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if(on){
					// Switching on with no nearest station known puts the toggle back off and
					// changes nothing else.
					if(TicketManager.getNearestStation()==null){
						mChooseStationView.toggle(false);
					}else{
						TicketManager.fromStationData = TicketManager.getNearestStation();
						mChooseStationView.setValue(TicketManager.fromStationData.name);
						mChooseStationView.setNearVisibility(View.VISIBLE);
					}
				}else{
					// Switching off clears the departure station, so the search button will ask
					// for one again.
					TicketManager.fromStationData = null;
					mChooseStationView.setValue("选择客运站");
					boolean near = TicketManager.fromStationData!=null&&TicketManager.getNearestStation()!=null&&TicketManager.fromStationData.name.equals(TicketManager.getNearestStation().name);
					if(near){
						mChooseStationView.setNearVisibility(View.VISIBLE);
					}else{
						mChooseStationView.setNearVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	public static enum BusContentViewFromType{
		mainFragment,chooseActivity
	}
}
