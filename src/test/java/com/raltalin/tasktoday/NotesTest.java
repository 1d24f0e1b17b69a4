/*
 * Each notes job runs with a fresh in-process server and alice signed in, reopening TabNote with
 * its static lists emptied. Child screens (note, search) are built from the intent the list
 * started and handed back with CoreScreens.returnTo. Results are checked on TabNote.notes, the
 * title count, the server's note rows and, where it matters, the local table.
 */
package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.raltalin.tasktoday.model.User;

import java.util.Map;

import companyserver.CompanyServer;
import companyserver.Store;

/** Jobs J27-J32 (notes) through the real screens against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private CompanyServer server;

    @Before
    public void signIn() {
        server = NoteScreens.start();
    }

    @Test
    public void j27_listLoadMoreAndRefresh() {
        // The first page holds 20 of alice's 23 notes, newest first, with the more footer shown.
        TabNote tab = NoteScreens.open();
        assertEquals(20, TabNote.notes.size());
        assertEquals("Board meeting agenda", TabNote.notes.get(0).getTitle());
        assertEquals("My notes(23)", NoteScreens.title(tab));
        assertEquals(View.VISIBLE, NoteScreens.more(tab).getVisibility());

        // More loads the remaining 3, then hides the footer because nothing older is left.
        NoteScreens.more(tab).performClick();
        Harness.waitFor(() -> TabNote.notes.size() == 23);
        assertEquals("Weekly meeting notes", TabNote.notes.get(22).getTitle());
        assertEquals(View.GONE, NoteScreens.more(tab).getVisibility());

        // a note written elsewhere shows on top after a pull
        server.store().add("note", Store.row("id", server.store().nextId("note"), "userID", "u1",
                "datecreated", "2030-01-01 08:00:00", "title", "From the web", "description", "x", "status", "0"));
        // The note added straight to the store is dated later than any other, so a refresh puts it
        // on top and the count becomes 24.
        NoteScreens.refresh(tab);
        assertEquals("From the web", TabNote.notes.get(0).getTitle());
        assertEquals("My notes(24)", NoteScreens.title(tab));
    }

    @Test
    public void j28_addAgainThenBackToList() {
        TabNote tab = NoteScreens.open();
        tab.findViewById(R.id.ibtn_newNote).performClick();
        TabNoteContent add = Robolectric.buildActivity(TabNoteContent.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        // The content holds a newline and angle brackets, to check how they are stored.
        save(add, "Call the bank", "Ask about\nthe fees <soon>");
        // "Add another" clears the form for a second note on the same screen.
        CoreScreens.tap(add, "Add another");
        assertEquals("", NoteScreens.text(add, R.id.et_notes_content_title));
        save(add, "Pay rent", "Before Friday");
        CoreScreens.tap(add, add.getString(R.string.mynote));
        CoreScreens.returnTo(tab, add);
        // Two saves raise the count from 23 to 25, and the later note is listed first.
        Harness.waitFor(() -> NoteScreens.title(tab).equals("My notes(25)"));

        assertEquals("Pay rent", TabNote.notes.get(0).getTitle());
        assertEquals("Call the bank", TabNote.notes.get(1).getTitle());
        Map<String, String> stored = server.store().first("note", "title", "Call the bank");
        assertEquals("u1", stored.get("userID"));
        // The newline is stored as <br/> and the brackets as &lt; and &gt;.
        assertEquals("Ask about<br/>the fees &lt;soon&gt;", stored.get("description"));
    }

    private static void save(TabNoteContent add, String title, String content) {
        NoteScreens.setText(add, R.id.et_notes_content_title, title);
        NoteScreens.setText(add, R.id.et_notes_content_content, content);
        add.findViewById(R.id.btn_top_right).performClick();
        Harness.waitFor(() -> add.findViewById(R.id.sv_success).getVisibility() == View.VISIBLE);
    }

    @Test
    public void j29_viewAndEdit() {
        TabNote tab = NoteScreens.open();
        TabNoteContent note = NoteScreens.openNote(tab, 1);
        assertEquals("Safety inspection", NoteScreens.text(note, R.id.et_notes_content_title));
        // A note opens read-only. The button and its confirmation switch it to editing, after
        // which the button reads save and the content shows with real newlines.
        assertFalse(note.findViewById(R.id.et_notes_content_title).isEnabled());

        note.findViewById(R.id.tv_refresh_save).performClick();
        NoteScreens.confirm();
        assertEquals(note.getString(R.string.save), NoteScreens.text(note, R.id.tv_refresh_save));
        assertEquals("Alice's note 22: safety inspection.\nSecond line.", NoteScreens.text(note, R.id.et_notes_content_content));
        NoteScreens.setText(note, R.id.et_notes_content_title, "Safety inspection 2025");
        NoteScreens.setText(note, R.id.et_notes_content_content, "Bob: July\nCarol: August");
        note.findViewById(R.id.tv_refresh_save).performClick();
        Harness.waitFor(note::isFinishing);
        CoreScreens.returnTo(tab, note);

        assertEquals("Safety inspection 2025", TabNote.notes.get(1).getTitle());
        // Row 1 is note 22; both its list entry and its server row carry the new title, with the
        // newline stored as <br/>.
        Map<String, String> stored = server.store().first("note", "id", "22");
        assertEquals("Safety inspection 2025", stored.get("title"));
        assertEquals("Bob: July<br/>Carol: August", stored.get("description"));
    }

    @Test
    public void j30_deleteOneThenSeveral() {
        TabNote tab = NoteScreens.open();
        // Deleting the top note (id 23) leaves 22, with note 22 now first.
        TabNoteContent note = NoteScreens.openNote(tab, 0);
        CoreScreens.tap(note, note.getString(R.string.delete));
        NoteScreens.confirm();
        Harness.waitFor(note::isFinishing);
        CoreScreens.returnTo(tab, note);
        Harness.waitFor(() -> NoteScreens.title(tab).equals("My notes(22)"));
        assertEquals("Safety inspection", TabNote.notes.get(0).getTitle());

        // The top-right button enters selection mode, and pressing it again deletes the checked
        // rows 0 and 2, which removes ids 22 and 20.
        tab.findViewById(R.id.btn_note_top_right).performClick();
        ((CheckBox) NoteScreens.row(tab, 0).findViewById(R.id.check)).performClick();
        ((CheckBox) NoteScreens.row(tab, 2).findViewById(R.id.check)).performClick();
        tab.findViewById(R.id.btn_note_top_right).performClick();
        Harness.waitFor(() -> NoteScreens.title(tab).equals("My notes(20)"));
        assertEquals("Laptop replacement", TabNote.notes.get(0).getTitle());
        // Of the 20 loaded, 19 remained after the first delete and 17 after the next two, while
        // the title shows the server total of 20.
        assertEquals(17, TabNote.notes.size());
        for (String id : new String[] {"23", "22", "20"}) {
            assertNull(server.store().first("note", "id", id));
        }
        Harness.waitFor(() -> NoteScreens.localCount() == 17);
    }

    @Test
    public void j31_shareWithSecondUser() {
        // Bob signs in and shares his third note.
        Harness.signIn("bob@demo.com", "secret2");
        TabNote tab = NoteScreens.open();
        TabNoteContent note = NoteScreens.openNote(tab, 2);
        assertEquals("Release checklist", NoteScreens.text(note, R.id.et_notes_content_title));
        note.findViewById(R.id.tv_share_cancel).performClick();
        Intent pick = shadowOf(note).getNextStartedActivity();
        assertEquals(ContactList.class.getName(), pick.getComponent().getClassName());
        // what the picker returns for one chosen user (ContactList.btn_ok)
        User alice = new User();
        alice.setUserId("u1");
        Bundle chosen = new Bundle();
        chosen.putSerializable("data0", alice);
        chosen.putInt("count", 1);
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("func", 1).putExtra("data", chosen));
        Harness.waitFor(note::isFinishing);

        Harness.signIn("alice@demo.com", "secret1");
        NoteScreens.open();
        // The shared note tops alice's list but keeps bob as its owner, with his name and id u2.
        assertEquals("Release checklist", TabNote.notes.get(0).getTitle());
        assertEquals("Bob Li", TabNote.notes.get(0).getUserTitle());
        assertEquals("u2", TabNote.notes.get(0).getUserId());
    }

    @Test
    public void j32_searchOnlineAndOffline() {
        TabNote tab = NoteScreens.open();
        search(tab, "meeting");
        // Online, the server search matches two notes; going back restores the 20 shown before.
        assertEquals("[Board meeting agenda, Weekly meeting notes]", NoteScreens.titles().toString());
        assertEquals("Search My notes(2)", NoteScreens.title(tab));
        tab.findViewById(R.id.btn_home_back).performClick();
        assertEquals(20, TabNote.notes.size());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.pdlv_list).getVisibility());

        // a search the server can't answer brings back the notes shown before it
        server.stop();
        search(tab, "meeting");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.pdlv_list).getVisibility());
        assertEquals(20, TabNote.notes.size());
        // The back button shows the home label again, as before any search.
        assertEquals(tab.getString(R.string.home), NoteScreens.text(tab, R.id.btn_home_back));

        // offline the local table answers; it holds only the 20 notes loaded so far
        Harness.waitFor(() -> NoteScreens.localCount() == 20);
        // With no active network, the search is answered by the local table.
        ConnectivityManager cm = (ConnectivityManager) tab.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        search(tab, "meeting");
        // Only one of the two matches is among the 20 cached notes.
        assertEquals("[Board meeting agenda]", NoteScreens.titles().toString());
        assertEquals("Search My notes(1)", NoteScreens.title(tab));
    }

    /**
     * Opens the search screen from the list, submits the keyword, returns to the list and waits
     * for its reload.
     */
    private static void search(TabNote tab, String keyword) {
        tab.findViewById(R.id.ibtn_searchNote).performClick();
        TabNoteSearch search = Robolectric.buildActivity(TabNoteSearch.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        NoteScreens.setText(search, R.id.et_keyword, keyword);
        CoreScreens.tap(search, search.getString(R.string.search));
        CoreScreens.returnTo(tab, search);
        Harness.waitFor(() -> tab.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
    }
}
