/*
 * Formats departure times with Locale.CHINA patterns in the default time zone and compares dates
 * by calendar day, which drives the today and tomorrow tips and the booking window check. The
 * remaining methods are small stateless helpers for the keyboard, a one-button dialog and image
 * loading options.
 */
package com.melmetor.busproject.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melmetor.busproject.main.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date formatting for departures, the booking window, and small UI helpers.
 */
public class Utils {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 in Calendar.
	 */
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Month and day, e.g. "03月05日".
	 */
	public static String getDateString(long time) {
		// A new SimpleDateFormat each call, since that class keeps parse state and must not be
		// shared between threads.
		return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(time));
	}

	/**
	 * Date with the year, e.g. "2016-03-05".
	 */
	public static String getTimeIncludeYear(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * Time of day, e.g. "08:30".
	 */
	public static String getTime(long time) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 今天, 明天 or 后天 for the next three calendar days, otherwise the weekday (周一 ... 周日).
	 */
	public static String getDateTip(long time) {
		Date date = new Date(time);
		// The count runs from now, so a past time gives a negative number and falls through to the
		// weekday name.
		switch (getBetweenDay(new Date(), date)) {
		case 0:
			return "今天";
		case 1:
			return "明天";
		case 2:
			return "后天";
		default:
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		}
	}

	/**
	 * Calendar days from date1 to date2, ignoring the time of day; negative when date2 is earlier.
	 */
	public static int getBetweenDay(Date date1, Date date2) {
		Calendar d1 = new GregorianCalendar();
		d1.setTime(date1);
		Calendar d2 = new GregorianCalendar();
		d2.setTime(date2);
		int y2 = d2.get(Calendar.YEAR);
		// Starts from the day-of-year difference and then corrects for whole years between: from
		// day 365 of a 365-day year to day 2 of the next year, 2 - 365 = -363, plus 365 gives 2.
		int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		while (d1.get(Calendar.YEAR) < y2) {
			// The length of d1's current year is added before d1 moves on, so a leap year counts
			// 366 days.
			days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
			d1.add(Calendar.YEAR, 1);
		}
		// The mirror case for date2 in an earlier year: d1 steps back first, then that earlier
		// year's length is subtracted.
		while (d1.get(Calendar.YEAR) > y2) {
			d1.add(Calendar.YEAR, -1);
			days -= d1.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return days;
	}

	public static boolean isToday(long time) {
		return getBetweenDay(new Date(), new Date(time)) == 0;
	}

	/**
	 * True on (or after) the last bookable day, Config.lastBookableDay days from today.
	 */
	public static boolean isLastDay(long time) {
		// A time in the past gives a negative count and is never the last day.
		return getBetweenDay(new Date(), new Date(time)) >= Config.lastBookableDay;
	}

	/**
	 * Hides the soft keyboard shown for view's window.
	 */
	public static void closeInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * A dialog with one button; when not cancelable, back and outside taps do not close it.
	 */
	public static void showConfirmDialog(Context context, String title, String message, String button,
			boolean cancelable, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, listener).setCancelable(cancelable).show();
	}

	/**
	 * Options for a round head image, showing resId while loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions getRoundedDisplayOptions(int resId) {
		// Images are cached both in memory and on disk, and 360 is passed to
		// RoundedBitmapDisplayer as its rounding radius.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(360)).build();
	}
}
