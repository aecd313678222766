/*
 * Lays out a month grid of seven equal columns with one CalendarData per cell, and highlights the
 * one cell chosen through setSelectPosition. setData copies entries into the adapter's own list.
 * getView styles each cell from its date, tag, weekend and clickable flags and from the selected
 * index. Callers need to call notifyDataSetChanged after setData or setSelectPosition for the grid
 * to redraw.
 */
package com.melmetor.busproject.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.bean.CalendarData;
import com.melmetor.busproject.util.ScreenUtils;

import java.util.ArrayList;

public class CalendarAdapter extends BaseAdapter {
	
	private ArrayList<CalendarData> dates = new ArrayList<CalendarData>();
	private Context context;
	
	public CalendarAdapter(Context context) {
		this.context = context;
		
		// Cell side is a seventh of the screen width by integer division; for example, 1080 / 7 =
		// 154 pixels. One square LayoutParams object is shared by every cell.
		int w = ScreenUtils.getScreenW()/7;
		
		layoutParams = new RelativeLayout.LayoutParams(w, w);
		
	}

	public void setData(ArrayList<CalendarData> pDatas) {
		// Copies the caller's list rather than keeping it, so later changes to that list do not
		// reach the grid.
		dates.clear();
		dates.addAll(pDatas);
	}
	
	@Override
	public int getCount() {
		return dates.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_calendaritem_layout, null);
			holder = new Holder();
			holder.mBgLayout = (RelativeLayout) convertView.findViewById(R.id.bg);
			holder.numTextView = (TextView)convertView.findViewById(R.id.number_text);
			holder.goTextView = (TextView)convertView.findViewById(R.id.go_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		// Reapplied on every bind, so recycled cells always get the square size computed in the
		// constructor.
		holder.mBgLayout.setLayoutParams(layoutParams);
		
		CalendarData data = dates.get(position);
		// A date of 0 marks a blank filler cell, which gets its text, highlight and go label cleared.
		if(data.date != 0) {
			holder.numTextView.setText(data.numString);
			// A non-empty tag replaces the day number as the cell text.
			if(data.tag!= null&&data.tag.length()>0) {
				holder.numTextView.setText(data.tag);
			}
			if(mPosition == position) {
				holder.numTextView.setTextColor(context.getResources().getColor(R.color.white));
				holder.goTextView.setVisibility(View.VISIBLE);
				holder.mBgLayout.setBackgroundColor(context.getResources().getColor(R.color.color_title));
			} else {
				holder.mBgLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.goTextView.setVisibility(View.GONE);
				// The disabled color is applied last, so an unclickable weekend day shows the
				// disabled color, not red.
				if(data.isWeekend) {
					holder.numTextView.setTextColor(context.getResources().getColor(R.color.text_red));
				} else {
					holder.numTextView.setTextColor(context.getResources().getColor(R.color.text_black));
				}
				if(!data.isClickable) {
					holder.numTextView.setTextColor(context.getResources().getColor(R.color.color_bt_disable));
				} 
				
				
			}
			
		} else {
			holder.numTextView.setText("");
			holder.mBgLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.goTextView.setVisibility(View.GONE);
		}
		   
		return convertView;
	}
	
	class Holder {
		TextView numTextView, goTextView;
		RelativeLayout mBgLayout;
	}
	
	/**
	 * 设置选中的位置
	 * @param position
	 */
	public void setSelectPosition(int position) {
		mPosition = position;
	}
	
	/**
	 * -1 means no cell is selected, since no position is negative.
	 */
	int mPosition = -1;
	RelativeLayout.LayoutParams layoutParams;
}
