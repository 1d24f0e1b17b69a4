package com.raltalin.tasktoday;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.raltalin.tasktoday.model.Note;

class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final TabNote note;

    NoteItemClickListener(TabNote tabnote) {
        super();
        note = tabnote;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        Intent intent = new Intent(note, TabNoteContent.class);
        // Row positions map one-to-one onto notes, unlike NoteOpenClickListener, which shifts by
        // one.
        Note note1 = TabNote.notes.get(position);
        intent.putExtra("data", note1);
        note.startActivityForResult(intent, 22);
    }
}
