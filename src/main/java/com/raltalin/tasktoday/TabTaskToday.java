/*
 * Shows the user's task list for today and lets them view another date's list, delete checked
 * tasks, add tasks and open the summary, plan and more screens. Each action calls startRequest
 * with a request type: 8 loads today's list, 25 loads a chosen date's list and 5 deletes tasks.
 * fetchData builds the value for that type, and onSuccess or onException applies it to the shared
 * tasks list. One adapter shows that list in both the pull-down list and the history list. Today's
 * list is parked in removedTasks while another date is shown, and resetToToday restores it. The
 * home/back button's text tells which view is active.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.custom_widgets.DatePickerDialog2;
import com.raltalin.tasktoday.custom_widgets.PullDownListView;
import com.raltalin.tasktoday.custom_widgets.RefreshListener;
import com.raltalin.tasktoday.data.TaskTask;
import com.raltalin.tasktoday.data.sqlite.dao.ReportCcUsersDao;
import com.raltalin.tasktoday.data.sqlite.dao.ReportToUsersDao;
import com.raltalin.tasktoday.data.sqlite.dao.TaskDao;
import com.raltalin.tasktoday.database.TaskListParser;
import com.raltalin.tasktoday.model.Task;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.plan_summary.TabPlanSummary;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.TaskUtils;
import com.raltalin.tasktoday.util.UserPrefs;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Main task screen. The tasks list feeds both the today list and the history list. removedTasks
 * stashes today's list while another date is shown; deletingTasks holds the tasks waiting for a
 * delete request.
 */
public class TabTaskToday extends BaseActivity implements OnLongClickListener, RefreshListener{

	/**
	 * 任务列表标题栏左侧按钮（返回上一级任务列表/返回到今日任务列表）
	 */
	private Button homeBackButton;

	/**
	 * 任务列表标题栏右侧按钮（删除/确认 checkbox选中的任务）
	 */
	private Button topRightButton;

	/**
	 * 主任务列表控件
	 */
	private PullDownListView pullDownListView;

	/**
	 * 主任务列表
	 */
	private ListView taskListView;

	/**
	 * loading 控件
	 */
	private RelativeLayout loadingLayout;

	/**
	 * 显示历史日期任务列表的layout
	 */
	private LinearLayout tempListLayout;

	/**
	 * 历史日期的任务列表控件
	 */
	private ListView tempListView;

	/**
	 * 主任务列表 的 底部button区域<br>
	 * （添加按钮，总结按钮， 计划按钮，更多按钮）
	 */
	private RelativeLayout bottomLayout;

	/**
	 * 主任务列表 的 底部 添加任务按钮
	 */
	private LinearLayout addTaskLayout;

	/**
	 * 本页面的数据适配器
	 */
	private TaskListAdapter taskAdapter;

	/**
	 * 底部 添加任务 按钮
	 */
	private ImageButton taskButton1;

	/**
	 * 底部 今日总结 按钮
	 */
	private ImageButton taskButton2;

	/**
	 * 底部 计划总结 按钮
	 */
	private ImageButton taskButton3;

	/**
	 * 底部 显示更多的任务的按钮
	 */
	private ImageButton taskButton4;
	

	/**
	 * 主任务列表标题文本
	 */
	private TextView titleText;

	/**
	 * 主任务列表 的 底部 今日总结按钮文字（查看或编辑今日总结/查看总结）
	 */
	private TextView todaySummaryText;

	/**
	 * 编辑模式
	 */
	int editMode = 0; // mode 0,1

	/**
	 * 任务数加一
	 */
	int taskCount = 0;

	/**
	 * 本页面的数据List
	 */
	List<Task> tasks = new ArrayList();

	/**
	 * 查看历史日期时暂存的当日任务
	 */
	private List removedTasks = new ArrayList();

	/**
	 * 等待删除请求结果的任务
	 */
	private List deletingTasks = new ArrayList();

	private List cachedTasks = new ArrayList();

	/**
	 * 上报对象
	 */
	private ArrayList reportToList = new ArrayList();

	/**
	 * 抄送对象
	 */
	private ArrayList reportCcList = new ArrayList();

