package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import companyserver.CompanyServer;
import companyserver.Store;

/** Jobs J27-J32 (notes) through the real screens against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private CompanyServer server;

    @Before
    public void signIn() {
        server = Harness.startServer();
        Harness.signIn("alice@demo.com", "secret1");
    }

    @Test
    public void j27_listLoadMoreAndRefresh() {
        TabNote tab = NoteScreens.open();
        assertEquals(20, TabNote.notes.size());
        assertEquals("Board meeting agenda", TabNote.notes.get(0).getTitle());
        assertEquals("My notes(23)", NoteScreens.title(tab));
        assertEquals(View.VISIBLE, NoteScreens.more(tab).getVisibility());

        NoteScreens.more(tab).performClick();
        Harness.waitFor(() -> TabNote.notes.size() == 23);
        assertEquals("Weekly meeting notes", TabNote.notes.get(22).getTitle());
        assertEquals(View.GONE, NoteScreens.more(tab).getVisibility());

        // a note written elsewhere shows on top after a pull
        server.store().add("note", Store.row("id", server.store().nextId("note"), "userID", "u1",
                "datecreated", "2030-01-01 08:00:00", "title", "From the web", "description", "x", "status", "0"));
        NoteScreens.refresh(tab);
        assertEquals("From the web", TabNote.notes.get(0).getTitle());
        assertEquals("My notes(24)", NoteScreens.title(tab));
    }
}
