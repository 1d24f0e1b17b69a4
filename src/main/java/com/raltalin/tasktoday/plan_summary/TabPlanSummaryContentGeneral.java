/*
 * Shows the plan and summary rows of one period summary as pages in a ViewPager. onCreate binds
 * the views, then loadTitle reads the PlanSummary2 from the "data" extra, titles the screen by its
 * type and starts task 8. fetchData requests that summary over HTTP, and onSuccess parses the
 * reply into summaries, sorts it and builds one page per row. A row can be opened in
 * TabPlanSummaryContentDetail, and an edited row returned from it is merged back into summaries
 * before the pager refreshes. planSummary must be loaded before task 8 runs, since fetchData reads
 * it.
 */
package com.raltalin.tasktoday.plan_summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.database.PlanSummaryParser;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;
import com.raltalin.tasktoday.plan_summary.data.PlanSummaryDetail;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabPlanSummaryContentGeneral extends BaseActivity {

	PlanSummary2 planSummary;

	private LayoutInflater inflater;

	private RelativeLayout loadingLayout;
	private ViewPager viewPager;
	private TextView titleView;

	private PlanRowPagerAdapter pagerAdapter;

	/**
	 * Rows parsed from the server reply, holding PlanSummaryDetail objects that are sorted by
	 * PlanItemComparator after each load.
	 */
	ArrayList summaries = new ArrayList();

	/**
	 * Finds the first row with the same title and content as the returned detail, copies its other
	 * fields into that row and returns the row's index. With no match the counter has passed every
	 * row, so the result is the last index (2 for three rows), or -1 when the list is empty.
	 */
	private int replaceSummary(PlanSummaryDetail detail) {
		int i = -1;
		for (PlanSummaryDetail item : (ArrayList<PlanSummaryDetail>) summaries) {
			i++;
			if (item.getTitle().equals(detail.getTitle())
					&& item.getContent().equals(detail.getContent())) {
				item.setCategory(detail.getCategory());
				item.setOwner(detail.getOwner());
				item.setPriority(detail.getPriority());
				item.setUrl(detail.getUrl());
				item.setStatus(detail.getStatus());
				item.setTime(detail.getTime());
				item.setPlace(detail.getPlace());

				item.setRemark(detail.getRemark());
				return i;
			}
		}
		return i;
	}

	private void initViews() {
		inflater = getLayoutInflater();
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		titleView = (TextView) findViewById(R.id.tv_title);
		viewPager = (ViewPager) findViewById(R.id.vp_content_general);

	}

	private void loadTitle() {
		planSummary = (PlanSummary2) getIntent().getSerializableExtra("data");
		String summary_type = planSummary.getTitle();
		if (summary_type.equals("week"))
			titleView.setText(getString(R.string.week_summary));
		else if (summary_type.equals("month"))
			titleView.setText(getString(R.string.month_summary));
		else if (summary_type.equals("season"))
			titleView.setText(getString(R.string.season_summary));
		else if (summary_type.equals("halfyear"))
			titleView.setText(getString(R.string.halfyear_summary));
		else if (summary_type.equals("year"))
			titleView.setText(getString(R.string.year_summary));

		// Runs only after planSummary is set above, because fetchData for task 8 reads its fields.
		load(8);
	}

	private void setupPages() {

		List pages = new ArrayList();
		int amount = summaries.size();

		for (int i = 0; i < amount; i++) {
			View page = inflater.inflate(
					R.layout.tab_plan_summary_content_general_viewpager, null);
			RelativeLayout planLayout = (RelativeLayout) page
					.findViewById(R.id.rel_plan);
			RelativeLayout summaryLayout = (RelativeLayout) page
					.findViewById(R.id.rel_summary);
			planLayout.setOnClickListener(new PlanContentClickListener(this));
			summaryLayout
					.setOnClickListener(new SummaryContentClickListener(this));
			pages.add(page);
		}
		pagerAdapter = new PlanRowPagerAdapter(TabPlanSummaryContentGeneral.this,
				pages, planSummary.getTitle(), amount);
		viewPager.setAdapter(pagerAdapter);
		// Starts on the middle page; for example, 5 rows open at index 2.
		int position = amount / 2;
		viewPager.setCurrentItem(position);

		viewPager.setOnPageChangeListener(new GeneralPageListener(this));

		loadingLayout.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
	}

	/**
	 * A plan with a category, or a summary with a status, always opens. Otherwise the row's date
	 * field, parsed as an integer, decides: 1 opens for any status except "plan", 2 opens for
	 * both, 3 opens only for "plan", and any other value opens nothing.
	 */
	private boolean shouldShowDetail(PlanSummaryDetail item, String status) {
		boolean flag = false;
		if (status.equals("plan") && item.getCategory().length() > 0)
			return true;
		if (status.equals("summary") && item.getStatus().length() > 0)
			return true;
		switch (Integer.parseInt(item.getDate())) {
		case 1:
			if (status.equals("plan"))
				flag = false;
			else
				flag = true;
			break;
		case 2:
			flag = true;
			break;
		case 3:
			if (status.equals("plan"))
				flag = true;
			else
				flag = false;
			break;
		}
		return flag;
	}

	void openDetail(PlanSummaryDetail item, String status) {
		if (shouldShowDetail(item, status)) {
			Intent intent = new Intent();
			intent.setClass(this, TabPlanSummaryContentDetail.class);
			intent.putExtra("func", planSummary);
			intent.putExtra("category", status);
			intent.putExtra("data", item);
			// Request code 7. onActivityResult does not check it and reacts to any RESULT_OK
			// result that carries data.
			startActivityForResult(intent, 7);
		}
	}

	public void btn_main_back(View v) {
		finish();
	}

	@Override
	protected void onException(Object result, int task) {
		switch (task) {
		case 8:
			loadingLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected Object fetchData(int task) {
		Object o = "";
		switch (task) {
		case 8: {
			// The query parts, in order, are the current user id, the subject, the type, the
			// constant "0", the recipient and the date of the summary read in loadTitle.
			o = HttpClient.request(ApiUrls.buildPlanSummaryUrl(
					UserUtils.CURRENT_USER
							.getUserId(), planSummary
							.getSubject(), planSummary.getTitle(),
					"0", planSummary
							.getRecipient(), planSummary.getDate()));
			break;
		}
		}
		return o;
	}

	@Override
	protected void onSuccess(Object result, int task) {
		switch (task) {
		case 8: {
			PlanSummaryParser.parsePlanSummary(result.toString(), summaries);
			
			// Sorted before the pages are built, so page indices follow the comparator's order.
			Collections.sort(summaries, new PlanItemComparator(this));
			setupPages();
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && data != null) {
			PlanSummaryDetail item = (PlanSummaryDetail) data
					.getSerializableExtra("data");
			// The pager then moves to the merged row, or to the last row when no row matched.
			int row = replaceSummary(item);
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(row);

		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_plan_summary_content_general);
		initViews();
		loadTitle();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes on the first press only, and repeated key events are ignored. False is
		// returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

}
