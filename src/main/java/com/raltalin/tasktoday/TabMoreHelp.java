/*
 * Sends the user's feedback text to the server and then shows the server's reply. The text goes in
 * the POST body. The device id, app version name, OS version, URL-encoded device description and
 * the current user's email go into the URL. The screen has three states, each shown by its own
 * views: the form with its submit button, a loading layout, and a success panel. btn_submit,
 * fetchData and onSuccess all use request code 10.
 */
package com.raltalin.tasktoday;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.DeviceInfo;
import com.raltalin.tasktoday.util.KeyboardUtil;
import com.raltalin.tasktoday.util.UserUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TabMoreHelp extends BaseActivity {
    private ScrollView helpScrollView;
    private ScrollView successScrollView;
    private TextView successText;
    private RelativeLayout loadingLayout;
    private EditText helpInput;
    private Button submitButton;

    private void initViews() {
        helpScrollView = (ScrollView) findViewById(R.id.sv_help);
        successScrollView = (ScrollView) findViewById(R.id.sv_success);
        successText = (TextView) findViewById(R.id.tv_success);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        helpInput = (EditText) findViewById(R.id.et_help);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected Object fetchData(int requestCode) {
        // Any request code other than 10 leaves both values empty, so fetchData returns "".
        String url = "";
        Object result = "";
        switch (requestCode) {
            case 10:
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("feedback", helpInput.getText().toString()));
                String versionName = DeviceInfo.readVersionName(this);
                // Only the device description is URL-encoded here. The other values are passed to
                // ApiUrls.feedbackUrl as they are read.
                url = ApiUrls.feedbackUrl(DeviceInfo.readDeviceId(this), versionName, "android", DeviceInfo.readOsVersion(this), URLEncoder.encode(DeviceInfo.describeDevice(this)),
                        UserUtils.CURRENT_USER.getEmail());
                result = HttpClient.post(url, nameValuePairs);
                break;
        }
        return result;
    }

    @Override
    protected void onException(Object e, int requestCode) {
        // The form comes back with whatever the user typed, so a failed send can be retried
        // without typing it again.
        loadingLayout.setVisibility(View.GONE);
        helpScrollView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSuccess(Object result, int requestCode) {
        switch (requestCode) {
            case 10:
                // The server's reply is shown as it arrives, through toString, and is not parsed.
                successText.setText(result.toString());
                loadingLayout.setVisibility(View.GONE);
                successScrollView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void btn_main_back(View v) {
        finish();
    }

    public void btn_submit(View v) {
        // Only empty text is rejected. Text made only of spaces still passes this check.
        if (helpInput.getText().toString().length() == 0) {
            Toast.makeText(this, getString(R.string.help_not_null), Toast.LENGTH_SHORT).show();
        } else {
            // The form and button are hidden before the request starts, so the button can't be
            // pressed again while the request is loading.
            helpScrollView.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            KeyboardUtil.hideKeyboard(this, helpInput);
            startRequest(TabMoreHelp.this, 10);
        }
    }

    @Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_more_help);
        // Keeps the soft keyboard closed when the screen opens, even though the screen has an
        // input field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of zero means that holding the back key down finishes the
        // screen once, not once per repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

}
