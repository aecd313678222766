/*
 * Binds a list of bus shift results to rows that show shift number, departure time, origin,
 * destination, price, vehicle and remaining tickets. setData swaps in the list, and getCount and
 * getView read it. Each row reuses a ViewHolder stored in the view's tag, so the child views are
 * looked up once per inflated row. The origin name comes from the static
 * TicketManager.fromStationData, so every row shows the same origin, and that field must be set
 * before the list is drawn.
 */
package com.melmetor.busproject.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.responsedata.StationInfoData;
import com.melmetor.busproject.manager.TicketManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 搜索结果adapter
 */
public class BusSearchResultItemAdapter extends BaseAdapter {
	private ArrayList<StationInfoData> datas = new ArrayList<StationInfoData>();
	private Context mContext;
	private LayoutInflater inflater;
	

	public BusSearchResultItemAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas == null?0:datas.size();
	}

	/**
	 * 设置数据
	 * @param pdatas
	 */
	public void setData(ArrayList<StationInfoData> pdatas) {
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
			convertView = inflater.inflate(R.layout.adapter_busssearchresult_layout, null);
			holder = new ViewHolder();
			holder.number_text = (TextView)convertView.findViewById(R.id.number_text);
			holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holder.from_text = (TextView)convertView.findViewById(R.id.from_text);
			holder.to_text = (TextView)convertView.findViewById(R.id.to_text);
			holder.price_text = (TextView)convertView.findViewById(R.id.price_text);
			holder.type_text = (TextView)convertView.findViewById(R.id.type_text);
			holder.left_num_text = (TextView)convertView.findViewById(R.id.left_num_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		StationInfoData data = datas.get(position);
		
		holder.number_text.setText(data.shiftNo);
		holder.time_text.setText(getTime(data.departureTime));
		holder.from_text.setText(TicketManager.fromStationData.name);
		holder.to_text.setText(data.terminal);
		holder.price_text.setText(""+data.price);
		// Remaining tickets get the suffix appended; for example, 12 becomes "12张".
		holder.left_num_text.setText(data.tickets+"张");
		holder.type_text.setText(""+data.vehicle);
		
		return convertView;
		
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getTime(long pDate) {
		DateFormat df = new SimpleDateFormat("HH:mm"); 
		Date date = new Date();
		date.setTime(pDate);
		return df.format(date);
	}

	class ViewHolder {
		
		TextView number_text;
		TextView time_text;
		TextView from_text;
		TextView to_text;
		TextView price_text;
		TextView type_text;
		TextView left_num_text;
	}
	
	
}
