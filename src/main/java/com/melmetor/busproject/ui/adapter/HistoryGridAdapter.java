/*
 * Grid adapter over StationData. Each cell is the inflated gridview_item_history root, itself a
 * TextView, showing the entry's name.
 */
package com.melmetor.busproject.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.responsedata.StationData;

import java.util.ArrayList;

/**
 * Grid of history or hot entries, one name per cell.
 */
public class HistoryGridAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<StationData> mDatas = new ArrayList<StationData>();

	public HistoryGridAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the given list; callers notify afterwards.
	 */
	public void setData(ArrayList<StationData> datas) {
		// Kept by reference, so later changes to the list show after the next
		// notifyDataSetChanged.
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must be a TextView, since the cell is cast to one below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_history, parent, false);
		}
		((TextView) convertView).setText(mDatas.get(position).name);
		return convertView;
	}
}
