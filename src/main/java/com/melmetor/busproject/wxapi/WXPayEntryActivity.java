/*
 * Receives the payment callback intent from WeChat, hands it to App.wxApi, and reports the result
 * to the listener the pay screen left in payResultListener before closing.
 */
package com.melmetor.busproject.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.melmetor.busproject.main.App;
import com.melmetor.busproject.manager.AlipayManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this screen with the outcome of a payment. It tells the waiting pay screen, then
 * closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** Set by the pay screen once a WeChat pay request is sent; null when none is waiting. */
	public static AlipayManager.PayResultListener payResultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onResp, if the intent carries a response, runs inside handleIntent.
		App.wxApi.handleIntent(getIntent(), this);
		// The screen has nothing to show, so it closes as soon as the intent has been handled.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// With no listener waiting, the response is dropped.
		if (payResultListener != null) {
			// Any code other than ERR_OK, a cancel included, goes to onFail; both sides get the
			// code as a string.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				payResultListener.onSuccess("" + resp.errCode);
			} else {
				payResultListener.onFail("" + resp.errCode);
			}
		}
	}
}
