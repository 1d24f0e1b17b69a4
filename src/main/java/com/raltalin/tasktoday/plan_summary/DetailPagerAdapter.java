/*
 * Feeds a ViewPager with prebuilt page views, filling each with the date, review, problems and
 * plan of the TaskSummary at the same index in detail.items. Positions wrap modulo the number of
 * views, so the count given to the constructor can exceed the views supplied, and positions that
 * differ by a multiple of views.size() map to the same view. instantiateItem adds the page and
 * returns the view itself, which isViewFromObject compares by identity. destroyItem removes the
 * view at the same wrapped index.
 */
package com.raltalin.tasktoday.plan_summary;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.model.TaskSummary;
import com.raltalin.tasktoday.util.TaskUtils;

import java.util.List;

public class DetailPagerAdapter extends PagerAdapter {

	private List views;
	final TabDailySummaryContentDetail detail;
	private String date;
	private int count;

	public DetailPagerAdapter(TabDailySummaryContentDetail detail,
			List views, String date, int count) {
		this.detail = detail;
		this.views = views;
		this.date = date;
		this.count = count;
	}

	public int getCount() {
		return this.count;
	}

	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page, so changed
		// items are drawn again.
		return POSITION_NONE;
	}

	public Object instantiateItem(View parentView, int position) {
		int cursor = position % views.size();
		View page = (View) views.get(cursor);

		// detail.items and views are read with the same cursor, so the two lists must be aligned
		// by index.
		TaskSummary item = (TaskSummary) detail.items.get(cursor);

		TextView date_txt = (TextView) page.findViewById(R.id.tv_title);

		TextView summarylable = (TextView) page
				.findViewById(R.id.tv_todayreview_prefix);
		TextView summarycont = (TextView) page.findViewById(R.id.tv_todayreview);

		TextView issuelabel = (TextView) page
				.findViewById(R.id.tv_problems_prefix);
		TextView issuecont = (TextView) page.findViewById(R.id.tv_problems);

		TextView planlabel = (TextView) page
				.findViewById(R.id.tv_tomorrowplan_prefix);
		TextView plancont = (TextView) page.findViewById(R.id.tv_tomorrowplan);

		date_txt.setText(item.getDate());
		summarylable.getPaint().setFakeBoldText(true);
		issuelabel.getPaint().setFakeBoldText(true);
		planlabel.getPaint().setFakeBoldText(true);

		// The three content fields pass through TaskUtils.stripHtml before display; the date is
		// shown as it is.
		summarycont.setText(TaskUtils.stripHtml(item.getReview()));
		issuecont.setText(TaskUtils.stripHtml(item.getProblem()));
		plancont.setText(TaskUtils.stripHtml(item.getPlan()));

		((ViewPager) parentView).addView(page, 0);
		return views.get(cursor);
	}

	public void startUpdate(View parentView) {

	}

	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	public Parcelable saveState() {
		return null;
	}

	public void finishUpdate(View parentView) {

	}

	public void destroyItem(View parentView, int position, Object object) {

		((ViewPager) parentView).removeView((View) views.get(position
				% this.views.size()));
	}

	public void setPrimaryItem(View parentView, int position, Object object) {
	}
}
