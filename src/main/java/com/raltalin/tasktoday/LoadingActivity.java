/*
 * Runs the login request behind a loading screen and reports the outcome back to the activity that
 * started it. onCreate stores the credentials from the launching intent, then starts request 9,
 * whose fetchData posts them to the login URL. On status 1 the reply handler compares the user's
 * app functions with the stored value and sets UserUtils.dataLoaded, which MainFrame reads to
 * choose server or SQLite tabs. Every exit path (reply, exception, back key) sets RESULT_OK with a
 * "state" int and a "message" string and finishes.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.DeviceInfo;
import com.raltalin.tasktoday.util.UserPrefs;
import com.raltalin.tasktoday.util.UserUtils;
import com.raltalin.tasktoday.json.JsonParser;
import com.raltalin.tasktoday.service2.LoadOldEmailService;
import com.raltalin.tasktoday.service2.RefreshEmailService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoadingActivity extends BaseActivity {
    private String email;
    private String password;
    private String hardwareInfo;
    private String organization;

    /**
     * The extra keys "Email", "Password" and "org" must match the ones Login puts on the intent.
     * The values and the login time, formatted as "yyyy-MM-dd HH:mm:ss", are written to UserPrefs
     * before the request starts, so they are stored whether or not the login succeeds.
     */
    private void saveLoginInfo() {
        Intent intent = getIntent();
        this.email = intent.getStringExtra("Email");
        this.password = intent.getStringExtra("Password");
        this.organization = intent.getStringExtra("org");

        this.hardwareInfo = DeviceInfo.describeDevice(this);

        UserPrefs.setOrg(this, this.organization);
        UserPrefs.setEmail(this, this.email);
        UserPrefs.setPassword(this, this.password);
        UserPrefs.setLoginTime(this,
                DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Only request code 9 sends anything: a POST of Org, Email, Password and HardwareInfo taken
     * from the fields set in saveLoginInfo. Any other code returns the empty string.
     */
    @Override
    protected Object fetchData(int requestCode) {
        Object data = "";
        List<NameValuePair> pList;
        switch (requestCode) {
            case 9:
                pList = new ArrayList<NameValuePair>();
                pList.add(new BasicNameValuePair("Org", this.organization));
                pList.add(new BasicNameValuePair("Email", this.email));
                pList.add(new BasicNameValuePair("Password", this.password));
                pList.add(new BasicNameValuePair("HardwareInfo",
                        this.hardwareInfo));
                data = HttpClient.doPost(ApiUrls.loginUrl(),
                        pList, true, true);
                break;
        }
        return data;
    }

    @Override
    protected void onException(Object data, int requestCode) {
        Intent intent = new Intent();
        // State 2 marks a failed request, and the exception text becomes the message. Login's
        // onActivityResult acts only on states 1 and 0, so it shows nothing for this state.
        intent.putExtra("state", 2);
        intent.putExtra("message", data.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSuccess(Object data, int requestCode) {
        switch (requestCode) {
            case 9:
                int status = JsonParser.parseStatus(data.toString());
                String reason = JsonParser.parseReason(data.toString());
                if (status == 1) {
                    JsonParser.parseSession(data.toString());

                    // user id + app functions, compared with the stored value to detect a change
                    String appfunctions = String.valueOf(UserUtils.CURRENT_USER.getUserId()) + UserUtils.CURRENT_USER.getAppfunctions();
                    // For example, user id 42 with functions "ab" gives "42ab". If that equals the
                    // stored string, dataLoaded is false and MainFrame reads its tabs from SQLite.
                    // Otherwise dataLoaded becomes true, the new string is stored and MainFrame
                    // fetches the tabs from the server.
                    if (appfunctions.equals(UserPrefs.getAppFunctions(this))) {
                        UserUtils.dataLoaded = false;
                    } else {
                        UserUtils.dataLoaded = true;
                        UserPrefs.setAppFunctions(this, appfunctions);
                    }

                    startService(new Intent(this, LoadOldEmailService.class));
                    startService(new Intent(this, RefreshEmailService.class));
                }
                // The result is returned for every status and carries the parsed status and
                // reason. Only status 1 reaches the session, app-function and service steps above.
                Intent intent = new Intent();
                intent.putExtra("state", status);
                intent.putExtra("message", reason);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        saveLoginInfo();
        startRequest(this, 9);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts (repeat count 0). It returns state -1 with the cancel text,
        // which Login ignores.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("state", -1);
            intent.putExtra("message", getString(R.string.cancel));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return false;
    }
}
