/*
 * Shows one person's profile with tap-to-contact rows and a photo. loadUser takes the User from
 * the intent extra data and starts request 17, a local table lookup. A stored record with a photo
 * URL is shown at once; otherwise request 9 fetches the profile from the server, parses it into
 * user, saves it with ContactListTask code 22 and then shows it. showUser fills the text views,
 * starts request 14 for the photo when a URL exists, and inflates one info_touch row for each
 * non-empty contact field. fetchData, onSuccess and onException all switch on these three codes.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.data.ContactListTask;
import com.raltalin.tasktoday.data.sqlite.dao.UserDao;
import com.raltalin.tasktoday.json.JsonParser;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.BitmapUtil;
import com.raltalin.tasktoday.util.FileUtil;
import com.raltalin.tasktoday.util.UserUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 人员信息
 */
public class InfoPeople extends BaseActivity {

	/**
	 * Static handle set in onCreate; this class never clears it.
	 */
	public static InfoPeople instance = null;
	/**
	 * Starts as the intent's copy, is replaced by the stored record in request 17 and is updated
	 * in place by request 9.
	 */
	User user;

	private ScrollView scrollView;
	private ImageView photoView;
	private TextView nameText;
	private TextView englishNameText;
	private TextView positionText;
	private TextView departmentText;
	private TextView emailText;
	private ProgressBar progressBar;
	private LinearLayout touchContainer;
	private RelativeLayout loadingLayout;
	private FrameLayout imageFrame;
	private UserDao userDao = new UserDao();

	public void head_people(View v) {
		// The photo of request 14, from its cache file, full screen.
		String url = user.getPhotoUrl();
		Intent intent = new Intent(this, InfoPeopleHead.class);
		// Must match the path request 14 writes, e.g. a URL ending in /p/42.jpg gives
		// <cacheDir>/photo_icon_42.jpg.
		intent.putExtra("photo", String.format("%s/%s_%s", getCacheDir()
				.getAbsolutePath(), "photo_icon", url.substring(url.lastIndexOf("/") + 1)));
		startActivity(intent);
	}

	private void bindViews() {
		scrollView = (ScrollView) findViewById(R.id.sv_info);
		photoView = (ImageView) findViewById(R.id.iv_image);
		nameText = (TextView) findViewById(R.id.tv_name);
		englishNameText = (TextView) findViewById(R.id.tv_english_name);
		positionText = (TextView) findViewById(R.id.tv_position);
		departmentText = (TextView) findViewById(R.id.tv_department);
		emailText = (TextView) findViewById(R.id.tv_email);

		touchContainer = (LinearLayout) findViewById(R.id.ll_touch);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		imageFrame = (FrameLayout) findViewById(R.id.fl_image);

	}

	/** 加载人员资料 */
	private void loadUser() {
		Intent intent = getIntent();
		user = (User) intent.getSerializableExtra("data");
		// The local lookup comes first; the network is used only when it misses or lacks a photo
		// URL.
		startRequest(this, 17);

	}

