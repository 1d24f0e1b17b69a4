/*
 * Opens the detail screen in summary mode for the record attached to a row's summary text. It
 * reads the tag that PlanRowPagerAdapter stored on that text view.
 */
package com.raltalin.tasktoday.plan_summary;

import android.view.View;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.plan_summary.data.PlanSummaryDetail;

class SummaryContentClickListener implements View.OnClickListener {

    final TabPlanSummaryContentGeneral general;

    SummaryContentClickListener(TabPlanSummaryContentGeneral general) {
        this.general = general;
    }

    @Override
    public void onClick(View v) {
        // If the clicked view is the summary text itself, findViewById returns that same view.
        View txt = v.findViewById(R.id.tv_summary_content);
        PlanSummaryDetail item = (PlanSummaryDetail)txt.getTag();
        general.openDetail(item, "summary");
    }
}
