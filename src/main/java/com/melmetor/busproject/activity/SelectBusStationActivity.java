/*
 * Lets the user pick a departure station and hands it back through TicketManager. init shows the
 * stored history cities and two built-in hot cities as list headers, then fetches the stations of
 * the first hot city; tapping a history or hot city fetches again for that city. Each successful
 * fetch goes through dealResult, which fills TicketManager.stationDatas, keeps an unfiltered copy
 * in datasAll and a pinyin-sorted, filterable copy in datas that backs the list adapter. Picking a
 * list row or the nearest-station row stores it in TicketManager.fromStationData, clears
 * TicketManager.toCity and finishes, while the search box and the letter index both work on datas.
 */
package com.melmetor.busproject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.bean.HistoryCityData;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.data.response.StartCityResponse;
import com.melmetor.busproject.data.responsedata.StationData;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.PreferenceManager;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.ui.adapter.HistoryGridAdapter;
import com.melmetor.busproject.ui.adapter.StationListAdapter;
import com.melmetor.busproject.ui.view.MyLetterListView;
import com.melmetor.busproject.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;

public class SelectBusStationActivity extends BaseFragmentActivity {
	EditText mSearchEdit;
	ListView mListView;
	StationListAdapter mAdapter;
	MyLetterListView mLetterListView;

	/**
	 * Header rows of mListView: history is added only when stored history exists and hot always,
	 * so one or two header rows sit ahead of the stations, and the click and letter handlers
	 * depend on that count.
	 */
	View historyHeaderView,hotHeaderView;
	
	GridView mHistoryCityView, mHotCityView;
	HistoryGridAdapter historyAdapter,hotCityAdapter;
	HistoryCityData historyCityData;
	/**
	 * Filled by loadHotCity; the hot grid's click handler indexes into it by grid position.
	 */
	ArrayList<StationData> hotCities = new ArrayList<StationData>();
	
	TextView mNearName,mNearTitle;
	ImageView mNearSelected;
	RelativeLayout mNearItem;
	
	PinyinComparator pinyinComparator;
	/**
	 * datas is what the adapter shows, filtered and sorted; datasAll keeps the last fetched list
	 * unfiltered so filterData can rebuild datas from it.
	 */
	ArrayList<StationData> datas=new ArrayList<StationData>();
	ArrayList<StationData> datasAll=new ArrayList<StationData>();
	
