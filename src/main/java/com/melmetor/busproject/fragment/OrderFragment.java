/*
 * Inflates the trips tab and, on each onCreateView, appends a freshly built OrderHeaderView row at
 * full width to its top_layout.
 */
package com.melmetor.busproject.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melmetor.busproject.R;
import com.melmetor.busproject.ui.view.OrderHeaderView;
import com.melmetor.busproject.util.ScreenUtils;

/**
 * The trips tab: the row of order categories, whose bus entry opens the order list.
 */
public class OrderFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, since the fragment manager adds the returned view to
		// the container itself.
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
		// Inflated without a parent, the row's own 64dp height is given again here.
		topLayout.addView(new OrderHeaderView(getActivity()).getView(), LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.dip2px(getActivity(), 64));
		return view;
	}
}
