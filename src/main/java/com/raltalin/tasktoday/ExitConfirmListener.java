/*
 * Exit-confirm button handler that clears the static state of the email and note tabs, finishes
 * the login screen, then finishes the main frame.
 */
package com.raltalin.tasktoday;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
		final MainFrame frame;

		ExitConfirmListener(MainFrame _frame) {
			frame = _frame;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			TabEmail.reset();
			TabNote.resetState();
			// The check skips a login screen that is already gone or finishing.
			if (Login.instance != null && !Login.instance.isFinishing()) {
				Login.instance.finish();
			}
			frame.finish();
			dialog.dismiss();
		}
	}
