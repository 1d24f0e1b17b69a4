package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class OrgChartPersonClickListener implements android.widget.AdapterView.OnItemClickListener {
    final TabOrganizationChart chart;

    OrgChartPersonClickListener(TabOrganizationChart tabcontactlistcontent) {
        chart = tabcontactlistcontent;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        Intent intent = new Intent(chart, InfoPeople.class);
        // Row n opens user n-1 in InfoPeople. The cast requires the User to be Serializable.
        intent.putExtra("data", (Serializable) chart.userList.get(position - 1));
        chart.startActivity(intent);
    }
}
