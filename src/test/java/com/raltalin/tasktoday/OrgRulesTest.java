/*
 * Pins down the two halves the org chart rests on: the per-user, one-day cache of the chart XML,
 * and the tree and contact list the parsers build from that XML. The cache test renames a
 * department on the server between opens. It also rewrites the cache stamp in the user
 * preferences, a time and a user id joined by a bar, to force a reload. The parser tests feed XML
 * strings directly and compare rows rendered with the same OrgUtil label helpers the screen uses.
 */
package com.raltalin.tasktoday;

import static com.raltalin.tasktoday.OrgScreens.rows;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;

import com.raltalin.tasktoday.database.ContactListParser;
import com.raltalin.tasktoday.database.OrganizationParser;
import com.raltalin.tasktoday.model.TreeElement;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.OrgUtil;
import com.raltalin.tasktoday.util.UserPrefs;

import companyserver.CompanyServer;
import companyserver.Store;

/** The rules under J33: the org chart kept 24 h for the user who loaded it, and the tree built from the XML. */
@RunWith(RobolectricTestRunner.class)
public class OrgRulesTest {

    /**
     * Set by the cache test so that rename can reach the running server's store.
     */
    private CompanyServer server;

    @Test
    public void orgChartCachedForADayPerUser() {
        server = Harness.startServer();
        Harness.signIn("alice@demo.com", "secret1");
        assertEquals("Sales (1)", salesRow(open()));
        rename("Sales & Marketing");
        // Opened within the day by the same user, the screen shows the cached chart, so the rename
        // is not visible yet.
        TabOrganizationChart cached = open();
        assertEquals("Sales (1)", salesRow(cached));

        // Stamped by another user: loaded again.
        stamp(cached, 0, "u2");
        assertEquals("Sales & Marketing (1)", salesRow(open()));

        // 25 h old: loaded again.
        rename("Field Sales");
        // A stamp from 25 hours ago by the same user is past the one-day limit, so the second
        // rename appears.
        stamp(cached, 25, "u1");
        assertEquals("Field Sales (1)", salesRow(open()));
    }

    @Test
    public void treeBuiltFromNestedDepartments() {
        String xml = "<organization><department id='d1' title='公司' en-us='Company'>"
                + "<position id='p1' en-us='CEO'><user id='u1' title='甲' firstname='Ann' lastname='Lee'/></position>"
                + "<position id='p2' en-us='Clerk'><user id='u5' title='乙' firstname='' lastname=''/></position>"
                + "<department id='d2' title='研发' en-us='R&amp;D'>"
                + "<position id='p3' en-us='Engineer'><user id='u2' title='丙' firstname='Bo' lastname='Wu'/></position>"
                + "<department id='d5' title='测试' en-us='QA'><user id='u6' title='丁'/></department></department>"
                + "<department id='d3' title='空' en-us=''/></department></organization>";
        ArrayList<TreeElement> tree = new ArrayList<>();
        OrganizationParser.parseContactOrganization(RuntimeEnvironment.getApplication(), xml, tree);
        // Top-level rows put the outermost department's sub-departments before its users. R&D
        // counts 2 because both its own user and the user in nested QA are counted. The empty
        // department falls back to its title when en-us is empty, and a user with empty first and
        // last names shows the title.
        assertEquals(Arrays.asList("R&D (2)", "空 (0)", "Ann Lee", "乙"), labels(tree));
        assertEquals(Arrays.asList("QA (1)", "Bo Wu"), labels(tree.get(0).getChilds()));

        ArrayList<User> users = new ArrayList<>();
        ContactListParser.parseContactList(xml, users);
        List<String> where = new ArrayList<>();
        for (User u : users) {
            where.add(u.getUserId() + ":" + u.getDepartmentId() + ":" + u.getPosition().getEn_us());
        }
        // u6 sits directly in QA without a position element and is expected to report the position
        // read last, Engineer.
        assertEquals(Arrays.asList("u1:d1:CEO", "u5:d1:Clerk", "u2:d2:Engineer", "u6:d5:Engineer"), where);
    }

    /** A user after a sub-department belongs to the parent; a second top-level department is kept; an empty chart is empty. */
    @Test
    public void usersAfterASubDepartmentAndTwoTopLevelDepartments() {
        String xml = "<organization><department id='d1' title='A' en-us='Company'>"
                + "<department id='d2' title='B' en-us='Sales'><user id='u3' title='丙'/></department>"
                + "<user id='u1' title='甲'/></department><department id='d9' title='Z' en-us='Board'/></organization>";
        ArrayList<User> users = new ArrayList<>();
        ContactListParser.parseContactList(xml, users);
        // The second user, u1, comes after the Sales department closes, so it is assigned to the
        // outer d1.
        assertEquals("d1", users.get(1).getDepartmentId());

        ArrayList<TreeElement> tree = new ArrayList<>();
        OrganizationParser.parseContactOrganization(RuntimeEnvironment.getApplication(), xml, tree);
        // The second top-level department is listed as a row ahead of d1's sub-department and
        // user.
        assertEquals(Arrays.asList("Board (0)", "Sales (1)", "甲"), labels(tree));

        tree.clear();
        OrganizationParser.parseContactOrganization(RuntimeEnvironment.getApplication(), "<organization/>", tree);
        // The list is cleared first so the assertion sees only what the empty chart produced.
        assertEquals(0, tree.size());
    }

    private static List<String> labels(List<TreeElement> elements) {
        List<String> out = new ArrayList<>();
        for (TreeElement e : elements) {
            // Elements without a user are department rows, labelled with their count; the others
            // are user rows.
            out.add(e.getUser() == null ? OrgUtil.describeDepartment(e) : OrgUtil.formatUser(e.getUser()));
        }
        return out;
    }

    private static TabOrganizationChart open() {
        TabOrganizationChart chart = Robolectric.buildActivity(TabOrganizationChart.class).setup().get();
        Harness.waitFor(() -> chart.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return chart;
    }

    private static String salesRow(TabOrganizationChart chart) {
        return rows(OrgScreens.list(chart, R.id.pdlv_tree_list), R.id.treetext).get(1);
    }

    private void rename(String sales) {
        server.store().update("department", Store.where("id", "d3"), Store.row("en_us", sales));
    }

    private static void stamp(TabOrganizationChart chart, int hoursAgo, String userId) {
        // The offset is computed in long milliseconds; 25 hours gives 90,000,000 ms.
        Date then = new Date(new Date().getTime() - hoursAgo * 3600_000L);
        // The stamp is written as the formatted time, a bar, then the user id; both the age and
        // the user in it decide whether the next open reloads.
        UserPrefs.setOrgChartXmlTime(chart, DateUtil.formatDate(then, "yyyy-MM-dd HH:mm:ss") + "|" + userId);
    }
}
