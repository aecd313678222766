/*
 * Shows insurance options as a single-choice list with a checkbox in each row. The field checked
 * decides which row is drawn ticked. When a new row is ticked, onCheckedChanged moves checked to
 * it and redraws, so every other row is drawn unticked. setData copies the items into the
 * adapter's own list but does not redraw.
 */
package com.melmetor.busproject.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.responsedata.InsuranceData;

import java.util.ArrayList;

public class SingleChoiceListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	/**
	 * The adapter's own list; setData replaces its contents, never the reference.
	 */
	ArrayList<InsuranceData> datas = new ArrayList<InsuranceData>();
	Context context;
	
	public SingleChoiceListAdapter(Context pContext) {
		this.context = pContext;
	}
	
	public void setData(ArrayList<InsuranceData> pDatas) {
		datas.clear();
		datas.addAll(pDatas);
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int layoutId = R.layout.list_item_single_choice;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.choice_name);
			vh.desc = (TextView) convertView.findViewById(R.id.choice_desc);
			vh.rd = (CheckBox) convertView.findViewById(R.id.choice_btn);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		InsuranceData data = datas.get(position);
		vh.name.setText(data.name);
		vh.desc.setText(data.description);
		// The description line is hidden when it is null or empty.
		if (data.description != null && data.description.length() > 0) {
			vh.desc.setVisibility(View.VISIBLE);
		} else {
			vh.desc.setVisibility(View.GONE);
		}
		
		// The tag is set before setChecked, so any callback the listener from an earlier bind
		// fires while this row is rebound reads this row's position.
		vh.rd.setTag(position);
		vh.rd.setChecked(checked==position);
		vh.rd.setOnCheckedChangeListener(this);
		
		return convertView;
	}
	
	/**
	 * It starts at 0, so the first row is drawn ticked until something else is chosen.
	 */
	int checked = 0;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int position = (Integer) buttonView.getTag();
		// Unticking the selected row leaves checked unchanged, so the redraw ticks it again. With
		// checked 0, ticking row 2 sets checked and index to 2 and the redraw unticks row 0.
		if(checked != position && isChecked) {
			checked = position;
			index = position;
		}
		
		notifyDataSetChanged();
	}
	
	int lastChecked = 0;
	
	public int getCheckedIndex() {
		
		return index;
	}
	
	/**
	 * What getCheckedIndex reports: the drawn tick, set by a user tick or setSelectPosition.
	 */
	int index = 0;
	
	/**
	 * Nothing is redrawn here; the tick moves on the next redraw.
	 */
	public void setSelectPosition(int pos) {
		checked = pos;
		index = pos;
	}
		
	class ViewHolder{
		TextView name;
		TextView desc;
		CheckBox rd;
	}

}
