/*
 * Shows the user's plan summaries in four pagers of grids (daily, weekly, season/month and
 * year/half-year), with one visible at a time. Loading runs in two steps. onCreate starts request
 * code 8, whose reply FlagPlanSummaryParser splits into the week, month, season, half-year and
 * year lists. That success starts request code 18 for the current month, parsed into itemsByMonth.
 * Only the first month reply builds all pagers and shows the pager for type, which starts as week;
 * openDetail opens a detail screen for an item view, and the more screen can send back a new type.
 */
package com.raltalin.tasktoday.plan_summary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.database.FlagPlanSummaryParser;
import com.raltalin.tasktoday.database.PlanSummaryParser2;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TabPlanSummary extends BaseActivity {
	/**
	 * Set in onCreate so that other classes can reach the live activity, and cleared in onDestroy.
	 */
	public static TabPlanSummary instance = null;
	private String type = "week";
	private TextView titleView;
	private RelativeLayout loadingView;
	private LayoutInflater inflater;
	private ViewPager dailyPager;
	private ViewPager weeklyPager;
	private ViewPager monthlyPager;
	private ViewPager halfYearPager;
	/**
	 * Keyed by Integer 0 to 11, all preset to null in initItemsByMonth before the month reply is
	 * parsed into it.
	 */
	HashMap itemsByMonth = new HashMap();
	ArrayList weekList = new ArrayList();
	ArrayList monthList = new ArrayList();
	ArrayList seasonList = new ArrayList();
	ArrayList halfYearList = new ArrayList();
	ArrayList yearList = new ArrayList();
	boolean[] loadedFlags = new boolean[3];
	String currentYearMonth;
	/**
	 * Keeps the pagers from being rebuilt if request 18 succeeds again; cleared on the first month
	 * reply.
	 */
	private boolean firstLoad = true;

	private void initViews() {
		this.inflater = getLayoutInflater();
		this.loadingView = ((RelativeLayout) findViewById(R.id.rl_loading));
		this.titleView = ((TextView) findViewById(R.id.tv_title));

		this.dailyPager = ((ViewPager) findViewById(R.id.vp_daily));
		this.weeklyPager = ((ViewPager) findViewById(R.id.vp_weekly));
		this.monthlyPager = ((ViewPager) findViewById(R.id.vp_season_monthly));
		this.halfYearPager = ((ViewPager) findViewById(R.id.vp_annual_halfyear));

		// Both values come from the device clock at startup; currentYearMonth, in yyyy-MM form, is
		// the month asked for by request 18.
		currentYear = Integer.parseInt(DateUtil.formatDate(new Date(), "yyyy"));
		currentYearMonth = DateUtil.formatDate(new Date(), "yyyy-MM");
	}

	int currentYear;

	/**
	 * Builds count pages for one pager, each an inflated grid layout with its own grid adapter and
	 * a PlanSummaryItemClickListener. type must be one of the four names below, or layout stays
	 * null and findViewById throws a NullPointerException.
	 */
	private void setupPager(ViewPager pager, String type, int count) {
		List pages = new ArrayList();

		for (int i = 0; i < count; i++) {
			View layout = null;
			BaseAdapter adapter = null;
			if (type.equals("daily")) {
				layout = this.inflater.inflate(
						R.layout.tab_plan_summary_daily_grid_view, null);

				adapter = new DailyGridAdapter(this);
			} else if (type.equals("week")) {
				layout = this.inflater.inflate(
						R.layout.tab_plan_summary_weekly_grid_view, null);

				adapter = new CalendarGridAdapter(this);
			} else if (type.equals("season_month")) {
				layout = this.inflater.inflate(
						R.layout.tab_plan_summary_season_monthly_grid_view,
						null);

				adapter = new SeasonMonthGridAdapter(this);
			} else if (type.equals("year_halfyear")) {
				layout = this.inflater.inflate(
						R.layout.tab_plan_summary_annual_halfyear_grid_view,
						null);

				adapter = new AnnualGridAdapter(this);
			}

			GridView grid = (GridView) layout.findViewById(R.id.grid_tab);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new PlanSummaryItemClickListener(this));

			pages.add(layout);
		}

		// The daily pager gets its own adapter and page listener; the other three share
		// PeriodPagerAdapter, which also takes the type. Every pager opens on its last page: 12
		// daily pages start at index 11, a single half-year page at 0.
		if (type.equals("daily")) {
			PlanSummaryPagerAdapter adapter = new PlanSummaryPagerAdapter(this,
					pages, count);
			pager.setAdapter(adapter);
			pager.setCurrentItem(count - 1);
			pager.setOnPageChangeListener(new PlanSummaryPageListener(this));
		} else {
			PeriodPagerAdapter adapter = new PeriodPagerAdapter(this, pages,
					type, count);
			pager.setAdapter(adapter);
			pager.setCurrentItem(count - 1);
			pager.setOnPageChangeListener(new PlanSummaryIdlePageListener(this));
		}
	}

	/**
	 * Reads the PlanSummary2 stored as the tag of the item's tv_txt view and opens nothing unless
	 * PlanSummaryStyles reports content; a title of "daily" goes to the daily detail screen, any
	 * other title to the general one, with the summary passed as "data".
	 */
	void openDetail(View view) {
		PlanSummary2 summary = (PlanSummary2) view
				.findViewById(R.id.tv_txt).getTag();

		if (PlanSummaryStyles.hasSummaryContent(summary)) {
			Intent intent;
			if (summary.getTitle().equals("daily"))
				intent = new Intent(this, TabDailySummaryContentDetail.class);
			else
				intent = new Intent(this, TabPlanSummaryContentGeneral.class);

			intent.putExtra("data", summary);
			startActivity(intent);
		}
	}

	/**
	 * Hides the loading view and all four pagers, then shows the one given; the argument must be a
	 * RelativeLayout or a ViewPager, as anything else fails the cast.
	 */
	private void showPager(Object view) {
		this.loadingView.setVisibility(View.GONE);
		this.dailyPager.setVisibility(View.GONE);
		this.weeklyPager.setVisibility(View.GONE);
		this.monthlyPager.setVisibility(View.GONE);
		this.halfYearPager.setVisibility(View.GONE);

		if ((view instanceof RelativeLayout))
			((RelativeLayout) view).setVisibility(View.VISIBLE);
		else
			((ViewPager) view).setVisibility(View.VISIBLE);
	}

	/**
	 * An unknown type string changes nothing, so type, title and visible pager stay as they were.
	 */
	private void switchType(String type) {
		if (type.equals("daily")) {
			this.type = "daily";
			this.titleView.setText(getString(R.string.date_summary));
			showPager(this.dailyPager);
		} else if (type.equals("week")) {
			this.type = "week";
			this.titleView.setText(getString(R.string.week_summary));
			showPager(this.weeklyPager);
		} else if (type.equals("season_month")) {
			this.type = "season_month";
			this.titleView.setText(getString(R.string.season_month_summary));
			showPager(this.monthlyPager);
		} else if (type.equals("year_halfyear")) {
			this.type = "year_halfyear";
			this.titleView.setText(getString(R.string.year_halfyear_summary));
			showPager(this.halfYearPager);
		}
	}

	private void initItemsByMonth() {
		this.itemsByMonth.put(Integer.valueOf(0), null);
		this.itemsByMonth.put(Integer.valueOf(1), null);
		this.itemsByMonth.put(Integer.valueOf(2), null);
		this.itemsByMonth.put(Integer.valueOf(3), null);
		this.itemsByMonth.put(Integer.valueOf(4), null);
		this.itemsByMonth.put(Integer.valueOf(5), null);
		this.itemsByMonth.put(Integer.valueOf(6), null);
		this.itemsByMonth.put(Integer.valueOf(7), null);
		this.itemsByMonth.put(Integer.valueOf(8), null);
		this.itemsByMonth.put(Integer.valueOf(9), null);
		this.itemsByMonth.put(Integer.valueOf(10), null);
		this.itemsByMonth.put(Integer.valueOf(11), null);
	}

	private void loadPagers() {
		setupPager(this.dailyPager, "daily", 12);
		setupPager(this.weeklyPager, "week", 6);
		setupPager(this.monthlyPager, "season_month", 6);
		setupPager(this.halfYearPager, "year_halfyear", 1);
	}

	@Override
	protected Object fetchData(int requestCode) {
		Object data = "";
		switch (requestCode) {
		// Both requests pass false and "zip" to HttpClient.get with the id of
		// UserUtils.CURRENT_USER.
		case 18:
			data = HttpClient.get(
					ApiUrls.monthlySummaryUrl(UserUtils.CURRENT_USER.getUserId(),
							this.currentYearMonth, "0"), false, "zip");
			break;
		case 8:
			data = HttpClient.get(
					ApiUrls.summaryFlagsUrl(UserUtils.CURRENT_USER.getUserId()),
					false, "zip");
		}

		return data;
	}

	@Override
	protected void onException(Object result, int requestCode) {
		// A failure of either request hides the loading view; no pager is shown, and after a
		// failed 8 no request 18 is started.
		this.loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onSuccess(Object result, int requestCode) {
		switch (requestCode) {
		case 18:
			PlanSummaryParser2.parsePlanSummary(result.toString(),
					this.itemsByMonth);
			if (this.firstLoad) {
				this.firstLoad = false;
				loadPagers();

				// Shows the pager for the current type, which is week unless the more screen has
				// already changed it.
				switchType(this.type);
			}

			break;
		case 8:
			FlagPlanSummaryParser.parseFlagPlanSummary(result.toString(),
					this.weekList, this.monthList, this.seasonList,
					this.halfYearList, this.yearList);

			// Flags are loaded first, then the current month's summaries
			load(18);
		}
	}

	public void btn_main_back(View v) {
		finish();
	}

	public void btn_to_more(View v) {
		Intent intent = new Intent(this, TabPlanSummaryMore.class);
		intent.putExtra("data", this.type);
		// Request code 20 matches the case handled in onActivityResult; the current type goes
		// along as "data".
		startActivityForResult(intent, 20);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on an OK result with data while the activity is not finishing; a null type
		// extra is ignored.
		if ((resultCode == RESULT_OK) && (data != null) && (!isFinishing()))
			switch (requestCode) {
			case 20:
				String type = data.getStringExtra("data");
				if (type != null)
					switchType(type);
				break;
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_plan_summary);

		instance = this;

		initViews();
		initItemsByMonth();

		load(8);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if no newer instance has replaced it, so a later activity's reference
		// outlives this one's destroy.
		if (instance == this)
			instance = null;
	}
}
