/*
 * Displays one plan or summary, passed as a PlanSummary under "data", read-only: onCreate binds
 * the views and bindData fills them from the intent at once. Nothing is fetched, so fetchData
 * returns an empty string and onSuccess does nothing.
 */
package com.raltalin.tasktoday.plan_summary;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.model.PlanSummary;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.TaskUtils;

public class TabPlanSummaryContent extends BaseActivity {
	private TextView periodPrefixView;
	private TextView periodView;
	private TextView createdView;
	private TableRow updatedRow;
	private TextView updatedView;
	private WebView contentWeb;
	private RelativeLayout loadingView;
	private TextView titleView;
	private PlanSummary summary;

	private void initViews() {
		this.periodPrefixView = ((TextView) findViewById(R.id.tv_period_prefix));

		this.periodView = ((TextView) findViewById(R.id.tv_period));

		this.createdView = ((TextView) findViewById(R.id.tv_date_created));

		this.updatedRow = ((TableRow) findViewById(R.id.tr_date_updated));

		this.updatedView = ((TextView) findViewById(R.id.tv_date_updated));

		this.contentWeb = ((WebView) findViewById(R.id.wv_content));

		this.loadingView = ((RelativeLayout) findViewById(R.id.rl_loading));

		this.titleView = ((TextView) findViewById(R.id.tv_top_title));
	}

	private void bindData() {
		// The loading view is hidden first, since no request runs on this screen.
		this.loadingView.setVisibility(View.GONE);

		this.summary = ((PlanSummary) getIntent().getSerializableExtra("data"));

		this.titleView.setText(TaskUtils.buildReportTitle(this,
				this.summary.getType(), this.summary.getYear(),
				this.summary.getCategory()));

		// Only the category "plan" gets the plan prefix; every other category gets the summary
		// prefix. A null category throws here.
		if (this.summary.getCategory().equals("plan"))
			this.periodPrefixView.setText(getString(R.string.time_plan_ex));
		else {
			this.periodPrefixView.setText(getString(R.string.time_summary_ex));
		}

		this.periodView.setText(this.summary.getBeginDate() + "~"
				+ this.summary.getEndDate());

		this.createdView.setText(DateUtil.formatDateTime(this.summary
				.getDateCreated()));

		// The updated row is shown only for a non-empty modified date; getDateModified must not be
		// null, as length() is called on it.
		if (this.summary.getDateModified().length() > 0) {
			this.updatedRow.setVisibility(View.VISIBLE);

			this.updatedView.setText(DateUtil.formatDateTime(this.summary
					.getDateModified()));
		} else {
			this.updatedRow.setVisibility(View.GONE);
		}

		// Content is rendered as HTML with a null base URL and UTF-8 encoding.
		this.contentWeb.loadDataWithBaseURL(null, this.summary.getContent(),
				"text/html", "utf-8", null);
	}

	@Override
	protected Object fetchData(int requestCode) {
		return "";
	}

	@Override
	protected void onSuccess(Object result, int requestCode) {
	}

	public void btn_main_back(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_tasktoday_plan_summary_content);

		initViews();

		bindData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes on the first press only, ignoring key repeats; returning false leaves the
		// event marked unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}

		return false;
	}
}
