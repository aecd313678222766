/*
 * Lists stations sorted by initial letter, showing a letter header only on the first row of each
 * letter group, and supports jumping to a letter. getView compares each row's initial with the
 * previous row's. getSectionForPosition and getPositionForSection map between rows and uppercase
 * letters. The adapter reads its own list field rather than the one given to ArrayAdapter, so
 * setData or updateListView replace what getCount, getItem and getView see.
 */
package com.melmetor.busproject.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.responsedata.StationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表adapter
 */
public class CityListAdapter extends ArrayAdapter<StationData> {
	private Context mContext;
	private List<StationData> list = null;
	private static int resId = R.layout.list_item_city;
	HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();
	int checked = -1;

	public CityListAdapter(Context mContext, List<StationData> list) {
		super(mContext, resId, list);
		this.mContext = mContext;
		this.list = list;

	}
	
	public void setData(ArrayList<StationData> list) {
		// Swaps the list without notifying, so the caller must call notifyDataSetChanged.
		this.list = list;
		
	}

	public void updateListView(List<StationData> list) {
		// Empties the previously held list object before switching, so any other holder of that
		// old list sees it cleared. Passing the current list object itself leaves the adapter with
		// an empty list.
		this.list.clear();
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public StationData getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		StationData data = list.get(position);
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(resId, parent, false);

			viewHolder.tvLetter = (TextView) view.findViewById(R.id.city_type);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.list_checkedTv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		
    	// 首先获取当前城市的拼音，然后获取首字母
		String pinStr = data.getFirstCharPinyin();
		
	
		// 首字母与上一项相同时不再显示
		viewHolder.tvLetter.setVisibility(View.VISIBLE);
		// Example: initials a, a, b give headers on rows 0 and 2 only, and row 0 always has one.
		// Visibility is reset to visible first because recycled views may arrive with the header
		// hidden.
		if (position > 0) {
			String prePinString = list.get(position - 1)
					.getFirstCharPinyin();
			if (pinStr.equals(prePinString))
				viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvLetter.setText(pinStr.toUpperCase());
		String nameString = data.name;
		
		viewHolder.tvTitle.setText(nameString);
		// 给每个列表项设置位置TAG值
		viewHolder.tvTitle.setTag(position);

		return view;

	}

	public String getSectionForPosition(int position) {
		return this.list.get(position).getFirstCharPinyin().toUpperCase();
	}

	/**
	 * 据首字母获取第一次出现的该字母的位置
	 */
	public int getPositionForSection(String section) {
		// Returns the first row whose uppercased initial equals section, or -1 if none
		// matches; callers must pass an uppercase letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = this.list.get(i).getFirstCharPinyin();
			String firstChar = sortStr.toUpperCase();
			if (firstChar.equals(section)) {
				return i;
			}
		}
		return -1;
	}

	/*
	 * 属性holder: 控件封装类
	 */
	final static class ViewHolder {
		/*
		 * tvLetter用来显示首字母； tvTitle用来显示站点名称
		 */
		TextView tvLetter, tvTitle;

	}
}
