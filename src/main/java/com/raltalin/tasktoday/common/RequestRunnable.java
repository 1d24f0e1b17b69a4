/*
 * Runs on a worker thread, calls the activity's fetchData and turns its result into a message for
 * the ResultHandler. Message code 1 carries the fetched object, 2 a bare 302 reply, 3 a decoded
 * reason, and 4 the text of any exception.
 */
package com.raltalin.tasktoday.common;

import android.os.Handler;
import android.os.Message;

import com.raltalin.tasktoday.util.AppLog;

import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.http.ParseException;

class RequestRunnable implements Runnable {
	final BaseActivity activity;
	private final Handler handler;
	private final int actionType;

	RequestRunnable(BaseActivity activity, int actionType, Handler handler) {

		this.activity = activity;
		this.actionType = actionType;
		this.handler = handler;

	}

	public void run() {
		try {

			Object object = activity.fetchData(actionType);

			String result="";
			
			// A String result is checked directly and a HashMap by its content entry; anything
			// else, null included, leaves result empty and counts as success.
			if (object instanceof String){
				result = object.toString();
			}
			else if (object instanceof HashMap) {
				HashMap<String, Object> map = (HashMap<String, Object>) object;
				result = map.get("content") == null ? "" : (String) map.get("content");
			}

			// A bare "302" means the session is invalid; otherwise the rest is an encoded reason
			if (result.startsWith("302")) {
				if (result.equals("302")) {
					Message message = handler.obtainMessage(
							2, result);
					handler.sendMessage(message);
				} else {
					String reason = "";
					// Drops the three-character prefix and URL-decodes the rest, so
					// 302Not%20allowed yields Not allowed.
					reason = URLDecoder.decode(result.substring(3));
					Message message = handler.obtainMessage(
							3, reason);
					handler.sendMessage(message);
				}

				AppLog.logWarn("CommonActivity", "302");
			} else {

				Message message = handler.obtainMessage(
						1, object);
				handler.sendMessage(message);

			}

		} catch (IllegalStateException e) {
			// Every catch builds the same code-4 message, using toString when the exception has no
			// message, so a failed fetch ends in onNetworkUnavailable.
			String msg = "";
			if (e.getMessage() == null)
				msg = e.toString();
			else
				msg = e.getMessage();
			AppLog.logError("CommonActivity", msg);
			Message message = handler.obtainMessage(
					4, msg);
			handler.sendMessage(message);
		} catch (ParseException e) {
			String msg = "";
			if (e.getMessage() == null)
				msg = e.toString();
			else
				msg = e.getMessage();
			AppLog.logError("CommonActivity", msg);
			Message message = handler.obtainMessage(
					4, msg);
			handler.sendMessage(message);
		} catch (Exception e) {
			String msg = "";
			if (e.getMessage() == null)
				msg = e.toString();
			else
				msg = e.getMessage();

			AppLog.logError("CommonActivity", msg);
			Message message = handler.obtainMessage(
					4, msg);
			handler.sendMessage(message);

		}
	}
}
