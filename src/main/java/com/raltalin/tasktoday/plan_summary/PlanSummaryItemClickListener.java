/*
 * Forwards a tapped grid cell to the summary screen's openDetail. Only the cell view is passed on;
 * position and id are ignored.
 */
package com.raltalin.tasktoday.plan_summary;

import android.view.View;
import android.widget.AdapterView;

class PlanSummaryItemClickListener implements AdapterView.OnItemClickListener {

    final TabPlanSummary summary;

    PlanSummaryItemClickListener(TabPlanSummary summary) {
        this.summary = summary;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        summary.openDetail(v);
    }
}
