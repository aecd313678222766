/*
 * Shows the bus shifts for the route and date held in TicketManager's static fields, and reloads
 * them through TicketManager.loadStationInfo when the screen resumes, the list is pulled, the date
 * steps, the sort or sell toggle changes, or the filter panel is confirmed. loadData builds each
 * request from shared state: an orderBy code from the sort flags, the canSell flag, and a time
 * filter read from the time adapter's selection. Its callback hands the response to dealResponse,
 * which refills allDatas and timeStrings and may rebuild the filter lists. A slide-down panel
 * shares one ListView among three ChooseStationItemAdapters, and currentTab picks which one is
 * shown, reset or edited. Tapping a shift leads to login, phone change or purchase, and a purchase
 * result of RESULT_OK closes this screen with that result.
 */
package com.melmetor.busproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmetor.busproject.R;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.StationInfoResponse;
import com.melmetor.busproject.data.responsedata.StationInfoData;
import com.melmetor.busproject.main.Config;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.manager.UserManager;
import com.melmetor.busproject.ui.adapter.BusSearchResultItemAdapter;
import com.melmetor.busproject.ui.adapter.ChooseStationItemAdapter;
import com.melmetor.busproject.util.Utils;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BusSearchResultActivity extends BaseActivity {

	ImageView mBackImageView;
	TextView mTitleTextView;
	LinearLayout mTimeLayout;
	LinearLayout mFromStationLayout;
	LinearLayout mToStationLayout;
	LinearLayout mCanSellLayout;
	
	TextView mTimeTabText,mFromTabText,mToTabText,mCanSellText;
	ImageView mTimeArrow,mFromArrow,mToArrow;
	ToggleButton mToggle;
	TextView mEmptyTextView;
	
	RelativeLayout mSelectLayout;
	RelativeLayout mSelectBgLayout;
	ListView mSelectListView;
	ChooseStationItemAdapter mTimeAdapter,mStartAdapter,mEndAdapter;
	
	TranslateAnimation mSelectShowAnimation,mSelectHideAnimation;
	
	RelativeLayout contentLayout;
	TextView reset_text ,ok_text;
	
	PullToRefreshListView mPullListView ;
	BusSearchResultItemAdapter mAdapter;
	
	/**
	 * -1 means the filter panel is closed; 0, 1 and 2 select the time, start and end adapters in
	 * reset, dealMenuClick, updateTabStatus and showSelectLayout.
	 */
	int currentTab = -1;
	/**
	 * Sent with every request. It starts true to match the toggle's initial on state, and only the
	 * toggle callback changes it.
	 */
	boolean canSell = true;
	/**
	 * Lets showSelectLayout play the slide-in only when the panel opens, so switching tabs while
	 * it is open just swaps the adapter.
	 */
	boolean isShowSelect = false;
	
	TextView date_text;
	LinearLayout pre_layout,next_layout;
	
	/**
	 * Direction of the time sort: with timeSelect true, this gives orderBy 1 when true and 2 when
	 * false.
	 */
	boolean earlyToLate = true;
	/**
	 * The two click handlers keep timeSelect and priceSelect opposite; only timeSelect decides
	 * between time and price ordering in loadData.
	 */
	boolean timeSelect = true;
	
	/**
	 * Direction of the price sort: with timeSelect false, this gives orderBy 3 when true and 4
	 * when false.
	 */
	boolean priceOrder = true;
	boolean priceSelect = false;
	
	TextView time_text,price_text;
	RelativeLayout time_text_bg,price_text_bg;
	ImageView time_up,time_down,price_up,price_down;
	TextView name_text,count_text;
	
	LinearLayout date_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussearch_layout);
		initView();
		addListener();
	}

	   @Override
	    protected void onResume() {
			
	        // Reloads on every return to this screen, so the list follows any change to
	        // TicketManager.chosenDate or the route made while this screen was hidden.
	        loadData();
	        
	        super.onResume();
	    }
	   
	   /**
	    * Expects TicketManager.fromStationData, toCity and chosenDate to be set before this screen
	    * shows, since each one is dereferenced here and again in the request.
	    */
	   private void loadData(){
		   
		   showLoading();
		   
		   name_text.setText(TicketManager.fromStationData.city+"——"+TicketManager.toCity.name);
		   date_text.setText(Utils.getDateString(TicketManager.chosenDate)+"  "+ Utils.getDateTip(TicketManager.chosenDate));
		   // Runs after the date text is set, so the previous and next arrows always match the
		   // chosenDate being requested.
		   checkDate();
		   
		   // Example: after two taps on the price button the flags are timeSelect false and
		   // priceOrder false, so the code sent is 4. The defaults give 1.
		   int orderBy = 1;
		   
		   if (timeSelect) {
			if (earlyToLate) {
				orderBy = 1;
			}else {
				orderBy = 2;
			}
		   }else {
			if (priceOrder) {
				orderBy = 3;
			}else {
				orderBy = 4;
			}
		   }
		   
		   String filterString = "";
		   
		   // Position 0 in the time tab is "不限" and position n is timeStrings[n-1], because
		   // loadTab builds timeTabList as "不限" followed by timeStrings. For example, position 2
		   // with timeStrings of size 3 sends timeStrings.get(1). An empty timeStrings, no selection,
		   // or an index out of range all leave the filter empty.
		   if (timeStrings.size()>0&&mTimeAdapter.getSelectPositions().size()>0) {
			  // Selections are stored as decimal strings, because dealMenuClick and setPostion
			  // write ""+position, so parseInt turns "2" back into index 2.
			  int position = Integer.parseInt((String) mTimeAdapter.getSelectPositions().get(0));
			  if (position==0) {
				filterString = "";
			}else {
				if ((position-1)<timeStrings.size()) {
					filterString = timeStrings.get(position-1);
				}
			}
		  }
		   
		   Log.i("test", ""+filterString);
		   
		   // The filter panel's start and end selections are not part of this request; only
		   // orderBy, canSell and the time filter vary between loads.
		   TicketManager.loadStationInfo(this, TicketManager.fromStationData.id, TicketManager.toCity.id, TicketManager.chosenDate, orderBy, canSell, filterString, new BaseHttpManager.BaseCallListener() {
			
			@Override
			public void onSuccess(BaseResponse baseResponse) {
				// The cast assumes that this call always completes with a StationInfoResponse.
				StationInfoResponse response = (StationInfoResponse) baseResponse;
				// The list is refilled before the loading view is hidden and the pull header
				// collapses, so the spinner never ends on stale rows.
				dealResponse(response);
				hideLoading();
				mPullListView.onRefreshComplete();
				// The count reflects only this response. A null result or null or empty shifts
				// shows zero, matching the empty-view branch of dealResponse.
				if (response.result!=null&&response.result.shifts!=null&&response.result.shifts.size()>0) {
					
					count_text.setText("共"+response.result.shifts.size()+"个班次");
				}else {
					count_text.setText("共0个班次");
				}
			}
			
			@Override
			public void onFail(BaseResponse baseResponse) {
				hideLoading();
				mPullListView.onRefreshComplete();
			}
		});
	   }
	   
	   /**
	    * Backing lists for the three panel adapters. They are refilled in place by loadTab, so the
	    * adapters keep the same list objects.
	    */
	   ArrayList<String> timeTabList = new ArrayList<String>();
	   ArrayList<String> startTabList = new ArrayList<String>();
	   ArrayList<String> endTabList = new ArrayList<String>();
	   
	   /**
	    * Holds the shifts in the order the result adapter shows them, so the item-click handler
	    * can index into it directly.
	    */
	   ArrayList<StationInfoData> allDatas = new ArrayList<StationInfoData>();
	   /**
	    * Time-slot values from the last response; index n-1 here matches panel position n in the
	    * time tab.
	    */
	   ArrayList<String> timeStrings = new ArrayList<String>();
	   
	   /**
	    * Both lists are cleared first, so a response without timeFilter leaves no time options,
	    * and one without shifts empties the list.
	    */
	   private void dealResponse(StationInfoResponse response){
		   allDatas.clear();
		   timeStrings.clear();
		   if (response.result!=null&&response.result.timeFilter!=null&&response.result.timeFilter.size()>0) {
			  timeStrings.addAll(response.result.timeFilter);
		   }
		   
		   if (response.result!=null&&response.result.shifts!=null&&response.result.shifts.size()>0) {
			   mEmptyTextView.setVisibility(View.GONE);
			   allDatas.addAll(response.result.shifts);
				mAdapter.setData(allDatas);
				mAdapter.notifyDataSetChanged();
				
				// tabs are rebuilt only while the time filter is unrestricted ("0")
				boolean isTimeUnrestricted = true;
				
				// An empty selection also counts as unrestricted, which is what happens on the
				// first load before loadTab has set position "0".
				if (mTimeAdapter.getSelectPositions().size()>0) {
					if (!mTimeAdapter.getSelectPositions().contains("0")) {
						isTimeUnrestricted = false;
					}
				}
				
				// Example: pick the second time slot and confirm. The response arrives with the
				// selection "2", so the tabs are kept and the choice survives, because loadTab
				// would reset every tab to "0".
				if(isTimeUnrestricted){
					loadTab();
				}
				
			   
		   }else {
			   // On an empty result the tabs are not rebuilt, so the panel still offers the
			   // options from the last non-empty load.
			   mEmptyTextView.setVisibility(View.VISIBLE);
			   mAdapter.setData(allDatas);
				mAdapter.notifyDataSetChanged();
		}
	   }
	   
	   
	   /**
	    * Resets all three filter lists to a single "不限" selection. timeTabList is rebuilt from the
	    * latest timeStrings, and endTabList from the terminals in allDatas. startTabList only ever
	    * holds "不限".
	    */
	   private void loadTab(){
		   
		   Log.i("test", "init tab");
		   mTimeAdapter.clearSelectPositions();
		   mStartAdapter.clearSelectPositions();
		   mEndAdapter.clearSelectPositions();
		   
		   timeTabList.clear();
		   timeTabList.add("不限");
		   timeTabList.addAll(timeStrings);
		   mTimeAdapter.setData(timeTabList);
		   mTimeAdapter.setPostion("0");
		   mTimeAdapter.notifyDataSetChanged();
		   
		   startTabList.clear();
		   startTabList.add("不限");
		   mStartAdapter.setData(startTabList);
		   mStartAdapter.setPostion("0");
		   mStartAdapter.notifyDataSetChanged();
		   
		   
		   endTabList.clear();
		   endTabList.add("不限");
		   endTabList.addAll(getEndNames());
		   mEndAdapter.setData(endTabList);
		   mEndAdapter.setPostion("0");
		   mEndAdapter.notifyDataSetChanged();
	   }
	   
	   /**
	    * Collects distinct terminal values in first-seen order with a linear contains check. For
	    * example, shifts with terminals A, B, A give [A, B]. Returns an empty list when allDatas
	    * is empty.
	    */
	   private ArrayList<String> getEndNames(){
		   ArrayList<String> nameStrings = new ArrayList<String>();
		   if (allDatas.size()>0) {
			for (int i = 0; i < allDatas.size(); i++) {
				if (!nameStrings.contains(allDatas.get(i).terminal)) {
					nameStrings.add(allDatas.get(i).terminal);
				}
			}
		   }
		   return nameStrings;
	   }
	
	   /**
	    * Clears only the tab currently open back to its "0" entry. Nothing is reloaded until ok is
	    * tapped.
	    */
	   private void reset(){
		   switch (currentTab) {
			case 0:
				mTimeAdapter.clearSelectPositions();
				mTimeAdapter.setPostion("0");
				mTimeAdapter.notifyDataSetChanged();
				break;
			case 1:
				mStartAdapter.clearSelectPositions();
				mStartAdapter.setPostion("0");
				mStartAdapter.notifyDataSetChanged();
				break;
			case 2:
				mEndAdapter.clearSelectPositions();
				mEndAdapter.setPostion("0");
				mEndAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
	   }
	
	   /**
	    * The order is safe: closeSelectLayout sets currentTab to -1, but loadData reads the
	    * adapter selections directly, not currentTab.
	    */
	   private void ok (){
		   closeSelectLayout();
		   loadData();
	   }
	   
	   /**
	    * Records the tapped row in the adapter of the open tab. The time adapter was set to single
	    * choice in initView; the start and end adapters were not.
	    */
	   private void dealMenuClick(int position){
		   switch (currentTab) {
			case 0:
				mTimeAdapter.setPostion(""+position);
				mTimeAdapter.notifyDataSetChanged();
				break;
			case 1:
				mStartAdapter.setPostion(""+position);
				mStartAdapter.notifyDataSetChanged();
				break;
			case 2:
				mEndAdapter.setPostion(""+position);
				mEndAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
	   }
	   
	private void initView() {
		initTitle();
		
		mTimeLayout = (LinearLayout) findViewById(R.id.time_layout);
		mFromStationLayout = (LinearLayout) findViewById(R.id.from_layout);
		mToStationLayout = (LinearLayout) findViewById(R.id.to_layout);
		mCanSellLayout = (LinearLayout) findViewById(R.id.cansell_layout);
		
		mTimeTabText = (TextView) findViewById(R.id.text1);
		mFromTabText = (TextView) findViewById(R.id.text2);
		mToTabText = (TextView) findViewById(R.id.text3);
		mCanSellText = (TextView) findViewById(R.id.text4);
		
		mTimeArrow = (ImageView) findViewById(R.id.arrow1);
		mFromArrow = (ImageView) findViewById(R.id.arrow2);
		mToArrow = (ImageView) findViewById(R.id.arrow3);
		
		mToggle = (ToggleButton) findViewById(R.id.tb_toggle);
		// The initial on state matches canSell's default. The toggle itself is not clickable, so
		// taps reach it only through mCanSellLayout's listener in addListener.
		mToggle.setToggleOn();
		mToggle.setClickable(false);
		
		mEmptyTextView = (TextView) findViewById(R.id.empty_text);
		
		mSelectLayout = (RelativeLayout) findViewById(R.id.select_layout);
		mSelectBgLayout = (RelativeLayout) findViewById(R.id.select_bg);
		mSelectListView = (ListView) findViewById(R.id.select_list);
		mTimeAdapter = new ChooseStationItemAdapter(this);
		mTimeAdapter.setSingle(true);
		mStartAdapter = new ChooseStationItemAdapter(this);
		mEndAdapter =  new ChooseStationItemAdapter(this);
		
		// The show animation moves the panel from one full own height above its place down to its
		// place over 200 ms; the hide animation runs the same path upward.
		mSelectShowAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1,TranslateAnimation.RELATIVE_TO_SELF, 0);
		mSelectShowAnimation.setDuration(200);
		mSelectHideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,TranslateAnimation.RELATIVE_TO_SELF, -1);
		mSelectHideAnimation.setDuration(200);
		
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.station_list);
		// Only a pull from the top is enabled, and it reruns loadData with the current sort,
		// filters and date.
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter = new BusSearchResultItemAdapter(this);
		mPullListView.getRefreshableView().setAdapter(mAdapter);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		
		reset_text =(TextView) findViewById(R.id.reset_text);
		ok_text =(TextView) findViewById(R.id.ok_text);
		reset_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		
		ok_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ok();
			}
		});
		
		mSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dealMenuClick(position);
			}
		});
		
		time_text = (TextView) findViewById(R.id.time_text);
		price_text = (TextView) findViewById(R.id.price_text);
		
		time_text_bg = (RelativeLayout) findViewById(R.id.time_text_bg);
		price_text_bg = (RelativeLayout) findViewById(R.id.price_text_bg);
		
		time_up = (ImageView) findViewById(R.id.time_up);
		time_down =  (ImageView) findViewById(R.id.time_down);
		
		price_up =  (ImageView) findViewById(R.id.price_up);
		price_down = (ImageView) findViewById(R.id.price_down);
		
		time_text_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
					// Switching to time sorting resets price to its ascending default, so the next
					// switch to price starts ascending.
					priceOrder = true;
					priceSelect = false;
					
					// Example: coming from price sort, the first tap selects time early-to-late
					// (orderBy 1), and each later tap flips the direction (2, then 1).
					if (!timeSelect) {
						timeSelect = true;
						earlyToLate = true;
					}else {
						earlyToLate = !earlyToLate;
					}
					
					updateButtonStatus();
					loadData();
			}
		});
		
		price_text_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					earlyToLate = true;
					timeSelect = false;
					
					// The first tap from time sort selects ascending price (orderBy 3), and each
					// later tap toggles between 3 and 4.
					if(!priceSelect){
						priceSelect = true;
						priceOrder = true;
					}else {
						priceOrder = !priceOrder;
					}
					
					updateButtonStatus();
					loadData();
			}
		});
		
		updateButtonStatus();
		
		date_text = (TextView) findViewById(R.id.date_text);
	    pre_layout =(LinearLayout) findViewById(R.id.pre_layout);
	    next_layout = (LinearLayout) findViewById(R.id.next_layout);
	    
	    pre_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disables the button for 500 ms through a main-thread Handler, so quick repeated
				// taps cannot queue several date steps and requests at once.
				pre_layout.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pre_layout.setClickable(true);
					}
				}, 500);
				
				chooseDate(false);
			}
		});
	    next_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				next_layout.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						next_layout.setClickable(true);
					}
				}, 500);
				
				chooseDate(true);
			}
		});
	    
	    name_text = (TextView) findViewById(R.id.name_text);
	    count_text = (TextView) findViewById(R.id.count_text);
	    
	    date_layout =(LinearLayout) findViewById(R.id.date_layout);
	    date_layout.setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		
	    		// A RESULT_OK reply reloads through onActivityResult; onResume also reloads when
	    		// this screen returns.
	    		startActivityForResult(new Intent(BusSearchResultActivity.this, ChooseDateActivity.class), Config.RefreshCode);
	    	}
	    });
	}
	
	/**
	 * Highlights the active sort button and shows its arrow pair only. The _2 icons mark the
	 * ascending state (earlyToLate or priceOrder true) and the _1 icons the reverse.
	 */
	private void updateButtonStatus(){
		if (timeSelect) {
			time_text.setTextColor(getResources().getColor(R.color.white));
			time_text_bg.setBackgroundColor(getResources().getColor(R.color.text_blue));
			
			price_text.setTextColor(getResources().getColor(R.color.text_blue));
			price_text_bg.setBackgroundColor(getResources().getColor(R.color.text_gray));
			
			price_up.setVisibility(View.GONE);
			price_down.setVisibility(View.GONE);
			
			time_up.setVisibility(View.VISIBLE);
			time_down.setVisibility(View.VISIBLE);
			
			if (earlyToLate) {
				time_up.setImageResource(R.drawable.icon_arror_up_2);
				time_down.setImageResource(R.drawable.icon_arror_down_2);
			}else {
				time_up.setImageResource(R.drawable.icon_arror_up_1);
				time_down.setImageResource(R.drawable.icon_arror_down_1);
			}
		}else {
			 time_text.setTextColor(getResources().getColor(R.color.text_blue));
			 time_text_bg.setBackgroundColor(getResources().getColor(R.color.text_gray));
				
			 price_text.setTextColor(getResources().getColor(R.color.white));
			 price_text_bg.setBackgroundColor(getResources().getColor(R.color.text_blue));
				
			 time_up.setVisibility(View.GONE);
			 time_down.setVisibility(View.GONE);
				
			 price_up.setVisibility(View.VISIBLE);
			 price_down.setVisibility(View.VISIBLE);
			
			 if (priceOrder) {
					price_up.setImageResource(R.drawable.icon_arror_up_2);
					price_down.setImageResource(R.drawable.icon_arror_down_2);
				}else {
					price_up.setImageResource(R.drawable.icon_arror_up_1);
					price_down.setImageResource(R.drawable.icon_arror_down_1);
				}
		}
	}
	
	/**
	 * Moves chosenDate one day forward or back. The step is kept only when
	 * Utils.getBetweenDay(today, target) is between 0 and Config.lastBookableDay inclusive. Otherwise
	 * chosenDate stays as it was, but the list still reloads.
	 */
	private void chooseDate(boolean isNext){
		
		// The calendar starts from chosenDate, while today is taken from the current clock, so the
		// range check is measured from now rather than from the chosen day.
		Calendar calendar = Calendar.getInstance();
		
		Date today = Calendar.getInstance().getTime();
		
		calendar.setTimeInMillis(TicketManager.chosenDate);
		
		if (isNext) {
			// Calendar.add carries across month and year ends, so stepping forward from the last
			// day of a year gives the first day of the next year.
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}else {
			calendar.add(Calendar.DAY_OF_YEAR, -1);
		}
		
		int daysFromToday = Utils.getBetweenDay(today, calendar.getTime());
		Log.i("test", ""+daysFromToday);
		// Example: with chosenDate set to today, stepping back gives -1, which fails the check, so
		// the date is unchanged and the same day is fetched again.
		if(daysFromToday>=0&&daysFromToday<=Config.lastBookableDay){
			TicketManager.chosenDate = calendar.getTimeInMillis();
		}
		
		loadData();
	}
	
	private void checkDate(){
		// Today is tested first, so a date that is both today and the last day hides only the
		// previous arrow.
		if (Utils.isToday(TicketManager.chosenDate)) {
			pre_layout.setVisibility(View.GONE);
			next_layout.setVisibility(View.VISIBLE);
		}else if(Utils.isLastDay(TicketManager.chosenDate)){
			pre_layout.setVisibility(View.VISIBLE);
			next_layout.setVisibility(View.GONE);
		}else {
			pre_layout.setVisibility(View.VISIBLE);
			next_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RefreshCode comes from the date picker and OrderCode from a shift tap; any other code or
		// a non-OK result does nothing here.
		if (requestCode==Config.RefreshCode&&resultCode==RESULT_OK) {
			loadData();
		}else if (requestCode==Config.OrderCode&&resultCode==RESULT_OK) {
			// A completed order passes RESULT_OK up to the screen that opened this one, then
			// closes this one.
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void addListener(){
		mTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showOrHideTimeLayout();
			}
		});
		mFromStationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showOrHideFromStationLayout();
			}
		});
		mToStationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showOrHideToStationLayout();
			}
		});
		mToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				setCanSell(on);
			}
		});
		if (canSell) {
			mToggle.toggleOn();
		}else {
			mToggle.toggleOff();
		}
		// Flips the toggle rather than canSell directly; the toggle callback then updates canSell
		// and reloads.
		mCanSellLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (canSell) {
					mToggle.toggleOff();
				}else {
					mToggle.toggleOn();
				}
			}
		});
		// Tapping the dimmed background closes the panel without reloading, but any rows picked
		// stay selected in the adapters and are used by the next load.
		mSelectBgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeSelectLayout();
			}
		});
		
		mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (UserManager.isUserLogin()) {
					
					// A logged-in user with a non-empty WeChat token and no stored phone is sent
					// to ChangePhoneActivity with "from" set to "wx" instead of buying.
					if (!PreferenceManager.getWXToken().equals("")) {
						
						if (PreferenceManager.getUserPhone().equals("")) {
							Intent intent = new Intent(BusSearchResultActivity.this, ChangePhoneActivity.class);
							intent.putExtra("from", "wx");
							startActivity(intent);
							return;
						}
					}
					// position 0 is the pull-to-refresh header
					StationInfoData stationInfoData = allDatas.get(position-1);
					Intent intent = new Intent(BusSearchResultActivity.this, BuyBusActivity.class);
					intent.putExtra("data",stationInfoData);
					// Opened for a result, so a finished order comes back through onActivityResult
					// with OrderCode.
					startActivityForResult(intent, Config.OrderCode);
				}else {
					startActivity(new Intent(BusSearchResultActivity.this, LoginActivity.class));
				}
			}
		});
	}
	
	/**
	 * All three tabs are first reset to plain text and down arrows, and then only the open tab is
	 * highlighted. When currentTab is -1, all of them stay plain.
	 */
	private void updateTabStatus(){
		mTimeTabText.setTextColor(getResources().getColor(R.color.text_black));
		mFromTabText.setTextColor(getResources().getColor(R.color.text_black));
		mToTabText.setTextColor(getResources().getColor(R.color.text_black));
		
		mTimeArrow.setImageResource(R.drawable.icon_arror_down);
		mFromArrow.setImageResource(R.drawable.icon_arror_down);
		mToArrow.setImageResource(R.drawable.icon_arror_down);
		
		switch (currentTab) {
		case 0:
			mTimeTabText.setTextColor(getResources().getColor(R.color.color_text_select));
			mTimeArrow.setImageResource(R.drawable.icon_arror_up);
			break;
		case 1:
			mFromTabText.setTextColor(getResources().getColor(R.color.color_text_select));
			mFromArrow.setImageResource(R.drawable.icon_arror_up);
			break;
		case 2:
			mToTabText.setTextColor(getResources().getColor(R.color.color_text_select));
			mToArrow.setImageResource(R.drawable.icon_arror_up);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dim background disappears at once, but the panel is hidden only when the hide animation
	 * ends, so the slide stays visible. Setting the listener on each call replaces the previous
	 * one.
	 */
	private void closeSelectLayout(){
		isShowSelect = false;
		mSelectBgLayout.setVisibility(View.GONE);
		currentTab = -1;
		mSelectHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mSelectLayout.setVisibility(View.GONE);
			}
		});
		mSelectLayout.startAnimation(mSelectHideAnimation);
		updateTabStatus();
	}
	
	/**
	 * Opening a second tab while the panel is already open skips the animation and only swaps the
	 * adapter bound to the shared ListView.
	 */
	public void showSelectLayout(){
		if (!isShowSelect) {
			mSelectBgLayout.setVisibility(View.VISIBLE);
			mSelectLayout.setVisibility(View.VISIBLE);
			mSelectLayout.startAnimation(mSelectShowAnimation);
		}
		isShowSelect = true;
		updateTabStatus();
		switch (currentTab) {
		case 0:
			mSelectListView.setAdapter(mTimeAdapter);
			break;
		case 1:
			mSelectListView.setAdapter(mStartAdapter);
			break;
		case 2:
			mSelectListView.setAdapter(mEndAdapter);
			break;
		default:
			break;
		}
		
		mTimeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Tapping the tab that is already open closes the panel; tapping a different tab switches the
	 * panel to it. The two station tab methods below work the same way.
	 */
	private void showOrHideTimeLayout(){
		if (currentTab==0) {
			closeSelectLayout();
		}else {
			currentTab=0;
			showSelectLayout();
		}
	}
	
	private void showOrHideFromStationLayout(){
		if (currentTab==1) {
			closeSelectLayout();
		}else {
			currentTab=1;
			showSelectLayout();
		}
	}
	
	private void showOrHideToStationLayout(){
		if (currentTab==2) {
			closeSelectLayout();
		}else {
			currentTab=2;
			showSelectLayout();
		}
	}
	
	/**
	 * Every toggle change triggers a full reload with the new flag.
	 */
	private void setCanSell(boolean value){
		canSell = value;
		loadData();
	}
	
	private void initTitle(){
		mBackImageView = (ImageView) findViewById(R.id.back_image);
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		mBackImageView.setVisibility(View.VISIBLE);
		// The back button finishes without setting a result, so the calling screen receives no
		// RESULT_OK.
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleTextView.setText("车票搜索");
	}

}
