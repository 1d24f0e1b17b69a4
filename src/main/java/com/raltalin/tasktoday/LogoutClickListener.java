/*
 * Confirms logout from the More screen by resetting the email and note tabs' static state and
 * finishing the More and main activities that exist. With request code 23 it also finishes Login;
 * with any other code it instead empties Login's user and password fields, focuses the user field,
 * and sets the UserPrefs email and password to empty strings. Each static instance is null-checked
 * first, because any of these screens may not be alive.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;

import com.raltalin.tasktoday.util.UserPrefs;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final TabMore more;
    private final int reqCode;

    LogoutClickListener(TabMore tabmore, int reqCode) {
        super();
        more = tabmore;
        this.reqCode = reqCode;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (TabEmail.instance != null) {
            TabEmail.reset();
        }
        if (TabNote.currentInstance != null) {
            TabNote.resetState();
        }

        if (TabMore.instance != null) {
            TabMore.instance.finish();
        }

        if (MainFrame.instance != null) {
            MainFrame.instance.finish();
        }

        if (reqCode == 23) {
            if (Login.instance != null) {
                Login.instance.finish();
            }
        } else {
            if (Login.instance != null && Login.passwordEdit != null) {
                Login.passwordEdit.setText("");
            }
            if (Login.instance != null && Login.userEdit != null) {
                Login.userEdit.setText("");
                Login.userEdit.requestFocus();
            }
            // The More activity serves as the context for the UserPrefs writes.
            UserPrefs.setEmail(more, "");
            UserPrefs.setPassword(more, "");
        }

        dialog.dismiss();
    }
}
