/*
 * Keeps the screen width in a static field that initScreen fills, and converts dp to pixels with
 * the current display density.
 */
package com.melmetor.busproject.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen width, read once by the first screen, and dp conversion.
 */
public class ScreenUtils {

	private static int mScreenW;

	public static void initScreen(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenW = metrics.widthPixels;
	}

	/** Width in pixels, 0 until initScreen has run. */
	public static int getScreenW() {
		return mScreenW;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// giving 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
