// Stand-in for Alipay's pay task (not served): there is no Alipay here, so every payment comes back cancelled unless a test sets testResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Test-only hook, unset by default: a test may set "9000" (paid). */
	public static String testResultStatus;

	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once in Alipay's form "resultStatus={..};memo={..};result={..}". Unless a test set
	 * another status it is 6001: the user cancelled, nothing is paid.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		String status = testResultStatus != null ? testResultStatus : "6001";
		String memo = "6001".equals(status) ? "用户取消" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
