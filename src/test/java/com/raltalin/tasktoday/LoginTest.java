/*
 * Checks Login's start and sign-in against a fresh in-process server. It covers the version-check
 * dialog for an optional and a forced update, the top-activity log when no update exists, sign-in
 * with a wrong and then a right password, the remembered password, and the toasts for empty
 * fields. setUp provides each test's server. startLogin starts Login and reports the running task.
 * submitLogin runs LoadingActivity and hands its result back to Login, which a test then inspects.
 */
package com.raltalin.tasktoday;

import static companyserver.Store.row;
import static companyserver.Store.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import companyserver.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private CompanyServer server;

    @Before
    public void setUp() {
        // A new server per test also resets the app's database and cached lists, so state from an
        // earlier test does not carry over.
        server = Harness.startServer();
    }

    /** J1: the start checks the version; the seed's 1.1 is newer than the app's 1.0, OK opens its download. */
    @Test
    public void startOffersNewerVersion() {
        Login login = CoreScreens.startLogin();
        // The version check runs in the background, so the dialog appears only after its reply is
        // posted to the main looper.
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the text of the seed's version 1.1 row, and the server's versionCheck
        // row records that the app reported 1.0.
        assertEquals(server.store().first("version", "version", "1.1").get("text"), shadowOf(dialog).getMessage());
        assertEquals("1.0", server.store().rows("versionCheck").get(0).get("version"));
        // An optional update keeps the cancel button and leaves the login button enabled.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertTrue(login.findViewById(R.id.login_login_btn).isEnabled());

        // OK starts an ACTION_VIEW intent for the 1.1 download on the test server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.base() + "/files/download/tasktoday-1.1.apk", view.getDataString());
    }

    /** J1 rule: an update of a level other than "1" cannot be declined and blocks the login button. */
    @Test
    public void forcedUpdateBlocksLogin() {
        // Adds a version 2.0 row at level 2. Because its level is not 1, the dialog must hide the
        // cancel button and disable login.
        server.store().add("version", row("version", "2.0", "level", "2", "text", "Update now", "target",
                "/files/download/tasktoday-2.0.apk", "changelog", "2.0"));
        Login login = CoreScreens.startLogin();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update now", shadowOf(dialog).getMessage());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertFalse(login.findViewById(R.id.login_login_btn).isEnabled());
    }

    /** J1 rule: with no newer version no dialog shows, and a second later the running task's top screen is logged. */
    @Test
    public void noUpdateLogsTopActivity() {
        // Removing the only newer row leaves nothing to offer. waitWithClock lets delayed posts
        // run, which the top-activity log needs, since plain waitFor never advances the clock.
        server.store().remove("version", where("version", "1.1"));
        CoreScreens.startLogin();
        CoreScreens.waitWithClock(() -> ShadowLog.getLogsForTag("SBS_TASKTODAY_Login").stream()
                .anyMatch(l -> l.msg.equals("Current top activity " + Login.class.getName())));
        // The latest-dialog record is empty only if no dialog showed at any point during the wait.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** J2: the right password reaches the home grid and is remembered; a wrong one shows the server's reason. */
    @Test
    public void signInRightAndWrongPassword() {
        Login login = CoreScreens.startLogin();
        // A wrong password returns state 0; the default of -9 keeps a missing extra apart from it.
        // The server's reason appears as a toast, and no further screen starts.
        Intent wrong = CoreScreens.submitLogin(login, "demo", "alice@demo.com", "secret9");
        assertEquals(0, wrong.getIntExtra("state", -9));
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((android.widget.CheckBox) login.findViewById(R.id.ckb_save)).setChecked(true);
        // With the save box checked, the right password yields state 1 and MainFrame. A newly
        // built Login then shows secret1 in its password field, so the password was remembered.
        MainFrame frame = CoreScreens.signInToHome(login, "alice@demo.com", "secret1");
        assertNotNull(frame);
        // The one server session belongs to u1.
        assertEquals("u1", server.sessions().get(0).userID);
        assertEquals("secret1", ((EditText) Robolectric.buildActivity(Login.class).setup().get()
                .findViewById(R.id.login_passwd_edit)).getText().toString());
    }

    @Test
    public void showsFormAndChecksEmptyFields() {
        // Built without startLogin, so no running task is reported for these form checks.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_login_btn).getVisibility());
        assertTrue(((TextView) login.findViewById(R.id.tv_version)).getText().toString()
                .startsWith(login.getString(R.string.version)));

        ((EditText) login.findViewById(R.id.edt_organization)).setText("");
        // An empty organisation is rejected first with login_error_org.
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals(login.getString(R.string.login_error_org), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edt_organization)).setText("demo");
        ((EditText) login.findViewById(R.id.login_user_edit)).setText("alice@demo.com");
        ((EditText) login.findViewById(R.id.login_passwd_edit)).setText("");
        // With organisation and email filled in but an empty password, login_error_content is
        // shown.
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals(login.getString(R.string.login_error_content), ShadowToast.getTextOfLatestToast());
    }
}