	/**
	 * True once the server reports the day's summary finished ("finished" equal to "1") or the
	 * summary screen returns func 6. While true, the add-task area and the top-right button stay
	 * hidden.
	 */
	private boolean summaryDone = false;

	/**
	 * Set by a pull-down refresh so the request 8 result or failure knows to call
	 * onRefreshComplete and then clear it.
	 */
	private boolean refreshing = false;

	/**
	 * Points to the most recently created screen; set in onCreate.
	 */
	public static TabTaskToday instance = null;

	/**
	 * The shown date in DateUtil.formatDate form. It is compared with today's formatted date to
	 * tell the today view from a history view, sent with request 25 and passed to the summary
	 * screen.
	 */
	private String selectedDate = "";

	/**
	 * showDatePicker opens the dialog at this date, and updateDate takes selectedDate from it.
	 */
	Calendar calendar = Calendar.getInstance();

	/**
	 * Reset to 0 when today is picked again or a history list arrives or fails to load.
	 */
	int pageIndex = 0;

	/**
	 * Local store read when the server yields no tasks, and handed to TaskTask after downloads and
	 * deletes.
	 */
	private TaskDao taskDao = new TaskDao();
	private ReportToUsersDao reportToDao = new ReportToUsersDao();
	private ReportCcUsersDao reportCcDao = new ReportCcUsersDao();
	
	
	/**
	 * 查找所有layout
	 */
	private void initViews() {
		homeBackButton = (Button) findViewById(R.id.btn_home_back);
    	topRightButton = (Button) findViewById(R.id.btn_task_top_right);
		
    	pullDownListView = (PullDownListView)findViewById(R.id.pdlv_list);
    	bottomLayout = (RelativeLayout)findViewById(R.id.task_bottom);
    	

    	// The pull-down list calls onRefresh on this screen; its inner listView shows today's
    	// tasks.
    	pullDownListView.setRefreshListioner(this);
    	taskListView = pullDownListView.listView;
    	loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
    	tempListLayout = (LinearLayout)findViewById(R.id.ll_temp_list);
    	tempListView = (ListView)findViewById(R.id.lv_temp_list);
    	addTaskLayout = (LinearLayout)findViewById(R.id.ll_add_task);
    	todaySummaryText = (TextView)findViewById(R.id.tv_today_summary);
    	titleText = (TextView)findViewById(R.id.tv_title);
    	
    	taskButton1 = (ImageButton)findViewById(R.id.ibtn_td1);
    	taskButton1.setOnLongClickListener(this);
    	taskButton2 = (ImageButton)findViewById(R.id.ibtn_td2);
    	taskButton2.setOnLongClickListener(this);
    	taskButton3 = (ImageButton)findViewById(R.id.ibtn_td3);
    	taskButton3.setOnLongClickListener(this);
    	taskButton4 = (ImageButton)findViewById(R.id.ibtn_td4);
    	taskButton4.setOnLongClickListener(this);
	}
	
	private void initAdapters(){
		// selectedDate must be today before request 8 returns, because updateTopRightButton in
		// onSuccess compares it with today.
		selectedDate = DateUtil.formatDate(new Date());
		startRequest(this, 8); // 获取当日任务列表
		
		// One adapter serves both lists, so whichever is visible shows the current tasks; only the
		// click listeners differ.
		taskAdapter = new TaskListAdapter(this, this);
    	taskListView.setAdapter(taskAdapter);
    	tempListView.setAdapter(taskAdapter);
    	taskListView.setOnItemClickListener(new TaskTodayItemClickListener(this));
    	tempListView.setOnItemClickListener(new TaskTodayOffsetClickListener(this));
	}

	/**
	 * The delete button shows only on today's view, with at least one task, not every task started
	 * and the summary not done. Any one failing condition hides it.
	 */
	private void updateTopRightButton() {
		if (!selectedDate.equals(DateUtil.formatDate(new Date()))
				|| tasks.size() == 0 || TaskUtils.allTasksStarted(tasks) || summaryDone) {
			topRightButton.setVisibility(View.GONE);
		} else {
			topRightButton.setVisibility(View.VISIBLE);
		}
	}

