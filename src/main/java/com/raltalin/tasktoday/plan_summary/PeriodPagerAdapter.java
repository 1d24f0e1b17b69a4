/*
 * Pages through yearly grids. For each pager position it reuses a view from the supplied list and
 * computes a year offset from the last position. It then refreshes that view's title and grid
 * adapter from the lists held by TabPlanSummary. The period string chooses the grid adapter type
 * and the lists used, and the last position (count - 1) is offset 0.
 */
package com.raltalin.tasktoday.plan_summary;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raltalin.tasktoday.R;

import java.util.List;

public class PeriodPagerAdapter extends PagerAdapter {

    final TabPlanSummary summary;
    private List pages;
    private String period;
    private int count;

    public PeriodPagerAdapter(TabPlanSummary summary, List pages, String period, int count) {
        super();
        this.summary = summary;
        this.pages = pages;
        this.period = period;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        /** 슬라이드의 스크린이 화면에 보이게 하기 직전에 호출된다.
         */
        int realId = (position % (pages.size()));
        View item = (View)pages.get((realId));
        TextView summaryDate = (TextView)item.findViewById(R.id.tv_title);
        GridView grid = (GridView)item.findViewById(R.id.grid_tab);

        //현재 페이지로부터 이동한 페이지 수 (음수라면 좌측/과거로 이동된 것이다.)
        int deltaMonth = position - (count -1);

        // A period matching none of the three branches leaves the reused view's title and grid as
        // they were last set.
        if (period.equals("week")) {
            CalendarGridAdapter weekAdapter = (CalendarGridAdapter)grid.getAdapter();
            int currentYear = summary.currentYear + deltaMonth;
            summaryDate.setText(currentYear + "");
            weekAdapter.setData(currentYear + "", summary.weekList);
            weekAdapter.notifyDataSetChanged();
        } else if (period.equals("season_month")) {
            SeasonMonthGridAdapter monthAdapter = (SeasonMonthGridAdapter)grid.getAdapter();
            int currentYear = summary.currentYear + deltaMonth;
            summaryDate.setText(currentYear + "");
            monthAdapter.setData(currentYear + "", summary.monthList, summary.seasonList);
            monthAdapter.notifyDataSetChanged();
        } else if (period.equals("year_halfyear")) {
            //한 페이지에 5년 단위로 표시한다.
            AnnualGridAdapter yearAdapter = (AnnualGridAdapter)grid.getAdapter();
            int currentYear = summary.currentYear + deltaMonth;
            // Trace with base year Y and offset -1: currentYear is Y-1, yearTo is Y-1-5 = Y-6 and
            // yearFrom is Y-11. setData receives Y-6, the same value as yearTo.
            int term = 5;
            int yearTo = currentYear + deltaMonth*term;
            int yearFrom = yearTo - term;
            summaryDate.setText(yearFrom + "~" + yearTo);
            yearAdapter.setData(currentYear + deltaMonth*term, summary.halfYearList, summary.yearList);
            yearAdapter.notifyDataSetChanged();
        }

        ((ViewPager) container).addView(item, 0);

        // The returned object is the view just added, which is what isViewFromObject's identity
        // check expects.
        return pages.get(realId);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        /** 화면에서 벗어난 페이지를 뷰페이저에서 제거한다.
         */
        ((ViewPager)container).removeView((View)pages.get(position % pages.size()));
    }

    @Override
    public Parcelable saveState() {
        // No state is kept, and restoreState ignores its input, so the pager rebuilds pages from
        // scratch after recreation.
        return null;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
    }
}
