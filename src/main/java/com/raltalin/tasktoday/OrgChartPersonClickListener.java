package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OrgChartPersonClickListener implements android.widget.AdapterView.OnItemClickListener {
    final TabOrganizationChart chart;

    OrgChartPersonClickListener(TabOrganizationChart chart) {
        this.chart = chart;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        Intent intent = new Intent(chart, InfoPeople.class);
        // Row n opens user n-1 in InfoPeople. The extra requires the User to be Serializable.
        intent.putExtra("data", chart.userList.get(position - 1));
        chart.startActivity(intent);
    }
}
