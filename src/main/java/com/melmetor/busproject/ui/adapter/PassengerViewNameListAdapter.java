/*
 * Shows a list of contacts, each row with the contact's name, an ID-card line, a checkbox and a
 * hidden delete button. Ticking a row's checkbox shows its delete button, and tapping that button
 * removes the contact and redraws. The adapter stores the list it is given rather than a copy, so
 * a removal also changes the caller's list.
 */
package com.melmetor.busproject.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.requestdata.ContactorData;

import java.util.ArrayList;

public class PassengerViewNameListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The list getCount and getView read and the delete click removes from.
	 */
	ArrayList<ContactorData> contactorList;

	public PassengerViewNameListAdapter(ArrayList<ContactorData> contactorList) {
		this.contactorList = contactorList;
	}

	@Override
	public int getCount() {
		return contactorList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_passengername, null);
			vh = new ViewHolder();
			vh.delete = (TextView) convertView.findViewById(R.id.delete);
			vh.desc = (TextView) convertView.findViewById(R.id.passenger_desc);
			vh.name = (TextView) convertView.findViewById(R.id.passenger_name);
			vh.checkbox = (CheckBox) convertView.findViewById(R.id.passenger_checkbox);
			// The holder is stored on the row so a recycled row is bound without new findViewById
			// lookups.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		ContactorData bean = contactorList.get(position);
		
		vh.name.setText(bean.name);
		vh.desc.setText("身份证:"+bean.idCard);
		// Every bind hides the delete button and unticks the box, so a recycled row never shows
		// the previous contact's tick or button.
		vh.delete.setVisibility(View.GONE);
		vh.checkbox.setChecked(false);
		// the checkbox carries its row's delete button, the delete button its position
		vh.checkbox.setTag(vh.delete);
		vh.delete.setTag(position);
		// One listener serves both views; onClick tells them apart by view id.
		vh.checkbox.setOnClickListener(this);
		vh.delete.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			// Unboxing to int makes remove(int) drop by index; an Integer would call
			// remove(Object). A tag of 2 removes the third contact, and the redraw tags the rows
			// again with fresh positions.
			int pos = (Integer) v.getTag();
			contactorList.remove(pos);
			notifyDataSetChanged();
			break;

		case R.id.passenger_checkbox:
			// The tag is the delete button of the same row, set in getView.
			TextView tv = (TextView) v.getTag();
			CheckBox c = (CheckBox) v;
			if(c.isChecked()) {
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	class ViewHolder {
		TextView delete;
		TextView name;
		TextView desc;
		CheckBox checkbox;
	}
}
