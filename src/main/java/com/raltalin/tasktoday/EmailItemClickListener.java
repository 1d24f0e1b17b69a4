/*
 * Opens the tapped email in TabEmailContent, passing the post at the same index of TabEmail's
 * static postList as the "data" extra. The position is first stored in editPosition, and the
 * screen is started with request code 22.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class EmailItemClickListener implements AdapterView.OnItemClickListener {
    final TabEmail emailTab;

    EmailItemClickListener(TabEmail tabEmail) {
        emailTab = tabEmail;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        emailTab.editPosition = position;
        Intent intent = new Intent(emailTab, TabEmailContent.class);
        intent.putExtra("data", TabEmail.postList.get(position));
        emailTab.startActivityForResult(intent, 22);
    }

}
