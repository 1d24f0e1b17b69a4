/*
 * Runs a subclass's data fetch on a background thread and hands the outcome back to the activity
 * through a handler. startRequestWithProgress can show a progress dialog, then builds a
 * ResultHandler whose alert title depends on the action type. It then starts a thread that runs
 * RequestRunnable, which calls fetchData. The handler dispatches the result to onSuccess,
 * onInvalid or onNetworkUnavailable, or shows an alert whose OK button leads to onFailure. The
 * progressDialog and activity fields are written per request and read by ResultHandler when the
 * result arrives.
 */
package com.raltalin.tasktoday.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.raltalin.tasktoday.ContactList;
import com.raltalin.tasktoday.InfoPeople;
import com.raltalin.tasktoday.MainFrame;
import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.TabEmail;
import com.raltalin.tasktoday.TabEmailCompose;
import com.raltalin.tasktoday.TabMore;
import com.raltalin.tasktoday.TabNote;
import com.raltalin.tasktoday.TabOrganizationChart;
import com.raltalin.tasktoday.TabTaskToday;
import com.raltalin.tasktoday.plan_summary.TabPlanSummary;
import com.raltalin.tasktoday.util.AppLog;

public abstract class BaseActivity extends Activity {

	/**
	 * Set only for blocking requests; ResultHandler dismisses it only when its own blocking flag
	 * is true.
	 */
	ProgressDialog progressDialog;
	/**
	 * The context of the latest request, cast to Activity; ResultHandler checks isFinishing on it
	 * and builds its alert with it.
	 */
	Activity activity;

	/**
	 * Starts a non-blocking request with this activity as context, so no progress dialog appears.
	 */
	public void load(int actionType) {
		startRequest(this, actionType);
	}

	public void startRequest(Context context, int actionType) {
		startRequestWithProgress(context, actionType, false);
	}

	/**
	 * This method starts the request in a separate thread.
	 */
	protected void startRequestWithProgress(Context context, int actionType,
			boolean blocking) {
		activity = (Activity) context;
		if (blocking) {
			String actionNameMessage = getString(R.string.is_loading_wait);
			switch (actionType) {
			// Action types 10, 6, 5, 12 and 7 switch the dialog text to the posting message; every
			// other type keeps the loading message.
			case 10:
			case 6:
			case 5:
			case 12:
			case 7:
				actionNameMessage = getString(R.string.is_posting);
				break;
			default:
				break;
			}
			progressDialog = ProgressDialog.show(activity, this
					.getString(R.string.please_wait), actionNameMessage, true);

		}

		// Becomes the alert title for a reason reply: 10 gives the posting-failed text, 21 the
		// refresh-failed text, and any other type the loading-failed text.
		String message = "";

		if (actionType == 10) {
			message = getString(R.string.posting_failed);
		} else {
			if (actionType == 21)
				message = getString(R.string.list_refresh_fail);
			else
				message = getString(R.string.list_loading_fail);
		}

		// The handler is constructed on the calling thread and binds to that thread's looper, so
		// results are handled there while fetchData runs on the new thread.
		ResultHandler handler = new ResultHandler(this, message, blocking,
				actionType);
		Thread simpleRequestThread = new Thread(new RequestRunnable(this,
				actionType, handler));
		simpleRequestThread.start();
	}

	/**
	 * Runs on the worker thread; its return value is checked for a 302 reply and otherwise passed
	 * unchanged to onSuccess.
	 */
	protected abstract Object fetchData(int actionType);

	protected abstract void onSuccess(Object object, int actionType);

	/**
	 * Called for a bare 302 reply: shows a toast and finishes the requesting activity, then
	 * finishes each listed screen whose static instance is set and not already finishing.
	 */
	protected void onInvalid(Object object, int actionType) {
		if (!activity.isFinishing()) {
			Toast.makeText(this.activity, R.string.invalid, Toast.LENGTH_LONG)
					.show();
			this.activity.finish();
		}
		
		if (TabPlanSummary.instance != null) {
			if (!TabPlanSummary.instance.isFinishing()) {
				TabPlanSummary.instance.finish();			
			}
		}
		
		if (InfoPeople.instance != null) {
			if (!InfoPeople.instance.isFinishing()) {
				InfoPeople.instance.finish();			
			}
		}
		
		if (ContactList.instance != null) {
			if (!ContactList.instance.isFinishing()) {
				ContactList.instance.finish();			
			}
		}
		
		if (TabEmailCompose.sInstance != null) {
			if (!TabEmailCompose.sInstance.isFinishing()) {
				TabEmailCompose.sInstance.finish();			
			}
		}
		
		if (TabEmail.instance != null) {
			if (!TabEmail.instance.isFinishing()) {
				TabEmail.instance.finish();			
			}
		}
		
		if (TabMore.instance != null) {
			if (!TabMore.instance.isFinishing()) {
				TabMore.instance.finish();			
			}
		}
		
		if (TabNote.currentInstance != null) {
			if (!TabNote.currentInstance.isFinishing()) {
				TabNote.currentInstance.finish();			
			}
		}
		
		if (TabOrganizationChart.instance != null) {
			if (!TabOrganizationChart.instance.isFinishing()) {
				TabOrganizationChart.instance.finish();			
			}
		}
		
		if (TabTaskToday.instance != null) {
			if (!TabTaskToday.instance.isFinishing()) {
				TabTaskToday.instance.finish();			
			}
		}
		
		if (MainFrame.instance != null) {
			if (!MainFrame.instance.isFinishing()) {
				MainFrame.instance.finish();			
			}
		}
		
	}

	protected void onFailure(Object object, int actionType) {
		onException(object, actionType);

	}

	/**
	 * Reached for any exception thrown in the worker, with the exception text as object.
	 */
	protected void onNetworkUnavailable(Object object, int actionType) {
		Toast.makeText(this, this.getString(R.string.network_not_available),
				Toast.LENGTH_SHORT).show();
		onException(object, actionType);

	}

	/**
	 * Handle common exceptions in a single place by logging them. Subclasses
	 * are encouraged to override this method only if they have something
	 * specific to do for their context, like showing an AlertDialog, for
	 * instance.
	 */
	protected void onException(Object msg, int actionType) {
		AppLog
				.logError("CommonActivity", "Common exception : "
						+ msg.toString());
	}

}
