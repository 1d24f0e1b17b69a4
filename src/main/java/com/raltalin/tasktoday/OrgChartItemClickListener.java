/*
 * Forwards tree list clicks to TabOrganizationChart.onTreeItemClick with the position shifted down
 * by one, so row 1 reaches item 0.
 */
package com.raltalin.tasktoday;

import android.view.View;
import android.widget.AdapterView;

class OrgChartItemClickListener implements AdapterView.OnItemClickListener {
    final TabOrganizationChart chart;

    OrgChartItemClickListener(TabOrganizationChart chart) {
        this.chart = chart;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        chart.onTreeItemClick(adapterview, view, position - 1, id);
    }
}
