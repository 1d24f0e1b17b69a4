/*
 * Dialog button handler for the More screen that only dismisses the dialog and changes no state on
 * TabMore.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;

class MoreCancelClickListener implements DialogInterface.OnClickListener {
    final TabMore more;

    MoreCancelClickListener(TabMore tabmore) {
        super();
        more = tabmore;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
