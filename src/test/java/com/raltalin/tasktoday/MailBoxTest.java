/*
 * Drives the mailbox from sign-in onward. It covers the initEmail toast shown before mail exists,
 * the inbox's first page, a pull-to-refresh that brings a post sent by another user, loading more,
 * switching to the outbox and back, and a refresh while the background queue is held. The second
 * test opens a new post, checks that the server marks it read, and views its image attachment.
 * State is read directly from the static TabEmail.postList after each step, and from the server's
 * store for what the app reported.
 */
package com.raltalin.tasktoday;

import static com.raltalin.tasktoday.Harness.waitFor;
import static com.raltalin.tasktoday.CoreScreens.returnTo;
import static com.raltalin.tasktoday.CoreScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalin.tasktoday.custom_widgets.PullDownListView;
import com.raltalin.tasktoday.image.ImageViewerActivity;
import com.raltalin.tasktoday.model.Post;

import companyserver.CompanyServer;
import companyserver.Store;

/** J20 mailbox (gate, list, refresh, load more, switch box) and J21 reading a post and its attachments. */
@RunWith(RobolectricTestRunner.class)
public class MailBoxTest {

    /**
     * Text of the mailbox bar, such as the inbox label followed by "( 10/24 )".
     */
    private static String title(TabEmail mail) {
        return ((TextView) mail.findViewById(R.id.tab_emails_bar_title)).getText().toString();
    }

    @Test
    public void j20_gateListRefreshMoreAndSwitch() throws Exception {
        MailScreens.signIn("alice@demo.com", "secret1");
        MainFrame frame = MailScreens.mainFrame();
        CoreScreens.tapModule(frame, "Post");
        // Before mail is received, a tap on Post only shows the initEmail toast.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(frame.getString(R.string.initEmail), ShadowToast.getTextOfLatestToast());

        MailScreens.receiveMail();
        TabEmail mail = MailScreens.openMailbox();
        // The inbox's first page holds 20 posts, with Visit report at the top.
        assertEquals(20, TabEmail.postList.size());
        assertEquals("Visit report", TabEmail.postList.get(0).getSubject());

        // bob sends u1 a post from another client. The header refresh then puts it first while the
        // list stays at 20, and the title's total becomes 24.
        MailScreens.sendAs("bob@demo.com", "secret2", "u1", "Lunch today?");
        MailScreens.tapHeaderOrFooter(mail, true);
        waitFor(() -> title(mail).endsWith("/24 )"));
        waitFor(() -> "Lunch today?".equals(TabEmail.postList.get(0).getSubject()));
        assertEquals(20, TabEmail.postList.size());
        assertEquals(mail.getString(R.string.inbox) + "( 10/24 )", title(mail));

        // The footer loads the remaining four, making 24, with Quarterly sales figures last.
        MailScreens.tapHeaderOrFooter(mail, false);
        waitFor(() -> TabEmail.postList.size() == 24);
        assertEquals("Quarterly sales figures", TabEmail.postList.get(23).getSubject());

        // The send button here switches boxes: first to the outbox, whose two posts replace the
        // list, then back to the inbox's first 20.
        mail.findViewById(R.id.ibtn_sendEmail).performClick();
        waitFor(() -> mail.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals(2, TabEmail.postList.size());
        assertEquals("Welcome lunch", TabEmail.postList.get(0).getSubject());
        assertEquals(mail.getString(R.string.outbox) + "( 0/2 )", title(mail));

        mail.findViewById(R.id.ibtn_sendEmail).performClick();
        waitFor(() -> TabEmail.postList.size() == 20);
        // a busy background queue: a refresh's new post is shown but not stored yet when the next refresh asks
        CountDownLatch busy = new CountDownLatch(1);
        // Blocks the serial executor until busy counts down, so any work the app queues on it
        // after the refresh waits behind this task.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            MailScreens.sendAs("bob@demo.com", "secret2", "u1", "Minutes");
            // The second refresh must keep Lunch today? behind Minutes. The header must return to
            // its refresh text, showing that the refresh finished.
            MailScreens.tapHeaderOrFooter(mail, true);
            waitFor(() -> "Minutes".equals(TabEmail.postList.get(0).getSubject()));
            MailScreens.tapHeaderOrFooter(mail, true);
            waitFor(() -> header(mail).equals(mail.getString(R.string.refresh)));
            assertEquals("Lunch today?", TabEmail.postList.get(1).getSubject());
        } finally {
            // Released in finally, so a failed wait cannot leave the executor blocked: the next
            // startServer waits on this same executor.
            busy.countDown();
        }
    }

