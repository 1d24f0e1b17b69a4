/*
 * Page-change callbacks tied to the plan summary screen. All three bodies are empty, so page
 * selection, scrolling and state changes trigger nothing.
 */
package com.raltalin.tasktoday.plan_summary;

import android.support.v4.view.ViewPager;

public class PlanSummaryIdlePageListener implements ViewPager.OnPageChangeListener {

    final TabPlanSummary summary;

    public PlanSummaryIdlePageListener(TabPlanSummary summary) {
        this.summary = summary;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
