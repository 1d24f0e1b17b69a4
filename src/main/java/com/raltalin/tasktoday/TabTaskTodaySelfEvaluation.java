/*
 * Shows one task for viewing, editing or self-rating, or an empty form for adding new tasks, and
 * hands the outcome back to the caller through the activity result. loadTaskData picks the mode:
 * no "data" Task in the intent means add mode, otherwise the task is read from the local database
 * or the server. Each request is started with a numeric code; fetchData switches on that code to
 * do the work, and onSuccess or onException switch on the same code to update the views. The task
 * field is shared by all of these: it is loaded, filled from the server detail, and overwritten
 * from the form before a rate, update or add is sent.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.data.TaskTask;
import com.raltalin.tasktoday.data.sqlite.dao.TaskDao;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.KeyboardUtil;
import com.raltalin.tasktoday.util.TaskUtils;
import com.raltalin.tasktoday.util.UserUtils;
import com.raltalin.tasktoday.json.JsonParser;
import com.raltalin.tasktoday.database.TaskDetailParser2;
import com.raltalin.tasktoday.model.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the long-click listener only to show a toast naming the refresh or rate-it image
 * button.
 */
public class TabTaskTodaySelfEvaluation extends BaseActivity implements
		View.OnLongClickListener {
	private TextView topTitle;

	private Button topRightButton;

	private ScrollView contentScroll;

	private ScrollView successScroll;

	private EditText titleEdit;

	private EditText descEdit;

	TextView beginTimeText;

	SeekBar beginTimeSeekBar;

	TextView costTimeText;

	SeekBar costTimeSeekBar;

	private LinearLayout rateLayout;

	private RadioButton rateRadioA, rateRadioB, rateRadioC, rateRadioD;

	private RadioButton completedRadio, canceledRadio, notCompletedRadio;

	private EditText noteEdit;

	private TextView rateTimeText;

	/**
	 * Expandable section whose adapter holds the priority quadrant and task types; the
	 * build*Params methods read both values back from the adapter.
	 */
	private ExpandableMoreDetail detailSetting;

	private ExpandableMoreDetailAdapter detailAdapter;

	private RelativeLayout loadingLayout;

	private RelativeLayout bottomLayout;

	/**
	 * Null in add mode until buildAddParams creates a fresh Task. The build methods write form
	 * values into it before the server responds.
	 */
	private Task task;

	// This array is for saving data which is needed by onActivityResult.
	private ArrayList addedTasks = new ArrayList();
	
	private ImageButton refreshButton;
	
	private ImageButton rateItButton;

	/**
	 * Stays "rate_task" unless loadTaskData finds no task and switches to "add_task". btn_save
	 * chooses request 33 or 6 from it, and both back paths choose the result extras from it.
	 */
	private String mode = "rate_task";

	/**
	 * Local store used by request 17 and by the TaskTask saves after a detail load or a successful
	 * rating.
	 */
	private TaskDao taskDao = new TaskDao();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_tasktoday_self);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// initViews must run first, because loadTaskData sets visibility on the views it looks up.
		this.initViews();

		this.loadTaskData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) builds a result and finishes; held-key
		// repeats do nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();

			// Add mode returns the bundle of every task added in this session. Other modes return
			// func 0, unlike the func 1 plus updated task that onSuccess sends after a rate or
			// update.
			if (mode.equals("add_task")) {
				intent.putExtra("data", TaskUtils.tasksToBundle(addedTasks));
			} else {
				intent.putExtra("func", 0);
			}

			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		}

		return false;
	}

	private void initViews() {
		topTitle = (TextView) this.findViewById(R.id.tv_top_title);
		topRightButton = (Button) this.findViewById(R.id.btn_top_right);
		contentScroll = (ScrollView) this.findViewById(R.id.sv_content);
		successScroll = (ScrollView) this.findViewById(R.id.sv_success);
		titleEdit = (EditText) this.findViewById(R.id.et_title);
		descEdit = (EditText) this.findViewById(R.id.et_des);
		beginTimeText = (TextView) this.findViewById(R.id.tv_begintime);
		beginTimeSeekBar = (SeekBar) this.findViewById(R.id.sb_begintime);
		costTimeText = (TextView) this.findViewById(R.id.tv_costtime);
		costTimeSeekBar = (SeekBar) this.findViewById(R.id.sb_costtime);
		rateLayout = (LinearLayout) this.findViewById(R.id.ll_rate);
		rateRadioA = (RadioButton) this.findViewById(R.id.rb_sef_a);
		rateRadioB = (RadioButton) this.findViewById(R.id.rb_sef_b);
		rateRadioC = (RadioButton) this.findViewById(R.id.rb_sef_c);
		rateRadioD = (RadioButton) this.findViewById(R.id.rb_sef_d);
		completedRadio = (RadioButton) this
				.findViewById(R.id.rb_taskstatus_completed);
		canceledRadio = (RadioButton) this
				.findViewById(R.id.rb_taskstatus_canceled);
		notCompletedRadio = (RadioButton) this
				.findViewById(R.id.rb_taskstatus_notcompleted);
		noteEdit = (EditText) this.findViewById(R.id.et_sel_note);
		rateTimeText = (TextView) this.findViewById(R.id.tv_rate_time);
		loadingLayout = (RelativeLayout) this.findViewById(R.id.rl_loading);
		bottomLayout = (RelativeLayout) this.findViewById(R.id.task_bottom);
		detailSetting = (ExpandableMoreDetail) this
				.findViewById(R.id.self_detailsetting);

		detailAdapter = new ExpandableMoreDetailAdapter(this);
		detailSetting.setAdapter(detailAdapter);

		noteEdit.clearFocus();

		// Both bars have positions 0 to 132. The cost bar's text holds an end time, not a
		// duration: the build methods subtract the parsed begin text from the parsed cost text to
		// get minutes.
		beginTimeSeekBar.setMax(132);
		costTimeSeekBar.setMax(132);

		// Default end slot for a new task. It is shown through slotToTime, the same mapping the
		// reset in clk_continue_add uses.
		costTimeSeekBar.setProgress(6);
		costTimeText.setText(TaskUtils.slotToTime(6));

		beginTimeSeekBar
				.setOnSeekBarChangeListener(new SelfEvaluationFirstSeekListener(
						this));
		costTimeSeekBar
				.setOnSeekBarChangeListener(new SelfEvaluationSecondSeekListener(
						this));
		
		refreshButton = (ImageButton) this.findViewById(R.id.ibtn_refresh);
		refreshButton.setOnLongClickListener(this);
		rateItButton = (ImageButton) this.findViewById(R.id.ibtn_rateit);
		rateItButton.setOnLongClickListener(this);
	}

	/**
	 * Locks every input, including the rating and status radios, and hides the save button.
	 * bindTaskToViews calls it for a task that already has an actual begin time.
	 */
	private void setFormEnabled(boolean enabled) {
		if (enabled) {
			topRightButton.setVisibility(View.VISIBLE);
		} else {
			topRightButton.setVisibility(View.GONE);
		}

		titleEdit.setEnabled(enabled);
		descEdit.setEnabled(enabled);

		beginTimeSeekBar.setEnabled(enabled);
		costTimeSeekBar.setEnabled(enabled);

		rateRadioA.setEnabled(enabled);
		rateRadioB.setEnabled(enabled);
		rateRadioC.setEnabled(enabled);
		rateRadioD.setEnabled(enabled);

		completedRadio.setEnabled(enabled);
		canceledRadio.setEnabled(enabled);
		notCompletedRadio.setEnabled(enabled);

		noteEdit.setEnabled(enabled);

		detailAdapter.setEnabled(enabled);
	}

	/**
	 * In add mode no request is started and the empty form shows at once. For an existing task, a
	 * request is started and the loading layout stays up until it returns.
	 */
	private void loadTaskData() {
		task = (Task) this.getIntent().getSerializableExtra("data");

		if (task == null) {
			topTitle.setText(this.getString(R.string.addtask));
			topRightButton.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			contentScroll.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			mode = "add_task";
		} else {
			if (task.getScoreTime() != null && task.getScoreTime().length() > 0) {
				// A score time means the task has already been rated.
				topRightButton.setVisibility(View.GONE);
			}

			// Only today's tasks without an actual begin time can still be
			// changed, such as altering the task title and so on.
			if (!task.getActualbegintime().equals("")
					|| !task.getDate().equals(
							DateUtil.formatDate(new Date()))) {
				// read from the local database
				startRequest(this, 17);

				// A past day's task, or one that already has an actual begin time, goes straight
				// to the rating section; the rate/update bar stays hidden.
				rateLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
			} else {
				// retrieve the task detail from the server
				startRequest(this, 9);

				// Today's task with no actual begin time shows the bar offering btn_to_rate and
				// btn_to_update.
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Unlike setFormEnabled, this locks only the title, description and detail adapter, so the
	 * time bars, rating, status and note stay usable while rating. notifyDataSetChanged redraws
	 * the adapter rows in their new enabled state.
	 */
	private void setEditable(boolean flag) {
		titleEdit.setEnabled(flag);
		descEdit.setEnabled(flag);

		detailAdapter.setEnabled(flag);
		detailAdapter.notifyDataSetChanged();

		contentScroll.invalidate();
	}

	/**
	 * Without an actual begin time the planned times are shown; otherwise the actual times are
	 * shown, the form is locked and the rate time is displayed.
	 */
	private void bindTaskToViews() {
		titleEdit.setText(task.getTitle());
		descEdit.setText(task.getDescription());

		if (task.getActualbegintime().equals("")) {
			beginTimeSeekBar.setProgress(TaskUtils.toSlotIndex(task
					.getBeginTime(), true));
			beginTimeText.setText(task.getBeginTime());
			// The end position is the begin slot plus cost minutes divided by 5, using integer
			// division. For example, begin slot 10 and a 47-minute cost give 10 + 9 = 19.
			costTimeSeekBar.setProgress(TaskUtils.toSlotIndex(task
					.getBeginTime(), true)
					+ task.getCostTime() / 5);
			costTimeText.setText(TaskUtils.addMinutesToTime(
					task.getCostTime(), task.getBeginTime()));
		} else {
			this.setFormEnabled(false);

			beginTimeSeekBar
					.setProgress(TaskUtils.toSlotIndex(task
							.getActualbegintime(), true));
			beginTimeText.setText(task.getActualbegintime());
			costTimeSeekBar.setProgress(TaskUtils.toSlotIndex(task
					.getActualbegintime(), true)
					+ task.getActualcosttime() / 5);
			costTimeText.setText(TaskUtils.addMinutesToTime(task
					.getActualcosttime(), task.getActualbegintime()));

			rateTimeText.setVisibility(View.VISIBLE);
			rateTimeText
					.setText(getString(R.string.rate_time)
							+ DateUtil.formatDateTime(task.getScoreTime()));
		}

		// score values: A = 20, B = 7, C = 0, D = -10
		switch (task.getScore()) {
		// A score other than these four leaves the radios in their layout state. The same holds
		// for an unlisted status below.
		case 20:
			rateRadioA.setChecked(true);
			rateRadioB.setChecked(false);
			rateRadioC.setChecked(false);
			rateRadioD.setChecked(false);
			break;
		case 7:
			rateRadioA.setChecked(false);
			rateRadioB.setChecked(true);
			rateRadioC.setChecked(false);
			rateRadioD.setChecked(false);
			break;
		case 0:
			rateRadioA.setChecked(false);
			rateRadioB.setChecked(false);
			rateRadioC.setChecked(true);
			rateRadioD.setChecked(false);
			break;
		case -10:
			rateRadioA.setChecked(false);
			rateRadioB.setChecked(false);
			rateRadioC.setChecked(false);
			rateRadioD.setChecked(true);
			break;
		}

		// status values: completed = 1, canceled = -1, not completed = 0
		switch (task.getTaskStatus()) {
		case 1:
			completedRadio.setChecked(true);
			canceledRadio.setChecked(false);
			notCompletedRadio.setChecked(false);
			break;
		case -1:
			completedRadio.setChecked(false);
			canceledRadio.setChecked(true);
			notCompletedRadio.setChecked(false);
			break;
		case 0:
			completedRadio.setChecked(false);
			canceledRadio.setChecked(false);
			notCompletedRadio.setChecked(true);
			break;
		}

		noteEdit.setText(task.getComment());

		// The int priority is turned into a string because the adapter's quadrant is a string;
		// buildUpdateParams parses it back.
		detailAdapter.setQuadrant(task.getPriority() + "");
		detailAdapter.setTaskTypes(task.getTaskType());
		detailAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the rating form, writes the values into task, and returns them as POST pairs. The
	 * score defaults to "0" and the status to 1 when no radio is checked.
	 */
	private List buildRateParams() {
		List requestParams = new ArrayList();

		final String userId = HttpClient.getStoredValue("userid");

		String score = "0";

		if (rateRadioA.isChecked()) {
			score = "20";
		} else if (rateRadioB.isChecked()) {
			score = "7";
		} else if (rateRadioC.isChecked()) {
			score = "0";
		} else if (rateRadioD.isChecked()) {
			score = "-10";
		}

		final String actualbegintime = beginTimeText.getText().toString();

		// If the begin text parses to 540 minutes and the end text to 585, the actual cost sent is
		// 45.
		final int actualCostTime = TaskUtils.parseTimeToMinutes(costTimeText
				.getText().toString())
				- TaskUtils.parseTimeToMinutes(beginTimeText.getText()
						.toString());

		final String actualcosttime = actualCostTime + "";

		int status = 1;

		if (completedRadio.isChecked()) {
			status = 1;
		} else if (canceledRadio.isChecked()) {
			status = -1;
		} else if (notCompletedRadio.isChecked()) {
			status = 0;
		}

		String taskStatus = status + "";

		String comment = noteEdit.getText().toString();

		task.setUserId(userId);
		task.setScore(Integer.parseInt(score));
		task.setActualbegintime(actualbegintime);
		task.setActualcosttime(actualCostTime);
		task.setTaskStatus(status);
		task.setComment(comment);
		// Stamps the rating with the device clock. A non-empty score time is what loadTaskData
		// treats as already rated.
		task.setScoreTime(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));

		requestParams.add(new BasicNameValuePair("userid", userId));
		requestParams.add(new BasicNameValuePair("score", score));
		requestParams.add(new BasicNameValuePair("actualbegintime",
				actualbegintime));
		requestParams.add(new BasicNameValuePair("actualcosttime",
				actualcosttime));
		requestParams.add(new BasicNameValuePair("status", taskStatus));
		requestParams.add(new BasicNameValuePair("comment", comment));

		return requestParams;
	}

	/**
	 * Sends no userid or date. Each selected type becomes its own "tasktype" pair, while the local
	 * task stores them joined by TaskUtils.joinStrings.
	 */
	private List buildUpdateParams() {
		List requestParams = new ArrayList();

		final String title = titleEdit.getText().toString();

		final String description = descEdit.getText().toString();

		final String beginTime = beginTimeText.getText().toString();

		final int costTimeValue = TaskUtils.parseTimeToMinutes(costTimeText
				.getText().toString())
				- TaskUtils.parseTimeToMinutes(beginTimeText.getText()
						.toString());

		final String costTime = costTimeValue + "";

		final String priority = detailAdapter.getQuadrant();

		final ArrayList taskTypes = detailAdapter.getTaskTypes();

		task.setTitle(title);
		task.setDescription(description);
		task.setBeginTime(beginTime);
		task.setCostTime(costTimeValue);
		// Integer.parseInt throws NumberFormatException if the adapter's quadrant is not numeric.
		task.setPriority(Integer.parseInt(priority));
		task.setTaskType(TaskUtils.joinStrings(taskTypes));

		requestParams.add(new BasicNameValuePair("title", title));
		requestParams.add(new BasicNameValuePair("description", description));
		requestParams.add(new BasicNameValuePair("begintime", beginTime));
		requestParams.add(new BasicNameValuePair("costtime", costTime));
		requestParams.add(new BasicNameValuePair("priority", priority));

		for (String taskType : (ArrayList<String>) taskTypes) {
			requestParams.add(new BasicNameValuePair("tasktype", taskType));
		}

		return requestParams;
	}

	/**
	 * Replaces task with a new object, so each successful add puts a distinct Task into
	 * addedTasks. The date is today's date on the device.
	 */
	private List buildAddParams() {
		List requestParams = new ArrayList();

		final String title = titleEdit.getText().toString();

		final String description = descEdit.getText().toString();

		final String beginTime = beginTimeText.getText().toString();

		final int costTimeValue = TaskUtils.parseTimeToMinutes(costTimeText
				.getText().toString())
				- TaskUtils.parseTimeToMinutes(beginTimeText.getText()
						.toString());

		final String costTime = costTimeValue + "";

		final String priority = detailAdapter.getQuadrant();

		final ArrayList taskTypes = detailAdapter.getTaskTypes();

		final String userId = HttpClient.getStoredValue("userid");

		final String date = DateUtil.formatDate(new Date());

		task = new Task();
		task.setTitle(title);
		task.setDescription(description);
		task.setBeginTime(beginTime);
		task.setCostTime(costTimeValue);
		task.setPriority(Integer.parseInt(priority));
		task.setTaskType(TaskUtils.joinStrings(taskTypes));
		task.setUserId(userId);
		task.setDate(date);

		requestParams.add(new BasicNameValuePair("title", title));
		requestParams.add(new BasicNameValuePair("description", description));
		requestParams.add(new BasicNameValuePair("begintime", beginTime));
		requestParams.add(new BasicNameValuePair("costtime", costTime));
		requestParams.add(new BasicNameValuePair("priority", priority));

		for (String taskType : (ArrayList<String>) taskTypes) {
			requestParams.add(new BasicNameValuePair("tasktype", taskType));
		}

		requestParams.add(new BasicNameValuePair("userid", userId));
		requestParams.add(new BasicNameValuePair("date", date));

		return requestParams;
	}

	/**
	 * Editable fields passed to KeyboardUtil.hideKeyboard before a request is started.
	 */
	private ArrayList collectRequiredViews() {
		ArrayList list = new ArrayList();
		list.add(titleEdit);
		list.add(descEdit);
		list.add(noteEdit);
		return list;
	}

	/**
	 * An unknown code returns the empty string. Request 17 keys the query on
	 * UserUtils.CURRENT_USER, while the rate and add requests send the "userid" stored through
	 * HttpClient.
	 */
	@Override
	protected Object fetchData(int requestMode) {
		Object data = "";

		switch (requestMode) {
		case 17: // local database
			// Uses the current task's id, so task must already hold the intent's Task when 17 is
			// started.
			String[] selectionArgs = { UserUtils.CURRENT_USER.getUserId(),
					task.getTaskId() };
			data = taskDao.select(selectionArgs);
			break;
		case 9: // retrieve task detail
			data = HttpClient.request(ApiUrls.taskDetailUrl(task
					.getTaskId()));
			break;
		case 33: // rate task
			data = HttpClient.request(ApiUrls.rateTaskUrl(task.getTaskId()
					),
					buildRateParams(), false, true);
			break;
		case 22: // update task
			data = HttpClient.request(ApiUrls.updateTaskUrl(task.getTaskId()
					), buildUpdateParams());
			break;
		case 6: // add task
			data = HttpClient.request(ApiUrls.addTaskUrl(),
					buildAddParams(), false, true);
			break;
		}

		return data;
	}

	@Override
	protected void onException(Object data, int requestMode) {
		// Code 17 has no case, so its errors change nothing here. Codes 33, 22 and 6 restore the
		// form and save button that the starting button hid, and 22 also restores the rate/update
		// bar hidden by btn_to_update.
		switch (requestMode) {
		case 9:
			loadingLayout.setVisibility(View.GONE);
			break;
		case 33:
			topRightButton.setVisibility(View.VISIBLE);
			contentScroll.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			break;
		case 22:
			topRightButton.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			contentScroll.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			break;
		case 6:
			topRightButton.setVisibility(View.VISIBLE);
			contentScroll.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onSuccess(Object data, int requestMode) {
		Intent intent = new Intent();
		String taskId;

		switch (requestMode) {
		case 17:
			// Exactly one cached row whose detail is stored is shown directly. Zero rows, several
			// rows, or a DetailStored of "No" fall through to a server detail request.
			ArrayList list = (ArrayList) data;

			if (list.size() == 1) {
				task = (Task) list.get(0);

				if (task.getDetailStored().equals("No")) {
					this.startRequest(this, 9);
				} else {
					bindTaskToViews();

					loadingLayout.setVisibility(View.GONE);
					contentScroll.setVisibility(View.VISIBLE);
				}
			} else {
				this.startRequest(this, 9);
			}
			break;
		case 9:
			// Parses into the existing task object, keeping fields such as the id. Only a task
			// with an actual begin time is cached, and it is marked "Yes" so the next local read
			// skips the server.
			TaskDetailParser2.parseTaskDetail(data.toString(), task);

			if (!task.getActualbegintime().equals("")) {
				task.setDetailStored("Yes");

				new TaskTask(task, taskDao).execute();
			}

			bindTaskToViews();

			loadingLayout.setVisibility(View.GONE);
			contentScroll.setVisibility(View.VISIBLE);
			break;
		case 33:
			// The rated task is cached and then returned to the caller with func 1, the same
			// result an update uses.
			task.setDetailStored("Yes");

			new TaskTask(task, taskDao).execute();

			intent.putExtra("func", 1);
			intent.putExtra("data", task);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		// Updates return the edited task without writing it to the local store.
		case 22:
			intent.putExtra("func", 1);
			intent.putExtra("data", task);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case 6:
			// The activity stays open after an add: the success panel offers clk_continue_add or
			// clk_task_list.
			taskId = JsonParser.parseTaskId(data.toString());
			task.setTaskId(taskId);
			addedTasks.add(task);

			loadingLayout.setVisibility(View.GONE);
			successScroll.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Same result as the back key in onKeyDown.
	 */
	public void btn_main_back(View v) {
		Intent intent = new Intent();

		if (mode.equals("add_task")) {
			intent.putExtra("data", TaskUtils.tasksToBundle(addedTasks));
		} else {
			intent.putExtra("func", 0);
		}

		this.setResult(Activity.RESULT_OK, intent);

		this.finish();
	}

	/**
	 * The empty-title check also applies when rating, although rating locks the title field.
	 * Hiding the form and showing the loading layout stays in effect until onSuccess or
	 * onException.
	 */
	public void btn_save(View v) {
		if (titleEdit.getText().toString().length() == 0) {
			Toast.makeText(this, this.getString(R.string.title_not_null),
					Toast.LENGTH_SHORT).show();
		} else {
			topRightButton.setVisibility(View.GONE);
			contentScroll.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);

			KeyboardUtil.hideKeyboard(this, collectRequiredViews());

			if (mode.equals("rate_task")) {
				this.startRequest(this, 33);
			} else if (mode.equals("add_task")) {
				this.startRequest(this, 6);
			}
		}
	}

	/**
	 * Mode is still "rate_task", so a later btn_save sends request 33.
	 */
	public void btn_to_rate(View v) {
		topTitle.setText(this.getString(R.string.self_rate));
		bottomLayout.setVisibility(View.GONE);
		topRightButton.setVisibility(View.VISIBLE);
		rateLayout.setVisibility(View.VISIBLE);

		setEditable(false);
	}

	/**
	 * Sends request 22 at once with the current form values; there is no separate edit step.
	 */
	public void btn_to_update(View v) {
		if (titleEdit.getText().toString().length() == 0) {
			Toast.makeText(this, this.getString(R.string.title_not_null),
					Toast.LENGTH_SHORT).show();
		} else {
			topRightButton.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			contentScroll.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);

			KeyboardUtil.hideKeyboard(this, collectRequiredViews());

			this.startRequest(this, 22);
		}
	}

	/**
	 * Resets the form to begin slot 0, end slot 6, quadrant "3" and type "1". The note and the
	 * last added task are left as they are until buildAddParams replaces task.
	 */
	public void clk_continue_add(View v) {
		titleEdit.setText("");
		descEdit.setText("");

		beginTimeSeekBar.setProgress(0);
		beginTimeText.setText(TaskUtils.slotToTime(0));

		costTimeSeekBar.setProgress(6);
		costTimeText.setText(TaskUtils.slotToTime(6));

		detailAdapter.setQuadrant("3");
		detailAdapter.setTaskTypes("1");
		detailAdapter.notifyDataSetChanged();
		contentScroll.invalidate();

		topRightButton.setVisibility(View.VISIBLE);
		successScroll.setVisibility(View.GONE);
		contentScroll.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the added-tasks bundle whatever the mode, then closes.
	 */
	public void clk_task_list(View v) {
		Intent intent = new Intent();
		intent.putExtra("data", TaskUtils.tasksToBundle(addedTasks));
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	@Override
	public boolean onLongClick(View v) {
		String toastMsg = "";

		switch (v.getId()) {
		case R.id.ibtn_refresh:
			toastMsg = this.getResources().getString(R.string.refresh);
			break;
		case R.id.ibtn_rateit:
			toastMsg = this.getResources().getString(R.string.rateit);
			break;
		}

		// Any other view id leaves the message empty, so no toast is shown.
		if (!toastMsg.trim().equals("")) {
			Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
		}

		return false;
	}
}