	private void resetToToday() {
		// Setting the text back to home first makes the back key and home button treat the screen
		// as today's view again.
		homeBackButton.setText(getResources().getString(R.string.home));
		tasks.clear();
		tasks.addAll(removedTasks);
		removedTasks.clear();
		// taskCount stays one more than the number of tasks, e.g. 3 restored tasks give 4.
		taskCount = tasks.size() + 1;
		titleText.setText(TaskUtils.taskTitle(null));
		todaySummaryText.setText(getString(R.string.alternative_todaysummary));
		taskAdapter.notifyDataSetChanged();
		addTaskLayout.setVisibility(summaryDone ? View.GONE : View.VISIBLE);
		selectedDate = DateUtil.formatDate(new Date());
		updateTopRightButton();
		tempListLayout.setVisibility(View.GONE);
		pullDownListView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}

	private void openJobResponsibility() {
		Intent intent = new Intent();
		intent.setClass(this, TabTaskTodayJobResponsibility.class);
		// the job duties screen hands these on to the summary it opens
		putSummaryExtras(intent);
		startActivity(intent);
	}

	/**
	 * Used both by the summary button and by the job duties screen, so the summary gets the same
	 * date, report-to and cc users and state either way.
	 */
	private void putSummaryExtras(Intent intent) {
		intent.putExtra("date", selectedDate);
		intent.putExtra("reportto", TaskUtils.toUsersToBundle(reportToList));
		intent.putExtra("reportcc", TaskUtils.ccUsersToBundle(reportCcList));
		intent.putExtra("summary_state", summaryDone);
	}

