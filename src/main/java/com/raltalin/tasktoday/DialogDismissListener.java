/*
 * Dialog button handler that only dismisses the dialog; onClick never uses the login screen it
 * holds.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final Login login;

	DialogDismissListener(Login login) {
		this.login = login;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
