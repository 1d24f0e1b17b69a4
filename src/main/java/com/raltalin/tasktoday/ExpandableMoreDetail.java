/*
 * Expandable list that measures its height against an AT_MOST bound of 536870911 instead of the
 * parent's constraint, so it can take the full height of its rows.
 */
package com.raltalin.tasktoday;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ExpandableMoreDetail extends ExpandableListView {
	public ExpandableMoreDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
