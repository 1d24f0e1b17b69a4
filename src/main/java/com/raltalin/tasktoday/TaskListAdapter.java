/*
 * Draws TabTaskToday's tasks as rows, followed by one summary row with the progress ratio and
 * total actual duration. Each task row shows its title and its planned begin and cost time; once
 * the task has an actual begin time, the row shows the actual values on a green background
 * instead. When editMode is not 0, rows of tasks without an actual begin time show a checkbox tied
 * to TaskCheckListener instead of the submenu icon.
 */
package com.raltalin.tasktoday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalin.tasktoday.util.TaskUtils;

class TaskListAdapter extends BaseAdapter {
	final TabTaskToday today;
	private Context context;
	
	public TaskListAdapter(TabTaskToday today, Context context) {
		super();
		
		this.today = today;
		this.context = context;
		
		this.today.taskCount =  this.today.tasks.size() + 1;// 如果计算出总数时计算任务数+1是为了保存列表的总结最后一行。
	}

	public int getCount() {
		return this.today.tasks.size() + 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View view, ViewGroup viewGroup) {
		View resultView = view;
		// A reused view tagged under R.id.tag_loading_list is not reused; a fresh row is inflated
		// instead.
		if(resultView == null || resultView.getTag(R.id.tag_loading_list) != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			resultView = inflater.inflate(R.layout.tab_tasktoday_list_row, null);
		}
		
		RelativeLayout topList = (RelativeLayout)resultView.findViewById(R.id.top_list);
		RelativeLayout relList = (RelativeLayout)resultView.findViewById(R.id.rel_list);
		RelativeLayout relSum = (RelativeLayout)resultView.findViewById(R.id.rel_sum);
		
		// The summary row is found through the taskCount set at construction: with 3 tasks
		// taskCount is 4, so position 3 shows the summary. Its background is cleared because a
		// reused task row still carries a list drawable.
		if(pos == this.today.taskCount - 1) {
			// 最后一行，显示总结任务
			topList.setBackgroundDrawable(null);
			relList.setVisibility(RelativeLayout.GONE);
			relSum.setVisibility(RelativeLayout.VISIBLE);
			TextView text = (TextView)resultView.findViewById(R.id.txt_total);
			TextView consuming = (TextView)resultView.findViewById(R.id.txt_consuming);
			text.setText(TaskUtils.progressRatio(this.today.tasks));
			consuming.setText(TaskUtils.totalActualDuration(this.today.tasks));
		}else {
			// 非最后一行，显示任务明细信息
			relList.setVisibility(RelativeLayout.VISIBLE);
			relSum.setVisibility(RelativeLayout.GONE);
			
			CheckBox box = (CheckBox)resultView.findViewById(R.id.check);
			ImageView subMenu = (ImageView)resultView.findViewById(R.id.submenu);
			TextView titleTextView = (TextView)resultView.findViewById(R.id.task_list_title);
			TextView expectedTextTitleView = (TextView)resultView.findViewById(R.id.txt_title_expected);
			TextView expectedTextView = (TextView)resultView.findViewById(R.id.txt_expected);
			TextView expectedTimeConsumingTextTitleView = (TextView)resultView.findViewById(R.id.txt_title_expectedtimeconsuming);
			TextView expectedTimeConsumingTextView = (TextView)resultView.findViewById(R.id.txt_expectedtimeconsuming);
			TextView minutesView = (TextView)resultView.findViewById(R.id.txt_minutes);
			
			// editMode 0 shows the submenu and hides the checkbox on every task row; any other
			// value shows the checkbox only for tasks whose actual begin time is empty.
			if(this.today.editMode == 0) {
				box.setVisibility(CheckBox.GONE);
				subMenu.setVisibility(ImageView.VISIBLE);
			}else {
				if(this.today.tasks.get(pos).getActualbegintime().equals("")) {
					box.setVisibility(CheckBox.VISIBLE);
					subMenu.setVisibility(ImageView.GONE);
					// The new listener is set before setChecked so that the stored state is
					// written to this position's task, not to the task the reused row showed
					// before.
					box.setOnCheckedChangeListener(new TaskCheckListener(this, pos));
					 if(this.today.tasks.get(pos).getCheckState() == 1) {
						 box.setChecked(true);
					 }else {
						 box.setChecked(false);
					 }
				}else {
					box.setVisibility(CheckBox.GONE);
					subMenu.setVisibility(ImageView.VISIBLE);
				}
			}

			// A non-empty actual begin time switches the row to the green drawable and the actual
			// figures; both branches set the background because rows are reused.
			if(!this.today.tasks.get(pos).getActualbegintime().equals("")) {
				// 绿色背景框
				topList.setBackgroundDrawable(today.getResources().getDrawable(R.drawable.list_item_green));

				// 显示实际开始时间
				expectedTextView.setText(this.today.tasks.get(pos).getActualbegintime());

				// 显示实际耗时
				expectedTimeConsumingTextView.setText(String.valueOf(this.today.tasks.get(pos).getActualcosttime()));
			} else {
				topList.setBackgroundDrawable(today.getResources().getDrawable(R.drawable.list_item));

				expectedTextView.setText(this.today.tasks.get(pos).getBeginTime());
				expectedTimeConsumingTextView.setText(String.valueOf(this.today.tasks.get(pos).getCostTime()));
			}

			titleTextView.setText(this.today.tasks.get(pos).getTitle());
		}

		return resultView;
	}

}
