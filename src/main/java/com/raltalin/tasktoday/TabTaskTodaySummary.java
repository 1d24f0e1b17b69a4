/*
 * Screen for viewing or writing one day's summary: review, problems and plan. onCreate reads the
 * date, the report-to and cc users and the confirmed flag from the intent, sets up the views, then
 * calls refreshContent. Today's unconfirmed summary shows an empty form at once; past or confirmed
 * ones start request 9, which uses a local row that has a submit time or else fetches from the
 * server and saves the result locally. Request 6 posts the three fields for today and closes with
 * func 6; back closes with func 0.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.data.sqlite.dao.TaskSummaryDao;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.KeyboardUtil;
import com.raltalin.tasktoday.util.TaskUtils;
import com.raltalin.tasktoday.util.UserUtils;
import com.raltalin.tasktoday.json.JsonParser;
import com.raltalin.tasktoday.custom_widgets.DatePickerDialog2;
import com.raltalin.tasktoday.model.ReportCcUsers;
import com.raltalin.tasktoday.model.ReportToUsers;
import com.raltalin.tasktoday.model.TaskSummary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TabTaskTodaySummary extends BaseActivity {
    private TextView titleView;
    private Button rightButton;
    private EditText reviewEdit;
    private EditText problemsEdit;
    private EditText planEdit;
    private TextView reportToView;
    private ScrollView contentScroll;
    private RelativeLayout loadingLayout;
    private LinearLayout submitTimeLayout;
    private TextView submitTimeView;

    /**
     * Filled from the intent bundle entries "data0" to "data(count-1)"; order is kept for the name
     * list.
     */
    private ArrayList reportToUsers = new ArrayList();
    private ArrayList reportCcUsers = new ArrayList();
    /**
     * True when the user has already confirmed this summary; it hides the submit button and makes
     * refreshContent load the stored text.
     */
    private boolean summaryState = false;
    /**
     * Compared as a string with DateUtil.formatDate(new Date()), so only an exact match counts as
     * today.
     */
    private String date = "";
    /**
     * Seeds the date picker's year, month and day; onDateSelected formats it into date as
     * yyyy-MM-dd.
     */
    Calendar calendar = Calendar.getInstance();
    TaskSummaryDao taskSummaryDao = new TaskSummaryDao();

    private void loadIntentData() {
        Intent intent = getIntent();
        date = intent.getStringExtra("date");

        // 加载上报对象
        Bundle reportToBundle = intent.getBundleExtra("reportto");
        if (reportToBundle != null) {
            // A missing "count" reads as 0, so no users are added.
            int count = reportToBundle.getInt("count");
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    ReportToUsers user = (ReportToUsers) reportToBundle
                            .getSerializable("data" + i);
                    reportToUsers.add(user);
                }
            }
        }

        // 加载抄送对象
        Bundle reportCcBundle = intent.getBundleExtra("reportcc");
        if (reportCcBundle != null) {
            int count = reportCcBundle.getInt("count");
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    ReportCcUsers user = (ReportCcUsers) reportCcBundle
                            .getSerializable("data" + i);
                    reportCcUsers.add(user);
                }
            }
        }

        // 当前用户是否已确定本次总结
        summaryState = intent.getBooleanExtra("summary_state", false);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_top_title);
        rightButton = (Button) findViewById(R.id.btn_top_right);
        reviewEdit = (EditText) findViewById(R.id.et_todayreview);
        problemsEdit = (EditText) findViewById(R.id.et_problems);
        planEdit = (EditText) findViewById(R.id.et_tomorrowplan);
        reportToView = (TextView) findViewById(R.id.tv_reportto);
        contentScroll = (ScrollView) findViewById(R.id.sv_content);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        submitTimeLayout = (LinearLayout) findViewById(R.id.ll_submit_time);
        submitTimeView = (TextView) findViewById(R.id.tv_submit_time);

        // 过去的某一天, 隐藏右上角按钮
        if (!date.equals(DateUtil.formatDate(new Date()))) {
            // Only past days get the date in the title; today keeps the layout's title.
            titleView.setText(getString(R.string.summary) + " (" + date + ")");
            rightButton.setVisibility(View.GONE);
        }

        // 当前用户已确定的总结, 隐藏右上角按钮
        if (summaryState) {
            rightButton.setVisibility(View.GONE);
        }

        // 显示上报人和抄送人
        StringBuilder sb = new StringBuilder();
        if (reportToUsers.size() > 0) {
            sb.append(TaskUtils.joinToUserNames(reportToUsers));
            sb.append(",");
        }

        if (reportCcUsers.size() > 0) {
            sb.append(TaskUtils.joinCcUserNames(reportCcUsers));
            sb.append(getString(R.string.cc_hint_simple));
        }

        reportToView.setText(sb.toString());
    }

    private void refreshContent() {
        // Request 9 runs when the date is not today or the summary is confirmed; otherwise the
        // empty form is shown with no load.
        String today = DateUtil.formatDate(new Date());

        // 已确定的总结以及历史总结需要加载数据
        if (!date.equals(today) || summaryState) {
            startRequest(this, 9);
        } else {
            contentScroll.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    final void onDateSelected() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        AppLog.logInfo("TabTaskTodaySummary", "Selected date is = " + df.format(calendar.getTime()));
        date = df.format(calendar.getTime());
        titleView.setText(getString(R.string.summary) + " (" + date + ")");
        // Uses the same rule as initViews, but also makes the button visible again when the user
        // picks today.
        rightButton.setVisibility(date.equals(DateUtil.formatDate(new Date())) && !summaryState ? View.VISIBLE : View.GONE);
        submitTimeLayout.setVisibility(View.GONE);
        // Clears the fields and hides the submit time, so the previous day's text is not left on
        // screen while the new day loads.
        for (Object edit : getEditTexts()) {
            ((EditText) edit).setText("");
        }

        refreshContent();
    }

    /**
     * Builds a new list on each call, in the order review, problems, plan.
     */
    private ArrayList getEditTexts() {
        ArrayList editTextList = new ArrayList();
        editTextList.add(reviewEdit);
        editTextList.add(problemsEdit);
        editTextList.add(planEdit);
        return editTextList;
    }

    @Override
    protected Object fetchData(int requestCode) {
        // Any request code other than 6 or 9 returns this empty string.
        Object result = "";
        HashMap<String, Object> map = new HashMap<String, Object>();
        TaskSummary summary = new TaskSummary();

        switch (requestCode) {
        case 6:
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("reivew", reviewEdit.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("problem", problemsEdit.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("plan", planEdit.getText().toString()));

            // Submission always targets today, whatever date is shown; the submit button is only
            // visible for today.
            String today = DateUtil.formatDate(new Date());
            result = HttpClient.post(ApiUrls.submitTaskSummaryUrl(HttpClient.getValue("userid"), today),
                    nameValuePairs, false, true);
            break;

        case 9:
            boolean isAdd;
            // 本地没有已提交的总结时, 从服务器获取
            boolean fromServer = false;
            
            // Looks up the local summary by current user id and the selected date.
            String[] whereArgs = {UserUtils.CURRENT_USER.getUserId(), date};
            ArrayList taskSums = taskSummaryDao.select(whereArgs);
            
            // One local row with a submit time is used as is. One row without a submit time is
            // fetched again and later updated (isAdd false). Zero rows, or more than one, are
            // fetched and later inserted (isAdd true).
            if (taskSums.size() == 1) {
                TaskSummary ts = (TaskSummary) taskSums.get(0);
                
                if (ts.getSubmitTime().length() > 0) {
                    summary = ts;
                    isAdd = false;
                } else {
                    isAdd = false;
                    fromServer = true;
                }
            } else {
                isAdd = true;
                fromServer = true;
            }
            
            if (fromServer) {
                AppLog.logInfo("TabTaskTodaySummary", "get summary data from net server");
                String content = HttpClient.get(ApiUrls.taskSummaryUrl(HttpClient.getValue("userid"), date), true);
                // "content" is set only on the server path; onSuccess uses its presence to decide
                // whether to write the database.
                map.put("content", content);
                map.put("isAdd", isAdd);
                
                summary = JsonParser.parseTaskSummary(content.toString());
            }

            // Always set: either the local row or the parsed server summary.
            map.put("tempTs", summary);
            result = map;
            break;

        default:
            break;
        }

        return result;
    }

    @Override
    protected void onException(Object result, int requestCode) {
        switch (requestCode) {
        case 6:
            // A failed submit shows the form again, with the text kept, so it can be sent again.
            contentScroll.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            break;

        case 9:
            // Only the spinner is hidden; the content area keeps whatever visibility it had.
            loadingLayout.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    protected void onSuccess(Object result, int requestCode) {
        switch (requestCode) {
        case 6:
            Intent data = new Intent();
            // func 6 tells the caller a summary was submitted; the back paths send 0.
            data.putExtra("func", 6);
            setResult(RESULT_OK, data);
            finish();
            break;

        case 9:
            HashMap<String, Object> resultMap = (HashMap) result;

            TaskSummary ts = (TaskSummary) resultMap.get("tempTs");
            Object tempContent = resultMap.get("content");

            if (tempContent != null) {
                // isAdd was stored as a Boolean object, so it is read back through toString.
                boolean canAdd = Boolean.parseBoolean(resultMap.get("isAdd").toString());
                if (canAdd) {
                    taskSummaryDao.insert(ts);
                } else {
                    taskSummaryDao.update(ts);
                }
            }

            // The three fields are filled only when the review is non-empty; otherwise they stay
            // blank, as onDateSelected left them.
            if (!ts.getReview().equals("")) {
                reviewEdit.setText(ts.getReview());
                problemsEdit.setText(ts.getProblem());
                planEdit.setText(ts.getPlan());
            }

            // An empty submit time means not yet submitted, and the time row stays hidden.
            if (ts.getSubmitTime().length() > 0) {
                submitTimeLayout.setVisibility(View.VISIBLE);
                submitTimeView.setText(DateUtil.formatDateTime(ts.getSubmitTime()));
            }

            contentScroll.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            break;
        }
    }

    public void btn_main_back(View src) {
        Intent data = new Intent();
        data.putExtra("func", 0);
        setResult(RESULT_OK, data);
        finish();
    }

    // 历史总结, 日历控件
    public void btn_select_date(View src) {
        // The picker opens at the date last put into calendar, which starts as the current date.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        DatePickerDialog2 dpd = new DatePickerDialog2(this,
                new TabTaskTodaySummaryDateListener(this), year, month, day);
        dpd.show();
    }

    public void btn_sum_save(View src) {
        // Only the review is required; problems and plan may be empty.
        if (reviewEdit.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.write_task_sum_review), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Swaps the form for the spinner and hides the keyboard before request 6 starts.
            contentScroll.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            
            KeyboardUtil.hideKeyboard(this, getEditTexts());
            startRequest(this, 6);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_tasktoday_sum);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Order matters: initViews reads date, summaryState and the user lists set by
        // loadIntentData, and refreshContent needs the views.
        loadIntentData();
        initViews();
        refreshContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press acts, not held-key repeats. The method returns false even
        // after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent data = new Intent();
            data.putExtra("func", 0);
            setResult(RESULT_OK, data);
            finish();
        }

        return false;
    }
}
