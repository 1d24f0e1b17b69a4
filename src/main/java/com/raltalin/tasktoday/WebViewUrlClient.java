/*
 * Keeps link navigation inside the same WebView: each URL is loaded in place, and returning true
 * stops any other app from handling it.
 */
package com.raltalin.tasktoday;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient extends WebViewClient {
	final TabWebView webView;
	
	WebViewUrlClient(TabWebView webView) {
		this.webView = webView;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
