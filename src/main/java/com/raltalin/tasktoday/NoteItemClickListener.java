/*
 * Opens TabNoteContent for a tapped note, passing the TabNote.notes entry at the same position as
 * the "data" extra with request code 22, so the result returns to TabNote.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final TabNote note;

    NoteItemClickListener(TabNote tabnote) {
        super();
        note = tabnote;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        Intent intent = new Intent(note, TabNoteContent.class);
        intent.putExtra("data", TabNote.notes.get(position));
        note.startActivityForResult(intent, 22);
    }
}
