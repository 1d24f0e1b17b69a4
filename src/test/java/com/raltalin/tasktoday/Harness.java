package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.os.AsyncTask;
import android.content.Intent;

import com.raltalin.tasktoday.data.sqlite.AppDatabaseHelper;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.net.HttpClient;

import companyserver.CompanyServer;

/**
 * Test helpers: the in-process replacement server (one per test class loader, on a free loopback port, the
 * app pointed at it through the tasktoday.server setting), waiting for the app's background requests, and
 * signing in through the app's own LoadingActivity.
 */
public final class Harness {

    private static CompanyServer server;

    private Harness() {
    }

    /**
     * A fresh server (fresh data from the seed files) for each test, and the app as a new process starts it: its
     * statics (database helper, cached lists) outlive a test under Robolectric.
     */
    public static CompanyServer startServer() {
        if (server != null) {
            server.stop();
        }
        server = CompanyServer.start(0);
        System.setProperty("tasktoday.server", server.base());
        HttpClient.cookieStore.clear();
        HttpClient.session.clear();
        restartApp();
        return server;
    }

    /** The app's statics set back as a new process starts them: its own empty database, no cached lists. */
    public static void restartApp() {
        // a background task of the test before may still be writing: the serial executor runs this after it
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            if (!done.await(20, TimeUnit.SECONDS)) {
                fail("background tasks still running");
            }
            Field helper = AppDatabaseHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            helper.set(null, null);
            CommonUtil.setDatabase(AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()));
            Field contacts = ContactList.class.getDeclaredField("firstPageCache");
            contacts.setAccessible(true);
            ((ArrayList<?>) contacts.get(null)).clear();
            Field loaded = ContactList.class.getDeclaredField("cacheLoaded");
            loaded.setAccessible(true);
            loaded.set(null, 0);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ContactList.pageInfo = new Page(1, 20);
        TabEmail.reset();
        // set on a background insert and cleared on the main looper, which a test may end before
        TabEmail.active = false;
        TabNote.resetState();
    }

    /** Runs the main looper until the condition holds (background requests post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs in as the app does after Login: LoadingActivity posts the form and keeps the session. */
    public static void signIn(String email, String password) {
        Intent intent = new Intent().putExtra("org", "demo").putExtra("Email", email).putExtra("Password", password);
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, intent).setup();
        Activity loading = controller.get();
        waitFor(loading::isFinishing);
        assertEquals(1, Shadows.shadowOf(loading).getResultIntent().getIntExtra("state", -9));
    }
}
