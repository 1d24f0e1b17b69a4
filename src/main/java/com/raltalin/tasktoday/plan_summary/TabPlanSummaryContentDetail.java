/*
 * Shows one plan or summary entry and lets the user write or update its text. bindData reads the
 * PlanSummary2 under "func", the PlanSummaryDetail under "data" and a category string. It then
 * picks which detail getters feed the dates and content: "plan" reads one set, any other category
 * another. An entry with no content opens the editor and switches submitCode to 6. btn_to_update
 * starts submitCode, fetchData posts the converted text, and onSuccess hands the changed detail
 * back with RESULT_OK, while both back paths return RESULT_CANCELED.
 */
package com.raltalin.tasktoday.plan_summary;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;
import com.raltalin.tasktoday.plan_summary.data.PlanSummaryDetail;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.KeyboardUtil;
import com.raltalin.tasktoday.util.NoteUtil;
import com.raltalin.tasktoday.util.TaskUtils;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TabPlanSummaryContentDetail extends BaseActivity {
	private TextView periodPrefixView;
	private TextView periodView;
	private TextView createdView;
	private TableRow updatedRow;
	private TextView updatedView;
	WebView contentWeb;
	EditText contentEdit;
	private ScrollView scrollView;
	private RelativeLayout loadingView;
	private TextView titleView;
	Button submitButton;
	private PlanSummary2 summaryItem;
	private PlanSummaryDetail detail;
	private String category;
	/**
	 * HTML content of the entry as read in bindData: from getCategory for plans, from getStatus
	 * otherwise.
	 */
	String content;
	// 22 updates existing content, 6 submits new content
	private int submitCode = 22;

	private void initViews() {
		periodPrefixView = ((TextView) findViewById(R.id.tv_period_prefix));
		periodView = ((TextView) findViewById(R.id.tv_period));
		createdView = ((TextView) findViewById(R.id.tv_date_created));
		updatedRow = ((TableRow) findViewById(R.id.tr_date_updated));
		updatedView = ((TextView) findViewById(R.id.tv_date_updated));
		contentWeb = ((WebView) findViewById(R.id.wv_content));
		contentEdit = ((EditText) findViewById(R.id.et_content));
		scrollView = ((ScrollView) findViewById(R.id.sv_content));
		loadingView = ((RelativeLayout) findViewById(R.id.rl_loading));
		titleView = ((TextView) findViewById(R.id.tv_top_title));
		submitButton = ((Button) findViewById(R.id.btn_top_right));
	}

	private void bindData() {
		loadingView.setVisibility(View.GONE);

		Intent intent = getIntent();
		this.summaryItem = ((PlanSummary2) intent
				.getSerializableExtra("func"));
		this.detail = ((PlanSummaryDetail) intent
				.getSerializableExtra("data"));
		this.category = intent.getStringExtra("category");

		this.titleView.setText(TaskUtils.buildReportTitle(this,
				this.summaryItem.getTitle(), null, this.category));

		// For plans, getOwner is the created time, getPriority the optional updated time and
		// getCategory the content; the else branch uses getTime, getPlace and getStatus in the
		// same roles.
		if (this.category.equals("plan")) {
			this.periodPrefixView.setText(getString(R.string.time_plan_ex));
			this.createdView
					.setText(DateUtil.formatDateTime(this.detail.getOwner()));

			if (this.detail.getPriority().length() > 0) {
				this.updatedRow.setVisibility(View.VISIBLE);
				this.updatedView.setText(DateUtil.formatDateTime(this.detail
						.getPriority()));
			} else {
				this.updatedRow.setVisibility(View.GONE);
			}

			this.content = this.detail.getCategory();
			// getDate must hold an integer string, or parseInt throws before any content is shown.
			int flag = Integer.parseInt(this.detail.getDate());
			// Null or empty content shows the editor instead of the web view and turns the action
			// from update into submit.
			if ((this.content == null) || (this.content.equals(""))) {
				this.contentWeb.setVisibility(View.GONE);
				this.contentEdit.setVisibility(View.VISIBLE);
				this.submitCode = 6;
				this.submitButton.setText(R.string.submit);
			} else {
				this.contentWeb.loadDataWithBaseURL(null, this.content,
						"text/html", "utf-8", null);
				// For plans only flags 2 and 3 keep the button over existing content; flag 1, for
				// instance, hides it.
				if ((flag == 2) || (flag == 3))
					this.submitButton.setVisibility(View.VISIBLE);
				else
					this.submitButton.setVisibility(View.GONE);
			}
		} else {
			this.periodPrefixView
					.setText(getString(R.string.time_summary_ex));
			this.createdView
					.setText(DateUtil.formatDateTime(this.detail.getTime()));

			if (this.detail.getPlace().length() > 0) {
				this.updatedRow.setVisibility(View.VISIBLE);
				this.updatedView.setText(DateUtil.formatDateTime(this.detail
						.getPlace()));
			} else {
				this.updatedRow.setVisibility(View.GONE);
			}

			this.content = this.detail.getStatus();
			int flag = Integer.parseInt(this.detail.getDate());
			if ((this.content == null) || (this.content.equals(""))) {
				this.contentWeb.setVisibility(View.GONE);
				this.contentEdit.setVisibility(View.VISIBLE);
				this.submitCode = 6;
				this.submitButton.setText(R.string.submit);
			} else {
				this.contentWeb.loadDataWithBaseURL(null, this.content,
						"text/html", "utf-8", null);
				// Outside plans the flags that keep the button are 1 and 2, so flag 3 hides it
				// here.
				if ((flag == 1) || (flag == 2))
					this.submitButton.setVisibility(View.VISIBLE);
				else {
					this.submitButton.setVisibility(View.GONE);
				}
			}

			this.contentWeb.loadDataWithBaseURL(null, this.detail.getStatus(),
					"text/html", "utf-8", null);
		}

		// The period is getTitle, a tilde, then getContent; the same two getters give the date and
		// time when new content is added.
		this.periodView.setText(new StringBuilder()
				.append(this.detail.getTitle()).append("~")
				.append(this.detail.getContent()).toString());
	}

	/**
	 * Editors passed to KeyboardUtil.hideKeyboard: only the content editor.
	 */
	private ArrayList editFields() {
		ArrayList editors = new ArrayList();
		editors.add(this.contentEdit);

		return editors;
	}

	/**
	 * Shown when the button doesn't read submit; the positive and negative choices go to
	 * ContentDetailConfirmListener and ContentDetailDismissListener.
	 */
	private void showRefreshDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.alert_refresh));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(getString(R.string.tips));
		builder.setPositiveButton(getString(R.string.ok),
				new ContentDetailConfirmListener(this));
		builder.setNegativeButton(getString(R.string.cancel),
				new ContentDetailDismissListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected Object fetchData(int requestCode) {
		Object data = "";
		switch (requestCode) {
		case 22:
			// The edited text is converted with NoteUtil.toHtmlLines, and the year is getContent
			// reformatted to yyyy.
			String content = NoteUtil.toHtmlLines(this.contentEdit.getText()
					.toString());
			String year = DateUtil
					.reformatDate(this.detail.getContent(), "yyyy");
			String type = this.summaryItem.getTitle();
			String func = "0";
			String itemId;
			// Plans send func "1" and take the item id from getUrl; others send "0" and use
			// getRemark. The new text is written into detail before the post, so detail holds it
			// whatever the request returns.
			if (this.category.equals("plan")) {
				func = "1";
				itemId = this.detail.getUrl();

				this.detail.setCategory(content);
			} else {
				itemId = this.detail.getRemark();

				this.detail.setStatus(content);
			}

			String url = ApiUrls.updateSummaryUrl(UserUtils.CURRENT_USER.getUserId(),
					year, type, func, itemId);
			List params = new ArrayList();
			params.add(new BasicNameValuePair("Content", content));
			data = HttpClient.post(url, params);
			break;
		case 6:
			// Adding builds the URL with getTitle as date and getContent as time instead of an
			// item id; the func and content-field rules match case 22.
			String newContent = NoteUtil.toHtmlLines(this.contentEdit.getText()
					.toString());
			String newYear = DateUtil.reformatDate(this.detail.getContent(),
					"yyyy");
			String newType = this.summaryItem.getTitle();
			String newDate = this.detail.getTitle();
			String newTime = this.detail.getContent();
			String newFunc = "0";

			if (this.category.equals("plan")) {
				newFunc = "1";
				this.detail.setCategory(newContent);
			} else {
				this.detail.setStatus(newContent);
			}

			String newUrl = ApiUrls.addSummaryUrl(UserUtils.CURRENT_USER
					.getUserId(), newYear, newType, newFunc, newDate, newTime);
			List newParams = new ArrayList();
			newParams.add(new BasicNameValuePair("Content", newContent));
			data = HttpClient.post(newUrl, newParams);
		}

		return data;
	}

	@Override
	protected void onException(Object result, int requestCode) {
		// A failed post brings back the scroll view and the submit button, so the user can send
		// again.
		this.loadingView.setVisibility(View.GONE);
		this.scrollView.setVisibility(View.VISIBLE);
		this.submitButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSuccess(Object result, int requestCode) {
		this.loadingView.setVisibility(View.GONE);

		// After an add, the response text is stored in url for plans or in remark otherwise, the
		// same fields case 22 reads as the item id.
		switch (requestCode) {
		case 6:
			if (this.category.equals("plan"))
				this.detail.setUrl(result.toString());
			else {
				this.detail.setRemark(result.toString());
			}
		}

		// Both request codes end here: the changed detail goes back under "data" and the screen
		// closes.
		Intent intent = new Intent();
		intent.putExtra("data", this.detail);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_main_back(View v) {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	public void btn_to_update(View v) {
		// bindData sets this text when content is empty; any other text shows the refresh dialog
		// instead.
		if (this.submitButton.getText().toString()
				.equals(getString(R.string.submit)))
			if (this.contentEdit.getText().toString().equals("")) {
				// Empty input only shows a toast and sends nothing.
				Toast.makeText(this, getString(R.string.not_null_content), Toast.LENGTH_SHORT)
						.show();
			} else {
				// The keyboard is hidden and the form swapped for the loading view before the
				// request starts.
				KeyboardUtil.hideKeyboard(this, editFields());
				this.scrollView.setVisibility(View.GONE);
				this.submitButton.setVisibility(View.GONE);
				this.loadingView.setVisibility(View.VISIBLE);
				load(this.submitCode);
			}
		else
			showRefreshDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_plan_summary_content_detail);

		initViews();
		bindData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
		return false;
	}
}
