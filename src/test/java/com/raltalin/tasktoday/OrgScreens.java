package com.raltalin.tasktoday;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalin.tasktoday.custom_widgets.PullDownListView;

/** Helpers for the org chart and contact picker tests: list rows, row taps, pull-to-refresh, load more. */
final class OrgScreens {

    private OrgScreens() {
    }

    /** The list inside a PullDownListView of the activity. */
    static ListView list(android.app.Activity root, int id) {
        return ((PullDownListView) root.findViewById(id)).listView;
    }

    /** The texts of the rows' TextView textId, header and footer left out. */
    static List<String> rows(ListView list, int textId) {
        ListAdapter a = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Taps data row index (0 = the first row under the header). */
    static void tap(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps the header row: a refresh. */
    static void pullDown(ListView list) {
        list.getAdapter().getView(0, null, list).performClick();
    }

    /** Taps the "more" footer: the next page. */
    static void loadMore(ListView list) {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ((android.view.ViewGroup) footer).getChildAt(0).performClick();
    }
}
