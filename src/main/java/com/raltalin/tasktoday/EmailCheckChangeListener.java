/*
 * Mirrors one email row's checkbox into the static TabEmail.postList, setting the post's check
 * state to 1 when ticked and 0 when unticked, at the row position captured at creation.
 */
package com.raltalin.tasktoday;

import android.widget.CompoundButton;

class EmailCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final EmailListAdapter adapter;
    private final int position;

    EmailCheckChangeListener(EmailListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            TabEmail.postList.get(this.position).setCheckState(1);
        } else {
            TabEmail.postList.get(this.position).setCheckState(0);
        }
    }
}
