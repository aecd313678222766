// Stand-in for the WeChat SDK (not served): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Echoed back in the response's transaction. */
	public String transaction;

	public abstract int getType();
}
