/*
 * Handles the OK button of the alert shown for a 302 reply with a reason: it passes that reason to
 * the owning activity's onFailure, then dismisses the dialog.
 */
package com.raltalin.tasktoday.common;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

	final ResultHandler handler;
	private final Object object;
	private final int actionType;

	DialogClickListener(ResultHandler handler, Object object, int actionType) {
		this.handler = handler;
		this.object = object;
		this.actionType = actionType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.owner.onFailure(object, actionType);
		dialog.dismiss();
	}

}
