/*
 * Checks the home grid that MainFrame shows after a sign-in against the in-process server. It
 * covers the tab labels and the screen each tap starts, reuse of locally kept tabs, quitting, and
 * how an ended session closes or keeps screens. setUp gets a fresh server and fresh app statics,
 * starts Login with the running task reported, and signs in as alice, so every test begins on a
 * MainFrame whose tabs and icons are loaded. Between steps the tests change server state through
 * its store or session calls. They read results from started intents, toasts, dialogs and the
 * server's rows.
 */
package com.raltalin.tasktoday;

import static companyserver.Store.row;
import static companyserver.Store.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raltalin.tasktoday.model.HomeTab;

import companyserver.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set anew by setUp before each test; login is kept so tests can check whether it finishes
     * along with frame.
     */
    private CompanyServer server;
    private Login login;
    private MainFrame frame;

    @Before
    public void setUp() {
        // startServer must come first: it resets the app's statics and sets tasktoday.server
        // before Login starts its version check. signInToHome then waits for the tabs and their
        // icons, so tests can read the grid at once.
        server = Harness.startServer();
        login = CoreScreens.startLogin();
        frame = CoreScreens.signInToHome(login, "alice@demo.com", "secret1");
    }

    /**
     * Reads the label of each child the GridView has laid out, in grid order, rather than the
     * adapter's items.
     */
    private List<String> labels(MainFrame home) {
        GridView grid = home.findViewById(R.id.main_tab);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.tab_txt)).getText().toString());
        }
        return out;
    }

    /**
     * Taps the module's grid item and returns the next intent the frame started;
     * getNextStartedActivity removes that intent, so each tap sees only its own.
     */
    private Intent tapTab(String module) {
        CoreScreens.tapModule(frame, module);
        return shadowOf(frame).getNextStartedActivity();
    }

    /** J3: the user's tabs from the server with their icons; a tap opens each module. */
    @Test
    public void gridShowsTabsAndOpensModules() {
        // Order and text must match alice's tabs as the server delivered them, and the grid must
        // be visible once loaded.
        assertEquals(List.of("Today's Tasks", "Mail", "My Notes", "Org Chart", "More", "Company Web"), labels(frame));
        assertEquals(View.VISIBLE, ((View) frame.findViewById(R.id.main_tab)).getVisibility());

        assertEquals(TabTaskToday.class.getName(), tapTab("TaskToday").getComponent().getClassName());
        // The Post tap's intent is not checked; the test waits for the initEmail toast instead.
        tapTab("Post");
        Harness.waitFor(() -> frame.getString(R.string.initEmail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TabNote.class.getName(), tapTab("MyNote").getComponent().getClassName());
        assertEquals(TabOrganizationChart.class.getName(), tapTab("OrgChart").getComponent().getClassName());
        assertEquals(TabMore.class.getName(), tapTab("Other").getComponent().getClassName());
        Intent web = tapTab("WebView");
        assertEquals(TabWebView.class.getName(), web.getComponent().getClassName());
        // The web tab passes its HomeTab as the data extra, and its URL starts with the server's
        // base, which changes with the free port on each run.
        assertEquals(server.base() + "/files/web/index.html", ((HomeTab) web.getSerializableExtra("data")).getUrl());
    }

    /** J3 rule: with unchanged app functions the next sign-in shows the tabs kept locally; a change reloads them. */
    @Test
    public void unchangedFunctionsUseLocalTabs() {
        // Waits until the six fetched tabs are in the local table, because the next sign-in is
        // expected to use that kept copy.
        Harness.waitFor(() -> new com.raltalin.tasktoday.data.sqlite.dao.HomeTabDao().select(0, 1000).size() == 6);
        // Only the second tab's label changes on the server. With alice's app functions unchanged,
        // the next sign-in still shows the stored label Mail, so a label change alone does not
        // reload the tabs.
        server.store().update("tab", where("id", "2"), row("en_us", "Post office"));
        assertEquals("Mail", labels(CoreScreens.signInToHome(CoreScreens.startLogin(), "alice@demo.com", "secret1")).get(1));

        // Changing alice's appfunctions is what makes the next sign-in fetch the tabs again, now
        // with the renamed label.
        server.store().update("user", where("userID", "u1"), row("appfunctions", "task,post"));
        assertEquals("Post office", labels(CoreScreens.signInToHome(CoreScreens.startLogin(), "alice@demo.com", "secret1")).get(1));
    }

    /** J4: the back key and the back button open the quit screen, which signs out on the server and closes the app. */
    @Test
    public void quitSignsOutOnServer() {
        frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Exit intent comes from the back key and is consumed here. The frame's Exit
        // button then starts another one, which started builds into the screen whose own Exit
        // button ends everything.
        assertEquals(Exit.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
        CoreScreens.tap(frame, "Exit");
        Exit exit = CoreScreens.started(frame, Exit.class);
        CoreScreens.tap(exit, "Exit");
        // All three screens, Login included, must be finishing together.
        assertTrue(exit.isFinishing() && frame.isFinishing() && login.isFinishing());
        // The sign-out reaches the server asynchronously, so the test waits for a logout row. A
        // sessionsEnded of 1 and an empty session list show that setUp's one session ended.
        Harness.waitFor(() -> !server.store().rows("logout").isEmpty());
        assertEquals("1", server.store().rows("logout").get(0).get("sessionsEnded"));
        assertTrue(server.sessions().isEmpty());
    }

    /** J5: a "302" reply closes every open screen with the "invalid" toast. */
    @Test
    public void expiredSessionClosesEveryScreen() {
        // More is built from the intent of the Other tab; alice's sessions are then ended on the
        // server before About is opened from it.
        Activity more = Robolectric.buildActivity(TabMore.class, tapTab("Other")).setup().get();
        server.endSessions("u1");
        CoreScreens.tap(more, "About");
        Activity about = Robolectric.buildActivity(TabMoreAbout.class, shadowOf(more).getNextStartedActivity()).setup().get();
        Harness.waitFor(about::isFinishing);
        assertTrue(more.isFinishing() && frame.isFinishing());
        // Only the screens after sign-in close; Login stays open, and the invalid text is the
        // latest toast.
        assertFalse(login.isFinishing());
        assertEquals(about.getString(R.string.invalid), ShadowToast.getTextOfLatestToast());
    }

    /** J5 rule: "302"+reason (here: signed in again elsewhere) shows the reason in a dialog and keeps the screens. */
    @Test
    public void sessionEndedWithReasonShowsIt() throws Exception {
        // Signing alice in again from another client ends the app's session with a reason; the
        // returned cookie is not needed.
        CoreScreens.post(server, "login", null, "Org=demo&Email=alice%40demo.com&Password=secret1");

        Activity about = Robolectric.buildActivity(TabMoreAbout.class).setup().get();
        // Login's update notice may show first: wait for the reason's dialog itself
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .getMessage().toString().startsWith("Signed in again on another device at "));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the reason's dialog hides About's loading view, and About and the frame stay
        // open, unlike the expired case above.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, about.findViewById(R.id.rl_loading).getVisibility());
        assertFalse(about.isFinishing() || frame.isFinishing());
    }
}
