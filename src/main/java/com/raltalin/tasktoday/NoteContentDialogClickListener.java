/*
 * Confirms a note content dialog according to the request code it was built with: 7 enters edit
 * mode, 5 requests deletion, and any other code only dismisses the dialog.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;

class NoteContentDialogClickListener implements DialogInterface.OnClickListener {
    final TabNoteContent content;
    private final int reqCode;

    NoteContentDialogClickListener(TabNoteContent tabnotecontent, int reqCode) {
        super();
        content = tabnotecontent;
        this.reqCode = reqCode;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (reqCode == 7) {
            content.enterEditMode();
        } else if (reqCode == 5) {
            content.requestDelete();
        }
        dialog.dismiss();
    }
}
