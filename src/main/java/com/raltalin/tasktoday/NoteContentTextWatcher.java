package com.raltalin.tasktoday;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts changes of the note text in TabNoteContent.editState, once per change. Entering edit
 * mode resets it to 0 and then sets the text, which counts 1, so a value above 1 means the user
 * typed.
 */
class NoteContentTextWatcher implements TextWatcher {
    final TabNoteContent content;

    NoteContentTextWatcher(TabNoteContent content) {
        this.content = content;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        content.editState++;
    }

}
