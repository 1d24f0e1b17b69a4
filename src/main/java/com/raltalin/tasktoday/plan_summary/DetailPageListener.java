package com.raltalin.tasktoday.plan_summary;

import android.support.v4.view.ba;

/**
 * All three methods are empty, so page changes trigger nothing here.
 */
public class DetailPageListener implements ba {

	final TabDailySummaryContentDetail detail;

	public DetailPageListener(TabDailySummaryContentDetail cont) {
		this.detail = cont;
	}

	public void a(int arg0) {

	}

	public void a(int arg0, float arg1, int arg2) {

	}

	public void b(int arg0) {

	}

}