	private void showDatePicker() {
		new DatePickerDialog2(this, new TabTaskTodayDateListener(this),
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Runs after a date is picked. If today is picked while today's view is already shown, nothing
	 * changes. Any other pick loads that date's list with request 25.
	 */
	final void updateDate() {
		AppLog.logInfo("TabTaskToday", "update date ...");
		selectedDate = DateUtil.formatDate(calendar.getTime());
		String prev = homeBackButton.getText().toString();
		// Picking today from a history view does not return early; it reloads today's date through
		// request 25 instead of restoring removedTasks.
		if (selectedDate.equals(DateUtil.formatDate(new Date()))) {
			pageIndex = 0;
			if (prev.equals(getResources().getString(R.string.home)))
				return;
		}
		titleText.setText(TaskUtils.taskTitle(selectedDate));
		todaySummaryText.setText(getString(R.string.othersummary));
		// Only the first move away from today stashes the list, so going from one past date to
		// another keeps today's tasks for the way back.
		if (prev.equals(getResources().getString(R.string.home))) {
			homeBackButton.setText(getResources().getString(R.string.back));
			removedTasks.clear();
			removedTasks.addAll(tasks);
			tasks.clear();
		}

		addTaskLayout.setVisibility(View.GONE);
		updateTopRightButton();
		tempListLayout.setVisibility(View.GONE);
		// Both lists stay hidden behind the loading view until request 25 answers.
		pullDownListView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		
		startRequest(this, 25); // 获取历史日期任务列表
	}

	/**
	 * 删除勾选的任务，可批量删除
	 */
	@SuppressWarnings("unchecked")
	private void deleteCheckedTasks() {
		// Tasks with check state 1 are collected and taken out of the list at once, so the screen
		// changes before the server answers; onException puts them back if the delete fails.
		deletingTasks.clear();
		for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
			Task task = (Task) iterator.next();
			if (task.getCheckState() == 1) {
				deletingTasks.add(task);
			}
		}
		// With nothing checked, no request is sent.
		if (deletingTasks.size() != 0) {
			topRightButton.setVisibility(View.GONE);
			tasks.removeAll(deletingTasks);
			startRequest(this, 5); // 删除任务
		}
	}

	
	
	@Override
	protected Object fetchData(int requestType) {
		String content;
		HashMap map = new HashMap();
		ArrayList tempList = new ArrayList();
		// These locals shadow the fields of the same names; the fields are only replaced in
		// onSuccess.
		ArrayList reportToList = new ArrayList();
		ArrayList reportCcList = new ArrayList();
		ArrayList tempHistoryList = new ArrayList();
		ArrayList tempSmmaryList = new ArrayList();
		
		HashMap resultMap = new HashMap();
		// The returned value is what onSuccess receives. Types other than 5, 8 and 25 return an
		// empty string.
		switch (requestType) {
		case 5:{
			// Request 5 sends the ids of the tasks collected in deletingTasks.
			return HttpClient.request(ApiUrls.deleteTasks(TaskUtils.joinCheckedTaskIds(deletingTasks)));
		}
		// The result map always has tempList, rtuList, rcuList and map. It has content only when a
		// server request was made, which onSuccess uses to decide whether to store the download
		// and read key and finished.
		case 8:{
			//判断当前是否有网络
			if (HttpClient.isNetworkAvailable(this)) {
				// 从服务器获取当天数据
				content = HttpClient.requestContent(
						ApiUrls.taskList(
								HttpClient.getSessionValue("userid"),
								DateUtil.formatDate(new Date()),
								UserPrefs.getTasktodayListKey(this)), true);
				
				resultMap.put("content", content);
				// Fills the task list, report-to and cc users, and values such as key and finished
				// into map.
				TaskListParser.parseTaskListWithReport(content.toString(), tempList,reportToList, reportCcList, map);
			}
			//如果没有网络，或者没有解析到数据，则读取本地数据库数据
			if(tempList.size() == 0){
				tempList = taskDao.listSelect();
				// The same two-value filter selects both the report-to and the cc users for the
				// current user.
				String params[] = {UserUtils.CURRENT_USER.getUserId(),"reserve"};
				reportToList = reportToDao.select(params);
				reportCcList = reportCcDao.select(params);
			}
			resultMap.put("tempList", tempList);
			resultMap.put("rtuList", reportToList);
			resultMap.put("rcuList", reportCcList);
			resultMap.put("map", map);
			return resultMap;
		}	
	    case 25:{
	    	// Stored tasks for the date are used first. The zipped history is downloaded only when
	    	// none are stored, and only then is content set.
	    	tempList = taskDao.listSelect(selectedDate);
			if(tempList.size() == 0){
				content = HttpClient.requestCompressed(
						ApiUrls.historyTaskList(HttpClient.getSessionValue("userid"), selectedDate), true, "zip");
				resultMap.put("content", content);
				// tempHistoryList and tempSmmaryList are filled only by this parse, so after a
				// local hit they stay empty.
				TaskListParser.parseTasksByDate(content.toString(), tempList, selectedDate, tempHistoryList, tempSmmaryList);
			}
			resultMap.put("tempList", tempList);
			resultMap.put("tempHistoryList", tempHistoryList);
			resultMap.put("tempSmmaryList", tempSmmaryList);
			return resultMap;
	     }
	    default:
	    	return "";
		}
	}
	

	@Override
	public void onRefresh() {
		// The current list is stashed in removedTasks before request 8 reloads it; refreshing
		// makes the handlers close the pull-down.
		refreshing = true;
		removedTasks.clear();
		removedTasks.addAll(tasks);
		startRequest(this, 8);
	}

	@Override
	public void onLoadMore() {}

	@Override
	protected void onException(Object result, int requestType) {
		switch (requestType) {
		//删除任务失败
		case 5:
			// A failed delete appends the removed tasks at the end of the list, not at their old
			// positions.
			tasks.addAll(deletingTasks);
			deletingTasks.clear();
			taskCount = tasks.size() + 1;
			taskAdapter.notifyDataSetChanged();
			break;
			
		// The list keeps its old contents; only the refresh state and visible views are reset.
		case 8:
			AppLog.logInfo("TabTaskToday", "commonException isRefresh = " + refreshing);
			if(refreshing){
				pullDownListView.onRefreshComplete();
				refreshing = false;
			}
			pullDownListView.setMore(false);
			tempListLayout.setVisibility(View.GONE);
			pullDownListView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			taskAdapter.notifyDataSetChanged();
			break;
		case 25:
			// A failed history load falls back to today's view with the stashed tasks.
			pageIndex = 0;
			resetToToday();
			break;
		default:
			break;
		}
	}

	/**
	 * result为fetchData的返回值，需要强转
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onSuccess(Object result, int requestType) {
		HashMap map;
		switch (requestType) {
		case 5:
			ArrayList delList = new ArrayList();
			// Copied because a later delete clears and refills deletingTasks while the background
			// task runs.
			delList.addAll(deletingTasks);
			if (delList.size() > 0) {
				//开启新的线程去删除本地数据库同时删除的数据
				new TaskTask(this,delList,5,taskDao).execute();
			}
			updateTopRightButton();
			break;
			
		case 8:
			HashMap resultMap = (HashMap) result;
			ArrayList tempListA = (ArrayList)resultMap.get("tempList");
			ArrayList rtuList = (ArrayList)resultMap.get("rtuList");
			ArrayList rcuList = (ArrayList)resultMap.get("rcuList");	
			
			// After a server request, a changed list key with a non-empty list makes TaskTask type
			// 19 store the new tasks and users. The new key and the finished flag are then saved.
			if(resultMap.get("content") != null){
				map = (HashMap)resultMap.get("map");
				boolean same = UserPrefs.getTasktodayListKey(this).equals(map.get("key")) ;
				if (!same && tempListA.size() != 0) {
					new TaskTask(this,tempListA,rtuList,rcuList,19,
									taskDao,reportToDao,reportCcDao).execute();
				}
				UserPrefs.setTasktodayListKey(this,(String) map.get("key"));
				// "1" in finished marks the day's summary as done.
				summaryDone = ((String) map.get("finished")).equals("1") ;
			}
			
			tempListLayout.setVisibility(View.GONE);
			pullDownListView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			// The fields are refilled in place, so the adapter and putSummaryExtras see the new
			// contents.
			tasks.clear();
			tasks.addAll(tempListA);
			reportToList.clear();
			reportToList.addAll(rtuList);
			reportCcList.clear();
			reportCcList.addAll(rcuList);
			if(refreshing){
				pullDownListView.onRefreshComplete();
				refreshing = false;
			}
			addTaskLayout.setVisibility(summaryDone ? View.GONE : View.VISIBLE);
			updateTopRightButton();
			pullDownListView.setMore(false);
			taskCount = tasks.size() + 1;
			taskAdapter.notifyDataSetChanged();
			break;
		case 25:
			resultMap = (HashMap) result;
			tempListA = (ArrayList)resultMap.get("tempList");
			ArrayList tempHistoryListA = (ArrayList)resultMap.get("tempHistoryList");
			ArrayList tempSmmaryListA = (ArrayList)resultMap.get("tempSmmaryList");
			// History and summary lists go to TaskTask type 32 only after a download that found
			// history.
			if(resultMap.get("content") != null && tempHistoryListA.size()>0){
				new TaskTask(tempHistoryListA,tempSmmaryListA,32).execute();
			}

			pageIndex = 0;
			// The date's tasks replace the shared list and show in the history list, while today's
			// tasks stay in removedTasks.
			tempListLayout.setVisibility(View.VISIBLE);
			pullDownListView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			tasks.clear();
			tasks.addAll(tempListA);
			taskCount = tasks.size() + 1;
			taskAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	/**
	 * The first tap enters edit mode and relabels the button as confirm. The second tap leaves
	 * edit mode and deletes the checked tasks. The adapter is refreshed either way.
	 */
	public void btnTaskTopRight(View v) { 
		if (editMode == 0) {
			editMode = 1;
			topRightButton.setText(getString(R.string.remove_confirm));
		} else {
			editMode = 0;
			topRightButton.setText(getString(R.string.remove));
			deleteCheckedTasks();
		}
		taskCount = tasks.size() + 1;
		taskAdapter.notifyDataSetChanged();
	}

	/**
	 * 在今日任务列表时退出，否则返回今日任务列表
	 * @param v
	 */
	public void btn_main_home(View v) {
		if (homeBackButton.getText().toString()
				.equals(getResources().getString(R.string.home))) {
			finish();
		} else {
			resetToToday();
		}

	}

	/**
	 * Request code 6: onActivityResult appends the tasks this screen returns.
	 */
	public void btn_to_add(View v) { // add new task
		Intent intent = new Intent();
		intent.setClass(this, TabTaskTodaySelfEvaluation.class);
		this.startActivityForResult(intent, 6);
	}

	public void btn_to_more(View v) {
		Intent intent = new Intent(this, TabTaskTodayMore.class);
		// The popup uses this height as its bottom margin, so its buttons sit just above the bar;
		// its choice comes back as request 20.
		intent.putExtra("height", bottomLayout.getHeight());
		this.startActivityForResult(intent, 20);
	}

	public void btn_to_plansummary(View v) {
		Intent intent = new Intent();
		intent.setClass(this, TabPlanSummary.class);
		startActivity(intent);
	}

	public void btn_to_sum(View v) {
		// The summary opens once every task is started, for a past date, or when the summary is
		// already done; otherwise a toast refuses.
		if (TaskUtils.allTasksStarted(tasks)
				|| !DateUtil.formatDate(new Date()).equals(selectedDate) 
				|| summaryDone) {
			Intent intent = new Intent();
			putSummaryExtras(intent);
			intent.setClass(this, TabTaskTodaySummary.class);
			startActivityForResult(intent, 8);
		} else {
			Toast.makeText(this, getString(R.string.donot_add_sum),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only OK results that carry an intent are handled, and none once the screen is finishing.
		if (resultCode == RESULT_OK && intent != null && !isFinishing()) {
			int func = 1;
			Task task;
			Bundle bundle;
			switch (requestCode) {
			case 6: // 新建任务
				bundle = intent.getBundleExtra("data");
				if (bundle != null) {
					// Tasks arrive as entries data0, data1 and so on, with count giving how many;
					// e.g. count 2 reads data0 and data1, and count 0 changes nothing.
					int length = bundle.getInt("count");
					if (length > 0) {
						for (int i = 0; i < length; i++) {
							task = (Task) bundle.getSerializable("data" + i);
							tasks.add(task);
						}
						updateTopRightButton();
						taskCount = tasks.size() + 1;
						taskAdapter.notifyDataSetChanged();
						pullDownListView.startRefresh(true);
					}
				}
				break;
			case 7: // 任务详情
				func = intent.getIntExtra("func",1);
				// func 1 means the detail screen returned an edited task, which
				// TaskUtils.updateTaskInList applies to the list.
				if (func == 1) {
					task = (Task) intent.getSerializableExtra("data");
					TaskUtils.updateTaskInList(tasks, task);
					updateTopRightButton();
					taskAdapter.notifyDataSetChanged();
					AppLog.logInfo("TabTaskToday", "TASKDETAILRESULT result "
							+ task);
					
				}
				break;
			case 8: // 总结
				func = intent.getIntExtra("func",0);
				// func 6 marks the summary as submitted, which hides the add area and the delete
				// button.
				if (func == 6) {
					summaryDone = true;
					updateTopRightButton();
					addTaskLayout.setVisibility(summaryDone ? View.GONE : View.VISIBLE);
				}
				break;
			case 20: // 更多
				func = intent.getIntExtra("func", 0);
				// func 1 opens job duties and func 2 the date picker; func 0, sent when the popup
				// is dismissed, does nothing.
				if (func == 1) {
					openJobResponsibility();
				} else if (func == 2) {
					showDatePicker();
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_tasktoday);
		// instance is set before the views are found and the first request starts.
		instance = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initViews();
		initAdapters();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works like the home/back button: it exits on today's view and otherwise returns to
		// it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (homeBackButton.getText().toString()
					.equals(getResources().getString(R.string.home))) {
				finish();
			} else {
				resetToToday();
			}
		}
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		
		int id =  v.getId();
		String title = "";
		switch (id) {
		case R.id.ibtn_td1:
			title = getResources().getString(R.string.alternative_addtask);
			break;
		case R.id.ibtn_td2:
			title = getResources().getString(R.string.alternative_todaysummary);
			break;
		case R.id.ibtn_td3:
			title = getResources().getString(R.string.plansummary);
			break;
		case R.id.ibtn_td4:
			title = getResources().getString(R.string.more);
			break;
		default:
			break;
		}
		
		// Unknown ids leave title empty, so no toast shows. Returning false leaves the long press
		// unconsumed.
		if(!title.trim().equals("")){
			Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
		}
		
		
		return false;
	}
	
	
	
}
