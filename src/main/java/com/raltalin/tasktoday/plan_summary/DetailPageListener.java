package com.raltalin.tasktoday.plan_summary;

import android.support.v4.view.ViewPager;

/**
 * All three methods are empty, so page changes trigger nothing here.
 */
public class DetailPageListener implements ViewPager.OnPageChangeListener {

	final TabDailySummaryContentDetail detail;

	public DetailPageListener(TabDailySummaryContentDetail cont) {
		this.detail = cont;
	}

	public void onPageSelected(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public void onPageScrollStateChanged(int arg0) {

	}

}
