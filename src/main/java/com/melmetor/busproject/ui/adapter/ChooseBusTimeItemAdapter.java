/*
 * Shows a list of bus time options with a checked or unchecked mark per row, where position 0 acts
 * as an "all" entry. Selected rows are kept as position strings in selects, and setPostion toggles
 * one of them. getView marks a row when selects contains its position as a string, and
 * getSelectPositions hands back the live list. The caller passes the position as a decimal string
 * and then notifies the adapter to redraw.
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

public class ChooseBusTimeItemAdapter extends BaseAdapter {
	private ArrayList<String> datas = new ArrayList<String>();
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<String> selects = new ArrayList<String>();

	public ChooseBusTimeItemAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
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
		holder.mName.setText(data);

		// This loop only writes the selection state to the log and changes nothing.
		for (String seleString : selects) {
			Log.i("test",
					"seleString" + seleString + "|" + position + "|"
							+ selects.contains(position));
		}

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
		// Toggles the given position, and choosing any entry other than "0" drops "0". Example:
		// with ["2","3"], passing "0" adds it and the check below collapses the list to ["0"];
		// with ["0"], passing "2" gives ["2"]. Removing the last entry leaves the list empty.
		if (selects.contains(position)) {
			// 如果已经包含
			selects.remove(position);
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

	/**
	 * 获取选中的位置
	 * 
	 * @return
	 */
	public ArrayList<String> getSelectPositions() {
		// Returns the internal list itself, so changes the caller makes to it alter the adapter's
		// selection.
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
