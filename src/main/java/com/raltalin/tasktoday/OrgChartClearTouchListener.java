/*
 * Touch handler on the org chart search field that empties it when a finger lifts within the
 * rightmost iconSize pixels while the field holds text. All other touches return false and reach
 * the field as usual.
 */
package com.raltalin.tasktoday;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class OrgChartClearTouchListener implements View.OnTouchListener {
    final TabOrganizationChart chart;

    OrgChartClearTouchListener(TabOrganizationChart chart) {
        super();
        this.chart = chart;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap on the right-hand drawable clears the search text
                if ((int) event.getX() > view.getWidth() - chart.iconSize
                        && !TextUtils.isEmpty(chart.searchInput.getText())) {
                    chart.searchInput.setText("");
                    // The field receives the event while its input type is TYPE_NULL, then the
                    // saved type is restored, so this touch requests no soft keyboard.
                    int type = chart.searchInput.getInputType();
                    chart.searchInput.setInputType(InputType.TYPE_NULL);
                    chart.searchInput.onTouchEvent(event);
                    chart.searchInput.setInputType(type);
                    return true;
                }
                break;
        }
        return false;
    }
}
