/*
 * Tests TabEmail's search, its marked list, and colour marks against a running CompanyServer,
 * reading the results from the static TabEmail.postList and the list screens' views. A search goes
 * through TabEmailSearch, by keyword or by a contact picked in ContactList, and shows its results
 * in ll_temp_list; the "more" menu, TabEmailsMore, opens the marked list or starts red marking.
 * Colour marks are checked in the server's "mailbox" rows and again after a restart of the app,
 * whose local data then starts empty. Network failure is simulated by pointing the
 * "tasktoday.server" system property at a loopback port where nothing listens.
 */
package com.raltalin.tasktoday;

import static com.raltalin.tasktoday.Harness.waitFor;
import static com.raltalin.tasktoday.CoreScreens.returnTo;
import static com.raltalin.tasktoday.CoreScreens.started;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalin.tasktoday.custom_widgets.PullDownListView;
import com.raltalin.tasktoday.model.Post;

import companyserver.CompanyServer;
import companyserver.Store;

/** J24 search by keyword or contacts and the marked list; J25 colour marks, several at once or one, kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class MailListsTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> subjects() {
        List<String> out = new ArrayList<String>();
        // Subjects in list order, so the assertions also check the order in which the posts are
        // shown.
        for (Post p : TabEmail.postList) {
            out.add(p.getSubject());
        }
        return out;
    }

    private static void search(TabEmail mail, String keyword, int contact) {
        mail.findViewById(R.id.ibtn_searchEmail).performClick();
        TabEmailSearch search = started(mail, TabEmailSearch.class);
        // A null keyword searches by contact instead; contact is read only in that case.
        if (keyword != null) {
            ((EditText) search.findViewById(R.id.et_keyword)).setText(keyword);
        } else {
            search.btn_emails_search_contact_list(null);
            ContactList contacts = started(search, ContactList.class);
            waitFor(() -> contacts.displayedUsers.size() == 4);
            MailScreens.tapRow(contacts, contact);
            returnTo(search, contacts);
        }
        search.btn_ok(null);
        returnTo(mail, search);
        // The search results replace the main list in ll_temp_list once loaded.
        waitFor(() -> mail.findViewById(R.id.ll_temp_list).getVisibility() == View.VISIBLE);
    }

    /**
     * With both flags false the menu is only opened and closed; marked takes priority over red.
     */
    private static void menu(TabEmail mail, boolean marked, boolean red) {
        mail.findViewById(R.id.ibtn_more).performClick();
        TabEmailsMore more = started(mail, TabEmailsMore.class);
        if (marked) {
            more.btn_marked(null);
        } else if (red) {
            more.btn_red(null);
        }
        returnTo(mail, more);
    }

    @Test
    public void j24_searchByKeywordAndContactAndListMarked() throws Exception {
        MailScreens.signIn("alice@demo.com", "secret1");
        MailScreens.receiveMail();
        TabEmail mail = MailScreens.openMailbox();

        search(mail, "sales", 0);
        // Only two posts match "sales", in the order the list shows them.
        assertEquals(List.of("Sales training", "Quarterly sales figures"), subjects());
        // The title gives the match count in the form "( 2 )".
        assertEquals(mail.getString(R.string.search) + mail.getString(R.string.inbox) + "( 2 )", text(mail, R.id.tab_emails_bar_title));
        ((ListView) mail.findViewById(R.id.lv_temp_list)).performItemClick(null, 1, 1);
        TabEmailContent content = started(mail, TabEmailContent.class);
        waitFor(() -> content.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
        assertEquals("陈静", text(content, R.id.tv_sender));
        // Its attachment "sales-q3.png" is shown as its first eight characters plus "..".
        assertEquals("sales-q3..", text(content, R.id.tv_attach));

        // Home returns to the full inbox list of 20 posts.
        mail.btn_main_home(null);
        assertEquals(20, TabEmail.postList.size());
        // Contact 3 sent ten of the inbox's posts, the newest being "Visit report".
        search(mail, null, 3);
        assertEquals(10, TabEmail.postList.size());
        assertEquals("Visit report", TabEmail.postList.get(0).getSubject());

        mail.btn_main_home(null);
        menu(mail, true, false);
        waitFor(() -> mail.findViewById(R.id.ll_temp_list).getVisibility() == View.VISIBLE);
        assertEquals(List.of("Regional meeting", "New price list"), subjects());
        // Marked posts keep their colour, here the one stored as "fffec2".
        assertEquals("fffec2", TabEmail.postList.get(0).getColor());
        // While a sub-list is shown, the home button reads "back".
        assertEquals(mail.getString(R.string.back), text(mail, R.id.btn_home_back));

        mail.btn_main_home(null);
        // From here on the app's requests go to a port with no listener, so they fail.
        System.setProperty("tasktoday.server", nowhere());
        menu(mail, true, false);
        waitFor(() -> mail.getString(R.string.network_not_available).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the loading view is hidden and the normal list shown again, with
        // "home" and the 20 posts it had before.
        assertEquals(View.GONE, mail.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(View.VISIBLE, mail.findViewById(R.id.pdlv_list).getVisibility());
        assertEquals(mail.getString(R.string.home), text(mail, R.id.btn_home_back));
        assertEquals(20, TabEmail.postList.size());
    }

    /** An address where nothing listens: the app's requests then fail as on a broken network. */
    private static String nowhere() throws IOException {
        // Port 0 lets the system pick a free port; the socket is closed as the method returns, so
        // nothing listens on it afterwards.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    @Test
    public void j25_colourMarksAreKept() throws Exception {
        CompanyServer server = MailScreens.signIn("alice@demo.com", "secret1");
        MailScreens.receiveMail();
        TabEmail mail = MailScreens.openMailbox();

        // Red mode shows a checkbox on each row.
        menu(mail, false, true);
        ListView rows = ((PullDownListView) mail.findViewById(R.id.pdlv_list)).listView;
        for (int i : new int[] { 0, 2 }) {
            ((CheckBox) rows.getAdapter().getView(i + 1, null, rows).findViewById(R.id.check)).setChecked(true);
        }
        // The same button applies the red mark to the checked rows, and the server stores it for
        // each of them.
        mail.findViewById(R.id.ibtn_more).performClick();
        waitFor(() -> "ffc2c2".equals(colour(server, "21")));
        assertEquals("ffc2c2", colour(server, "24"));
        assertEquals("ffc2c2", TabEmail.postList.get(0).getColor());

        // Row 1 is mail 22, whose colour is set to green from its content screen instead.
        MailScreens.tapRow(mail, 1);
        TabEmailContent content = started(mail, TabEmailContent.class);
        waitFor(() -> content.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
        content.findViewById(R.id.ibtn_bar_mark_color).performClick();
        TabEmailsContentMarkColor picker = started(content, TabEmailsContentMarkColor.class);
        picker.btn_green(null);
        returnTo(content, picker);
        content.btn_main_back(null);
        returnTo(mail, content);
        // The green mark is sent once the content screen is left.
        waitFor(() -> "c2ffc2".equals(colour(server, "22")));

        TabEmail.reset();
        // A restart on the same server: local data starts empty, so the colours below can only
        // come from the server.
        MailScreens.signIn(server, "alice@demo.com", "secret1");
        MailScreens.receiveMail();
        TabEmail again = MailScreens.openMailbox();
        assertEquals("ffc2c2", TabEmail.postList.get(0).getColor());
        assertEquals("c2ffc2", TabEmail.postList.get(1).getColor());
        assertEquals("ffc2c2", TabEmail.postList.get(2).getColor());

        MailScreens.tapRow(again, 0);
        TabEmailContent first = started(again, TabEmailContent.class);
        waitFor(() -> first.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
        first.findViewById(R.id.ibtn_bar_mark_color).performClick();
        TabEmailsContentMarkColor blue = started(first, TabEmailsContentMarkColor.class);
        blue.btn_blue(null);
        returnTo(first, blue);
        // The server is made unreachable before going back, so the blue mark cannot be sent.
        System.setProperty("tasktoday.server", nowhere());
        first.btn_main_back(null);
        returnTo(again, first);
        waitFor(() -> again.getString(R.string.network_not_available).equals(ShadowToast.getTextOfLatestToast()));
        // The failed mark does not change the shown post, which keeps the red colour the server
        // still holds.
        assertEquals("ffc2c2", TabEmail.postList.get(0).getColor());
    }

    private static String colour(CompanyServer server, String mail) {
        // Reads Alice's (u1) inbox mailbox row for the mail, which holds that mail's colour for
        // her.
        return server.store().first("mailbox", Store.where("mail", mail, "user", "u1", "box", "inbox")).get("color");
    }
}
