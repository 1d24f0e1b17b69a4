/*
 * Scroll listener that the photo adapter installs on its grid; both callbacks return without
 * acting, so scrolling leaves the loader's flags and range unchanged.
 */
package com.raltalin.tasktoday.image2;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {

	final PhotoGridAdapter adapter;
	
	GridScrollListener(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstItem, int visibleCount,
			int listCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		default:
			return;
		}

	}

}
