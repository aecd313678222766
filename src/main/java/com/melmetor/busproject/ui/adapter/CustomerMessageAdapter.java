/*
 * List adapter for NoticeData rows. getView fills subject, content and creation time into a reused
 * row and rebinds both click targets. Each target forwards to its AdapterView.OnItemClickListener
 * with the row position as both position and id.
 */
package com.melmetor.busproject.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.responsedata.NoticeData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Customer-service messages. A tap on the row's content goes to the view listener, a tap on its
 * slid-out delete view to the delete listener, both with the row position.
 */
public class CustomerMessageAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<NoticeData> mDatas = new ArrayList<NoticeData>();
	AdapterView.OnItemClickListener mDeleteListener, mViewListener;
	/**
	 * Gives minute precision in the default time zone; new Date(long) reads createTime as
	 * milliseconds since the epoch.
	 */
	SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public CustomerMessageAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<NoticeData> datas) {
		// The list is kept, not copied, and shows only after notifyDataSetChanged. getCount has no
		// null check, so the list must not be null.
		mDatas = datas;
	}

	public void setOnDeleteListener(AdapterView.OnItemClickListener listener) {
		mDeleteListener = listener;
	}

	public void setOnViewListener(AdapterView.OnItemClickListener listener) {
		mViewListener = listener;
	}

	@Override
	public int getCount() {
		return mDatas.size();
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_customermessage, parent, false);
		}
		NoticeData data = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.title_text)).setText(data.subject);
		((TextView) convertView.findViewById(R.id.content)).setText(data.content);
		((TextView) convertView.findViewById(R.id.time_text)).setText(mFormat.format(new Date(data.createTime)));
		// Set on every call, since a recycled row still carries the listener for its old position.
		convertView.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewListener != null) {
					// parent is cast to AdapterView, so the adapter must serve a ListView or
					// another AdapterView.
					mViewListener.onItemClick((AdapterView<?>) parent, v, position, position);
				}
			}
		});
		convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view passed on is the delete view itself, not the whole row.
				if (mDeleteListener != null) {
					mDeleteListener.onItemClick((AdapterView<?>) parent, v, position, position);
				}
			}
		});
		return convertView;
	}
}
