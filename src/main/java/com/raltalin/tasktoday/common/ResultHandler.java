/*
 * Receives the worker's result message on the thread that created it and dispatches it to the
 * owning activity by message code, first dismissing the progress dialog for blocking requests.
 */
package com.raltalin.tasktoday.common;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.raltalin.tasktoday.R;

class ResultHandler extends Handler {

	private final int actionType;
	private final boolean blocking;
	final BaseActivity owner;
	AlertDialog.Builder alertBuilder;

	ResultHandler(BaseActivity owner, String message, boolean blocking,
			int actionType) {
		this.owner = owner;
		this.blocking = blocking;
		this.actionType = actionType;
		// The title is the failure text chosen in startRequestWithProgress; the message is filled
		// in only when a reason arrives.
		alertBuilder = new AlertDialog.Builder(owner.activity).setIcon(
				android.R.drawable.ic_dialog_info).setTitle(message);

	}

	@Override
	public void handleMessage(Message message) {
		// Nothing is dispatched once the activity is finishing.
		if (!owner.activity.isFinishing()) {
			if (blocking)
				owner.progressDialog.dismiss();
			Object object = message.obj;
			switch (message.what) {
			case 4:
				owner.onNetworkUnavailable(object, actionType);
				break;
			case 1:
				owner.onSuccess(object, actionType);
				break;
			case 2:
				owner.onInvalid(object, actionType);
				break;
			case 3:
				alertBuilder.setMessage(object.toString());
				alertBuilder.setPositiveButton(R.string.ok,
						new DialogClickListener(this, object, actionType));

				alertBuilder.create().show();
				break;
			default:
				break;
			}
		}
	}
}
