/*
 * Asks the server whether a newer app version exists and offers a download link. onCreate starts
 * task 10, whose request carries the app version name, device id, platform, OS version and an
 * encoded device description. onSuccess parses the JSON reply into a CheckVersion, shows the
 * result area and, when status is "1", reveals the download button and keeps the target URL that
 * clk_download opens with a view intent. A failed request only hides the loading layout.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.DeviceInfo;
import com.raltalin.tasktoday.json.JsonParser;
import com.raltalin.tasktoday.model.CheckVersion;

import java.net.URLEncoder;

public class TabMoreCheckNewVersion extends BaseActivity {

	private ScrollView infoScroll;
	private WebView infoWebView;
	private ScrollView successScroll;
	private TextView successText;
	private Button downloadButton;
	private RelativeLayout loadingLayout;
	/**
	 * Set only when the server reports status "1", the same case in which the download button is
	 * made visible.
	 */
	private String downloadUrl;

	// ******************************************************************
	// Methods
	// ******************************************************************
	private void initViews() {
		infoScroll = (ScrollView) findViewById(R.id.sv_info);
		infoWebView = (WebView) findViewById(R.id.wv_info);
		successScroll = (ScrollView) findViewById(R.id.sv_success);
		successText = (TextView) findViewById(R.id.tv_success);
		downloadButton = (Button) findViewById(R.id.btn_download);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		return;
	}

	// ******************************************************************
	// Network
	// ******************************************************************
	@Override
	protected Object fetchData(int task) {
		String result = "";
		switch (task) {
		// Check new version
		case 10:
			// The device description is URL-encoded before it is placed in the query; the other
			// values go in as read, and the trailing flags and "gzip" are passed through as given.
			result = HttpClient.fetchWithOptions(ApiUrls.checkVersionUrl(
					DeviceInfo.readVersionName(this),
					DeviceInfo.readDeviceId(this),
					"android",
					DeviceInfo.readOsVersion(this),
					URLEncoder.encode(DeviceInfo.describeDevice(this))), false,
					"gzip", false);
			break;
		}
		return result;
	}

	@Override
	protected void onSuccess(Object message, int task) {
		switch (task) {
		// Show result of checking new version
		case 10:
			CheckVersion checkVersion = new CheckVersion();
			JsonParser.parseVersion(message.toString(), checkVersion);
			// The loading layout is replaced by the result area for every reply, whatever its
			// status.
			loadingLayout.setVisibility(View.GONE);
			successScroll.setVisibility(View.VISIBLE);
			// Any status other than "1" leaves the result area with its layout text and the
			// download button hidden.
			if (checkVersion.getStatus().equals("1")) {
				downloadButton.setVisibility(View.VISIBLE);
				successText.setText(getString(R.string.has_new_version));
				downloadUrl = checkVersion.getTarget();
			}
			break;
		}
		return;
	}

	/**
	 * Hides only the loading layout; neither result area is shown.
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

	public void clk_download(View view) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// downloadUrl is set whenever the download button is visible, since both happen only on
		// status "1".
		Uri uri = Uri.parse(downloadUrl);
		intent.setData(uri);
		startActivity(intent);
		return;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_more_check_new_version);
		getWindow().setSoftInputMode(3);
		initViews();
		startRequest(this, 10);
		return;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == 4) && (event.getRepeatCount() == 0))
			finish();
		return false;
	}
}
