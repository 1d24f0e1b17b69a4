/*
 * Shows the daily summaries of one month as swipeable pages. onCreate binds the views, reads the
 * PlanSummary2 passed under "data" and starts request code 8. fetchData builds that request from
 * the current user id and a year-month string. onSuccess parses the reply into items, sorts them
 * with TaskSummaryDateComparator and builds one pager page per item. setupPager hides the loading
 * view and shows the pager, while a failed request only hides the loading view.
 */
package com.raltalin.tasktoday.plan_summary;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.database.DailySummaryParser;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabDailySummaryContentDetail extends BaseActivity {
	private LayoutInflater inflater;
	private RelativeLayout loadingView;
	private ViewPager pager;
	private DetailPagerAdapter pagerAdapter;
	private PlanSummary2 summary;

	/**
	 * Raw list filled by DailySummaryParser in onSuccess and sorted there; its size sets the
	 * number of pager pages.
	 */
	ArrayList items = new ArrayList();

	private void initViews() {
		inflater = getLayoutInflater();

		loadingView = ((RelativeLayout) findViewById(R.id.rl_loading));
		pager = ((ViewPager) findViewById(R.id.vp_content_general));
	}

	private void readIntent() {
		summary = ((PlanSummary2) getIntent().getSerializableExtra("data"));
		// summary has to be set before this call, since the case 8 request reads it through
		// buildYearMonth.
		load(8);
	}

	private void setupPager() {
		List pages = new ArrayList();
		int count = this.items.size();

		for (int i = 0; i < count; i++) {
			pages.add(this.inflater.inflate(
					R.layout.tab_daily_summary_content_detail_viewpager, null));
		}

		this.pagerAdapter = new DetailPagerAdapter(this, pages,
				this.summary.getTitle(), count);

		this.pager.setAdapter(this.pagerAdapter);

		// Start in the middle so the user can page both ways
		int currentIndex = count / 2;
		// With 5 items this opens page 2; with no items it passes 0.
		this.pager.setCurrentItem(currentIndex);
		this.pager.setOnPageChangeListener(new DetailPageListener(this));
		this.loadingView.setVisibility(View.GONE);
		this.pager.setVisibility(View.VISIBLE);
	}

	/**
	 * Joins getSubject and a two-digit getSender with a dash: a sender of "3" becomes "03", giving
	 * subject + "-03", while "11" stays as is. getSender must parse as an integer, or parseInt
	 * throws NumberFormatException.
	 */
	private String buildYearMonth() {
		String month = this.summary.getSender();
		if (Integer.parseInt(month) < 10) {
			month = "0" + month;
		}
		return this.summary.getSubject() + "-" + month;
	}

	@Override
	protected Object fetchData(int requestCode) {
		Object data = "";
		switch (requestCode) {
		case 8:
			data = HttpClient.get(
					ApiUrls.dailySummaryUrl(UserUtils.CURRENT_USER.getUserId(),
							buildYearMonth(), "0"));
			break;
		}

		return data;
	}

	@Override
	protected void onException(Object result, int requestCode) {
		switch (requestCode) {
		case 8:
			this.loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSuccess(Object result, int requestCode) {
		switch (requestCode) {
		case 8:
			DailySummaryParser.parseDailySummary(result.toString(), this.items);
			Collections.sort(this.items, new TaskSummaryDateComparator(this));
			setupPager();
		}
	}

	public void btn_main_back(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_daily_summary_content_detail);

		initViews();
		readIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}

		return false;
	}
}
