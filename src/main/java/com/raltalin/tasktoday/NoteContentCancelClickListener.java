/*
 * Cancel handler for dialogs on the note content screen; it dismisses the dialog and calls nothing
 * on TabNoteContent.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;

class NoteContentCancelClickListener implements DialogInterface.OnClickListener {
    final TabNoteContent content;

    NoteContentCancelClickListener(TabNoteContent tabnotecontent) {
        super();
        content = tabnotecontent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
