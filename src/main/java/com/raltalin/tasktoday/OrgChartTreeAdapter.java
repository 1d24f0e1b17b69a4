/*
 * Adapter that draws a flattened org tree from the given list, where each element is a department
 * or a user at some depth. Each row is indented 20 pixels per level, labelled through OrgUtil, and
 * given a plus or minus bitmap according to whether it has children and is expanded; user leaves
 * show a people icon instead. The two bitmaps are decoded once in the constructor and shared by
 * every row.
 */
package com.raltalin.tasktoday;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalin.tasktoday.model.TreeElement;
import com.raltalin.tasktoday.util.OrgUtil;

import java.util.List;

class OrgChartTreeAdapter extends BaseAdapter {
    public OrgChartTreeAdapter(TabOrganizationChart chart, Context context, List list) {
        super();
        this.chart = chart;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so getCount and getView reflect later changes to it once
        // the adapter is notified.
        items = list;
        plusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.plus);
        minusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.minus);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so icon visibility set
        // for one row never carries over to another.
        convertView = inflater.inflate(R.layout.tab_org_chart_list_row, null);
        TreeRowHolder rowHolder = new TreeRowHolder(this);
        rowHolder.iconLayout = (FrameLayout) convertView.findViewById(R.id.fl_icon);
        rowHolder.textView = (TextView) convertView.findViewById(R.id.treetext);
        rowHolder.expandIcon = (ImageView) convertView.findViewById(R.id.icon);
        rowHolder.peopleIcon = (ImageView) convertView.findViewById(R.id.icon_people);

        // The holder is stored as the view's tag, though this method never reads it back.
        convertView.setTag(rowHolder);

        TreeElement el = (TreeElement) items.get(position);
        int level = el.getLevel();

        // For example, level 2 gives 40 pixels of left padding, while top and bottom padding are
        // kept.
        rowHolder.iconLayout.setPadding(level * 20, rowHolder.iconLayout.getPaddingTop(), 0,
                rowHolder.iconLayout.getPaddingBottom());

        // Elements without a department are labelled as users.
        if (el.getDepartment() == null) {
            rowHolder.textView.setText(OrgUtil.formatUser(el.getUser()));
        } else {
            rowHolder.textView.setText(OrgUtil.describeDepartment(el));
        }

        if (el.getHasChild() && !el.isExpanded()) {
            rowHolder.expandIcon.setImageBitmap(plusBitmap);
            rowHolder.peopleIcon.setVisibility(View.GONE);
        } else if (el.getHasChild() && el.isExpanded()) {
            rowHolder.expandIcon.setImageBitmap(minusBitmap);
            rowHolder.peopleIcon.setVisibility(View.GONE);
        } else if (!el.getHasChild() && el.getDepartment() != null) {
            rowHolder.expandIcon.setImageBitmap(minusBitmap);
            rowHolder.peopleIcon.setVisibility(View.GONE);
        } else if (!el.getHasChild() && el.getUser() != null) {
            rowHolder.expandIcon.setImageBitmap(plusBitmap);
            rowHolder.expandIcon.setVisibility(View.GONE);
            rowHolder.peopleIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private Bitmap plusBitmap;
    private Bitmap minusBitmap;

    private List items;
    private LayoutInflater inflater;
    private Context context;
    final TabOrganizationChart chart;
}
