/*
 * Handler subclass that keeps the Context passed to it and adds no message handling of its own.
 */
package com.common.lib.circleview;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context mContext) {
		this.context = mContext;
	}
}
