/*
 * Shows the current user's job responsibilities, loaded from the server when the cached copy has
 * expired and otherwise from a per-user internal file. Request 9 downloads the text, caches it and
 * stamps the time, while request 34 reads the file back. Both pass the raw text to onSuccess,
 * which parses it into the list behind the adapter. The summary button forwards this screen's own
 * extras to the summary screen and closes this one.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.database.JobResponseParser;
import com.raltalin.tasktoday.model.JobResponse;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.FileUtil;
import com.raltalin.tasktoday.util.UserPrefs;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;
import java.util.Date;

public class TabTaskTodayJobResponsibility extends BaseActivity {

	/**
	 * 本页面数据Adapter
	 */
	private JobResponsibilityAdapter responsibilityAdapter;

	/**
	 * 本页面ListView
	 */
	private ListView responsibilityList;

	/**
	 * loading 控件
	 */
	private RelativeLayout loadingLayout;

	/**
	 * 本页面的职责缓存文件名称
	 */
	private static final String jobFileName = UserUtils.CURRENT_USER
			.getUserId() + "_JobResponsibility.xml";

	/**
	 * Cleared before each parse in onSuccess, so a reload never doubles entries.
	 */
	ArrayList<JobResponse> responsibilities = new ArrayList();

	/**
	 * 缓存记录已过期则从网络获取数据，否则从缓存文件读取数据
	 */
	private void loadResponsibilities() {
		// The stored value is the fetch time and the user id joined by "|", written by request 9.
		if (DateUtil.isExpiredRecord(UserPrefs.getJobResponsibilityXmlTime(this))) {
			startRequest(this, 9);
		}else{
			startRequest(this, 34);
		}
	}

	/**
	 * 获取职责：1.从网络请求数据，2.从缓存文件读取数据
	 */
	@Override
	protected Object fetchData(int requestType) {
		String content = "";
		switch (requestType) {
		case 9:
			content = HttpClient.requestContent(ApiUrls.jobResponsibilities(HttpClient.getSessionValue("userid")),true);
			// A "302" (session expired) reply is not cached, so the next open asks the server again.
			if (content.startsWith("302")) break;
			// 存储获取的数据到对应文件
			FileUtil.writeInternalFile(this, jobFileName, content);
			// 记录获取的数据的时间（用于下次判断时间的一部分条件）
			UserPrefs.setJobResponsibilityXmlTime(this,
			 DateUtil.formatDate(new Date(),
			 "yyyy-MM-dd HH:mm:ss")+"|"+UserUtils.CURRENT_USER.getUserId());
			break;
			
		case 34:
			// 读取内部缓存文件的内容
			content = FileUtil.readInternalFile(this, jobFileName);
			break;
			
		default:
			break;
		}
		return content;
	}

	@Override
	protected void onException(Object result, int requestType) {
		switch (requestType) {
		case 9:
			// A failed download only hides the loader; the list keeps its previous contents.
			loadingLayout.setVisibility(View.GONE);
			break;
        default:
        	break;
		}
		
	}

	@Override
	protected void onSuccess(Object result, int requestType) {
		switch (requestType) {
		case 9:
		case 34:
			responsibilities.clear();
			// 解析获取的数据
			JobResponseParser.parseJobResponses(result.toString(),
					responsibilities);
			// 更新本页面的数据显示
			responsibilityAdapter.notifyDataSetChanged();

			responsibilityList.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			break;
			
        default:
        	break;
		}
		
	}

	public void btn_main_back(View v) {
		finish();
	}

	public void btn_to_sum(View v) {
		Intent intent = new Intent();
		intent.setClass(this, TabTaskTodaySummary.class);
		// Copies every extra this screen received, so the summary gets the date, report users and
		// state that TabTaskToday sent.
		intent.putExtras(getIntent());
		this.startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_tasktoday_job);
		responsibilityList = (ListView) findViewById(R.id.responsibilities);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);

		// The adapter must exist before loadResponsibilities, since onSuccess notifies it.
		responsibilityAdapter = new JobResponsibilityAdapter(this, this);
		responsibilityList.setAdapter(responsibilityAdapter);

		loadResponsibilities();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

}
