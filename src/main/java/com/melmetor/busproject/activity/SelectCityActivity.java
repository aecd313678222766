/*
 * Lets the user pick a destination city for the departure held in TicketManager.fromStationData,
 * whose id both requests send. init adds the stored destination history as a header, then starts
 * two requests: one fills the hot-city grid and adds it as a header, the other fills the main list
 * through dealResult. Choosing a history city, hot city or list row goes through onCitySelect,
 * which stores it in TicketManager.toCity and finishes. Search filtering and the letter index work
 * on datas, and row positions come from the header count at the time of use, since the hot header
 * may arrive after the list.
 */
package com.melmetor.busproject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.melmetor.busproject.ui.adapter.CityListAdapter;
import com.melmetor.busproject.ui.adapter.HistoryGridAdapter;
import com.melmetor.busproject.ui.view.MyLetterListView;
import com.melmetor.busproject.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;

public class SelectCityActivity extends BaseFragmentActivity {
	EditText mSearchEdit;
	ListView mListView;
	CityListAdapter mAdapter;
	MyLetterListView mLetterListView;

	/**
	 * History is added only when stored history exists and hot only when its request succeeds, so
	 * the list may have zero, one or two header rows.
	 */
	View historyHeaderView, hotHeaderView;

	GridView mHistoryCityView, mHotCityView;
	HistoryGridAdapter historyAdapter, hotCityAdapter;
	HistoryCityData historyCityData;
	ArrayList<StationData> hotCities = new ArrayList<StationData>();

	TextView mNearName, mNearTitle;
	ImageView mNearSelected;
	RelativeLayout mNearItem;

	PinyinComparator pinyinComparator;
	/**
	 * datas is what the adapter shows, filtered and sorted; datasAll keeps the fetched list
	 * unfiltered so filterData can rebuild datas from it.
	 */
	ArrayList<StationData> datas = new ArrayList<StationData>();
	ArrayList<StationData> datasAll = new ArrayList<StationData>();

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

