/*
 * Adapter that renders the static TabEmail.postList as email rows, reading the shared list on
 * every call. Each row shows either a submenu icon or, when the owner's moreShowing is nonzero, a
 * checkbox bound to the post's check state through EmailCheckChangeListener. It also bolds the
 * title of new posts, picks a background tint from the post's color string, and fills the detail
 * line from DisplayText.buildPostInfo using the owner's boxType.
 */
package com.raltalin.tasktoday;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalin.tasktoday.util.DisplayText;

class EmailListAdapter extends BaseAdapter {
    private Context context;
    final TabEmail owner;

    public EmailListAdapter(TabEmail owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    public int getCount() {
        return TabEmail.postList.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the post.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_emails_list_row, null);

        RelativeLayout topRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.top_list);
        // The row root is itself the RelativeLayout that is made visible below.
        RelativeLayout textRelativeLayout = (RelativeLayout) convertView;

        CheckBox cb_editList = (CheckBox) convertView.findViewById(R.id.check);
        ImageView iv_submenu = (ImageView) convertView.findViewById(R.id.submenu);

        if (owner.moreShowing == 0) {
            cb_editList.setVisibility(View.GONE);
            iv_submenu.setVisibility(View.VISIBLE);
        } else {
            cb_editList.setVisibility(View.VISIBLE);
            iv_submenu.setVisibility(View.GONE);
            // The listener is replaced before setChecked so the resulting callback writes to this
            // row's post and not to the post a recycled view showed before.
            cb_editList.setOnCheckedChangeListener(new EmailCheckChangeListener(this, position));
            cb_editList.setChecked(TabEmail.postList.get(position)
                    .getCheckState() == 1);
        }
        textRelativeLayout.setVisibility(android.widget.RelativeLayout.VISIBLE);
        TextView item_title = (TextView) convertView.findViewById(R.id.list_title);
        TextView item_body = (TextView) convertView.findViewById(R.id.list_detail);

        TextPaint tp = item_title.getPaint();
        // The paint belongs to the title view, so the bold flag is cleared again for posts that
        // are not new; otherwise a recycled row would stay bold.
        if (TabEmail.postList.get(position).getIsNew()) {
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(false);
        }

        // getColor must not return null, since equals is called on it, and any value other than
        // the four listed strings falls back to the plain list_item drawable.
        String color = TabEmail.postList.get(position).getColor();
        if (color.equals("fffec2")) {
            topRelativeLayout.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.list_item_yellow));
        } else if (color.equals("c2d5ff")) {
            topRelativeLayout.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.list_item_blue));
        } else if (color.equals("ffc2c2")) {
            topRelativeLayout.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.list_item_red));
        } else if (color.equals("c2ffc2")) {
            topRelativeLayout.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.list_item_green));
        } else {
            topRelativeLayout.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.list_item));
        }

        item_title.setText(TabEmail.postList.get(position).getSubject());
        item_body.setText(DisplayText.buildPostInfo(owner,TabEmail.postList.get(position), owner.boxType));
        return convertView;
    }
}
