/*
 * Application entry point. It keeps the application context in a static field, registers the
 * WeChat API once under WX_APP_ID, and sets up the global ImageLoader before any screen runs.
 */
package com.melmetor.busproject.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The application: holds the app context, the screen in front and the WeChat API, and starts the
 * image loader.
 */
public class App extends Application {

	/** WeChat app id, the same one the pay request carries. */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private static Context mContext;

	/** The screen in front; each screen sets it in onCreate and onResume. */
	public static Activity mCurrentActivity;

	public static IWXAPI wxApi;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context, not an activity, so holding it in a static field outlives every
		// screen.
		mContext = getApplicationContext();
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
		// Must come before any displayImage call, such as the carousel's.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getContext() {
		return mContext;
	}
}
