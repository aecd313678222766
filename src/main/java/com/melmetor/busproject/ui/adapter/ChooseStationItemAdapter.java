/*
 * Shows a list of station names with a checked or unchecked mark per row, in single-choice or
 * multi-choice mode as set by setSingle. Selections are kept as position strings. setPostion
 * updates them, and getView marks a row when its position as a string is present.
 * clearSelectPositions resets the live list and getSelectPositions exposes it. In multi-choice
 * mode, position 0 stands for "all" and excludes every other entry.
 */
package com.melmetor.busproject.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetor.busproject.R;

import java.util.ArrayList;

public class ChooseStationItemAdapter extends BaseAdapter {
	private ArrayList<String> datas = new ArrayList<String>();
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<String> selects = new ArrayList<String>();
	boolean isSingle;

	public ChooseStationItemAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The mode is read on each setPostion call, so switching it keeps the current selection until
	 * the next click.
	 */
	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * 设置数据
	 * 
	 * @param pdatas
	 */
	public void setData(ArrayList<String> pdatas) {
		datas = pdatas;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_choosestation_layout, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.name_text);
			holder.mChoosedImageView = (ImageView) convertView
					.findViewById(R.id.selectimage);
			holder.mUnChoosedImageView = (ImageView) convertView
					.findViewById(R.id.unselectimage);
			holder.mLongLine = convertView.findViewById(R.id.long_line);
			holder.mShortLine = convertView.findViewById(R.id.short_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String data = datas.get(position);
		
		// Names stored with "@@" are displayed with a dash instead; for example, "A@@B" shows as
		// "A-B". The stored string is unchanged.
		if(data.contains("@@")) {
			Log.i("test", "??");
			data = data.replace("@@", "-");
			Log.i("test", "da"+data);
		}
		holder.mName.setText(data);

		// 判断是否选中
		if (selects.contains("" + position)) {
			holder.mChoosedImageView.setVisibility(View.VISIBLE);
			holder.mUnChoosedImageView.setVisibility(View.GONE);
			holder.mName.setTextColor(mContext.getResources().getColor(
					R.color.color_text_select));
		} else {
			holder.mChoosedImageView.setVisibility(View.GONE);
			holder.mUnChoosedImageView.setVisibility(View.VISIBLE);
			holder.mName.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}
		// The first row draws a long divider and every other row draws a short one.
		if (position == 0) {
			holder.mLongLine.setVisibility(View.VISIBLE);
			holder.mShortLine.setVisibility(View.GONE);
		} else {
			holder.mLongLine.setVisibility(View.GONE);
			holder.mShortLine.setVisibility(View.VISIBLE);
		}
		return convertView;

	}

	/**
	 * 设置点击位置
	 * 
	 * @param position
	 */
	public void setPostion(String position) {
		// 如果是单选，清楚以前选择，直接添加
		if (isSingle) {
			// Single mode replaces the selection with this one position, even if it was already
			// selected.
			selects.clear();
			selects.add(position);

		} else {
			if (selects.contains(position)) {
				// 如果已经包含
				selects.remove(position);

				// Multi mode never stays empty, because removing the last entry falls back to "0".
				// Example: ["3"] and passing "3" gives ["0"]; ["0"] and passing "4" gives ["4"].
				if (selects.size() == 0) {
					selects.add("0");
				}
			} else {
				// 添加
				selects.add(position);
				if (!position.equals("0")) {
					// 去除全部
					if (selects.contains("0")) {
						selects.remove("0");
					}
				}
			}

			if (selects.contains("0")) {
				// 包含全部
				selects.clear();
				selects.add("0");
			}
		}
	}
	/**
	 * Leaves the list empty, with no "0" fallback, until the next setPostion call.
	 */
	public void clearSelectPositions() {
		if(selects!=null) {
			selects.clear();
		}
	}

	/**
	 * 获取选中的位置
	 * 
	 * @return
	 */
	public ArrayList<String> getSelectPositions() {
		return selects;
	}

	class ViewHolder {

		TextView mName;
		ImageView mChoosedImageView;
		ImageView mUnChoosedImageView;
		View mLongLine;
		View mShortLine;

	}
}
