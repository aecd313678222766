// Stand-in for the JPush push service (not served): no push server here, so an alias is only acknowledged.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Acknowledges the alias to the callback, if any, with code 0; nothing leaves the device. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			// The callback runs here before setAlias returns, whereas the real JPush answers
			// later, once its server has replied.
			callback.gotResult(0, alias, null);
		}
	}
}
