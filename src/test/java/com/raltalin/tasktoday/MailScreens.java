package com.raltalin.tasktoday;

import static com.raltalin.tasktoday.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.raltalin.tasktoday.custom_widgets.PullDownListView;

import companyserver.CompanyServer;

/** Mail test helpers: sign-in with the mail services running, the alarms, the home grid and the lists' rows. */
final class MailScreens {

    static CompanyServer server;

    private MailScreens() {
    }

    /** A fresh server and app, and a sign-in through Login. */
    static CompanyServer signIn(String email, String password) throws Exception {
        return signIn(Harness.startServer(), email, password);
    }

    /**
     * The same on a running server (a restarted app: its local data starts empty), through Login, whose contact
     * sync then fills the local User table.
     */
    static CompanyServer signIn(CompanyServer running, String email, String password) throws Exception {
        server = running;
        Harness.restartApp();
        Login login = CoreScreens.startLogin();
        assertEquals(1, CoreScreens.submitLogin(login, "demo", email, password).getIntExtra("state", -9));
        shadowOf(login).getNextStartedActivity(); // the home grid Login starts: the tests open their own
        drainTasks();
        return server;
    }

    /** Creates the services LoadingActivity started, as the system does; they set their alarms. */
    @SuppressWarnings("unchecked")
    static void startServices() throws Exception {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            Robolectric.buildService(c, started).create();
        }
    }

    /** Fires the scheduled alarm whose broadcast has the action, as the device's clock would. */
    static void fireAlarm(String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
                return;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    /** Starts the mail services and fires the new-mail alarm; returns once its posts are stored. */
    static void receiveMail() throws Exception {
        startServices();
        fireAlarm("android.refreshEmail");
        drainTasks();
    }

    /**
     * Waits until the background tasks queued so far, and the ones they queue, have run: a marker task
     * on the same serial executor finishes after them (twice, for the stores the list parsers queue).
     * Waiting so, and not by reading sqlite, keeps the test from closing the database under them.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void drainTasks() {
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper();
            AsyncTask marker = new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    return null;
                }
            }.execute();
            waitFor(() -> marker.getStatus() == AsyncTask.Status.FINISHED);
        }
    }

    /** MainFrame with its home grid loaded. */
    static MainFrame mainFrame() {
        MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
        waitFor(() -> frame.tabs.size() > 0);
        return frame;
    }

    /** The mailbox reached from the home grid (module Post, through InboxCheckTask). */
    static TabEmail openMailbox() {
        MainFrame frame = mainFrame();
        CoreScreens.tapModule(frame, "Post");
        waitFor(() -> shadowOf(frame).peekNextStartedActivity() != null);
        TabEmail mail = CoreScreens.started(frame, TabEmail.class);
        waitFor(() -> mail.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return mail;
    }

    /** Taps the row of the pull-down list at index (after its header). */
    static void tapRow(Activity a, int index) {
        ListView list = ((PullDownListView) a.findViewById(R.id.pdlv_list)).listView;
        list.performItemClick(null, index + 1, index + 1);
    }

    /** Taps the list's header (refresh) or footer ("more"). */
    static void tapHeaderOrFooter(Activity a, boolean header) {
        ListView list = ((PullDownListView) a.findViewById(R.id.pdlv_list)).listView;
        View v = list.getAdapter().getView(header ? 0 : list.getAdapter().getCount() - 1, null, list);
        (header ? v : ((android.view.ViewGroup) v).getChildAt(0)).performClick();
    }

    /** Another user sends a mail through the server's API (as that user's own client would). */
    static void sendAs(String email, String password, String toUsers, String subject) throws Exception {
        String cookie = CoreScreens.post(server, "login", null, "Org=demo&Email=" + email + "&Password=" + password);
        CoreScreens.post(server, "sendEmail", cookie, "Subject=" + URLEncoder.encode(subject, "UTF-8") + "&Content=%3Cp%3Ehi%3C%2Fp%3E&ToUsers="
                + toUsers + "&CcUsers=&Attachment=");
    }
}
