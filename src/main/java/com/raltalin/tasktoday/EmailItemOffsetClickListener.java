/*
 * Same as the plain email click handler, but row 0 of the list is not counted as a post. Tapping
 * row 3 sets editPosition to 2 and sends postList entry 2 to TabEmailContent with request code 22.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class EmailItemOffsetClickListener implements AdapterView.OnItemClickListener {
    final TabEmail emailTab;

    EmailItemOffsetClickListener(TabEmail tabEmail) {
        emailTab = tabEmail;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        emailTab.editPosition = position - 1;
        Intent intent = new Intent(emailTab, TabEmailContent.class);
        intent.putExtra("data", TabEmail.postList.get(position - 1));
        emailTab.startActivityForResult(intent, 22);
    }
}
