package com.raltalin.tasktoday;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalin.tasktoday.model.Task;

import companyserver.CompanyServer;

/** Helpers for the task tests: sign in, open the task screen, read list rows. */
final class TaskScreens {

    static CompanyServer server;

    private TaskScreens() {
    }

    /** A fresh server, the user signed in, and TabTaskToday open with its first list loaded. */
    static TabTaskToday open(String email, String password) {
        server = Harness.startServer();
        Harness.signIn(email, password);
        return openToday();
    }

    static TabTaskToday openToday() {
        TabTaskToday today = Robolectric.buildActivity(TabTaskToday.class).setup().get();
        Harness.waitFor(() -> gone(today, R.id.rl_loading));
        return today;
    }

    static boolean gone(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.GONE;
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static List<String> titles(TabTaskToday today) {
        List<String> out = new ArrayList<>();
        for (Task t : today.tasks) {
            out.add(t.getTitle());
        }
        return out;
    }

    /** Row i of the visible list as the adapter draws it (the last row is the progress row). */
    static View row(TabTaskToday today, int i) {
        ListView list = (ListView) today.findViewById(R.id.lv_temp_list);
        return list.getAdapter().getView(i, null, list);
    }

    /** Picks a date in the dialog that is showing and confirms it. */
    static void pickDate(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
