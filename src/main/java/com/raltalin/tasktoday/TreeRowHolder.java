/*
 * Holds the views of one org chart tree row, filled in by OrgChartTreeAdapter.getView and stored
 * as that row's tag, along with the adapter that created it.
 */
package com.raltalin.tasktoday;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class TreeRowHolder {
    TextView textView;
    ImageView expandIcon;
    ImageView peopleIcon;
    FrameLayout iconLayout;
    final OrgChartTreeAdapter adapter;

    TreeRowHolder(OrgChartTreeAdapter orgcharttreeadapter) {
        super();
        adapter = orgcharttreeadapter;
    }
}
