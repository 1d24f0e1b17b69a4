/*
 * Handler that shows a long toast for message code 0 using the message string and for code 1 using
 * the resource id, and passes every other code to the activity's onMessageReceived.
 */
package com.raltalin.tasktoday.image2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {
  private String message = null;
  private int messageResId;
  
  final BaseActivity activity;
  
  ToastHandler(BaseActivity activity){
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    // Returns without acting when the handling thread has been interrupted.
    if (Thread.currentThread().isInterrupted()) {
      return;
    }
    switch (msg.what){
    case 0:
      Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
      break;
    case 1:
      Toast.makeText(activity.getBaseContext(), messageResId, Toast.LENGTH_LONG).show();
      break;
    default: activity.onMessageReceived(msg.what);
    }
  }
}
