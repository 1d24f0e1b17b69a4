/*
 * Opens TabNoteContent for a tapped row, mapping list position n to note n-1 (position 1 opens
 * note 0), sent as "data" with request code 22. Positions must therefore start at 1.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NoteOpenClickListener implements AdapterView.OnItemClickListener {
    final TabNote note;

    NoteOpenClickListener(TabNote tabnote) {
        note = tabnote;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        Intent intent = new Intent(note, TabNoteContent.class);
        intent.putExtra("data", TabNote.notes.get(position - 1));
        note.startActivityForResult(intent, 22);
    }
}
