package com.raltalin.tasktoday.custom_widgets;

/**
 * Callbacks of PullDownListView: onRefresh when the list is pulled, its header tapped or a
 * refresh started in code; onLoadMore when the "more" footer is tapped or scrolled to.
 */
public interface RefreshListener {

	void onRefresh();

	void onLoadMore();
}
