/*
 * Tests the alarm-driven mail sync: the new-mail alarm stores posts and raises a notification, and
 * the older-mail alarm stores earlier mail with its recipients, cc and attachments. The server's
 * rows are changed before each alarm, for instance to give a mail hundreds of recipients, and the
 * results are read from the local PostDao. A final test merges the new and colour flags of a
 * parsed list page into posts already shown.
 */
package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.database.MailParser;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.DisplayText;

import companyserver.Store;

/** J26 new-mail notification and older-mail download from the alarms; the flag merge of a list refresh. */
@RunWith(RobolectricTestRunner.class)
public class MailSyncTest {

    private static Post stored(String id) {
        Post key = new Post();
        key.setId(id);
        key.setBoxType("inbox");
        // Holds the lock on the shared database object while reading, so the read does not
        // interleave with code that locks the same object.
        synchronized (CommonUtil.getDatabase()) {
            return new PostDao().select(key);
        }
    }

    /** The mail's To list: alice and then n - 1 more people. */
    private static void sendTo(String mail, int n) {
        // For example, n = 3 gives "u1,x1,x2": n recipients with alice first.
        StringBuilder to = new StringBuilder("u1");
        for (int i = 1; i < n; i++) {
            to.append(",x").append(i);
        }
        MailScreens.server.store().update("mail", Store.where("id", mail), Store.row("to", to.toString()));
    }

    @Test
    public void j26_newMailNotificationAndOlderMailFromTheAlarms() throws Exception {
        MailScreens.signIn("alice@demo.com", "secret1");
        // Mail 22 gets 501 recipients before it is downloaded, and all 501 must be stored.
        sendTo("22", 501);
        MailScreens.receiveMail();
        assertEquals(501, stored("22").getToUsers().size());
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = shadowOf(nm).getNotification(1);
        // The ticker counts the new posts of this download, 20, and the title is the newest
        // subject.
        assertEquals(app.getString(R.string.newemail) + "(20)", first.tickerText.toString());
        assertEquals("Visit report", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Mail 3 is not yet stored after the new-mail alarm alone.
        assertEquals(null, stored("3"));

        // Mails 1 and 2 each get 300 recipients before the older-mail alarm stores them.
        sendTo("1", 300);
        sendTo("2", 300);
        MailScreens.fireAlarm("android.loadOldEmail");
        MailScreens.drainTasks();
        Post old = stored("1");
        assertEquals("Quarterly sales figures", old.getSubject());
        assertEquals("<p>Please find the quarterly sales figures below.</p>", old.getContent());
        assertEquals("u3", old.getFromUserId());
        // Older mail is stored as not new and with an empty colour.
        assertTrue(!old.getIsNew() && "".equals(old.getColor()));
        assertEquals("u1", old.getToUsers().get(0).getUserId());
        assertEquals(300, old.getToUsers().size());
        assertEquals(300, stored("2").getToUsers().size());
        assertEquals("sales-q3.png", old.getAttachments().get(0).getFileName());
        // The attachment keeps its server URL and a file size above zero.
        assertTrue(old.getAttachments().get(0).getUrl().endsWith("/files/mail/2.png"));
        assertTrue(old.getAttachments().get(0).getFileSize() > 0);
        assertEquals("u3", stored("2").getCcUsers().get(0).getUserId());

        // A single new mail, sent by another user through the API, which the next refresh picks
        // up.
        MailScreens.sendAs("dave@demo.com", "secret4", "u1", "Invoice 2050");
        MailScreens.fireAlarm("android.refreshEmail");
        MailScreens.drainTasks();
        Notification next = shadowOf(nm).getNotification(1);
        // Notification 1 is replaced: its count is now 1 and its title is the new subject.
        assertEquals(app.getString(R.string.newemail) + "(1)", next.tickerText.toString());
        assertEquals("Invoice 2050", next.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** J26: a page of older mail with no attachments and no cc is stored too. */
    @Test
    public void olderMailWithoutAttachmentsOrCc() throws Exception {
        MailScreens.signIn("alice@demo.com", "secret1");
        MailScreens.receiveMail();
        // Mail 1 loses its attachments and mail 2 its cc, so the older page is parsed without
        // either.
        MailScreens.server.store().remove("mailAttachment", Store.where("mail", "1"));
        MailScreens.server.store().update("mail", Store.where("id", "2"), Store.row("cc", ""));
        MailScreens.fireAlarm("android.loadOldEmail");
        MailScreens.drainTasks();
        assertEquals("Quarterly sales figures", stored("1").getSubject());
        assertEquals("Expense reports due", stored("2").getSubject());
    }

    /** A refresh's flag items set the shown posts' new and colour flags; a shown post without an item loses both. */
    @Test
    public void newAndColourFlagMerge() throws Exception {
        MailScreens.signIn("alice@demo.com", "secret1");
        ArrayList<Post> items = new ArrayList<Post>();
        // Parses the first inbox page; its flag items are collected in items, and the other list
        // arguments are not read here.
        MailParser.parseEmailListWithResults(HttpClient.getContent(ApiUrls.emailList("21", "2026-12", "inbox", 1), false, "zip"),
                new ArrayList<Post>(), new Page(), items, "inbox", null);
        ArrayList<Post> shown = new ArrayList<Post>();
        // Two shown posts, ids 4 and 10, both set to new with the colour "c2d5ff" before the
        // merge.
        for (String id : new String[] {"4", "10"}) {
            Post p = new Post();
            p.setId(id);
            p.setIsNew(true);
            p.setColor("c2d5ff");
            shown.add(p);
        }
        DisplayText.mergeNewFlags(shown, items);
        // Post 4 has no flag item, so it loses both its new flag and its colour.
        assertEquals("", shown.get(0).getColor());
        assertTrue(!shown.get(0).getIsNew());
        // Post 10 takes the colour "fffec2" and the not-new flag from its item.
        assertEquals("fffec2", shown.get(1).getColor());
        assertTrue(!shown.get(1).getIsNew());
    }
}
