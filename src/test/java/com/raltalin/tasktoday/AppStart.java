/*
 * Runs the login screen against a real or in-process server, prints every visible text and saves
 * screenshots, optionally carrying on through sign-in to the home grid and one module. start
 * settles the server first and publishes its address through the property before anything else
 * runs, then undoes both in finally. run follows the app's own order: version check, sign-in, home
 * frame, mail services and module tab. At each step that cannot proceed it prints why and returns.
 */
package com.raltalin.tasktoday;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalin.tasktoday.net.ApiUrls;

import companyserver.CompanyServer;

/**
 * The start: runs the app's launcher screen (Login) under Robolectric, the app's host here, against the
 * server of the system property tasktoday.server (without it, an in-process replacement server), prints
 * the texts it shows and writes target/screens/login.png. With -Dtasktoday.email and -Dtasktoday.password
 * (and -Dtasktoday.org, default demo) it signs in and shows the home grid too (target/screens/main.png);
 * -Dtasktoday.open=MODULE (TaskToday, Post, MyNote, OrgChart, Other or WebView) then taps that tab and shows its screen.
 * Run as: mvn -q test -Dtest=AppStart [-Dtasktoday.server=http://127.0.0.1:8091 -Dtasktoday.email=... -Dtasktoday.password=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String given = System.getProperty("tasktoday.server", "");
        // Set before the print below and before run, so every later read of the property sees the
        // in-process server's base URL.
        CompanyServer own = given.isEmpty() ? CompanyServer.start(0) : null;
        if (own != null) {
            System.setProperty("tasktoday.server", own.base());
        }
        System.out.println("Server: " + ApiUrls.server() + (own != null ? " (in-process replacement)" : ""));
        try {
            run();
        } finally {
            if (own != null) {
                own.stop();
                System.clearProperty("tasktoday.server");
            }
        }
    }

    private void run() throws Exception {
        Login login = CoreScreens.startLogin();
        // getRunningTasks(1) gives at most the top task; with Login just started, index 0 is its
        // task.
        List<ActivityManager.RunningTaskInfo> tasks =
                ((ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        System.out.println("Running task: " + tasks.get(0).baseActivity.getClassName() + ", top "
                + tasks.get(0).topActivity.getClassName());
        // the version check's answer: the update dialog, or a second later the logged top screen
        CoreScreens.waitWithClock(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || !ShadowLog.getLogsForTag("SBS_TASKTODAY_Login").isEmpty());
        View root = login.getWindow().getDecorView();
        printTexts(root);
        // Read after the wait: null means the version check logged a result instead of asking for
        // an update.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        if (update != null) {
            System.out.println("Update dialog: " + shadowOf(update).getMessage());
        }
        ShadowLog.getLogsForTag("SBS_TASKTODAY_Login").forEach(l -> System.out.println("Log: " + l.msg));
        writePng(root, new File("target/screens/login.png"));

        String email = System.getProperty("tasktoday.email", "");
        String password = System.getProperty("tasktoday.password", "");
        // Without both credentials the run ends after the login screenshot; the organisation never
        // stops it since it defaults to demo.
        if (email.isEmpty() || password.isEmpty()) {
            return;
        }
        // A disabled login button means the version check demanded an update, so sign-in is
        // skipped.
        if (!login.findViewById(R.id.login_login_btn).isEnabled()) {
            System.out.println("Sign-in blocked: this version must be updated first.");
            return;
        }
        // An optional update is declined with the dialog's negative button so the sign-in can go
        // ahead.
        if (update != null) {
            update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        System.out.println("Signing in as " + email);
        Intent result = CoreScreens.submitLogin(login, System.getProperty("tasktoday.org", "demo"), email, password);
        // Only state 1 counts as success; a missing extra reads as -9, and the failure reason is
        // taken from the latest toast.
        if (result.getIntExtra("state", -9) != 1) {
            System.out.println("Sign-in failed: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        MainFrame frame = CoreScreens.homeFromLogin(login);
        // The mail services run and drain before the home screen is printed and saved.
        runMailServices();
        CoreScreens.reportRunningTask(frame);
        View home = frame.getWindow().getDecorView();
        printTexts(home);
        writePng(home, new File("target/screens/main.png"));

        String module = System.getProperty("tasktoday.open", "");
        if (!module.isEmpty()) {
            open(frame, module);
        }
    }

    /** The host's part: runs the mail services sign-in started and fires their alarms, as a device's clock would. */
    private void runMailServices() throws Exception {
        MailScreens.startServices();
        for (String action : new String[] { "android.loadOldEmail", "android.refreshEmail" }) {
            System.out.println("Alarm fired: " + action);
            MailScreens.fireAlarm(action);
        }
        MailScreens.drainTasks();
    }

    /** Taps the home grid's tab of the module, as a user would, and shows the screen it opens. */
    private void open(MainFrame frame, String module) throws Exception {
        System.out.println("Opening " + module);
        CoreScreens.tapModule(frame, module);
        // The tap either starts an activity or shows a toast; peek leaves the intent queued for
        // getNextStartedActivity below.
        CoreScreens.waitWithClock(() -> shadowOf(frame).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        Intent intent = shadowOf(frame).getNextStartedActivity();
        if (intent == null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // Robolectric does not launch a started activity by itself, so the target class named in
        // the intent is built here with that same intent, carrying the extras the tab passed.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // 3_000_000_000 ns is three seconds, during which the clock-driving wait lets the screen's
        // background loads finish before it is printed.
        long end = System.nanoTime() + 3_000_000_000L;
        CoreScreens.waitWithClock(() -> System.nanoTime() > end);
        CoreScreens.reportRunningTask(screen);
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        writePng(root, new File("target/screens/" + module + ".png"));
    }

    static void printTexts(View view) {
        // Invisible and gone views are skipped together with all their children, so only shown
        // text is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // The hint is appended in brackets only when it is set.
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText()
                    + (((TextView) view).getHint() != null ? " [" + ((TextView) view).getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void writePng(View view, File file) throws Exception {
        // Before layout a view can report a size of 0; 480 by 800 is used then, because
        // createBitmap rejects zero sizes.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/screens on the first write; a false result when the folder already exists
        // is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
