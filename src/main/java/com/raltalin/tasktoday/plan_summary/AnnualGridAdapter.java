/*
 * Builds a 21-cell grid of yearly and half-yearly summary cells for the six years ending at the
 * year passed to setData. Cells 0 to 2 are bold black headers. Every multiple of three from 3 to
 * 18 is a year cell, and the two cells after it show the "1~6" and "7~12" halves. Each data cell
 * looks up its PlanSummary2 in the lists given to setData, stores it as the view's tag (null when
 * absent) and is coloured through PlanSummaryStyles.applyTextColor. setData must run before the
 * grid renders, since both lookups iterate the stored lists.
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

public class AnnualGridAdapter extends BaseAdapter {

	/**
	 * Fixed cell count: three header cells plus six rows, each a year and its two halves, so 3 + 6
	 * * 3 = 21.
	 */
	private int itemCount = 21;
	private Context context;
	private int year = 0;
	/**
	 * Half-year summaries, matched by subject against currentTitle and by sender against the "1~6"
	 * or "7~12" label.
	 */
	private ArrayList rangeSummaries;
	private ArrayList yearSummaries;
	/**
	 * Holds the year written by the most recent year-cell render. Half-year cells match against
	 * it, so their lookup depends on the year cell of their row having been rendered first.
	 */
	private String currentTitle;

	/**
	 * Returns the first year summary whose subject equals currentTitle and whose sender parses to
	 * the given year, or null. Integer.parseInt throws NumberFormatException on a sender that is
	 * not a decimal integer.
	 */
	private PlanSummary2 findYearTitle(int year) {

		for (Iterator localIterator = yearSummaries.iterator(); localIterator
				.hasNext();) {
			PlanSummary2 item = (PlanSummary2) localIterator.next();
			if ((item.getSubject().equals(currentTitle))
					&& Integer.parseInt(item.getSender()) == year) {
				return item;
			}
		}
		return null;
	}

	private PlanSummary2 findRangeTitle(String sp) {

		for (Iterator localIterator = rangeSummaries.iterator(); localIterator
				.hasNext();) {
			PlanSummary2 item = (PlanSummary2) localIterator.next();
			if ((item.getSubject().equals(currentTitle))
					&& item.getSender().equals(sp)) {
				return item;
			}
		}
		return null;
	}

	public AnnualGridAdapter(Context context) {
		this.context = context;
	}

	public void setData(int year, ArrayList rangeSums, ArrayList yearSums) {
		this.year = year;
		rangeSummaries = rangeSums;
		yearSummaries = yearSums;
	}

	public int getCount() {
		return itemCount;
	}

	public View getView(int itemIndex, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.tab_plan_summary_annual_halfyear_grid_view_frame,
					null);
		TextView itemView = (TextView) convertView.findViewById(R.id.tv_txt);
		TextPaint tp = itemView.getPaint();
		// A recycled view may come from a bold header cell, so bold is cleared before the branch
		// decides.
		tp.setFakeBoldText(false);
		switch (itemIndex) {
		case 0:
			itemView.setText(this.context.getResources().getString(R.string.year));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		case 1:
			itemView.setText(this.context.getString(R.string.first_half_year));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		case 2:
			itemView.setText(this.context.getResources().getString(R.string.second_half_year));
			tp.setFakeBoldText(true);
			itemView.setTextColor(Color.BLACK);
			break;
		case 3:
			// Year cells count back from the newest: index 3 is year - 5 and index 18 is year
			// itself, so with year set to Y, index 9 shows Y - 3.
			currentTitle = (this.year - 5) + "";
			itemView.setText(currentTitle);
			PlanSummary2 ps = findYearTitle(year - 5);
			itemView.setTag(ps);
			PlanSummaryStyles.applyTextColor(ps, this.context, itemView);
			break;
		case 6:
			currentTitle = (this.year - 4) + "";
			itemView.setText(currentTitle);
			PlanSummary2 ps5 = findYearTitle(year - 4);
			itemView.setTag(ps5);
			PlanSummaryStyles.applyTextColor(ps5, this.context, itemView);
			break;
		case 9:
			currentTitle = (this.year - 3) + "";
			itemView.setText(currentTitle);
			PlanSummary2 ps4 = findYearTitle(year - 3);
			itemView.setTag(ps4);
			PlanSummaryStyles.applyTextColor(ps4, this.context, itemView);
			break;
		case 12:
			currentTitle = (this.year - 2) + "";
			itemView.setText(currentTitle);
			PlanSummary2 ps3 = findYearTitle(year - 2);
			itemView.setTag(ps3);
			PlanSummaryStyles.applyTextColor(ps3, this.context, itemView);
			break;
		case 15:
			currentTitle = (year - 1) + "";
			itemView.setText(currentTitle);
			PlanSummary2 ps2 = findYearTitle(year - 1);
			itemView.setTag(ps2);
			PlanSummaryStyles.applyTextColor(ps2, this.context, itemView);
			break;
		case 18:
			currentTitle = year + "";
			itemView.setText(currentTitle);
			PlanSummary2 ps1 = findYearTitle(year);
			itemView.setTag(ps1);
			PlanSummaryStyles.applyTextColor(ps1, this.context, itemView);
			break;
		default:
			String sp = "1~6";
			// The remaining cells sit just after a year cell. An index one past a multiple of
			// three (4, 7 ... 19) is the first half, and two past (5, 8 ... 20) is the second; for
			// example, index 10 is the first half of the year shown at index 9.
			int rem = itemIndex % 3;
			if (rem == 1)
				sp = "1~6";
			else
				sp = "7~12";
			itemView.setText(sp);
			PlanSummary2 ps6 = findRangeTitle(sp);
			itemView.setTag(ps6);
			PlanSummaryStyles.applyTextColor(ps6, this.context, itemView);
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Cells carry no separate item object, so the boxed position is returned; the summary for
		// a cell lives in its view tag instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
