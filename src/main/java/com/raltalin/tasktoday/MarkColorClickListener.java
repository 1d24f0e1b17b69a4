/*
 * Holds a TabEmailsContentMarkColor reference as a click listener; onClick has an empty body, so
 * clicks change nothing.
 */
package com.raltalin.tasktoday;

import android.view.View;

class MarkColorClickListener implements View.OnClickListener {
    final TabEmailsContentMarkColor owner;

    MarkColorClickListener(TabEmailsContentMarkColor tabemailcontentmarkcolor) {
        super();
        owner = tabemailcontentmarkcolor;
    }

    public void onClick(View v) {
    }
}
