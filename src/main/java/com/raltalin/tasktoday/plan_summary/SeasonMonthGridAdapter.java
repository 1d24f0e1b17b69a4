/*
 * Builds a 20-cell grid of quarterly and monthly summary cells for the year string passed to
 * setData. Cell 0 and cells 1 to 3 are bold headers. Cells 4, 8, 12 and 16 show the quarters "1st"
 * to "4th", and the three cells after each show that quarter's months. Every data cell finds its
 * PlanSummary2 by matching subject to the year and sender to the quarter label or month number. It
 * keeps that summary as the view tag and is coloured by PlanSummaryStyles.applyTextColor.
 */
package com.raltalin.tasktoday.plan_summary;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;

import java.util.ArrayList;
import java.util.Iterator;

public class SeasonMonthGridAdapter extends BaseAdapter {

	/**
	 * Four header cells plus four rows, each a quarter and its three months, so 4 + 4 * 4 = 20.
	 */
	int itemCount = 20;
	private Context context;
	private String year;

	private ArrayList monthSummaries;
	private ArrayList seasonSummaries;

	/**
	 * Returns the first month summary for the stored year whose sender parses to the month, or
	 * null. A non-numeric sender makes Integer.parseInt throw.
	 */
	private PlanSummary2 findMonthTitle(int month) {

		for (Iterator localIterator = monthSummaries.iterator(); localIterator
				.hasNext();) {
			PlanSummary2 item = (PlanSummary2) localIterator.next();
			if ((item.getSubject().equals(year))
					&& Integer.parseInt(item.getSender()) == month) {
				return item;
			}
		}
		return null;
	}

	private PlanSummary2 findSeasonTitle(String sp) {

		for (Iterator localIterator = seasonSummaries.iterator(); localIterator
				.hasNext();) {
			PlanSummary2 item = (PlanSummary2) localIterator.next();
			if ((item.getSubject().equals(year))
					&& (item.getSender().equals(sp))) {
				return item;
			}
		}
		return null;
	}

	public SeasonMonthGridAdapter(Context context) {
		this.context = context;
	}

	public void setData(String year, ArrayList monthSums, ArrayList seasonSums) {
		this.year = year;
		monthSummaries = monthSums;
		seasonSummaries = seasonSums;
	}

	public int getCount() {
		return itemCount;
	}

	public View getView(int itemIndex, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(this.context)
					.inflate(
							R.layout.tab_plan_summary_season_monthly_grid_view_frame,
							null);
		TextView itemView = (TextView) convertView.findViewById(R.id.tv_txt);
		TextPaint tp = itemView.getPaint();
		// Cleared first because a recycled view may have been a bold header.
		tp.setFakeBoldText(false);
		switch (itemIndex) {
		case 0:
			itemView.setText(this.context.getString(R.string.season));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		case 1:
		case 2:
		case 3:
			itemView.setText(this.context.getString(R.string.month));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		case 4:
			itemView.setText("1st");
			PlanSummary2 ps = findSeasonTitle("1st");
			itemView.setTag(ps);
			PlanSummaryStyles.applyTextColor(ps, this.context, itemView);
			break;
		case 8:
			itemView.setText("2nd");
			PlanSummary2 ps1 = findSeasonTitle("2nd");
			itemView.setTag(ps1);
			PlanSummaryStyles.applyTextColor(ps1, this.context, itemView);
			break;
		case 12:
			itemView.setText("3rd");
			PlanSummary2 ps2 = findSeasonTitle("3rd");
			itemView.setTag(ps2);
			PlanSummaryStyles.applyTextColor(ps2, this.context, itemView);
			break;
		case 16:
			itemView.setText("4th");
			PlanSummary2 ps3 = findSeasonTitle("4th");
			itemView.setTag(ps3);
			PlanSummaryStyles.applyTextColor(ps3, this.context, itemView);
			break;
		default:
			// Each quarter row skips one more index for its label. Index 6 gives 6 - 4 = 2, index
			// 14 gives 14 - 6 = 8 and index 19 gives 19 - 7 = 12.
			int month = 0;
			if (itemIndex >= 17)
				month = itemIndex - 7;
			else if (itemIndex >= 13)
				month = itemIndex - 6;
			else if (itemIndex >= 9)
				month = itemIndex - 5;
			else if (itemIndex >= 5)
				month = itemIndex - 4;
			itemView.setText(month + "");
			PlanSummary2 ps4 = findMonthTitle(month);
			itemView.setTag(ps4);
			PlanSummaryStyles.applyTextColor(ps4, this.context, itemView);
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
