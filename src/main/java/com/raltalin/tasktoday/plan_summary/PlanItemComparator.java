/*
 * Orders plan detail records by comparing their title strings. This is lexicographic order, so
 * "10" sorts before "9", and a null title throws.
 */
package com.raltalin.tasktoday.plan_summary;

import com.raltalin.tasktoday.plan_summary.data.PlanSummaryDetail;

import java.util.Comparator;

class PlanItemComparator implements Comparator {

    final TabPlanSummaryContentGeneral general;

    PlanItemComparator(TabPlanSummaryContentGeneral general) {
        this.general = general;
    }

    @Override
    public int compare(Object o1, Object o2) {
        PlanSummaryDetail item1 = (PlanSummaryDetail) o1;
        PlanSummaryDetail item2 = (PlanSummaryDetail) o2;
        return item1.getTitle().compareTo(item2.getTitle());
    }
}
