// Stand-in for Alipay's pay task (not served): there is no Alipay here, so every payment comes back cancelled unless a test sets testResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	/** Test-only hook, unset by default: a test may set "9000" (paid). */
	public static String testResultStatus;

	/**
	 * The activity is ignored here, while the real Alipay PayTask uses it to open its payment
	 * screen; pay likewise ignores showLoading.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once in Alipay's form "resultStatus={..};memo={..};result={..}". Unless a test set
	 * another status it is 6001: the user cancelled, nothing is paid. A payment (9000) is first
	 * told to the merchant at the order's notify_url, as Alipay tells the merchant's back end.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		String status = testResultStatus != null ? testResultStatus : "6001";
		if ("9000".equals(status)) {
			notifyMerchant(field(orderInfo, "notify_url"), field(orderInfo, "out_trade_no"));
		}
		String memo = "6001".equals(status) ? "用户取消" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}

	private static String field(String orderInfo, String key) {
		Matcher matcher = Pattern.compile(key + "=\"([^\"]*)\"").matcher(orderInfo);
		return matcher.find() ? matcher.group(1) : "";
	}

	private static void notifyMerchant(String notifyUrl, String tradeNo) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl + "?out_trade_no="
					+ URLEncoder.encode(tradeNo, "UTF-8")).openConnection();
			connection.setRequestMethod("POST");
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
