/*
 * Lists stations, each with its upper-cased pinyin first letter and a title of the form
 * "name(city,district)". It maps between row positions and those letters for a letter index.
 * Counting and lookup use the adapter's own list field, not the copy handed to ArrayAdapter.
 * updateListView swaps in a new list and redraws, while setData swaps it without redrawing.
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

public class StationListAdapter extends ArrayAdapter<StationData> {
	private static int resId = R.layout.list_item_city;
	private Context mContext;
	private List<StationData> list = null;
	HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();
	int checked = -1;

	public StationListAdapter(Context mContext, List<StationData> list) {

		// The list also goes to ArrayAdapter, but the overrides below read the field instead.
		super(mContext, resId, list);
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * The rows change only at the next redraw.
	 */
	public void setData(ArrayList<StationData> list) {
		this.list = list;
	}

	public void updateListView(List<StationData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public StationData getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		StationData data = list.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(resId, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.city_type);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.list_checkedTv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		String pinStr = data.getFirstCharPinyin();
		// The letter is shown on every row, not only on the first row of each letter.
		viewHolder.tvLetter.setVisibility(View.VISIBLE);
		// getFirstCharPinyin must return non-null, or toUpperCase throws.
		viewHolder.tvLetter.setText(pinStr.toUpperCase());
		viewHolder.tvTitle.setText(data.name+"("+data.city+","+data.district+")");
		viewHolder.tvTitle.setTag(position);

		return view;

	}

	public String getSectionForPosition(int position) {
		// It is upper-cased the same way as getView, so it matches the letter shown in the row.
		return list.get(position).getFirstCharPinyin().toUpperCase();
	}

	/**
	 * A linear scan returns the first row whose upper-cased letter equals section, or -1. The
	 * section must already be upper case: for letters B, B, C, "C" gives 2 and "c" gives -1.
	 */
	public int getPositionForSection(String section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstCharPinyin();
			String firstChar = sortStr.toUpperCase();
			if (firstChar.equals(section)) {
				return i;
			}
		}

		return -1;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
