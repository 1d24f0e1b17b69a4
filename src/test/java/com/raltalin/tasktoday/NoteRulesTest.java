/*
 * Each test starts a fresh server with alice signed in. The first ends her server session so that
 * a reopened list must come from the local table, then signs her in again to page and refresh
 * against the server. The second checks that add and edit refuse an empty title or content and
 * leave the server's notes unchanged.
 */
package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import com.raltalin.tasktoday.data.sqlite.dao.NoteDao;
import com.raltalin.tasktoday.model.Note;

import companyserver.CompanyServer;

/** The rules the notes jobs rest on: the local table as cache, the paging cursor, required fields. */
@RunWith(RobolectricTestRunner.class)
public class NoteRulesTest {

    private CompanyServer server;

    @Before
    public void signIn() {
        server = NoteScreens.start();
    }

    @Test
    public void localTableIsTheCacheAndPagingGoesOnFromIt() {
        NoteScreens.open();
        // The first open stores the first page of 20 in the local table. The test waits for that,
        // and for TabNote.isVisible to drop, before reopening.
        Harness.waitFor(() -> NoteScreens.localCount() == 20 && !TabNote.isVisible);

        // with the session ended on the server any request would close the screen: all comes from the table
        server.endSessions("u1");
        TabNote tab = NoteScreens.open();
        assertEquals(20, TabNote.notes.size());
        // The title still reads 23, the total, though only 20 notes are held.
        assertEquals("My notes(23)", NoteScreens.title(tab));
        TabNoteContent note = NoteScreens.openNote(tab, 0);
        assertEquals("Board meeting agenda", NoteScreens.text(note, R.id.et_notes_content_title));
        assertFalse(tab.isFinishing() || note.isFinishing());

        // more: nothing further in the table, so the server is asked for notes older than the last shown
        Harness.signIn("alice@demo.com", "secret1");
        NoteScreens.more(tab).performClick();
        // Only the 3 older notes remain on the server, so the list reaches 23.
        Harness.waitFor(() -> TabNote.notes.size() == 23);
        HashSet<String> ids = new HashSet<>();
        for (Note n : TabNote.notes) {
            ids.add(n.getNoteId());
        }
        // 23 distinct ids show that no note repeats across the page boundary.
        assertEquals(23, ids.size());
        // a refresh with nothing newer adds nothing (the cursor is exclusive)
        NoteScreens.refresh(tab);
        assertEquals(23, TabNote.notes.size());
        Harness.waitFor(() -> NoteScreens.localCount() == 23 && !TabNote.isVisible);
        // A search with an empty keyword finds every cached row, so all 23 reached the table.
        assertEquals(23, new NoteDao().searchSelect(0, 100, "").size());
    }

    @Test
    public void emptyTitleOrContentIsRefused() {
        TabNote tab = NoteScreens.open();
        tab.findViewById(R.id.ibtn_newNote).performClick();
        TabNoteContent add = Robolectric.buildActivity(TabNoteContent.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        NoteScreens.setText(add, R.id.et_notes_content_content, "text");
        // Title is checked before content: content alone gets the subject message, title alone
        // gets the content message, and the form stays shown.
        add.findViewById(R.id.btn_top_right).performClick();
        assertEquals(add.getString(R.string.not_null_subject), ShadowToast.getTextOfLatestToast());
        NoteScreens.setText(add, R.id.et_notes_content_title, "title");
        NoteScreens.setText(add, R.id.et_notes_content_content, "");
        add.findViewById(R.id.btn_top_right).performClick();
        assertEquals(add.getString(R.string.not_null_content), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, add.findViewById(R.id.sv_content).getVisibility());

        TabNoteContent note = NoteScreens.openNote(tab, 0);
        // Tapping and confirming switches the note to editing. Emptying the title then makes save
        // refuse and keep the screen open.
        note.findViewById(R.id.tv_refresh_save).performClick();
        NoteScreens.confirm();
        NoteScreens.setText(note, R.id.et_notes_content_title, "");
        note.findViewById(R.id.tv_refresh_save).performClick();
        assertEquals(note.getString(R.string.not_null_subject), ShadowToast.getTextOfLatestToast());
        assertFalse(note.isFinishing());

        // Lets pending work run, so any stray save would reach the server before the rows are
        // counted.
        Harness.waitFor(() -> true);
        assertEquals(27, server.store().rows("note").size());
        assertEquals("Board meeting agenda", server.store().first("note", "id", "23").get("title"));
    }
}
