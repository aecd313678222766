/*
 * Wraps Alipay's PayTask. pay starts a new worker thread that blocks in PayTask.pay, then posts
 * the answer to a main-looper handler, where its resultStatus decides between onSuccess and
 * onFail.
 */
package com.melmetor.busproject.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pays a server-built order string with Alipay. The pay task blocks, so it runs on its own thread;
 * the listener hears the outcome on the main thread.
 */
public class AlipayManager {

	public interface PayResultListener {
		/** result is Alipay's whole answer, "resultStatus={..};memo={..};result={..}". */
		void onSuccess(String result);

		void onFail(String result);
	}

	/** Alipay's status for a completed payment. */
	private static final String STATUS_PAID = "9000";

	Activity mActivity;
	PayResultListener mListener;

	public AlipayManager(Activity activity, PayResultListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public void pay(final String payInfo) {
		// Bound to the main looper, so the listener runs on the main thread whichever thread
		// called pay.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String result = new PayTask(mActivity).pay(payInfo, true);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (STATUS_PAID.equals(getResultStatus(result))) {
							mListener.onSuccess(result);
						} else {
							mListener.onFail(result);
						}
					}
				});
			}
		}).start();
	}

	private static String getResultStatus(String result) {
		// Takes the digits inside the braces after resultStatus=; for example,
		// "resultStatus={9000};memo={}" gives "9000". A null result, or one without the field,
		// gives null, which lands in onFail.
		Matcher matcher = Pattern.compile("resultStatus=\\{(\\d*)\\}").matcher(result == null ? "" : result);
		return matcher.find() ? matcher.group(1) : null;
	}
}
