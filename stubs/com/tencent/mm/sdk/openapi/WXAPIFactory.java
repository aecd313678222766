// Stand-in for the WeChat SDK (not served): makes the app's WeChat handle.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * Both overloads drop appId and checkSignature, so the handle learns its app id only through
	 * registerApp. The real factory keeps the id it is given.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPIStandIn(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAPIStandIn(context);
	}
}
