/*
 * Renders the responsibilities list of the job responsibility screen, where each JobResponse is
 * either a section heading or a duty under it. A null duty id marks a heading, drawn with the
 * job_response_title background and its title. Other entries hide the heading and show their title
 * and cycle title in the detail block.
 */
package com.raltalin.tasktoday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalin.tasktoday.model.JobResponse;

class JobResponsibilityAdapter extends BaseAdapter {
	final TabTaskTodayJobResponsibility responsibility;
	private Context context;
	
	public JobResponsibilityAdapter(TabTaskTodayJobResponsibility responsibility, Context context) {
		super();
		this.responsibility = responsibility;
		this.context = context;
	}

	public int getCount() {
		return this.responsibility.responsibilities.size();
	}

	/**
	 * Returns the position, not the JobResponse at it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View view, ViewGroup viewGroup) {
		View resultView = view;
		
		if(resultView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			resultView = inflater.inflate(R.layout.tab_tasktoday_job_list_row, null);
		}

		LinearLayout llJob = (LinearLayout)resultView.findViewById(R.id.ll_job_response);
		TextView title = (TextView)resultView.findViewById(R.id.tv_job_title);
		TextView detailTitle = (TextView)resultView.findViewById(R.id.tv_detail_title);
		TextView detailDetail = (TextView)resultView.findViewById(R.id.tv_detail_detail);
		
		RelativeLayout rlDetail = (RelativeLayout)resultView.findViewById(R.id.rl_job_detail);
		
		JobResponse response = this.responsibility.responsibilities.get(pos);
		// Each branch sets the background and both visibilities, because a reused row may arrive
		// from the other kind of entry.
		if(this.responsibility.responsibilities.get(pos).getDutyid() == null) {
			// 显示职责标题
			llJob.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.job_response_title));
			title.setVisibility(TextView.VISIBLE);
			rlDetail.setVisibility(RelativeLayout.GONE);

			// 处理“其他工作职责”
			if(response.getTitle().equalsIgnoreCase("default")) {
				title.setText(this.context.getString(R.string.other_job_response));
			}else {
				title.setText(response.getTitle());
			}
			
		}else {
			llJob.setBackgroundDrawable(null);
			title.setVisibility(RelativeLayout.GONE);
			rlDetail.setVisibility(LinearLayout.VISIBLE);
			
			detailTitle.setText(response.getTitle());
			detailDetail.setText(response.getCycleTitle());
		}
		
		return resultView;
	}

}
