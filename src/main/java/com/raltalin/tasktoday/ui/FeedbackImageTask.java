/*
 * Uploads one image in the background for the feedback screen and stores the upload's answer in
 * the activity's photoObjects list, which the feedback submission later sends along. onPreExecute
 * shows a progress dialog, doInBackground builds a Feedback and sends it, and onPostExecute closes
 * the dialog and appends the result.
 */
package com.raltalin.tasktoday.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.raltalin.tasktoday.model.Feedback;

class FeedbackImageTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final FeedBackActivity activity;

    FeedbackImageTask(FeedBackActivity owner) {
        super();
        activity = owner;
    }

    protected Object uploadFeedbackImage(String... params) {
        Feedback feedback = new Feedback();
        // Only the first argument is read, so execute needs at least one string.
        feedback.setFileUrl(params[0]);
        feedback.setXfileName("1.jpg");
        return (new com.raltalin.tasktoday.service.FeedbackSender()).sendFeedback(feedback);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return uploadFeedbackImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if (result != null) {
            activity.photoObjects.add(result.toString());
        }
        else {
        	// Keep a placeholder entry when the upload returned nothing
        	activity.photoObjects.add("");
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
