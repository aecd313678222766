/*
 * Adds nothing to CustomerMessageAdapter: rows, binding and both click listeners are inherited as
 * they are.
 */
package com.melmetor.busproject.ui.adapter;

import android.content.Context;

/**
 * Late notices, in the rows of customer-service messages. Only the slid-out delete view answers,
 * to the delete listener with the row position.
 */
public class LateNoticeAdapter extends CustomerMessageAdapter {

	public LateNoticeAdapter(Context context) {
		super(context);
	}
}
