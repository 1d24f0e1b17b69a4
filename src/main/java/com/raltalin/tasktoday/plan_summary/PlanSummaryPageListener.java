package com.raltalin.tasktoday.plan_summary;

import android.support.v4.view.ViewPager;

import com.raltalin.tasktoday.util.AppLog;

/**
 * Page-change callbacks for the plan summary pager. Only onPageSelected does anything: it logs the
 * newly selected position. Scrolling and state changes are ignored.
 */
public class PlanSummaryPageListener implements ViewPager.OnPageChangeListener {

    final TabPlanSummary summary;

    public PlanSummaryPageListener(TabPlanSummary summary) {
        this.summary = summary;
    }

    @Override
    public void onPageSelected(int position) {
        AppLog.logInfo("TabPlanSummary", "onPageSelected arg0 = " + position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
