/*
 * Shows an about page fetched as HTML from the web service. onCreate starts task 9, fetchData
 * downloads the page and onSuccess renders it into the web view, then swaps the loading layout for
 * the scroll view. If the request fails only the loading layout is hidden, so the content area
 * stays hidden too.
 */
package com.raltalin.tasktoday;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;

public class TabMoreAbout extends BaseActivity {

	private ScrollView scrollView;
	private WebView webView;
	private RelativeLayout loadingLayout;

	// ******************************************************************
	// Methods
	// ******************************************************************
	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.sv_info);
		webView = (WebView) findViewById(R.id.wv_info);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		return;
	}

	// ******************************************************************
	// Network
	// ******************************************************************
	@Override
	protected Object fetchData(int task) {
		// Task numbers without a branch return an empty string.
		String result = "";
		switch (task) {
		// Get the content of about page
		case 9:
			result = HttpClient.fetch(ApiUrls.aboutUrl());
			break;
		}
		return result;
	}

	@Override
	protected void onSuccess(Object message, int task) {
		switch (task) {
		// Show content of about page
		case 9:
			// The page is loaded from the string as UTF-8 HTML with no base URL and no history
			// URL.
			webView.loadDataWithBaseURL(null, message.toString(), "text/html",
					"utf-8", null);
			scrollView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			break;
		}
		return;
	}

	/**
	 * The scroll view stays hidden on failure, so the screen is left blank instead of showing a
	 * partial page.
	 */
	protected void onException(Object message, int task) {
		loadingLayout.setVisibility(View.GONE);
		return;
	}

	// ******************************************************************
	// Override
	// ******************************************************************
	public void btn_main_back(View view) {
		finish();
		return;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_more_about);
		// Keeps the soft keyboard hidden on this screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
		startRequest(this, 9);
		return;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
			finish();
		return false;
	}
}
