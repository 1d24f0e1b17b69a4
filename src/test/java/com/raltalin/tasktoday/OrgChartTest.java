/*
 * Drives the organization chart screen under Robolectric against an in-process company server,
 * reading and tapping rows through the OrgScreens helpers. The first test walks one activity
 * through the tree, the flat list with its search box, pull-to-refresh and the signed-in user's
 * own card. Each of its steps depends on the tree and filter state the earlier steps left behind.
 * The second test checks that an ended session shows a dialog before a later sign-in loads the
 * chart, and that the cached chart file is named after the user who loaded it. Started activities
 * are read back from the shadow's next started intent, whose serializable extra "data" carries the
 * chosen User.
 */
package com.raltalin.tasktoday;

import static com.raltalin.tasktoday.OrgScreens.list;
import static com.raltalin.tasktoday.OrgScreens.rows;
import static com.raltalin.tasktoday.OrgScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalin.tasktoday.model.User;

import companyserver.CompanyServer;
import companyserver.Store;

/** J33: the org chart's tree (expand, collapse, open), list and filter, pull to refresh and own card. */
@RunWith(RobolectricTestRunner.class)
public class OrgChartTest {

    @Test
    public void treeListFilterRefreshAndOwnCard() {
        CompanyServer server = Harness.startServer();
        Harness.signIn("alice@demo.com", "secret1");
        // The extra user is added to the store before the activity is built, so the first load
        // already places the user in department d1.
        server.store().add("user", Store.row("userID", "u5", "org", "demo", "email", "erin@demo.com", "userName", "赵雪",
                "firstName", "Erin", "lastName", "Zhao", "departmentID", "d1", "positionID", "p2"));
        TabOrganizationChart chart = Robolectric.buildActivity(TabOrganizationChart.class).setup().get();
        // The loading overlay turning GONE is the signal that the tree and the signed-in user's
        // card are filled, so every read below waits for it first.
        Harness.waitFor(() -> chart.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals("王丽", ((TextView) chart.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("alice@demo.com", ((TextView) chart.findViewById(R.id.txt_email)).getText().toString());

        // The tree: sub-departments first, then the outermost department's users in their own order.
        ListView tree = list(chart, R.id.pdlv_tree_list);
        // Each department row shows its user count in brackets; with nothing expanded the tree has
        // five rows.
        assertEquals(Arrays.asList("R&D (1)", "Sales (1)", "Finance (1)", "Alice Wang", "Erin Zhao"), rows(tree, R.id.treetext));
        // Tapping a department row expands it in place, inserting its user directly beneath and
        // pushing the next department down one row.
        tap(tree, 0);
        assertEquals(Arrays.asList("R&D (1)", "Bob Li", "Sales (1)"), rows(tree, R.id.treetext).subList(0, 3));
        tap(tree, 1);
        // Row 1 is now the inserted user, so this tap opens a screen for u2 instead of toggling a
        // department.
        assertEquals("u2", ((User) shadowOf(chart).getNextStartedActivity().getSerializableExtra("data")).getUserId());
        // A second tap on the same department collapses it, back to the original five rows.
        tap(tree, 0);
        assertEquals(5, rows(tree, R.id.treetext).size());

        // The flat list and its filter (prefix of name or email).
        Button toggle = chart.findViewById(R.id.btn_tree_list);
        toggle.performClick();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.ll_list).getVisibility());
        // The toggle's label names the view it switches to, so in list mode it reads as the tree
        // string.
        assertEquals(chart.getString(R.string.tree), toggle.getText().toString());
        ListView flat = list(chart, R.id.pdlv_contact_list);
        assertEquals(Arrays.asList("Alice Wang", "Erin Zhao", "Bob Li", "Carol Chen", "Dave Zhang"), rows(flat, R.id.tv_user_name));
        // The position line joins the position title and the department name with a comma; index 3
        // is the fourth user in the flat order.
        assertEquals("Sales Manager,Sales", rows(flat, R.id.tv_user_position).get(3));
        EditText search = chart.findViewById(R.id.et_search);
        // The filter applies as soon as the text is set: "bo" prefixes only u2's name and email.
        search.setText("bo");
        assertEquals(Arrays.asList("Bob Li"), rows(flat, R.id.tv_user_name));
        tap(flat, 0);
        assertEquals("bob@demo.com", ((User) shadowOf(chart).getNextStartedActivity().getSerializableExtra("data")).getEmail());

        // With the filter still typed, a tree user outside it opens that user.
        toggle.performClick();
        // The tree ignores the filter, so row 3 is still the first user of the outermost
        // department, u1, while the search box holds "bo".
        tap(tree, 3);
        assertEquals("u1", ((User) shadowOf(chart).getNextStartedActivity().getSerializableExtra("data")).getUserId());
        search.setText("");
        assertEquals(5, rows(flat, R.id.tv_user_name).size());

        // Pull to refresh shows what changed on the server.
        server.store().update("department", Store.where("id", "d3"), Store.row("en_us", "Sales & Marketing"));
        // Tapping the header reloads from the server although the cached chart is less than a day
        // old, so the renamed department shows up.
        OrgScreens.pullDown(tree);
        Harness.waitFor(() -> rows(tree, R.id.treetext).contains("Sales & Marketing (1)"));

        // My own card.
        chart.findViewById(R.id.lly_own).performClick();
        Intent own = shadowOf(chart).getNextStartedActivity();
        assertEquals(InfoPeople.class.getName(), own.getComponent().getClassName());
        assertEquals("u1", ((User) own.getSerializableExtra("data")).getUserId());
        assertTrue(chart.findViewById(R.id.lly_byPhoto).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cachePerUserAndNotTheSessionEndReason() {
        CompanyServer server = Harness.startServer();
        Harness.signIn("alice@demo.com", "secret1");
        // A sign-in elsewhere ends the session: its reason shows, and after signing in again the chart loads.
        server.endSessions("u1", "Signed in elsewhere");
        Robolectric.buildActivity(TabOrganizationChart.class).setup();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Harness.signIn("alice@demo.com", "secret1");
        TabOrganizationChart chart = open();
        assertEquals("R&D (1)", rows(list(chart, R.id.pdlv_tree_list), R.id.treetext).get(0));
        // The chart's XML is cached in the app's files directory under the id of the user who
        // loaded it.
        assertTrue(new File(chart.getFilesDir(), "u1_OrgChart.xml").exists());

        // The next user on this device gets the chart cached under his own name.
        Harness.signIn("bob@demo.com", "secret2");
        open();
        // Only the sign-in changes between the two opens, and the second file is named for u2, so
        // one user's cache is not reused for another.
        assertTrue(new File(chart.getFilesDir(), "u2_OrgChart.xml").exists());
    }

    /**
     * Builds a fresh chart activity and blocks until its loading overlay is gone, so callers read
     * finished rows.
     */
    private static TabOrganizationChart open() {
        TabOrganizationChart chart = Robolectric.buildActivity(TabOrganizationChart.class).setup().get();
        Harness.waitFor(() -> chart.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return chart;
    }
}
