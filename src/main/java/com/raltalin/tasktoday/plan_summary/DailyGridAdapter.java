/*
 * Builds a month calendar grid: seven bold weekday headers, then blank cells up to the first
 * weekday, then one numbered cell per day. setData fixes the month, computes the blank offset and
 * the cell count through DateUtil and stores the summaries map, so it must run before rendering.
 * Each day cell finds its PlanSummary2 in that map and stores it as the view tag. The cell turns
 * green when the body is not "0" and gray otherwise, and gets a separate background when DateUtil
 * reports it as the current day.
 */
package com.raltalin.tasktoday.plan_summary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;
import com.raltalin.tasktoday.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DailyGridAdapter extends BaseAdapter {

	/**
	 * This count is used only until setData recomputes it from the month.
	 */
	private int itemCount = 38;

	private Context context;
	/**
	 * Lists of summaries keyed by Integer; findDaySummary reads only the keys 0 to 11.
	 */
	private HashMap summariesByMonth;

	private int blankCells = 0;
	private String yearMonth;

	/**
	 * Searches keys 0 through 11 in order for an item whose sender parses to the given day. Each
	 * list is scanned only until its first item whose subject differs from yearMonth, so matching
	 * items must lead a list to be found. Missing keys are skipped, and null is returned when
	 * nothing matches.
	 */
	private PlanSummary2 findDaySummary(int day_of_month) {

		for (int i = 0; i < 12; i++) {
			ArrayList samples = (ArrayList) summariesByMonth.get(i);
			if (samples == null)
				continue;
			for (Iterator localIterator = samples.iterator(); localIterator
					.hasNext();) {
				PlanSummary2 item = (PlanSummary2) localIterator.next();
				if (!item.getSubject().equals(yearMonth))
					break;
				if ((Integer.parseInt(item.getSender()) == day_of_month)) {
					return item;
				}
			}
		}
		return null;
	}

	public DailyGridAdapter(Context context) {
		this.context = context;
	}

	public void setData(String yearMonth, HashMap monthlySamples) {

		this.yearMonth = yearMonth;

		// blankCells is the number of blank cells before day 1. For example, a first weekday of 4
		// with 30 days gives blankCells = 3 and a count of 3 + 7 + 30 = 40, running from cell 10
		// (day 1) to cell 39 (day 30).
		blankCells = DateUtil.getFirstWeekdayOfMonth(yearMonth) - 1;
		
		itemCount = blankCells + 7 + DateUtil.getDaysInMonth(yearMonth);
		this.summariesByMonth = monthlySamples;
	}

	public int getCount() {
		return itemCount;
	}

	public View getView(int itemIndex, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tab_plan_summary_daily_grid_view_frame, null);
		TextView itemView = (TextView) convertView.findViewById(R.id.tv_txt);

		// Reset on every call because a recycled view may still carry the current-day background.
		itemView.setBackgroundResource(R.drawable.grid_clickable_text);
		TextPaint tp = itemView.getPaint();
		tp.setFakeBoldText(false);
		switch (itemIndex) {
		case 0:
			itemView.setText(context.getString(R.string.sun));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		case 1:
			itemView.setText(context.getString(R.string.mon));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		case 2:
			itemView.setText(context.getString(R.string.tue));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			itemView.setTag(null);
			break;
		case 3:
			itemView.setText(context.getString(R.string.wed));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		case 4:
			itemView.setText(context.getString(R.string.thu));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		case 5:
			itemView.setText(context.getString(R.string.fri));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		case 6:
			itemView.setText(context.getString(R.string.sat));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		default:
			// Indices 7 up to blankCells + 6 are the empty lead-in cells. With blankCells = 0 the
			// range is empty and index 7 is day 1.
			if (itemIndex <= (blankCells + 6)) {
				itemView.setText("");
			} else {
				// Worked example with blankCells = 3: index 10 becomes day 1.
				int virtualPosition = itemIndex - 6 - blankCells;
				itemView.setText(virtualPosition + "");
				PlanSummary2 ps = findDaySummary(virtualPosition);

				itemView.setTag(ps);
				Resources res = context.getResources();
				itemView.setTextColor(Color.BLUE);
				if (ps != null) {
					// A body of "0" shows gray, as does a day with no summary; any other body
					// shows green.
					if (ps.getBody().equals("0"))
						itemView.setTextColor(res.getColor(R.color.text_gray));
					else
						itemView.setTextColor(res.getColor(R.color.text_green));
				} else
					itemView.setTextColor(res.getColor(R.color.text_gray));

				// Only the cell matching today's month and day gets the current-day background;
				// every other cell keeps the one set at the top.
				if (DateUtil.isCurrentMonthAndDay(yearMonth,
						virtualPosition)) {
					itemView.setBackgroundResource(R.drawable.grid_current_clickable_text);
				}
			}

			break;
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
