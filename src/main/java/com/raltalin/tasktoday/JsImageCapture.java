/*
 * Lets JavaScript in a TabWebView page take a photo. callCameraCapture stores the size limits,
 * quality and callback name on the TabWebView, then starts a camera activity that writes to a new
 * file in the external cache directory and records that path as tabWebView.imagePath. The photo's
 * result comes back to mActivity under request code 2.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DateUtil;

import java.io.File;
import java.util.Date;

public class JsImageCapture {
    final TabWebView tabWebView;
    private Activity mActivity = null;

    public JsImageCapture(TabWebView tabwebview, Activity act) {
        tabWebView = tabwebview;
        mActivity = act;
    }

    @JavascriptInterface
    public void callCameraCapture(String maxWidth, String maxHeight, String quality,
            String callback) {
        // A missing, empty or "undefined" callback ends the call before any state changes or the
        // camera starts.
        if (callback == null || callback.length() == 0 || callback.equals("undefined")) {
            return;
        }

        // One bad number resets all three to the defaults below, even values already parsed:
        // "800", "x", "70" gives 1024, 1280, 80.
        try {
            tabWebView.maxWidth = Integer.parseInt(maxWidth);
            tabWebView.maxHeight = Integer.parseInt(maxHeight);
            tabWebView.quality = Integer.parseInt(quality);
            tabWebView.callbackName = callback;
        } catch (Exception e) {
            AppLog.logException("TabWebView", e);
            tabWebView.maxWidth = 1024; // Reset to default
            tabWebView.maxHeight = 1280; // Reset to default
            tabWebView.quality = 80; // Reset to default
            tabWebView.callbackName = callback;
        }

        final String storageState = Environment.getExternalStorageState();

        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
            AppLog.logVerbose("TestFile", "SD card is not avaiable/writeable right now.");
            Toast.makeText(mActivity, mActivity.getString(R.string.useless_sdcard),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            String path = String.format("%s/sbs_%s.%s", mActivity.getExternalCacheDir()
                    .getAbsolutePath(), DateUtil.formatDate(new Date(), "yyMMddHHmmssssss"),
                    "jpg");

            // EXTRA_OUTPUT makes the camera write the full image to this file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
            mActivity.startActivityForResult(intent, 2);

            tabWebView.imagePath = path;
        }
    }
}
