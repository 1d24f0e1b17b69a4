/*
 * Base activity that hides the title bar and sends integer messages through its own toast handler,
 * which shows toasts for codes 0 and 1 and passes other codes back to onMessageReceived.
 */
package com.raltalin.tasktoday.image2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public abstract class BaseActivity extends Activity {
  
  private ToastHandler handler;
  
  public BaseActivity(){
    handler = new ToastHandler(this);
  }
  
  public void postMessage(int what){
    handler.sendEmptyMessage(what);
  }
  
  protected void onMessageReceived(int what){
    
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

}
