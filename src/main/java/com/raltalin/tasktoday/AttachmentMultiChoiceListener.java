/*
 * Records each tick in a multi-choice dialog into a boolean array held by reference, so whoever
 * passed that array in sees every change as it happens.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;

class AttachmentMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final TabEmailCompose compose;
    private final boolean checked[];

    AttachmentMultiChoiceListener(TabEmailCompose tabemailcompose, boolean checked[]) {
        super();
        compose = tabemailcompose;
        this.checked = checked;
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the dialog row index and must be within the array's bounds.
        checked[which] = isChecked;
    }
}
