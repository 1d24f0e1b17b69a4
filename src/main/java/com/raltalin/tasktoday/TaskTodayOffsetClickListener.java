/*
 * Opens the self-evaluation screen with no row shift: position n sends tasks entry n as "data"
 * with request code 7. A tap at position taskCount-1 is ignored; with 5 tasks, position 4 does
 * nothing.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TaskTodayOffsetClickListener implements AdapterView.OnItemClickListener {
    final TabTaskToday today;

    TaskTodayOffsetClickListener(TabTaskToday tabtasktoday) {
        today = tabtasktoday;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        if (today.taskCount - 1 == position) {
            return;
        }

        Intent intent = new Intent(today, TabTaskTodaySelfEvaluation.class);
        intent.putExtra("data", today.tasks.get(position));
        today.startActivityForResult(intent, 7);

    }
}
