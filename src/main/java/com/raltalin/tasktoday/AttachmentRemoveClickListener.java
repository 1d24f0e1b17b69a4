/*
 * Removes the attachments ticked in a selection dialog from the compose screen's path list, then
 * refreshes or hides the attachment summary row. The checked array shares its indexes with
 * mAttachPaths.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;
import android.view.View;

import com.raltalin.tasktoday.util.DisplayText;

class AttachmentRemoveClickListener implements DialogInterface.OnClickListener {
    /**
     * checked[i] true means path i is removed, and fileLabels only gives the total used to detect
     * that every file went.
     */
    private final boolean checked[];
    private final String fileLabels[];
    final TabEmailCompose compose;

    AttachmentRemoveClickListener(TabEmailCompose tabemailcompose, boolean checked[], String labels[]) {
        super();
        compose = tabemailcompose;
        this.checked = checked;
        fileLabels = labels;
    }

    public void onClick(DialogInterface dialog, int which) {
        int removeCounter = 0;
        // Walk backwards so removing by index does not shift the remaining entries
        for (int i = checked.length - 1; i >= 0; i--) {
            if (checked[i]) {
                removeCounter++;
                compose.mAttachPaths.remove(i);
            }
        }

        // When every listed file was removed, the attachment and line rows are hidden; for
        // example, 3 labels and 3 ticks hide both rows.
        if (removeCounter == fileLabels.length) {
            compose.mAttachRow.setVisibility(View.GONE);
            compose.mLineRow.setVisibility(View.GONE);
            compose.mAttachText.setText("");
        } else {
            // Otherwise the text is rebuilt from the remaining paths, each shortened by
            // DisplayText.truncateStart with 8 and followed by a semicolon.
            compose.mAttachText.setText("");
            for (String path : compose.mAttachPaths) {
                compose.mAttachText.append(DisplayText.truncateStart(path, 8));
                compose.mAttachText.append(";");
            }
        }

        dialog.dismiss();
    }
}
