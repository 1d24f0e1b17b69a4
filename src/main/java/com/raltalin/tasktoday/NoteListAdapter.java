/*
 * Adapter that renders the static TabNote.notes list as rows with a title and a created-at line
 * from NoteUtil. When the owner's removeMode is nonzero, each row swaps its submenu icon for a
 * checkbox bound to the note's check state through NoteCheckChangeListener. Otherwise the checkbox
 * is hidden and the submenu icon is shown.
 */
package com.raltalin.tasktoday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalin.tasktoday.util.NoteUtil;

class NoteListAdapter extends BaseAdapter {
    final TabNote note;
    private Context context;


    public NoteListAdapter(TabNote tabnote, Context context) {
        super();
        note = tabnote;
        this.context = context;
    }

    public int getCount() {
        return TabNote.notes.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the note.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, so every property below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.tab_notes_list_row, null);
        }
        RelativeLayout topRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.top_list);
        // The background is reset to list_item on every call, so a recycled row never keeps a
        // different drawable.
        topRelativeLayout.setBackgroundDrawable(note.getResources().getDrawable(R.drawable.list_item));

        CheckBox cb_editList = (CheckBox) convertView.findViewById(R.id.check);
        ImageView iv_submenu = (ImageView) convertView.findViewById(R.id.submenu);

        if (note.removeMode == 0) {
            cb_editList.setVisibility(View.GONE);
            iv_submenu.setVisibility(View.VISIBLE);
        } else {
            cb_editList.setVisibility(View.VISIBLE);
            iv_submenu.setVisibility(View.GONE);
            // The listener is set before setChecked so the resulting callback writes to this
            // position's note; a recycled row's old listener would otherwise update a different
            // note.
            cb_editList.setOnCheckedChangeListener(new NoteCheckChangeListener(this, position));
            cb_editList.setChecked(TabNote.notes.get(position)
                    .getCheckState() == 1);
        }
        TextView title = (TextView) convertView.findViewById(R.id.list_title);
        TextView detail = (TextView) convertView.findViewById(R.id.list_detail);
        title.setText(TabNote.notes.get(position).getTitle());
        // buildCreatedAtText takes the owner activity as its first argument.
        detail.setText(NoteUtil.buildCreatedAtText(note, TabNote.notes.get(position)));

        return convertView;
    }

}