    private static String header(TabEmail mail) {
        // Reads adapter row 0 of the pull-down list as a TextView, with no recycled view, and
        // returns its text; the test compares it with the refresh string.
        ListView list = ((PullDownListView) mail.findViewById(R.id.pdlv_list)).listView;
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    private static int colour(Drawable picture) {
        // Top-left pixel of a bitmap drawable, or 0 for any other drawable, so a placeholder or
        // missing picture never matches the expected colour.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getPixel(0, 0) : 0;
    }

    /**
     * Native graphics mode makes decoded bitmaps hold real pixels, which the colour checks need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j21_readPostAndOpenAttachments() throws Exception {
        CompanyServer server = MailScreens.signIn("alice@demo.com", "secret1");
        MailScreens.receiveMail();
        TabEmail mail = MailScreens.openMailbox();
        assertEquals("Design mockups", TabEmail.postList.get(1).getSubject());
        // The post at index 1 is new before it is opened.
        assertTrue(TabEmail.postList.get(1).getIsNew());
        MailScreens.tapRow(mail, 1);
        TabEmailContent content = started(mail, TabEmailContent.class);
        waitFor(() -> content.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
        // The server's mailbox row for this mail in u1's inbox must reach isnew 0, showing that
        // the app reported the read.
        waitFor(() -> "0".equals(server.store().first("mailbox", Store.where("mail", "22", "user", "u1", "box", "inbox")).get("isnew")));
        assertEquals("Bob Li", ((TextView) content.findViewById(R.id.tv_sender)).getText().toString());
        assertEquals("Carol Chen", ((TextView) content.findViewById(R.id.tv_cc)).getText().toString());
        assertEquals("Design mockups", ((TextView) content.findViewById(R.id.tv_subject)).getText().toString());
        // The attachment name is shortened to eight characters plus two dots: dashboard-chart.png
        // shows as dashboar.. here.
        assertEquals("dashboar..", ((TextView) content.findViewById(R.id.tv_attach)).getText().toString());

        content.findViewById(R.id.tv_attach).performClick();
        // The viewer gets the post as its data extra. Its gallery has one item, and both the large
        // view and the thumbnail must load the same picture.
        ImageViewerActivity images = started(content, ImageViewerActivity.class);
        Post shown = (Post) images.getIntent().getSerializableExtra("data");
        assertEquals("dashboard-chart.png", shown.getAttachments().get(0).getFileName());
        Gallery gallery = images.findViewById(R.id.gallery);
        assertEquals(1, gallery.getAdapter().getCount());
        ImageSwitcher large = images.findViewById(R.id.imageswitcher);
        waitFor(() -> colour(((ImageView) large.getCurrentView()).getDrawable()) == 0xff3366cc); // the seed's dashboard-chart
        assertEquals(0xff3366cc, colour(((ImageView) gallery.getAdapter().getView(0, null, gallery)).getDrawable()));

        // The content screen's private post field is read by reflection. Its isNew turns false
        // only once the set-read reply is handled, so the post handed back by returnTo already
        // reflects the read.
        Field read = TabEmailContent.class.getDeclaredField("post");
        read.setAccessible(true);
        waitFor(() -> {
            try {
                return !((Post) read.get(content)).getIsNew(); // the app has handled the set-read reply
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // Back finishes the content screen. returnTo then passes its result to the mailbox, whose
        // post at index 1 must now be marked read.
        content.btn_main_back(null);
        returnTo(mail, content);
        assertTrue(!TabEmail.postList.get(1).getIsNew());
    }
}
