package com.raltalin.tasktoday.plan_summary;

import android.support.v4.view.ViewPager;

/**
 * Page-change callbacks for the general content pager. All three are empty, so swiping or settling
 * pages triggers no work here; any reaction to page changes must be added in these methods.
 */
public class GeneralPageListener implements ViewPager.OnPageChangeListener {

    final TabPlanSummaryContentGeneral general;

    public GeneralPageListener(TabPlanSummaryContentGeneral general) {
        this.general = general;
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
