package com.raltalin.tasktoday.plan_summary;

import android.support.v4.view.ViewPager;

import com.raltalin.tasktoday.util.AppLog;

/**
 * Only logs the selected page index. Scroll callbacks are empty, so no loading starts from page
 * changes here.
 */
public class PlanSummaryPageListener implements ViewPager.OnPageChangeListener {

    final TabPlanSummary summary;

    public PlanSummaryPageListener(TabPlanSummary summary) {
        this.summary = summary;
    }

    @Override
    public void onPageSelected(int arg0) {
        AppLog.logInfo("TabPlanSummary", "onPageSelected arg0 = " + arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
