/*
 * Hides the soft keyboard for one or several text fields, using each field's window token with the
 * input method service.
 */
package com.raltalin.tasktoday.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;

public class KeyboardUtil {
  public static void hideKeyboard(Context context, EditText editText) {
    ArrayList<EditText> list = new ArrayList<>();
    list.add(editText);
    hideKeyboard(context, list);
  }

  /**
   * An exception from any field ends the loop and is logged, so later fields in the list are not
   * processed.
   */
  public static void hideKeyboard(Context context, ArrayList<EditText> editTextList) {
    try{
      InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

      for (EditText editText : editTextList) {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
      }
    }
    catch(Exception e){
      AppLog.logException("CommonUtil", e);
    }
  }
}
