package com.raltalin.tasktoday.custom_widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalin.tasktoday.R;

/**
 * A ListView with a pull header and a "more" footer. listView always holds exactly one header
 * row, at position 0, so item positions are shifted by one; header and footer are not
 * selectable and never reach the OnItemClickListener. Dragging down from the top of the list,
 * or tapping the header, calls onRefresh; tapping the footer, or scrolling to it, calls
 * onLoadMore while more items remain. The owner ends each with onRefreshComplete or
 * onLoadMoreComplete.
 */
public class PullDownListView extends LinearLayout {

	public ListView listView;

	private RefreshListener listener;
	private TextView headerText;
	private LinearLayout footer;
	private TextView footerText;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	// 是否还有更多, 默认没有
	private boolean more = false;

	// y of the touch that went down with the list at its top, or -1
	private float pullStartY = -1;
	private final float pullDistance;

	public PullDownListView(Context context) {
		this(context, null);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = 60 * context.getResources().getDisplayMetrics().density;

		listView = new ListView(context);

		headerText = createRowText(context);
		headerText.setText(R.string.refresh);
		headerText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pullRefresh();
			}
		});
		listView.addHeaderView(headerText, null, false);

		footer = new LinearLayout(context);
		footer.setOrientation(VERTICAL);
		footer.setTag(R.id.tag_loading_list, Boolean.TRUE);
		footerText = createRowText(context);
		footerText.setText(R.string.more);
		footerText.setVisibility(GONE);
		footerText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footer, null, false);

		listView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pullStartY = isAtTop() ? event.getY() : -1;
					break;
				case MotionEvent.ACTION_UP:
					if (pullStartY >= 0 && isAtTop()
							&& event.getY() - pullStartY > pullDistance) {
						pullRefresh();
					}
					pullStartY = -1;
					break;
				case MotionEvent.ACTION_CANCEL:
					pullStartY = -1;
					break;
				}
				// The list still scrolls as usual.
				return false;
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a scroll by the user that stops with the footer in view loads more.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() >= view.getCount() - 1) {
					loadMore();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private static TextView createRowText(Context context) {
		TextView text = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.GRAY);
		return text;
	}

	private boolean isAtTop() {
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	/**
	 * A pull or a tap on the header; ignored while a refresh is running.
	 */
	private void pullRefresh() {
		if (!refreshing) {
			startRefresh(true);
		}
	}

	private void loadMore() {
		if (!more || loadingMore || listener == null) {
			return;
		}
		loadingMore = true;
		footerText.setText(R.string.is_loading_wait);
		listener.onLoadMore();
	}

	public void setRefreshListioner(RefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Refreshes now, as a pull does: the header shows the loading text when showHeader is true,
	 * and the listener's onRefresh is called.
	 */
	public void startRefresh(boolean showHeader) {
		refreshing = true;
		if (showHeader) {
			headerText.setText(R.string.is_loading_wait);
		}
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerText.setText(R.string.refresh);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		footerText.setText(R.string.more);
	}

	/**
	 * Shows or hides the "more" footer.
	 */
	public void setMore(boolean more) {
		this.more = more;
		footerText.setVisibility(more ? VISIBLE : GONE);
	}
}
