/*
 * Drives the contact picker against the in-process server and checks the result intent after each
 * way of closing it. The server is seeded with 21 extra users so that the list spans more than one
 * 20-row page. open waits until the loading overlay hides. result asserts that the picker finished
 * with RESULT_OK and the expected func code, then returns the intent for its bundle to be checked.
 */
package com.raltalin.tasktoday;

import static com.raltalin.tasktoday.OrgScreens.rows;
import static com.raltalin.tasktoday.OrgScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.raltalin.tasktoday.data.sqlite.dao.UserDao;
import com.raltalin.tasktoday.model.User;

import companyserver.CompanyServer;
import companyserver.Store;

/** J36: the contact picker's pages (server, then the User table), search, pick one, pick several, refresh and cancel. */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    @Test
    public void pagesSearchPickAndCancel() throws Exception {
        CompanyServer server = Harness.startServer();
        // i from 5 to 25 adds 21 rows; with the server's own users that makes the 25 awaited in
        // the User table below.
        for (int i = 5; i <= 25; i++) {
            server.store().add("user", Store.row("userID", "u" + i, "org", "demo", "email", "staff" + i + "@demo.com",
                    "userName", "员工" + i, "firstName", "Staff", "lastName", String.valueOf(i), "departmentID", "d2", "positionID", "p2"));
        }
        Harness.signIn("alice@demo.com", "secret1");

        // First page from the server (the table is empty), the whole list then stored; the next page from the table.
        ContactList picker = open(null);
        ListView list = OrgScreens.list(picker, R.id.pdlv_list);
        // One page holds 20 rows, although 25 users exist.
        assertEquals(20, rows(list, R.id.tv_user_name).size());
        assertEquals(Arrays.asList("Alice Wang", "Bob Li"), rows(list, R.id.tv_user_name).subList(0, 2));
        assertEquals("Engineer,R&D", rows(list, R.id.tv_user_position).get(1));
        Harness.waitFor(() -> new UserDao().count() == 25);
        OrgScreens.loadMore(list);
        // The adapter counts two items beyond the 25 user rows, so user rows 23 and 24 are the
        // last two.
        Harness.waitFor(() -> list.getAdapter().getCount() == 25 + 2);
        assertEquals(Arrays.asList("Carol Chen", "Dave Zhang"), rows(list, R.id.tv_user_name).subList(23, 25));

        // Search (prefix of name or email) and pick one.
        ((EditText) picker.findViewById(R.id.et_search)).setText("bob");
        // Search is asynchronous; the loading view turning GONE marks the filtered list as in
        // place.
        Harness.waitFor(() -> picker.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Bob Li"), rows(list, R.id.tv_user_name));
        tap(list, 0);
        // func 1 marks a pick; the bundle holds count plus data0 up to data(count-1).
        Bundle one = result(picker, 1).getBundleExtra("data");
        assertEquals(1, one.getInt("count"));
        assertEquals("u2", ((User) one.getSerializable("data0")).getUserId());

        // Pick several: the first page comes from the cache; the button switches to multi-select, then returns.
        ContactList several = Robolectric.buildActivity(ContactList.class).setup().get();
        ListView list2 = OrgScreens.list(several, R.id.pdlv_list);
        assertEquals(20, rows(list2, R.id.tv_user_name).size());
        Button ok = several.findViewById(R.id.btn_confirm);
        ok.performClick();
        // The first click switches to multi-select, shown by the button text changing to ok.
        assertEquals(several.getString(R.string.ok), ok.getText().toString());
        tap(list2, 0);
        tap(list2, 2);
        tap(list2, 3);
        // A second tap on row 3 unselects it, leaving rows 0 and 2, hence count 2 with u1 and u5.
        tap(list2, 3);
        ok.performClick();
        Bundle picked = result(several, 1).getBundleExtra("data");
        assertEquals(2, picked.getInt("count"));
        assertEquals("u1", ((User) picked.getSerializable("data0")).getUserId());
        assertEquals("u5", ((User) picked.getSerializable("data1")).getUserId());

        // Refresh fetches the list again and stores it; BACK cancels.
        server.store().add("user", Store.row("userID", "u26", "org", "demo", "email", "new@demo.com", "userName", "新人",
                "departmentID", "d4", "positionID", "p4"));
        ContactList third = Robolectric.buildActivity(ContactList.class).setup().get();
        OrgScreens.pullDown(OrgScreens.list(third, R.id.pdlv_list));
        // 26 after the pull-down shows the refetched list, including u26, was stored.
        Harness.waitFor(() -> new UserDao().count() == 26);
        third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // func 0 with RESULT_OK is what BACK yields as a cancel.
        result(third, 0);
    }

    private static ContactList open(Intent intent) {
        ContactList picker = Robolectric.buildActivity(ContactList.class, intent).setup().get();
        Harness.waitFor(() -> picker.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return picker;
    }

    private static Intent result(ContactList picker, int func) {
        // isFinishing confirms the picker closed itself before its result is read.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(func, data.getIntExtra("func", -1));
        return data;
    }
}
