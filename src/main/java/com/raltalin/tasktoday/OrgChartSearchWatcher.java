/*
 * Watches the org chart search field. On each text change, unless the chart is refreshing, it
 * stores the text as chart.keyword and reruns filterContacts. After each change it switches the
 * right-hand drawable between the search and clear icons.
 */
package com.raltalin.tasktoday;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class OrgChartSearchWatcher implements TextWatcher {
    final TabOrganizationChart chart;
    /**
     * True while searchIcon is the right drawable and false while clearIcon is. It starts true to
     * match an empty field, so the drawable is only reset when emptiness actually flips.
     */
    private boolean clearIconShown;

    OrgChartSearchWatcher(TabOrganizationChart chart) {
        super();
        this.chart = chart;
        clearIconShown = true;
    }

    public void afterTextChanged(Editable edit) {
        if (TextUtils.isEmpty(edit)) {
            if (!clearIconShown) {
                chart.searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, chart.searchIcon, null);
                clearIconShown = true;
            }
        } else {
            if (clearIconShown) {
                chart.searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, chart.clearIcon, null);
                clearIconShown = false;
            }
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While chart.refreshing is true, text changes leave keyword and the filtered list
        // untouched.
        if (!chart.refreshing) {
            chart.keyword = s.toString();
            chart.filterContacts();
        }
    }
}
