package com.raltalin.tasktoday.plan_summary;

import android.support.v4.view.ViewPager;

/**
 * Every callback is empty, so paging in the general view triggers no work.
 */
public class GeneralPageListener implements ViewPager.OnPageChangeListener {

    final TabPlanSummaryContentGeneral general;

    public GeneralPageListener(TabPlanSummaryContentGeneral general) {
        this.general = general;
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
