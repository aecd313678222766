/*
 * Shows the departure station held in TicketManager.fromStationData as four lines of text, in the
 * view that sits where a map would be.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melmetor.busproject.R;
import com.melmetor.busproject.data.responsedata.StationData;
import com.melmetor.busproject.manager.TicketManager;

/**
 * Where the departure station (TicketManager.fromStationData) is. No map renderer is available,
 * so the map's place shows the station's name, address and coordinates as text.
 */
public class LocationActivity extends BaseFragmentActivity {

	TextView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
	}

	@Override
	protected void findViews() {
		// init writes into this view, so findViews must have run before it.
		mMapView = (TextView) findViewById(R.id.bmapView);
	}

	@Override
	protected void init() {
		StationData station = TicketManager.fromStationData;
		// Name and address, then latitude and longitude each behind its label, joined by newlines.
		mMapView.setText(station.name + "\n" + station.address + "\n纬度: " + station.latitude + "\n经度: "
				+ station.longitude);
	}

	@Override
	protected void addListeners() {
	}

	@Override
	protected void configActionbar() {
		setNavTitle("客运站位置");
		setShowRightBtn(false);
	}
}
