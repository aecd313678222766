/*
 * Measures a ListView with room for every row, so that inside a ScrollView the whole list is laid
 * out and only the outer view scrolls.
 */
package com.melmetor.busproject.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that takes the height of all its rows, so every row shows inside a ScrollView.
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The size is shifted right by two because a measure spec keeps its mode in its top two bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ScrollView measures its content unbounded, which a plain ListView answers with one row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
