// Stand-in for the WeChat SDK (not served): WeChat is not installed, so no request reaches it and nothing is paid unless a test sets testPayResult.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIStandIn implements IWXAPI {

	/**
	 * Test-only hook, unset by default. A test that sets it to an errCode (BaseResp.ErrCode.ERR_OK
	 * to pay) makes WeChat count as installed, and each PayReq is then answered with that code by
	 * starting the app's wxapi.WXPayEntryActivity, whose handleIntent call delivers it. A payment is
	 * first told to the merchant's notify URL with the prepay id, as WeChat Pay tells its back end.
	 */
	public static Integer testPayResult;

	/** The notify URL the merchant's back end gave WeChat Pay with the prepay order. */
	static final String NOTIFY_URL = "https://api.busline.example/api/r/pay/notify";

	static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";

	Context mContext;

	WXAPIStandIn(Context context) {
		mContext = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return testPayResult != null;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (testPayResult == null || !(req instanceof PayReq)) {
			return false;
		}
		if (testPayResult.intValue() == BaseResp.ErrCode.ERR_OK) {
			notifyMerchant(((PayReq) req).prepayId);
		}
		String pkg = mContext.getPackageName();
		Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_ERR_CODE, testPayResult.intValue());
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}

	/** Waits for the notice, sent off the caller's (main) thread. */
	private static void notifyMerchant(final String prepayId) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(NOTIFY_URL + "?out_trade_no="
							+ URLEncoder.encode(prepayId, "UTF-8")).openConnection();
					connection.setRequestMethod("POST");
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
