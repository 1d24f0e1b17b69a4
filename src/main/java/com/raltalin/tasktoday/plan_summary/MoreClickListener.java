/*
 * Click handler for the extra-options view. onClick is empty, so a tap has no effect.
 */
package com.raltalin.tasktoday.plan_summary;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

    final TabPlanSummaryMore more;

    MoreClickListener(TabPlanSummaryMore more) {
        this.more = more;
    }

    @Override
    public void onClick(View v) {
    }
}
