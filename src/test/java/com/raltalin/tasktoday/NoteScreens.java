package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalin.tasktoday.custom_widgets.PullDownListView;
import com.raltalin.tasktoday.data.sqlite.dao.NoteDao;
import com.raltalin.tasktoday.model.Note;

import companyserver.CompanyServer;

/** Helpers for the notes tests: open the screens, reach the pull-down list's rows. */
final class NoteScreens {

    private NoteScreens() {
    }

    /** A fresh server and app, and alice signed in. */
    static CompanyServer start() {
        CompanyServer server = Harness.startServer();
        Harness.signIn("alice@demo.com", "secret1");
        return server;
    }

    /** Opens the notes list as after a fresh sign-in (static lists emptied) and waits for the first load. */
    static TabNote open() {
        TabNote.resetState();
        TabNote.isVisible = false;
        TabNote tab = Robolectric.buildActivity(TabNote.class).setup().get();
        Harness.waitFor(() -> tab.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return tab;
    }

    static ListView list(Activity tab) {
        return ((PullDownListView) tab.findViewById(R.id.pdlv_list)).listView;
    }

    /** The pull header (row 0); tapping it refreshes. */
    static TextView header(Activity tab) {
        ListView lv = list(tab);
        return (TextView) lv.getAdapter().getView(0, null, lv);
    }

    /** The "more" text in the footer (last row). */
    static TextView more(Activity tab) {
        ListView lv = list(tab);
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        return (TextView) ((LinearLayout) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
    }

    /** Taps the header and waits until the refresh is over. */
    static void refresh(TabNote tab) {
        header(tab).performClick();
        Harness.waitFor(() -> header(tab).getText().toString().equals(tab.getString(R.string.refresh)));
    }

    /** The note row at index i of the notes list: header + i. */
    static View row(TabNote tab, int i) {
        ListView lv = list(tab);
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    static ArrayList<String> titles() {
        ArrayList<String> t = new ArrayList<>();
        for (Note n : TabNote.notes) {
            t.add(n.getTitle());
        }
        return t;
    }

    static String title(Activity a) {
        return text(a, R.id.tab_bar_title);
    }

    /** The notes of the signed-in user in the local table. */
    static int localCount() {
        return new NoteDao().listSelect(0, 1000).size();
    }

    /** Taps list row i, starts the note screen it asks for and waits until the note shows. */
    static TabNoteContent openNote(TabNote tab, int i) {
        ListView lv = list(tab);
        lv.performItemClick(row(tab, i), i + 1, i + 1);
        TabNoteContent content = CoreScreens.started(tab, TabNoteContent.class);
        Harness.waitFor(() -> content.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return content;
    }

    static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses OK on the dialog shown last. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> true);
    }
}
