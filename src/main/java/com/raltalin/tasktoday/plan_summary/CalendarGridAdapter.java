/*
 * Draws a grid of numbered cells and tags each cell with its matching record from the list passed
 * to setData. getView finds the record with findCell, lets PlanSummaryStyles colour the text from
 * it, and swaps the background when DateUtil reports the cell number as current for the stored
 * period. setData must run before the grid first draws, because findCell walks the stored list.
 */
package com.raltalin.tasktoday.plan_summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;
import com.raltalin.tasktoday.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class CalendarGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed total returned by getCount, so the grid always shows cells 1 through 52 whatever the
     * data holds.
     */
    private int count = 52;
    private ArrayList cells;
    private String period;

    public CalendarGridAdapter(Context c) {
        context = c;
    }

    /**
     * Linear scan that returns the first entry whose subject equals the stored period and whose
     * sender parses to the given number. It returns null when none match. Each sender must be a
     * numeric string or parseInt throws.
     */
    private PlanSummary2 findCell(int week) {
        Iterator it = cells.iterator();
        PlanSummary2 detail;
        while(it.hasNext()) {
            detail = (PlanSummary2)it.next();
            if(detail.getSubject().equals(period) && (Integer.parseInt(detail.getSender()) == week)) {
                return detail;
            }
        }
        return null;
    }

    public void setData(String period, ArrayList cells) {
        this.period = period;
        this.cells = cells;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View cellView, ViewGroup viewGroup) {
        if (cellView == null) {  // if it's not recycled, initialize some attributes
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            cellView = layoutInflater.inflate(R.layout.tab_plan_summary_grid_view_frame, null);
        }

        TextView textView = (TextView) cellView.findViewById(R.id.tv_txt);
        // The default background is set on every call so that a recycled cell that was marked
        // current loses that background.
        textView.setBackgroundResource(R.drawable.grid_clickable_text);
        textView.setText( (i + 1) + "");

        // Cells are numbered from 1, so position 0 looks up record 1.
        PlanSummary2 weekCell = findCell(i + 1);

        // A null tag marks a cell that has no record.
        textView.setTag(weekCell);

        PlanSummaryStyles.applyTextColor(weekCell, context, textView);

        //현재 주차의 셀은 다른 배경으로 표시한다.
        if(DateUtil.isCurrentYearAndWeek(period, i + 1)) {
            textView.setBackgroundResource(R.drawable.grid_current_clickable_text);
        }

        return cellView;
    }
}
