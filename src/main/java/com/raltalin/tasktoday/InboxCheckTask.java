/*
 * Counts the stored inbox posts off the main thread through postDao.count("inbox"), then acts on
 * the result on the main thread. With one or more posts it starts TabEmail by class name in
 * MainFrame's package. With zero posts or a null result it shows the initEmail message as a short
 * toast centred on screen.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

class InboxCheckTask extends AsyncTask {
    final MainFrame mainFrame;

    InboxCheckTask(MainFrame main_frame) {
        mainFrame = main_frame;
    }

    @Override
    protected void onPreExecute() {

    }

    protected Object countInbox(String... postIds) {
        return mainFrame.postDao.count("inbox");
    }

    @Override
    protected Object doInBackground(Object... params) {
        return countInbox((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // A null result is handled the same as a count of zero.
        if (result != null) {
            int postCount = ((Integer) result).intValue();

            if (postCount < 1) {
                Toast noEmail = Toast.makeText(mainFrame, mainFrame.getString(R.string.initEmail),
                        Toast.LENGTH_SHORT);
                noEmail.setGravity(Gravity.CENTER, 0, 0);
                noEmail.show();
            } else {
                Intent intent = new Intent();
                intent.setClassName(mainFrame.packageName, "com.raltalin.tasktoday.TabEmail");
                mainFrame.startActivity(intent);
            }
        } else {
            Toast noEmail = Toast.makeText(mainFrame, mainFrame.getString(R.string.initEmail),
                    Toast.LENGTH_SHORT);
            noEmail.setGravity(Gravity.CENTER, 0, 0);
            noEmail.show();
        }
    }

}
