/*
 * Handles the dialog's confirm button by switching the detail screen from its web view to an
 * editable field. It loads that field with the stored HTML content, relabels the submit button,
 * and closes the dialog.
 */
package com.raltalin.tasktoday.plan_summary;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import com.raltalin.tasktoday.R;

class ContentDetailConfirmListener implements DialogInterface.OnClickListener {

    final TabPlanSummaryContentDetail detail;

    ContentDetailConfirmListener(TabPlanSummaryContentDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        detail.contentWeb.setVisibility(View.GONE);
        detail.contentEdit.setVisibility(View.VISIBLE);
        // The HTML is converted to styled text, so the editor shows formatting rather than raw
        // tags.
        detail.contentEdit.setText(Html.fromHtml(detail.content));
        detail.submitButton.setText(R.string.submit);
        dialog.dismiss();
    }
}
