/*
 * Writes a note row's checkbox state into the static TabNote.notes list, 1 for ticked and 0 for
 * unticked, at the position fixed when NoteListAdapter created the listener.
 */
package com.raltalin.tasktoday;

import android.widget.CompoundButton;

class NoteCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final NoteListAdapter noteList;
    private final int position;

    NoteCheckChangeListener(NoteListAdapter adapter, int position) {
        super();
        noteList = adapter;
        this.position = position;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            TabNote.notes.get(position).setCheckState(1);
        } else {
            TabNote.notes.get(position).setCheckState(0);
        }
    }
}
