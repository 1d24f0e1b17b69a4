/*
 * Handles the dialog's other button by closing the dialog and leaving the detail screen exactly as
 * it was.
 */
package com.raltalin.tasktoday.plan_summary;

import android.content.DialogInterface;

class ContentDetailDismissListener implements DialogInterface.OnClickListener {

    final TabPlanSummaryContentDetail detail;

    ContentDetailDismissListener(TabPlanSummaryContentDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