		historyHeaderView = LayoutInflater.from(this).inflate(
				R.layout.view_search_history, null);
		hotHeaderView = LayoutInflater.from(this).inflate(R.layout.view_search_hot, null);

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
		// History is added as a header synchronously. The hot header is added only later, in the
		// hot-city success callback; the click and jump handlers count the headers present.
		loadHistory();
		loadHotCity();
		loadCity();
	}

	private void loadHistory() {
		// A null result leaves the list without a history header and makes the history index entry
		// show a toast.
		historyCityData = PreferenceManager.getToHistoryCity();
        if (historyCityData != null) {
            if (historyAdapter == null) {
                historyAdapter = new HistoryGridAdapter(this);
                mHistoryCityView.setAdapter(historyAdapter);
                mHistoryCityView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // History taps select at once without saving again; hot taps save to
                        // history first.
                        onCitySelect(historyCityData.stationDatas.get(position));
                    }
                });
            }
            historyAdapter.setData(historyCityData.stationDatas);
            historyAdapter.notifyDataSetChanged();

            mListView.addHeaderView(historyHeaderView);
        }
	}

	private void loadHotCity() {
		showLoading();
		// TicketManager.fromStationData is read here, so a departure must be set before this
		// screen starts, or this line throws on null.
		TicketManager.loadHotToCity(SelectCityActivity.this, ""
				+ TicketManager.fromStationData.id,
				new BaseHttpManager.BaseCallListener() {
					@Override
					public void onSuccess(BaseResponse pResponse) {
						StartCityResponse response = (StartCityResponse) pResponse;
						hotCities.clear();
						hotCities.addAll(response.result);

						if (hotCityAdapter == null) {
							hotCityAdapter = new HistoryGridAdapter(
									SelectCityActivity.this);
							mHotCityView.setAdapter(hotCityAdapter);
							mHotCityView
									.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            PreferenceManager.putToHistoryCity(hotCities.get(position));
                                            onCitySelect(hotCities.get(position));
                                        }
									});
						}
						hotCityAdapter.setData(hotCities);
						hotCityAdapter.notifyDataSetChanged();

						// Added only when this request succeeds; the click and jump handlers count it
						// only once it is there.
						mListView.addHeaderView(hotHeaderView);
						hideLoading();
					}

					@Override
					public void onFail(BaseResponse pResponse) {
						hideLoading();
					}
				});
	}

	private void onCitySelect(StationData data) {
		// Any pick ends the screen with RESULT_OK, and the caller reads the choice from
		// TicketManager.toCity.
		TicketManager.toCity = data;
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void loadCity(){
		showLoading();
		// The main list request; its result goes only into this screen's lists, not into
		// TicketManager.stationDatas.
		TicketManager.loadToCity(this, "" + TicketManager.fromStationData.id, new BaseHttpManager.BaseCallListener() {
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
		// Every finish reports RESULT_OK, leaving without a pick included, and then
		// TicketManager.toCity keeps whatever value it had before.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	private void dealResult(ArrayList<StationData> pDatas) {
		// 将原始数据列表全部加入列表.
		datas.clear();
		datas.addAll(pDatas);
		datasAll.clear();
		datasAll.addAll(pDatas);

		// 原始数据按照 pinyin 字段进行排序.
		pinyinComparator = new PinyinComparator();
		// Only datas is sorted; datasAll keeps fetch order, and filterData sorts again whatever it
		// copies.
		Collections.sort(datas, pinyinComparator);
		if (mAdapter == null) {
			ArrayList<StationData> emptyList = new ArrayList<StationData>();
			mAdapter = new CityListAdapter(this, emptyList);
			mListView.setAdapter(mAdapter);
			
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					// 减去列表头部的个数
					int position = index - mListView.getHeaderViewsCount();
					// E.g. with history and hot headers, index 2 gives datas[0]; with history
					// alone, index 1 does. The size check keeps any index outside datas from
					// reaching get.
					Log.i("test", "position"+position+"|"+index);
					// A tap on a header row gives a negative position and picks nothing.
					if (position >= 0 && position < datas.size()) {
						StationData data = datas.get(position);
						onCitySelect(data);
					}
				}
			});
		}
		// 将 datas 数据源设置到adapter.
		mAdapter.setData(datas);
	}

	@Override
	protected void addListeners() {
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Once the box is cleared after the headers collapsed, both are shown again with
				// zero padding; if the hot request failed, its header was never added, so showing
				// it changes nothing in the list.
				if (s.length() == 0 && hotHeaderView.getVisibility() == View.GONE) {
					if(historyCityData!=null){
						historyHeaderView.setVisibility(View.VISIBLE);
					}else{
						historyHeaderView.setVisibility(View.GONE);
					}
					hotHeaderView.setVisibility(View.VISIBLE);
					
					historyHeaderView.setPadding(0, 0, 0, 0);
					hotHeaderView.setPadding(0, 0, 0, 0);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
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
				// 根据输入框输入值的改变来过滤搜索.
				String searchKey = s.toString().trim();
				// pinyinComparator stays null until the city list arrives.
				filterData(searchKey, pinyinComparator);
			}
		});

		mLetterListView
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						onTouchingLetter(s);
					}
				});

		mNearItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 筛选
	 */
	public void filterData(String searchKey, PinyinComparator pinyinComparator) {

		// Input is trimmed by the caller, so blank input restores the full list; otherwise a city
		// stays if its name contains the key or its lower-cased pinyin contains the lower-cased
		// key.
		if (TextUtils.isEmpty(searchKey)) {
			datas.clear();
			datas.addAll(datasAll);
		} else {
			datas.clear();
			for (StationData city : datasAll) {
				if (city.name.contains(searchKey)|| city.getPinyin().toLowerCase()
						.contains(searchKey.toLowerCase())) {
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

	/**
	 * The adapter position is shifted past the header rows present: history, and hot once loaded.
	 */
	private void onTouchingLetter(String s) {
		if (historyCityData == null) {
			if (s.equals("历史")) {
				Toast.makeText(this, "没有历史记录", Toast.LENGTH_SHORT).show();
			} else if (s.equals("热门")) {
				// Row 0 is the hot header if it has loaded, and otherwise the first city.
				mListView.setSelection(0);
			} else {
				int position = mAdapter == null ? -1 : mAdapter.getPositionForSection(s);
				if (position != -1) {
					// getHeaderViewsCount counts the hot header only once it has loaded; e.g. with
					// both headers, adapter position 3 becomes row 5.
					mListView.setSelection(position + mListView.getHeaderViewsCount());
				}
			}
		} else {
			if (s.equals("历史")) {
				// With history, it is row 0 and hot is row 1, or row 1 is the first city if hot
				// never loaded.
				mListView.setSelection(0);
			} else if (s.equals("热门")) {
				mListView.setSelection(1);
			} else {
				int position = mAdapter == null ? -1 : mAdapter.getPositionForSection(s);
				Log.i("test", ""+position);
				if (position != -1) {
					mListView.setSelection(position + mListView.getHeaderViewsCount());
				}
			}
		}
	}

	@Override
	protected void configActionbar() {
		setNavTitle("到达地点");
		setShowRightBtn(false);
	}

}
