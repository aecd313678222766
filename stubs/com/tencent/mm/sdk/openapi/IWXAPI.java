// Stand-in for the WeChat SDK (not served): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Only four methods of the real IWXAPI are here; others, such as openWXApp and unregisterApp, are
 * absent.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Returns whether the request reached WeChat. */
	boolean sendReq(BaseReq req);

	/** Passes a response carried by the intent to the handler; returns false if there is none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
