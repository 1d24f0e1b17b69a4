/*
 * Page-change listener for the detail pager. It holds its TabDailySummaryContentDetail, but all
 * three callbacks are empty, so page changes trigger no work.
 */
package com.raltalin.tasktoday.plan_summary;

import android.support.v4.view.ViewPager;

public class DetailPageListener implements ViewPager.OnPageChangeListener {

	final TabDailySummaryContentDetail detail;

	public DetailPageListener(TabDailySummaryContentDetail cont) {
		this.detail = cont;
	}

	public void onPageSelected(int position) {

	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void onPageScrollStateChanged(int state) {

	}

}
