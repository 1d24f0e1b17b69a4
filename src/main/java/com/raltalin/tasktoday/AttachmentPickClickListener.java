/*
 * Handles the choice in an attachment-source dialog: item 0 opens the system image picker for a
 * result, and any other item asks the compose screen to take a photo. The dialog closes either
 * way.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class AttachmentPickClickListener implements DialogInterface.OnClickListener {
    final TabEmailCompose compose;

    AttachmentPickClickListener(TabEmailCompose tabemailcompose) {
        super();
        compose = tabemailcompose;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 16 comes back to the compose screen's result handler with the picked
            // image.
            compose.startActivityForResult(picIntent, 16);
        } else {
            compose.takePhoto();
        }
        dialog.dismiss();
    }
}
