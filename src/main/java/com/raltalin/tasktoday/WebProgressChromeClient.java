/*
 * Mirrors page loading in the activity's progress bar R.id.pb. Below 100 the bar is shown and
 * advanced; at 100 it is filled, given the R.anim.animation animation and hidden. The title
 * callback only defers to WebChromeClient.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebProgressChromeClient extends WebChromeClient {
	final TabWebView webView;
	
	private Activity activity;
	private ProgressBar progressBar;
	Animation animation;

	public WebProgressChromeClient(TabWebView webView, Activity activity) {
		super();
		
		this.webView = webView;
		
        this.activity = activity;		
	}
	
	public void onProgressChanged(WebView view, int newProgress) {
		// The bar is looked up again on every callback, and its maximum is reset to 100 to match
		// the 0 to 100 range of newProgress.
		progressBar = (ProgressBar) activity.findViewById(R.id.pb);
		progressBar.setMax(100);
		if (newProgress < 100) {
			if (progressBar.getVisibility() == ProgressBar.GONE) {
				progressBar.setVisibility(ProgressBar.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		} else {
			progressBar.setProgress(100);

			// the following statements make the progress bar disappear with an animation
			animation = AnimationUtils.loadAnimation(activity, R.anim.animation);
			progressBar.startAnimation(animation);
			progressBar.setVisibility(ProgressBar.GONE);
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}
}
