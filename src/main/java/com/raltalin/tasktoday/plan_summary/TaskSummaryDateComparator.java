/*
 * Orders task summaries in ascending order of their date values, using the natural compareTo of
 * whatever getDate returns. A null date on the left item throws.
 */
package com.raltalin.tasktoday.plan_summary;

import com.raltalin.tasktoday.model.TaskSummary;

import java.util.Comparator;

class TaskSummaryDateComparator implements Comparator {

    final TabDailySummaryContentDetail detail;

    TaskSummaryDateComparator(TabDailySummaryContentDetail detail) {
        this.detail = detail;
    }

    @Override
    public int compare(Object o1, Object o2) {
        TaskSummary item1 = (TaskSummary) o1;
        TaskSummary item2 = (TaskSummary) o2;
        return item1.getDate().compareTo(item2.getDate());
    }
}
