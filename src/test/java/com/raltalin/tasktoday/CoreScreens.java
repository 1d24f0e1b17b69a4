package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalin.tasktoday.model.HomeTab;

import companyserver.CompanyServer;

/**
 * Steps shared by the tests and AppStart: the running task a device reports, a tap on a labelled view, waiting
 * while the clock runs, signing in through Login up to MainFrame, following a started screen and handing its
 * result back, and a request to the server from another client.
 */
public final class CoreScreens {

    private CoreScreens() {
    }

    /** Reports the app's task as a device does (Robolectric's ActivityManager lists none): Login at its root, top the screen shown. */
    static void reportRunningTask(Activity top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(top, Login.class);
        task.topActivity = top.getComponentName();
        task.numActivities = 1;
        shadowOf((ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Taps the visible clickable view showing exactly this text, as a user would. */
    static void tap(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        assertTrue("no view labelled " + label, view != null);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && view.isClickable() && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Like Harness.waitFor, but lets the app's clock run too (delayed posts such as the top-activity log). */
    static void waitWithClock(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Types into Login and taps its button; LoadingActivity posts the form; returns the result Login got. */
    static Intent submitLogin(Login login, String org, String email, String password) {
        ((EditText) login.findViewById(R.id.edt_organization)).setText(org);
        ((EditText) login.findViewById(R.id.login_user_edit)).setText(email);
        ((EditText) login.findViewById(R.id.login_passwd_edit)).setText(password);
        login.findViewById(R.id.login_login_btn).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, started).setup().get();
        Harness.waitFor(loading::isFinishing);
        Intent result = shadowOf(loading).getResultIntent();
        shadowOf(login).receiveResult(started, shadowOf(loading).getResultCode(), result);
        ShadowLooper.idleMainLooper();
        return result;
    }

    /** Signs in through Login (org demo) and opens the home grid it starts, its tabs and icons loaded. */
    static MainFrame signInToHome(Login login, String email, String password) {
        assertEquals(1, submitLogin(login, "demo", email, password).getIntExtra("state", -9));
        return homeFromLogin(login);
    }

    /** The home grid Login started after a sign-in, its tabs and icons loaded. */
    static MainFrame homeFromLogin(Login login) {
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainFrame.class.getName(), home.getComponent().getClassName());
        MainFrame frame = Robolectric.buildActivity(MainFrame.class, home).setup().get();
        Harness.waitFor(() -> !frame.tabs.isEmpty() && frame.tabIcons.size() == frame.tabs.size()
                && !frame.tabIcons.containsValue(null));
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

    /** Builds the next screen the activity started (it must be of the class). */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen finishes and hands its result to the activity that started it, as the system does. */
    public static void returnTo(Activity caller, Activity finished) {
        Harness.waitFor(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Posts the form to the server's api as another client would (not the app); returns the session cookie it sets, or null. */
    static String post(CompanyServer server, String api, String cookie, String form) throws Exception {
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

    /** Login started fresh (its version check under way), the running task reported. */
    static Login startLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        reportRunningTask(login);
        return login;
    }
}
