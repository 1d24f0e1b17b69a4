/*
 * Opens the self-evaluation screen for a tapped task, sending tasks entry position-1 as "data"
 * with request code 7. A tap at the position equal to taskCount is ignored; with 5 tasks, position
 * 5 does nothing.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TaskTodayItemClickListener implements AdapterView.OnItemClickListener {
    final TabTaskToday today;

    TaskTodayItemClickListener(TabTaskToday tabtasktoday) {
        super();
        today = tabtasktoday;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        if (today.taskCount == position) {
            return;
        }

        Intent intent = new Intent(today, TabTaskTodaySelfEvaluation.class);
        intent.putExtra("data", today.tasks.get(position - 1));
        today.startActivityForResult(intent, 7);
    }
}
