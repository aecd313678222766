// Stand-in for the WeChat SDK (not served): WeChat signs in the device's account once asked; for payment it is not installed, so nothing is paid unless a test sets testPayResult.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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

	/** Where WeChat, once the user agrees, gets a sign-in code for its account on this device. */
	static final String AUTHORIZE_URL = "https://api.weixin.qq.com/connect/oauth2/authorize";

	static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";
	static final String EXTRA_AUTH_CODE = "wxapi_resp_auth_code";

	Context mContext;
	String mAppId;

	WXAPIStandIn(Context context) {
		mContext = context;
	}

	@Override
	public boolean registerApp(String appId) {
		mAppId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return testPayResult != null;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req instanceof SendAuth.Req) {
			// The real SDK only hands the request to the WeChat app and returns. Here the call
			// blocks on an HTTP request and returns false when no body comes back, so no answer is
			// sent in that case.
			String code = post(AUTHORIZE_URL + "?appid=" + mAppId + "&scope=" + ((SendAuth.Req) req).scope);
			if (code == null) {
				return false;
			}
			answer("WXEntryActivity", BaseResp.ErrCode.ERR_OK, req.transaction, code);
			return true;
		}
		if (testPayResult == null || !(req instanceof PayReq)) {
			return false;
		}
		if (testPayResult.intValue() == BaseResp.ErrCode.ERR_OK) {
			post(NOTIFY_URL + "?out_trade_no=" + encode(((PayReq) req).prepayId));
		}
		answer("WXPayEntryActivity", testPayResult.intValue(), req.transaction, null);
		return true;
	}

	/** Opens the app's wxapi entry screen with WeChat's answer, as WeChat does; a sign-in's carries its code. */
	private void answer(String screen, int errCode, String transaction, String authCode) {
		String pkg = mContext.getPackageName();
		Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi." + screen);
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		intent.putExtra(EXTRA_TRANSACTION, transaction);
		if (authCode != null) {
			intent.putExtra(EXTRA_AUTH_CODE, authCode);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		// A pay answer arrives as a plain BaseResp here, where the real SDK gives a PayResp. Only
		// sign-in answers get their own type, and onReq is never called.
		BaseResp resp = new BaseResp();
		if (intent.hasExtra(EXTRA_AUTH_CODE)) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
			resp = auth;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** POSTs to WeChat's or the merchant's server off the caller's (main) thread and waits; the body, or null on failure. */
	private static String post(final String url) {
		final String[] body = new String[1];
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					if (connection.getResponseCode() == 200) {
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] chunk = new byte[1024];
						for (int n; (n = in.read(chunk)) > 0;) {
							out.write(chunk, 0, n);
						}
						body[0] = out.toString("UTF-8");
					}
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
		return body[0];
	}
}
