/*
 * Dialog button listener that closes the dialog, whichever button was pressed.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MainFrame mainFrame;

    DismissClickListener(MainFrame main_frame) {
        mainFrame = main_frame;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
