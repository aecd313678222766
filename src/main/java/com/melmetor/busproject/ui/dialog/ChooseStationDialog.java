/*
 * A dialog at the bottom of the screen that lists the names of TicketManager.stationDatas in a
 * list where one row can be marked. refreshData reloads the names and marks the row matching
 * TicketManager.fromStationData. OK stores the marked station as fromStationData, clears toCity
 * and notifies the listener. Row positions travel through ChooseStationItemAdapter as strings, and
 * "-1" means no choice. The constructor calls initConfig before initView because findViewById
 * needs the content view to be set.
 */
package com.melmetor.busproject.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.manager.TicketManager;
import com.melmetor.busproject.ui.adapter.ChooseStationItemAdapter;

import java.util.ArrayList;

public class ChooseStationDialog extends Dialog {

	TextView			mCancelTextView;
	TextView			mOkTextView;
	ChooseStationItemAdapter mAdapter;
	OnStationChoosedListener mListener;
	ListView			mListView;
	/**
	 * The names follow stationDatas' order, so a row position indexes stationDatas directly.
	 */
	ArrayList<String>	dataStrings	= new ArrayList<String>();
	Context		context;

	public ChooseStationDialog(Context context) {
		super(context);
		this.context = context;
		initConfig();
		initView();
	}

	private void initConfig() {
		// On Android this must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choosestation);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogBottomStyle);
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// This applies the width and height changes to the window.
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		mCancelTextView = (TextView) findViewById(R.id.cancel_text);
		mOkTextView = (TextView) findViewById(R.id.ok_text);
		mListView = (ListView) findViewById(R.id.station_list);
		
		
		mCancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		mOkTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// nothing selected: just close
				ArrayList<String> selects = mAdapter.getSelectPositions();
				if(selects.size() > 0) {
					int position = Integer.parseInt(selects.get(0));
					if(position == -1) {
						cancel();
						return;
					}
				}
				
				// The dialog closes before the shared state is written, so the listener runs after
				// it is gone.
				cancel();
				
				// toCity is cleared whenever OK gets past the -1 check, even when nothing is
				// listed as selected.
				TicketManager.toCity = null;
				
				ArrayList<String> chosen = mAdapter.getSelectPositions();
				if(chosen.size() > 0) {
					int position = Integer.parseInt(chosen.get(0));
					if(position != -1) {
						// The index is valid as long as stationDatas is unchanged since
						// refreshData built the names.
						TicketManager.fromStationData = TicketManager.stationDatas.get(position);
					}
					
				}
				
				// The listener always receives an empty list and must read the choice from
				// TicketManager.fromStationData.
				if(mListener != null)
					mListener.onChoose(new ArrayList<String>());
			}
		});
		
		mAdapter = new ChooseStationItemAdapter(context);
		mAdapter.setSingle(true);
		mListView.setAdapter(mAdapter);
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is passed as a string, the same form OK parses back with
				// Integer.parseInt.
				mAdapter.setPostion(""+position);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	public void setOnChooseListener(OnStationChoosedListener pListener) {
		mListener = pListener;
	}
	
	public void refreshData() {
		dataStrings.clear();
		// When the list is null or empty, the dialog shows no rows.
		if(TicketManager.stationDatas != null && TicketManager.stationDatas.size() > 0) {
			for(int i = 0; i < TicketManager.stationDatas.size(); i++) {
				dataStrings.add(TicketManager.stationDatas.get(i).name);
			}
		}
		
		mAdapter.setData(dataStrings);
		// The mark is first reset to -1, the value OK treats as no choice.
		mAdapter.setPostion("-1");
		
		if(dataStrings.size() > 0) {
			for(int i = 0; i < dataStrings.size(); i++) {
				// The loop does not break, so with repeated names the last match wins: for names
				// A, B, A and a from-station named A, row 2 is marked.
				if(TicketManager.fromStationData != null) {
					if(TicketManager.fromStationData.name.equals(dataStrings.get(i))) {
						mAdapter.setPostion(i + "");
					}
				}
				
			}
		}
		
		mAdapter.notifyDataSetChanged();
	}

	public interface OnStationChoosedListener {

		public void onChoose(ArrayList<String> chosen);

	}
}
