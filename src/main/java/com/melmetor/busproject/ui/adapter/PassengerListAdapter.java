/*
 * Lists saved contacts as passengers and lets the user tick up to three of them, or edit and
 * delete them. The ticked set starts as a copy of BuyBusActivity.contactorList and lives in
 * contactorListtemp; the caller reads it back through getContactorListtemp. Each bind works out a
 * row's check mark by comparing ids against that set. Edit and delete clicks go to this adapter's
 * own onClick, which finds the row from the position stored as the view's tag. The delete path
 * casts the context to PassengerActivity, so that mode needs to be hosted there.
 */
package com.melmetor.busproject.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetor.busproject.R;
import com.melmetor.busproject.activity.BuyBusActivity;
import com.melmetor.busproject.activity.ModifyPassengerActivity;
import com.melmetor.busproject.activity.PassengerActivity;
import com.melmetor.busproject.data.requestdata.ContactorData;
import com.melmetor.busproject.data.response.BaseResponse;
import com.melmetor.busproject.manager.BaseHttpManager;
import com.melmetor.busproject.manager.ContactorManager;

import java.util.ArrayList;
import java.util.List;

public class PassengerListAdapter extends BaseAdapter implements View.OnClickListener {

	Context context;
	List<ContactorData> passengers;

	/**
	 * A tag of 1 hides the check marks for plain contact management; any other value shows them.
	 */
	public PassengerListAdapter(Context context, List<ContactorData> passengers, int tag) {
		this.context = context;
		this.passengers = passengers;
		this.tag = tag;
		// The selection is copied into a separate list here, so ticks and unticks change only
		// contactorListtemp and not BuyBusActivity.contactorList itself.
		contactorListtemp.addAll(BuyBusActivity.contactorList);
	}

	/**
	 * 已选中的联系人数据
	 */
	ArrayList<ContactorData> contactorListtemp = new ArrayList<ContactorData>();

	public ArrayList<ContactorData> getContactorListtemp() {
		return contactorListtemp;
	}

	@Override
	public int getCount() {
		return passengers.size();
	}

	@Override
	public Object getItem(int position) {
		return passengers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int tag;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoler vh;
		final ContactorData passenger = passengers.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_passenger, parent, false);
			vh = new ViewHoler();
			vh.check = (ImageView) convertView.findViewById(R.id.passenger_checkbox);
			vh.tvName = (TextView) convertView.findViewById(R.id.passenger_name);
			vh.tvDesc = (TextView) convertView.findViewById(R.id.passenger_desc);
			vh.edit = (ImageView) convertView.findViewById(R.id.passenger_edit);
			vh.delete = (TextView) convertView.findViewById(R.id.delete);
			vh.checkLayout = (RelativeLayout) convertView.findViewById(R.id.check_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoler) convertView.getTag();
		}

		if (tag == 1)
			vh.check.setVisibility(View.GONE);// 联系人，不显示check
		else
			vh.check.setVisibility(View.VISIBLE);

		// The position goes into the tags of the edit and delete views because onClick reads it
		// from there to find the passenger.
		vh.delete.setTag(position);
		vh.edit.setTag(position);
		vh.tvName.setText(passenger.name);
		vh.tvDesc.setText("身份证:" + passenger.idCard); // 身份证号
		vh.check.setTag(position);

		// The check mark is worked out again on every bind, because a recycled row may still show
		// the previous passenger's state.
		boolean isSelected = false;
		// 判断是否已经被选中
		if (contactorListtemp != null && contactorListtemp.size() > 0) {
			for (ContactorData c : contactorListtemp) {
				if (c.id == passenger.id) {
					isSelected = true;
					break;
				}
			}
		}

		final int pos = position;
		if (isSelected) {
			vh.check.setBackgroundResource(R.drawable.checked_on);
		} else {
			vh.check.setBackgroundResource(R.drawable.checked_off);
		}

		vh.checkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ContactorData passenger = passengers.get(pos);
				ContactorData contactorData = null;
				// Looks up the tapped passenger in the selection by id rather than by object, so a
				// copy carried over from BuyBusActivity still counts as selected.
				if (contactorListtemp != null && contactorListtemp.size() > 0) {
					for (ContactorData c : contactorListtemp) {
						if (c.id == passenger.id) {
							contactorData = c;
							break;
						}
					}
				}

				if (contactorData == null) {// 添加
					// The cap is three. With three passengers ticked, tapping a fourth only shows
					// a toast, while tapping one of the three unticks it.
					if (contactorListtemp.size() == 3) {
						Toast.makeText(context, "最多只能选择三个乘客", Toast.LENGTH_SHORT).show();
					} else {
						contactorListtemp.add(passenger);
					}

				} else {// 移除
					contactorListtemp.remove(contactorData);
				}

				// Redraws every row so the check mark images follow the new selection.
				PassengerListAdapter.this.notifyDataSetChanged();
			}
		});

		vh.edit.setOnClickListener(this);
		vh.delete.setOnClickListener(this);

		return convertView;
	}

	class ViewHoler {
		RelativeLayout checkLayout;
		ImageView check;
		TextView tvName;
		TextView tvDesc;
		ImageView edit;
		TextView delete;
	}

	public interface OnSelectedChangeListener {
		void onSelectedChanged(int position, boolean isSelected);
	}

	@Override
	public void onClick(View v) {
		// Both the edit and delete views got an Integer position tag in getView, so the cast works
		// for either click.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.delete:
			final ContactorData passenger = passengers.get(position);
			// After the server deletes the contact, the host PassengerActivity leaves its current
			// list mode and reloads every contact. A failed delete does nothing.
			ContactorManager.deleteContactor(context, passenger.id, new BaseHttpManager.BaseCallListener() {
				@Override
				public void onSuccess(BaseResponse pResponse) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					((PassengerActivity) context).mPassengerList.turnToNormal();
					((PassengerActivity) context).loadAllContactor();
					PassengerListAdapter.this.notifyDataSetChanged();
				}

				@Override
				public void onFail(BaseResponse pResponse) {
				}
			});
			break;
		case R.id.passenger_edit:
			// Only the passenger id is passed, and the activity is not started for a result, so
			// the list refreshes only when the host reloads it.
			Intent intent = new Intent();
			intent.putExtra("id", passengers.get(position).id);
			Log.i("test", "ssdsd" + passengers.get(position).id);
			intent.setClass(context, ModifyPassengerActivity.class);
			context.startActivity(intent);
			break;
		}
	}
}
