/*
 * View click listener holding a TabEmailsMore reference; its onClick body is empty, so clicks have
 * no effect.
 */
package com.raltalin.tasktoday;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    final TabEmailsMore owner;

    MoreClickListener(TabEmailsMore tabemailsmore) {
        super();
        owner = tabemailsmore;
    }

    public void onClick(View v) {
    }
}
