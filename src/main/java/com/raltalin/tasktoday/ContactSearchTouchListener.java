/*
 * Touch handler on the contact list's search box that clears its text when a finger lifts near the
 * right edge. Returning false for all other touches lets the box handle them as usual.
 */
package com.raltalin.tasktoday;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class ContactSearchTouchListener implements View.OnTouchListener {
    final ContactList list;

    ContactSearchTouchListener(ContactList contactlist) {
        super();
        list = contactlist;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap on the right-hand drawable clears the search text
                if ((int) event.getX() > view.getWidth() - list.itemHeight) {
                    if (!TextUtils.isEmpty(list.searchEdit.getText())) {
                        list.searchEdit.setText("");

                        // The box gets the event while its input type is TYPE_NULL, so this touch
                        // requests no soft keyboard, and the previous type is put back after.
                        int inputType = list.searchEdit.getInputType();
                        list.searchEdit.setInputType(InputType.TYPE_NULL);
                        list.searchEdit.onTouchEvent(event);
                        list.searchEdit.setInputType(inputType);
                        // The event is consumed only when text was actually cleared; a tap in the
                        // zone on an empty box falls through.
                        return true;
                    }
                }
                break;
        }

        return false;
    }
}