	/** 显示人员资料 */
	private void showUser() {
		nameText.setText(user.getUserName());
		englishNameText.setText(user.getFirstName() + " "
				+ user.getLastName());
		emailText.setText(user.getEmail());

		departmentText.setText(UserUtils.departmentDisplayName(user
				.getDepartment()));
		positionText.setText(UserUtils.positionDisplayName(user
				.getPosition()));

		// 设置人头像
		if (user.getPhotoUrl().length() != 0) {
			startRequest(this, 14);
		} else {
			progressBar.setVisibility(View.GONE);
		}

		// 扩展触点
		StringBuilder sb = new StringBuilder();
		// cell phone
		if (user.getCellPhone().length() != 0) {
			View touch = LayoutInflater.from(this).inflate(
					R.layout.info_touch, null);
			RelativeLayout rl = (RelativeLayout) touch
					.findViewById(R.id.rl_touch);
			rl.setOnClickListener(new PhoneCallListener(this));

			TextView textView = (TextView) touch
					.findViewById(R.id.tv_touch_info);
			TextView textTypeView = (TextView) touch
					.findViewById(R.id.tv_touch_info_type);
			if (sb.length() > 0) {
				sb.delete(0, sb.length());
			}
			sb.append(getString(R.string.call));
			sb.append(" ");
			sb.append(user.getCellPhone());
			textView.setText(sb.toString());
			textTypeView.setText("(Phone)");
			touchContainer.addView(touch);

			View touch2 = LayoutInflater.from(this).inflate(
					R.layout.info_touch, null);
			RelativeLayout rl2 = (RelativeLayout) touch2
					.findViewById(R.id.rl_touch);
			rl2.setOnClickListener(new SendSmsClickListener(this));

			TextView textView2 = (TextView) touch2
					.findViewById(R.id.tv_touch_info);
			TextView textTypeView2 = (TextView) touch2
					.findViewById(R.id.tv_touch_info_type);
			if (sb.length() > 0) {
				sb.delete(0, sb.length());
			}
			sb.append(getString(R.string.sms));
			sb.append(" ");
			sb.append(user.getCellPhone());
			textView2.setText(sb.toString());
			textTypeView2.setText("(Phone)");
			touchContainer.addView(touch2);
		}

		// work phone
		if (user.getWorkPhone().length() != 0) {
			View touch = LayoutInflater.from(this).inflate(
					R.layout.info_touch, null);
			RelativeLayout rl = (RelativeLayout) touch
					.findViewById(R.id.rl_touch);
			rl.setOnClickListener(new WorkPhoneListener(this));

			TextView textView = (TextView) touch
					.findViewById(R.id.tv_touch_info);
			TextView textTypeView = (TextView) touch
					.findViewById(R.id.tv_touch_info_type);

			if (sb.length() > 0) {
				sb.delete(0, sb.length());
			}
			sb.append(getString(R.string.call));
			sb.append(" ");
			sb.append(user.getWorkPhone());

			textView.setText(sb.toString());
			textTypeView.setText("(Work)");
			touchContainer.addView(touch);
		}

		// home phone
		if (user.getHomePhone().length() != 0) {
			View touch = LayoutInflater.from(this).inflate(
					R.layout.info_touch, null);
			RelativeLayout rl = (RelativeLayout) touch
					.findViewById(R.id.rl_touch);
			rl.setOnClickListener(new HomePhoneListener(this));

			TextView textView = (TextView) touch
					.findViewById(R.id.tv_touch_info);
			TextView textTypeView = (TextView) touch
					.findViewById(R.id.tv_touch_info_type);

			if (sb.length() > 0) {
				sb.delete(0, sb.length());
			}
			sb.append(getString(R.string.call));
			sb.append(" ");
			sb.append(user.getHomePhone());

			textView.setText(sb.toString());
			textTypeView.setText("(Home)");
			touchContainer.addView(touch);
		}

		// email
		if (user.getEmail().length() != 0) {
			View touch = LayoutInflater.from(this).inflate(
					R.layout.info_touch, null);
			RelativeLayout rl = (RelativeLayout) touch
					.findViewById(R.id.rl_touch);
			rl.setOnClickListener(new ComposeFromInfoListener(this));

			TextView textView = (TextView) touch
					.findViewById(R.id.tv_touch_info);
			TextView textTypeView = (TextView) touch
					.findViewById(R.id.tv_touch_info_type);

			if (sb.length() > 0) {
				sb.delete(0, sb.length());
			}
			sb.append(getString(R.string.email));
			sb.append(" ");
			sb.append(user.getEmail());

			textView.setText(sb.toString());
			textTypeView.setText("(Post)");
			touchContainer.addView(touch);
		}

		// The loading layout is hidden once all rows are added, while the photo may still be
		// loading.
		loadingLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_people);
		instance = this;
		bindViews();
		loadUser();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	protected Object fetchData(int type) {
		// Unknown codes return an empty string.
		Object result = "";
		switch (type) {
		// 获取人员资料
		case 9:
			result = HttpClient.request(ApiUrls.getContactInfoUrl(user
					.getUserId()));
			break;
		// 下载头像
		case 14:

			String url = user.getPhotoUrl();
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			String cachefile = String.format("%s/%s_%s", getCacheDir()
					.getAbsolutePath(), "photo_icon", fileName);
			// Downloads only when no cached file exists, so a photo fetched once is reused from
			// then on; decoding runs in both cases.
			if (!new File(cachefile).exists()) {
				// 下载文件
				FileUtil.downloadFile(url, cachefile);
			}
			result = BitmapUtil.decodeFile(cachefile);

			break;
		case 17:
			// Yields null when the table has no matching row.
			result = userDao.select(user);
			break;
		}
		return result;
	}

	@Override
	protected void onException(Object result, int type) {
		// A photo failure only hides the spinner and keeps the profile; a failure of request 9 or
		// 17 closes the screen unless it is already finishing.
		if (type == 14) {
			progressBar.setVisibility(View.GONE);
		} else if (!this.isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onSuccess(Object result, int type) {

		switch (type) {
		// 显示人员资料
		case 9:

			// 更新人员资料并保存到数据库
			JsonParser.parseUser(result.toString(), user);
			ArrayList users = new ArrayList();
			users.add(user);
			// The refreshed user is written back to the local table with code 22 before it is
			// displayed.
			new ContactListTask(userDao, users, 22).execute();
			showUser();
			break;
		// 下载头像
		case 14:

			Bitmap bitmap = (Bitmap) result;
			photoView.setImageBitmap(bitmap);
			progressBar.setVisibility(View.GONE);
			photoView.setVisibility(View.VISIBLE);
			// Drops the frame background once the photo is in place.
			imageFrame.setBackgroundDrawable(null);
			break;
		case 17:

			if (result != null) {
				user = (User) result;
				// A stored user with a null or empty photo URL still goes to the server through
				// request 9.
				if (user.getPhotoUrl() == null || user.getPhotoUrl().length() == 0) {
					load(9);
				} else {
					showUser();
				}
			} else {
				// When no row is stored, it also falls back to request 9.
				load(9);
			}
			break;
		}
	}

	/**
	 * 返回按钮
	 */
	public void btn_back(View view) {
		finish();
	}

	/**
	 * Behaves the same as btn_back.
	 */
	public void btn_back_send(View v) {
		finish();
	}

}