	boolean nearStationSelected = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selcity_layout);
	}
	
	@Override
	protected void findViews() {
		mSearchEdit = (EditText) findViewById(R.id.city_search);
		mListView = (ListView) findViewById(R.id.city_list);
		
		historyHeaderView = LayoutInflater.from(this).inflate(R.layout.view_search_history, null);
		hotHeaderView = LayoutInflater.from(this).inflate(R.layout.view_search_hot, null);
		
		// 附近的站点
		hotHeaderView.findViewById(R.id.near_layout).setVisibility(View.VISIBLE);
		mNearName = (TextView) hotHeaderView.findViewById(R.id.near_name);
		mNearTitle = (TextView) hotHeaderView.findViewById(R.id.near_title);
		mNearItem = (RelativeLayout) hotHeaderView.findViewById(R.id.near_item);
		mNearSelected = (ImageView) hotHeaderView.findViewById(R.id.near_selected);
		
		mLetterListView = (MyLetterListView) findViewById(R.id.letter_list);
		mHistoryCityView = (GridView) historyHeaderView.findViewById(R.id.history_gridView);
		mHotCityView = (GridView) hotHeaderView.findViewById(R.id.hotCity_gridView);
	}

	@Override
	protected void init() {
		// History must be added as a header before loadHotCity adds the hot one, so history is row
		// 0 and hot row 1, as onTouchingLetter assumes.
		loadHistory();
		loadHotCity();
	}

	private void loadHistory() {
		// A null result means no stored history: no history header is added, and the history index
		// entry shows a toast instead of jumping.
		historyCityData = PreferenceManager.getHistoryCity();
        if (historyCityData != null) {
            if (historyAdapter == null) {
                historyAdapter = new HistoryGridAdapter(this);
                mHistoryCityView.setAdapter(historyAdapter);
                mHistoryCityView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // History taps fetch again without saving to history, unlike hot taps.
                        loadStation(historyCityData.stationDatas.get(position).name);
                    }
                });
            }
            historyAdapter.setData(historyCityData.stationDatas);
            historyAdapter.notifyDataSetChanged();

            mListView.addHeaderView(historyHeaderView);
        }
	}

	private void loadHotCity(){
		//加载热门城市
		hotCities.clear();
		StationData wuhan=new StationData();
		wuhan.name="武汉";
		hotCities.add(wuhan);
		StationData tianmen=new StationData();
		tianmen.name="天门";
		hotCities.add(tianmen);
		if (hotCityAdapter == null) {
			hotCityAdapter = new HistoryGridAdapter(this);
			mHotCityView.setAdapter(hotCityAdapter);
			mHotCityView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped hot city is saved to history first, but the history grid on
                    // screen is only rebuilt when loadHistory runs.
                    PreferenceManager.putHistoryCity(hotCities.get(position));
                    loadStation(hotCities.get(position).name);
                }
			});
		}
		hotCityAdapter.setData(hotCities);
		hotCityAdapter.notifyDataSetChanged();

		mListView.addHeaderView(hotHeaderView);

		// The first hot city's stations are fetched at once, so the list fills as soon as that
		// request returns.
		loadStation(hotCities.get(0).name);
	}

	private void loadStation(String name) {
		// Cleared before each fetch so a station picked for an earlier city doesn't linger; only a
		// row or nearest-station click sets it again.
		TicketManager.fromStationData = null;
		showLoading();
        TicketManager.loadStation(this, name, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                StartCityResponse response = (StartCityResponse) pResponse;
                dealResult(response.result);
                hideLoading();
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                hideLoading();
            }
        });
	}
	
	@Override
	public void finish() {
		// Every call to finish, the pick handlers' included, reports RESULT_OK, so the caller
		// learns what was picked only from TicketManager.fromStationData, which stays null if
		// nothing was picked since the last fetch.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	private void dealResult(ArrayList<StationData> pDatas){
		// TicketManager.stationDatas gets the fetched list unsorted, while datas and datasAll are
		// separate copies, so sorting and filtering leave the shared list alone.
		TicketManager.stationDatas.clear();
		TicketManager.stationDatas.addAll(pDatas);
		datas.clear();
		datas.addAll(pDatas);
		datasAll.clear();
		datasAll.addAll(pDatas);
		
		// The last four characters of select_tips are coloured green, so that string must be at
		// least four characters long or setSpan throws.
		String value = getString(R.string.select_tips);
		SpannableStringBuilder style = new SpannableStringBuilder(value);
		// 设置文字的前景色
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),  
		        value.length() - 4,
		        value.length(),
		        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mNearTitle.setText(style);
		// Without a nearest station the near row is hidden; otherwise it reads
		// name(city,district), e.g. station A in city B, district C shows "A(B,C)".
		if (TicketManager.getNearestStation() == null) {
			mNearItem.setVisibility(View.GONE);
		} else {
			StationData data = TicketManager.getNearestStation();
			mNearName.setText(data.name + "(" + data.city + "," + data.district+ ")");
		}

		// The comparator is first created here, so filterData receives null if the user types
		// before the first successful fetch.
		pinyinComparator=new PinyinComparator();
		Collections.sort(datas, pinyinComparator);
		
		// The adapter and click listener are made once; later fetches only swap the data.
		if(mAdapter == null) {
			ArrayList<StationData> emptyList = new ArrayList<StationData>();
			mAdapter = new StationListAdapter(this, emptyList);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					// 减去列表头部的个数
					int position = index;
					// The header count is fixed at one or two because both headers stay in the
					// list even while searching hides them; e.g. with history, index 2 maps to
					// datas[0], and since rows come from datas a tap during a search picks from
					// the filtered list.
					if(historyCityData != null) {
						position = position - 1;
					}

					position = position - 1;
					Log.i("test", "position"+position+"|"+index);
					// A tap on a header row gives a negative position and picks nothing.
					if (position < 0) {
						return;
					}
					StationData data = datas.get(position);
					TicketManager.toCity = null;
					TicketManager.fromStationData = data;
					setResult(Activity.RESULT_OK);
					SelectBusStationActivity.this.finish();
				}
			});
		}
		mAdapter.setData(datas);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void addListeners() {
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs after each edit: once the box is empty again and the headers were
				// collapsed, it shows them again and undoes the negative padding; history is shown
				// only if it was loaded.
				if (s.length() == 0 && hotHeaderView.getVisibility() == View.GONE) {
					if(historyCityData!=null){
						historyHeaderView.setVisibility(View.VISIBLE);
					}else{
						historyHeaderView.setVisibility(View.GONE);
					}
					hotHeaderView.setVisibility(View.VISIBLE);
					
					historyHeaderView.setPadding(0, 0, 0, 0);
					hotHeaderView.setPadding(0,0,0,0);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The hot header's visibility marks whether the headers are collapsed, so the
				// first keystroke collapses both and later ones skip this.
				if (hotHeaderView.getVisibility() == View.VISIBLE) {
					historyHeaderView.setVisibility(View.GONE);
					hotHeaderView.setVisibility(View.GONE);
					// 避免显示空白行. 控制列表的头部长度.
					historyHeaderView.setPadding(0, -historyHeaderView.getHeight(), 0, 0);
					hotHeaderView.setPadding(0, -hotHeaderView.getHeight(), 0, 0);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String searchKey = s.toString().trim();
				// Filtering runs on every edit, deletions included, so clearing the box brings
				// back all of datasAll.
				filterData(searchKey,pinyinComparator);
			}
		});
		
		mLetterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				onTouchingLetter(s);
			}
		});
		
		mNearItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TicketManager.toCity = null;
				// getNearestStation can return null, but in that case dealResult hid this row, so
				// it can't be clicked.
				TicketManager.fromStationData = TicketManager.getNearestStation();
				setResult(Activity.RESULT_OK);
				SelectBusStationActivity.this.finish();
			}
		});
	}
	
	/**
	 * 筛选
	 */
	public void filterData(String searchKey, PinyinComparator pinyinComparator){

		// Name matching is a case-sensitive substring test; pinyin matching lower-cases both
		// sides, so key "WU" matches any pinyin that contains "wu".
		if(TextUtils.isEmpty(searchKey)){
			datas.clear();
			datas.addAll(datasAll);
		}else{
			datas.clear();
			for(StationData city:datasAll){
				if(city.name.contains(searchKey)||city.getPinyin().toLowerCase().contains(searchKey.toLowerCase())){
					datas.add(city);
				}
			}
		}
		Collections.sort(datas, pinyinComparator);
		// 通知适配器数据已经改变; before the first list arrives there is no adapter yet.
		if (mAdapter != null) {
			mAdapter.setData(datas);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void onTouchingLetter(String s) {
		// Without history only the hot header sits above the stations, so a section position
		// shifts by 1; with history there are two headers and it shifts by 2, e.g. adapter
		// position 5 becomes row 7.
		if (historyCityData == null) {
			if (s.equals("历史")) {
				Toast.makeText(this, "没有历史记录", Toast.LENGTH_SHORT).show();
			} else if (s.equals("热门")) {
				mListView.setSelection(0);
			} else {
				// A result of -1 is treated as no entry for that letter, and the list stays where
				// it is.
				int position = mAdapter == null ? -1 : mAdapter.getPositionForSection(s);
				if (position != -1) {
					mListView.setSelection(position + 1);
				}
			}
		} else {
			if (s.equals("历史")) {
				mListView.setSelection(0);
			} else if (s.equals("热门")) {
				mListView.setSelection(1);
			} else {
				int position = mAdapter == null ? -1 : mAdapter.getPositionForSection(s);
				Log.i("test", ""+position);
				if (position != -1) {
					mListView.setSelection(position + 2);
				}
			}
		}
	}

	@Override
	protected void configActionbar() {
		setNavTitle(R.string.start);
		setShowRightBtn(false);
	}

}
