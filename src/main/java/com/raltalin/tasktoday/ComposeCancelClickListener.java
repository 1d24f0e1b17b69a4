/*
 * Cancel button handler for a compose dialog: it only dismisses the dialog and leaves the compose
 * screen's state untouched.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;

class ComposeCancelClickListener implements DialogInterface.OnClickListener {
    final TabEmailCompose compose;

    ComposeCancelClickListener(TabEmailCompose tabemailcompose) {
        super();
        compose = tabemailcompose;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
