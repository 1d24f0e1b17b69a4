/*
 * Shows a home tab's web page in a WebView whose title depends on the device locale. The first
 * load sends HttpClient's stored cookies as a Cookie header. JavaScript is on, and a
 * JsImageCapture object is exposed to the page as "JSTT". When the camera activity returns with
 * request code 2, the photo at imagePath is decoded, scaled within maxWidth and maxHeight, written
 * back as JPEG at quality, Base64-encoded and passed to the page's callbackName function. Back
 * steps through the page history before closing the screen.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.BitmapUtil;
import com.raltalin.tasktoday.util.FileUtil;
import com.raltalin.tasktoday.util.LocaleUtil;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.data.BitmapTask;
import com.raltalin.tasktoday.model.HomeTab;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class TabWebView extends Activity {
    private TextView titleView;
    private WebView webView;
    private HomeTab homeTab;
    /**
     * Bounds and JPEG quality applied to a captured photo in handleCameraResult.
     */
    int maxWidth, maxHeight, quality;
    /**
     * imagePath is the photo file that is decoded, overwritten and encoded; callbackName is the
     * script function that receives the Base64 text.
     */
    String imagePath, callbackName;

    private void handleCameraResult(int resultCode, Intent data) {
        // imagePath is null when the screen was recreated while the camera was open: the page that
        // asked for the photo was loaded anew, so nothing is returned.
        if (imagePath == null) {
            return;
        }
        // A cancelled capture gives a null bitmap, so no result is sent to the page.
        Bitmap bitmap = resultCode == RESULT_OK ? BitmapUtil.decodeFile(imagePath) : null;
        // A photo that cannot be decoded is dropped like a cancelled one.
        if (bitmap != null) {
            Bitmap scaled = null;

            // A null from scaleBitmap keeps the unscaled bitmap.
            scaled = BitmapUtil.scaleBitmap(bitmap, maxWidth, maxHeight);
            if (scaled != null) {
                bitmap = scaled;
            }

            FileOutputStream fileOutputStream = null;
            try {
                // Overwrites the same file, so the Base64 below encodes the scaled JPEG, not the
                // camera's original.
                fileOutputStream = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            } catch (Exception e) {
                AppLog.logException("TabWebView", e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        AppLog.logException("TabWebView", e);
                    }
                }

                // Recycled once written; the encoding below reads the file, not the bitmap.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }

            String base64String = FileUtil.encodeFileToBase64WithFlags(imagePath, Base64.NO_WRAP);
            // NO_WRAP keeps the Base64 on one line so it fits inside the single-quoted script
            // string; callbackName is placed inside parentheses and called with it.
            webView.loadUrl("javascript:(" + callbackName + ")('" + base64String + "');");
        }

        // Runs after a cancel or a failed decode as well as after a sent photo.
        new BitmapTask(5, imagePath).execute();
    }

    public void btn_main_back(View src) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Only request code 2, the camera result, is handled.
        case 2:
            handleCameraResult(resultCode, data);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.tab_webview);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.browser_custom_title);

        homeTab = (HomeTab) getIntent().getSerializableExtra("data");
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(LocaleUtil.isSimplifiedChinese() ? homeTab.getZh_cn() : homeTab
                .getEn_us());

        webView = (WebView) findViewById(R.id.wv_info);
        webView.getSettings().setJavaScriptEnabled(true);
        JsImageCapture imageCapture = new JsImageCapture(this, this);
        imageCapture.callCameraCapture("", "", "", null);
        webView.addJavascriptInterface(imageCapture, "JSTT");
        webView.setWebChromeClient(new WebProgressChromeClient(this, this));
        webView.setWebViewClient(new WebViewUrlClient(this));
        Map<String, String> headers = new HashMap<String, String>();

        List<Cookie> cookies = HttpClient.cookieStore.getCookies();
        StringBuilder sb = new StringBuilder();
        // Builds "name=value; " for each cookie, e.g. "a=1; b=2; ", ending with a separator; an
        // empty store gives an empty header.
        for (Cookie cookie : cookies) {
            sb.append(cookie.getName());
            sb.append("=");
            sb.append(cookie.getValue());
            sb.append("; ");
        }
        headers.put("Cookie", sb.toString());
        webView.loadUrl(homeTab.getUrl(), headers);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if (webView.canGoBack()) {
            // While history exists, back steps back on every press, including repeats.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                webView.goBack();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        // Other keys are not handled here
        return false;
    }

}
