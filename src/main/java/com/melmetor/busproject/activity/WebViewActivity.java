/*
 * Loads the page named by the "url" extra in a WebView and titles the screen with the "name"
 * extra.
 */
package com.melmetor.busproject.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmetor.busproject.R;

/**
 * Shows a web page: extra "name" is the title, extra "url" the page. Links open in place.
 */
public class WebViewActivity extends BaseFragmentActivity {

	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
	}

	@Override
	protected void findViews() {
		mWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void addListeners() {
	}

	@Override
	protected void init() {
		// With a WebViewClient set, the WebView loads followed links itself instead of handing
		// them to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void configActionbar() {
		setNavTitle(getIntent().getStringExtra("name"));
		setShowRightBtn(false);
	}
}
