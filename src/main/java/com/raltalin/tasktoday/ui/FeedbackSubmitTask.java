/*
 * Sends the whole feedback report in the background as one request: the trimmed input text, the
 * app version name, the photoObjects list filled by earlier image uploads, the device id and the
 * stored organisation. A progress dialog covers the call, and on an accepted answer the user is
 * told and the activity closes.
 */
package com.raltalin.tasktoday.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.raltalin.tasktoday.service.FeedbackSender;
import com.raltalin.tasktoday.util.DeviceInfo;
import com.raltalin.tasktoday.util.UserPrefs;

class FeedbackSubmitTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final FeedBackActivity activity;

    FeedbackSubmitTask(FeedBackActivity owner) {
        super();
        activity = owner;
    }

    protected Object submitFeedback(String... params) {
        // The task arguments are not used, and every value comes from the activity.
        final String info = activity.infoInput.getText().toString().trim();
        String version = DeviceInfo.readVersionName(activity);
        return (new FeedbackSender())
        		.sendRequest(version, info, activity.photoObjects, activity.getDeviceUuid(), UserPrefs.getOrg(activity));
    }

    @Override
    protected Object doInBackground(Object... params) {
        return submitFeedback((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // The server answers "1" when the feedback was accepted
        if (result != null && ((String) result).trim().equals("1")) {
        	Toast.makeText(activity, "Success !", Toast.LENGTH_SHORT).show();
        	// Any other answer, including null, only closes the dialog and leaves the screen open.
        	activity.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }
}
