package com.raltalin.tasktoday;

import static com.raltalin.tasktoday.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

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
import com.raltalin.tasktoday.data.sqlite.dao.UserDao;
import com.raltalin.tasktoday.model.Department;
import com.raltalin.tasktoday.model.HomeTab;
import com.raltalin.tasktoday.model.Position;
import com.raltalin.tasktoday.model.User;

import companyserver.CompanyServer;

/** Mail test helpers: sign-in with the mail services running, the alarms, the home grid and started screens. */
final class MailScreens {

    static CompanyServer server;

    private MailScreens() {
    }

    /** A fresh server and app, and a sign-in through LoadingActivity. */
    static CompanyServer signIn(String email, String password) throws Exception {
        return signIn(Harness.startServer(), email, password);
    }

    /** The same on a running server (a restarted app: its local data starts empty). */
    static CompanyServer signIn(CompanyServer running, String email, String password) throws Exception {
        server = running;
        Harness.restartApp();
        Harness.signIn(email, password);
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

    /** The local contact list, as the org chart leaves it (ContactList reads it). */
    static void storeContacts() {
        ArrayList<User> users = new ArrayList<User>();
        for (Map<String, String> row : server.store().rows("user")) {
            User u = new User();
            u.setUserId(row.get("userID"));
            u.setUserName(row.get("userName"));
            u.setFirstName(row.get("firstName"));
            u.setLastName(row.get("lastName"));
            u.setEmail(row.get("email"));
            u.setDepartmentId(row.get("departmentID"));
            u.setPositionId(row.get("positionID"));
            Department d = new Department();
            d.setId(row.get("departmentID"));
            u.setDepartment(d);
            Position p = new Position();
            p.setId(row.get("positionID"));
            u.setPosition(p);
            users.add(u);
        }
        new UserDao().insert(users);
    }

    /** MainFrame with its home grid loaded. */
    static MainFrame mainFrame() {
        MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
        waitFor(() -> frame.tabs.size() > 0);
        return frame;
    }

    /** Taps the home grid's item of the module. */
    static void tapModule(MainFrame frame, String module) {
        for (int i = 0; i < frame.tabs.size(); i++) {
            if (module.equals(((HomeTab) frame.tabs.get(i)).getModule())) {
                android.widget.GridView grid = frame.findViewById(R.id.main_tab);
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tab " + module);
    }

    /** The mailbox reached from the home grid (module Post, through InboxCheckTask). */
    static TabEmail openMailbox() {
        MainFrame frame = mainFrame();
        tapModule(frame, "Post");
        waitFor(() -> shadowOf(frame).peekNextStartedActivity() != null);
        TabEmail mail = started(frame, TabEmail.class);
        waitFor(() -> mail.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return mail;
    }

    /** Builds the next screen the activity started (it must be of the class). */
    static <T extends Activity> T started(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Hands the finished child's result to its parent's onActivityResult. */
    static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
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
        String cookie = post("login", null, "Org=demo&Email=" + email + "&Password=" + password);
        post("sendEmail", cookie, "Subject=" + URLEncoder.encode(subject, "UTF-8") + "&Content=%3Cp%3Ehi%3C%2Fp%3E&ToUsers="
                + toUsers + "&CcUsers=&Attachment=");
    }

    private static String post(String api, String cookie, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/api/" + api).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        String set = c.getHeaderField("Set-Cookie");
        c.getInputStream().close();
        return set == null ? null : set.split(";")[0];
    }
}
