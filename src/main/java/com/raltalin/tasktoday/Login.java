/*
 * Shows the login form, checks for an app update, and hands valid credentials to LoadingActivity,
 * then reacts to the state it returns. onCreate fills the form from stored preferences and starts
 * request 10, a GET to the version-check URL. The reply either opens an update dialog or schedules
 * a delayed TopActivityLogger. Pressing login validates the three trimmed fields and launches
 * LoadingActivity with request code 1. A returned state 1 saves the remember-me choice, opens
 * MainFrame and starts a ContactListTask, while state 0 shows the message. The edit fields and
 * instance are static, so they refer to the most recently created Login.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.DeviceInfo;
import com.raltalin.tasktoday.util.UserPrefs;
import com.raltalin.tasktoday.ui.ActivityStack;
import com.raltalin.tasktoday.json.JsonParser;
import com.raltalin.tasktoday.data.ContactListTask;
import com.raltalin.tasktoday.model.CheckVersion;

import java.net.URLEncoder;
import java.util.List;

public class Login extends BaseActivity implements DialogInterface.OnClickListener {

	public static EditText organizationEdit;
	public static EditText userEdit;
	public static EditText passwordEdit;
	private TextView versionText;
	private Button loginButton;
	private CheckBox rememberCheck;
	private ImageView logoImage;
	int versionCheckCount = 0;
	public static Login instance = null;
	String[] emailSuffixes = new String[] { "@corp.example", "@corp-net.example" };
	private String PREFS_USERINFO_NAME = "TDUSERINFO";

	/**
	 * Returns the class name of the top activity of the first task from getRunningTasks(1). It
	 * returns null when that call returns null.
	 */
	String getTopActivityName(Activity activity) {
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> forgroundActivities = am.getRunningTasks(1);
		if (forgroundActivities != null) {
			RunningTaskInfo topActivity = forgroundActivities.get(0);
			return topActivity.topActivity.getClassName();
		} else {
			return null;
		}

	}

	private void initViews() {
		organizationEdit = (EditText) findViewById(R.id.edt_organization);
		userEdit = (EditText) findViewById(R.id.login_user_edit);
		passwordEdit = (EditText) findViewById(R.id.login_passwd_edit);
		passwordEdit.setTypeface(Typeface.DEFAULT);
		passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
		versionText = (TextView) findViewById(R.id.tv_version);
		loginButton = (Button) findViewById(R.id.login_login_btn);
		logoImage = (ImageView) findViewById(R.id.img_logo);
		// Screens taller than 480 pixels get a 30-pixel top margin on the logo. The new
		// wrap-content params replace the ones set by the layout.
		if (getScreenHeight() > 480) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 30;
			logoImage.setLayoutParams(lp);
		}
		versionText.setText(getString(R.string.version)
				+ DeviceInfo.readVersionName(this));
		rememberCheck = (CheckBox) findViewById(R.id.ckb_save);
		SharedPreferences sharedPrefs = getSharedPreferences(PREFS_USERINFO_NAME, MODE_PRIVATE);
		// The flag is kept in the TDUSERINFO preferences written by saveUserInfo, while the field
		// text comes from UserPrefs. When the flag is false, the stored UserPrefs password is
		// blanked along with the field, so later reads find it empty. Email and organization are
		// filled in either case.
		boolean isMemorizeUserInfo = sharedPrefs.getBoolean("isMemorizeUserInfo", false);
		organizationEdit.setText(UserPrefs.getOrg(this));
		if (isMemorizeUserInfo) {
			userEdit.setText(UserPrefs.getEmail(this));
			passwordEdit.setText(UserPrefs.getPassword(this));
			organizationEdit.setText(UserPrefs.getOrg(this));
			rememberCheck.setChecked(isMemorizeUserInfo);

		} else {
			userEdit.setText(UserPrefs.getEmail(this));
			passwordEdit.setText("");
			organizationEdit.setText(UserPrefs.getOrg(this));
			UserPrefs.setPassword(this, "");
			rememberCheck.setChecked(isMemorizeUserInfo);

		}
	}

	private int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	private void checkVersion() {
		startRequest(this, 10);
	}

	/**
	 * Posts a TopActivityLogger on a new Handler to run after DateUtil.maxRows milliseconds.
	 * onSuccess calls this only when no update is offered.
	 */
	private void scheduleAutoLogin() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new TopActivityLogger(this), DateUtil.maxRows);
	}

	private void saveUserInfo() {
		SharedPreferences userInfo = getSharedPreferences(
				PREFS_USERINFO_NAME, MODE_PRIVATE);
		Editor editor = userInfo.edit();
		String email = userEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String organization = organizationEdit.getText().toString().trim();

		// When checked, it stores the flag along with email, password and organization. When
		// unchecked, it clears the UserPrefs password and the stored logonPswd, keeps the
		// organization and leaves logonName as it was. commit writes synchronously, before
		// MainFrame is started.
		if (rememberCheck.isChecked()) {
			editor.putBoolean("isMemorizeUserInfo", true)
					.putString("logonName", email)
					.putString("logonPswd", password)
					.putString("organization", organization);
		} else {
			UserPrefs.setPassword(this, "");
			editor.putBoolean("isMemorizeUserInfo", false);
			editor.putString("logonPswd", "");
			editor.putString("organization", organization);
		}

		editor.commit();
	}

	/**
	 * Request 10 sends the version name, device id, the platform string "android", the OS version
	 * and the URL-encoded device description to the version-check URL. Other codes return the
	 * empty string.
	 */
	@Override
	protected Object fetchData(int requestCode) {
		Object data = "";
		switch (requestCode) {
		case 10:
			data = HttpClient.doGet(
					ApiUrls.checkVersionUrl(DeviceInfo
							.readVersionName(this),
							DeviceInfo.readDeviceId(this), "android",
							DeviceInfo.readOsVersion(this),
							URLEncoder.encode(DeviceInfo
									.describeDevice(this))), false,
					"gzip", false);
			break;
		}
		return data;
	}

	@Override
	protected void onSuccess(Object data, int requestCode) {
		switch (requestCode) {
		case 10:
			CheckVersion version = new CheckVersion();
			JsonParser.parseVersion(data.toString(),
					version);
			// Status "1" means an update is offered, and the OK button hands the parsed version to
			// UpdateDialogListener.
			if (version.getStatus().equals("1")) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						this);
				dialog.setMessage(version.getText());
				dialog.setTitle(getString(R.string.tips));
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				dialog.setPositiveButton(getString(R.string.ok),
						new UpdateDialogListener(this,
								version));

				// an update of level "1" may be declined, any other level blocks the login
				if (version.getLevel().equals("1"))
					dialog.setNegativeButton(
							getString(R.string.cancel),
							new DialogDismissListener(this));
				else
					this.loginButton.setEnabled(false);
				dialog.create().show();
			} else
				scheduleAutoLogin();
			break;
		}
	}

	/**
	 * Loss of network is handled the same way as a failed request.
	 */
	@Override
	protected void onNetworkUnavailable(Object data, int requestCode) {
		onException(data, requestCode);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	public void login_back(View view) {
		this.finish();
	}

	public void login_maintasktoday(View view) {
		String organization = organizationEdit.getText().toString().trim();
		String email = userEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();

		// The checks run in order: an empty organization is reported first, then an empty email or
		// password. All three values are trimmed, so input of only spaces counts as empty.
		if (organization.equals(""))
			Toast.makeText(this, getString(R.string.login_error_org),
					Toast.LENGTH_SHORT).show();
		else if (email.equals("") || password.equals(""))
			Toast.makeText(this, getString(R.string.login_error_content),
					Toast.LENGTH_SHORT).show();
		else {

			// The extra keys must match the ones LoadingActivity.saveLoginInfo reads, and request
			// code 1 is the only code onActivityResult handles.
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.putExtra("org", organization);
			intent.putExtra("Email", email);
			intent.putExtra("Password", password);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				// A missing state extra defaults to 1 and is treated as success. States -1 (back
				// pressed in LoadingActivity) and 2 (request failure) show nothing. Login is not
				// finished when MainFrame starts.
				int state = data.getIntExtra("state", 1);
				if (state == 1) {
					saveUserInfo();
					startActivity(new Intent(this, MainFrame.class));
					new ContactListTask().execute();
				} else if (state == 0) {
					Toast.makeText(this, data.getStringExtra("message"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		instance = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initViews runs before checkVersion, so loginButton and the fields exist when the version
		// reply disables the button.
		initViews();
		ActivityStack.getInstance().addActivity(this);
		checkVersion();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the activity, and every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}

		return false;
	}
}
