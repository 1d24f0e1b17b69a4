/*
 * Tests the mail compose screen against a running CompanyServer: required-field toasts, album and
 * camera attachments, sending with recipient and cc, forwarding, and storing drafts while offline.
 * Recipients come from ContactList, which compose opens and which returns a picked row; photos go
 * through a chooser dialog and a camera intent whose output file the test writes itself. Each send
 * is checked twice: on the compose screen's success view, and in the server's store rows ("mail",
 * "mailAttachment"). Offline is simulated by clearing the ConnectivityManager's active network,
 * which turns a send into a stored draft until compose opens online again.
 */
package com.raltalin.tasktoday;

import static com.raltalin.tasktoday.Harness.waitFor;
import static com.raltalin.tasktoday.CoreScreens.returnTo;
import static com.raltalin.tasktoday.CoreScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalin.tasktoday.data.sqlite.dao.PostDao;

import companyserver.CompanyServer;

/** J22 compose and send (recipients, cc, a picture; the recipient finds it), J23 offline draft sent later. */
@RunWith(RobolectricTestRunner.class)
public class MailComposeTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the contact at index in the ContactList the view opens. */
    private static void pick(TabEmailCompose compose, int viewId, int index) {
        compose.findViewById(viewId).performClick();
        ContactList contacts = started(compose, ContactList.class);
        // ContactList loads its users in the background, so the row is tapped only once all four
        // contacts are displayed; tapping earlier could hit an empty list.
        waitFor(() -> contacts.displayedUsers.size() == 4);
        MailScreens.tapRow(contacts, index);
        // The picked contact reaches compose as the ContactList's result; returnTo delivers it,
        // which is what fills tv_address or tv_cc.
        returnTo(compose, contacts);
    }

    /** Attaches a photo through the camera choice: the camera writes the picture where it is asked to. */
    private static String takePhoto(TabEmailCompose compose) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        compose.findViewById(R.id.ibtn_annex).performClick();
        // Item 1 of the attachment chooser is the camera; item 0 is the album, as used in
        // shortAlbumPathIsListedWhole.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(compose).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The image-capture intent carries its target file as the "output" Uri extra; the app
        // reads the picture from that path, so the test must write it there.
        String path = ((Uri) camera.getParcelableExtra("output")).getPath();
        // Writes a real PNG at the requested path, as a camera app would, before the result comes
        // back.
        Files.write(new File(path).toPath(), companyserver.Images.png("#3366cc", 32));
        // RESULT_OK with an empty Intent, as a camera does when it has written to the output Uri.
        shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Lets the tasks queued by the result handler finish, so tv_attach is filled before the
        // caller reads it.
        MailScreens.drainTasks();
        return path;
    }

    private static TabEmailCompose composeFromMailbox(TabEmail mail) {
        mail.findViewById(R.id.ibtn_writeEmail).performClick();
        TabEmailCompose compose = started(mail, TabEmailCompose.class);
        MailScreens.drainTasks();
        return compose;
    }

    @Test
    public void requiredFieldsHaveTheirMessages() throws Exception {
        MailScreens.signIn("alice@demo.com", "secret1");
        TabEmailCompose compose = Robolectric.buildActivity(TabEmailCompose.class,
                new Intent().putExtra("compose", "compose")).setup().get();
        // The checks run in a fixed order, recipient, then subject, then content, and each click
        // toasts only the first missing field; filling them one by one walks the three messages.
        compose.findViewById(R.id.ibtn_send).performClick();
        assertEquals(compose.getString(R.string.not_null_recipient), ShadowToast.getTextOfLatestToast());
        ((TextView) compose.findViewById(R.id.tv_address)).setText("Bob Li");
        compose.findViewById(R.id.ibtn_send).performClick();
        assertEquals(compose.getString(R.string.not_null_subject), ShadowToast.getTextOfLatestToast());
        ((EditText) compose.findViewById(R.id.et_title)).setText("Hello");
        compose.findViewById(R.id.ibtn_send).performClick();
        assertEquals(compose.getString(R.string.not_null_content), ShadowToast.getTextOfLatestToast());
        // After three failed sends the form is still shown and the success view never appeared.
        assertEquals(View.VISIBLE, compose.findViewById(R.id.sv_compose).getVisibility());
    }

    /** J22: an album picture whose path is shorter than the remove list's 18 characters is listed there whole. */
    @Test
    public void shortAlbumPathIsListedWhole() throws Exception {
        MailScreens.signIn("alice@demo.com", "secret1");
        // Registers the test gallery under the "media" authority, so the content Uri below
        // resolves to the path stored for id "7".
        Robolectric.buildContentProvider(MoreTest.Gallery.class).create("media");
        MoreTest.Gallery.FILES.put("7", "/sdcard/a.jpg");
        TabEmailCompose compose = Robolectric.buildActivity(TabEmailCompose.class,
                new Intent().putExtra("compose", "compose")).setup().get();
        compose.findViewById(R.id.ibtn_annex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The album result is the content Uri of image 7; compose resolves it to "/sdcard/a.jpg"
        // through the provider.
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The attachment line shows ".." plus the last eight characters of the 13-character path,
        // "rd/a.jpg", and a ";".
        assertEquals("..rd/a.jpg;", text(compose, R.id.tv_attach));
        compose.clk_ib_cut_attach(null);
        // The remove dialog, by contrast, lists the whole path.
        assertEquals("/sdcard/a.jpg", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
    }

    @Test
    public void j22_sendWithRecipientCcAndPicture_recipientFindsIt() throws Exception {
        CompanyServer server = MailScreens.signIn("alice@demo.com", "secret1");
        MailScreens.receiveMail();
        TabEmailCompose compose = composeFromMailbox(MailScreens.openMailbox());
        // Index 1 is Bob Li and index 2 Carol Chen, as the assertions below confirm.
        pick(compose, R.id.tv_address, 1);
        pick(compose, R.id.tv_cc, 2);
        assertEquals("Bob Li", text(compose, R.id.tv_address));
        assertEquals("Carol Chen", text(compose, R.id.tv_cc));
        String photo = takePhoto(compose);
        assertTrue(text(compose, R.id.tv_attach).endsWith(".jpg;"));
        ((EditText) compose.findViewById(R.id.et_title)).setText("Site photo");
        ((EditText) compose.findViewById(R.id.et_content)).setText("The new office.\nSee the picture.");
        compose.findViewById(R.id.ibtn_send).performClick();
        waitFor(() -> compose.findViewById(R.id.sv_success).getVisibility() == View.VISIBLE);
        assertEquals(compose.getString(R.string.email_send_success), text(compose, R.id.tv_success));
        // The server stores the recipients by user id: Bob is u2 and Carol u3.
        Map<String, String> sent = server.store().first("mail", "subject", "Site photo");
        assertEquals("u2", sent.get("to"));
        assertEquals("u3", sent.get("cc"));
        // The two typed lines are wrapped in a div and a paragraph, and the newline becomes a br
        // tag.
        assertEquals("<div><p>The new office.<br/>See the picture.</p></div>", sent.get("content"));
        assertEquals(new File(photo).getName(), server.store().first("mailAttachment", "mail", sent.get("id")).get("name"));

        Harness.signIn("bob@demo.com", "secret2");
        // TabEmail.postList is static, so it is reset before Bob's mailbox loads; otherwise
        // Alice's posts would still be listed.
        TabEmail.reset();
        MailScreens.receiveMail();
        TabEmail bobs = MailScreens.openMailbox();
        assertEquals("Site photo", TabEmail.postList.get(0).getSubject());
        MailScreens.tapRow(bobs, 0);
        TabEmailContent content = started(bobs, TabEmailContent.class);
        waitFor(() -> content.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
        assertEquals("Alice Wang", text(content, R.id.tv_sender));
        assertEquals("Carol Chen", text(content, R.id.tv_cc));
        // The content screen shortens the attachment name to its first eight characters followed
        // by "..".
        assertEquals(new File(photo).getName().substring(0, 8) + "..", text(content, R.id.tv_attach));
    }

    @Test
    public void j22_forwardQuotesThePostWithItsAttachmentLinks() throws Exception {
        CompanyServer server = MailScreens.signIn("alice@demo.com", "secret1");
        MailScreens.receiveMail();
        TabEmail mail = MailScreens.openMailbox();
        MailScreens.tapRow(mail, 1);
        TabEmailContent content = started(mail, TabEmailContent.class);
        waitFor(() -> content.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
        // Forwarding closes the content screen; the mailbox then starts compose, so compose is
        // looked up on mail, not on content.
        content.btn_to_relay(null);
        returnTo(mail, content);
        TabEmailCompose compose = started(mail, TabEmailCompose.class);
        // The title is the forward label, a full-width colon, and the original subject.
        assertEquals(compose.getString(R.string.forward) + "：Design mockups", text(compose, R.id.et_title));
        pick(compose, R.id.tv_address, 3);
        ((EditText) compose.findViewById(R.id.et_content)).setText("FYI");
        compose.findViewById(R.id.ibtn_send).performClick();
        waitFor(() -> compose.findViewById(R.id.sv_success).getVisibility() == View.VISIBLE);
        // Found by sender u1 and the recipient picked at index 3, u4, since the forward has no
        // subject typed by the test.
        String sent = server.store().first("mail", "to", "u4", "from", "u1").get("content");
        // The typed text comes first, followed by a style block and then the quoted post, whose
        // attachment links precede its body.
        assertTrue(sent, sent.startsWith("<div><p>FYI</p></div><style>"));
        assertTrue(sent, sent.contains("/files/mail/1.png'>dashboard-chart.png</a><br/><p>Here is the chart"));
    }

    /** Writes a mail with a camera photo to the second contact and, offline, stores it as a draft; returns the photo's path. */
    private static String storeDraft(TabEmail mail, String subject) throws Exception {
        TabEmailCompose compose = composeFromMailbox(mail);
        pick(compose, R.id.tv_address, 1);
        String photo = takePhoto(compose);
        ((EditText) compose.findViewById(R.id.et_title)).setText(subject);
        ((EditText) compose.findViewById(R.id.et_content)).setText("Sent when back online.");
        compose.findViewById(R.id.ibtn_send).performClick();
        // With no network, send asks before storing; the positive button stores the mail locally
        // as a draft.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(compose.getString(R.string.network_unconnected), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> compose.findViewById(R.id.sv_success).getVisibility() == View.VISIBLE);
        assertEquals(compose.getString(R.string.email_stored_success), text(compose, R.id.tv_success));
        // Leaves compose so the caller's mailbox is current again for the next storeDraft or
        // composeFromMailbox.
        compose.btn_main_back(null);
        returnTo(mail, compose);
        return photo;
    }

    @Test
    public void j23_offlineDraftIsSentWhenComposeOpensOnline() throws Exception {
        CompanyServer server = MailScreens.signIn("alice@demo.com", "secret1");
        MailScreens.receiveMail();
        TabEmail mail = MailScreens.openMailbox();
        ConnectivityManager cm = (ConnectivityManager) mail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept here so it can be restored after the offline steps.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        storeDraft(mail, "Written on the train");
        // The draft is only local: the server has no mail with that subject.
        assertEquals(null, server.store().first("mail", "subject", "Written on the train"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Opening compose online sends the stored drafts; the toast gives their count, here 1.
        TabEmailCompose compose = composeFromMailbox(mail);
        waitFor(() -> ("1 " + compose.getString(R.string.stored_data)).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = server.store().first("mail", "subject", "Written on the train");
        assertEquals("u2", sent.get("to"));
        List<Map<String, String>> atts = server.store().find("mailAttachment", "mail", sent.get("id"));
        assertEquals(1, atts.size());
        // The photo bytes were uploaded, not just the attachment's row.
        assertTrue(server.store().blob("mailAttachment/" + atts.get(0).get("id")).length > 0);

        // a draft whose photo is gone stays stored, and the draft after it is sent
        shadowOf(cm).setActiveNetworkInfo(null);
        // Network off first, so the drafts stored next are not sent on the way.
        compose.btn_main_back(null);
        returnTo(mail, compose);
        // Deletes the first draft's photo after storing it, so that draft can no longer be sent
        // with its file.
        assertTrue(new File(storeDraft(mail, "Photo deleted")).delete());
        storeDraft(mail, "Photo kept");
        shadowOf(cm).setActiveNetworkInfo(online);
        composeFromMailbox(mail);
        // The draft stored after the failing one is still sent.
        waitFor(() -> server.store().first("mail", "subject", "Photo kept") != null);
        // Waits out the remaining tasks, so the next checks are not read while a send may still
        // run.
        MailScreens.drainTasks();
        assertEquals(null, server.store().first("mail", "subject", "Photo deleted"));
        // Only the draft with the missing photo stays in the local store.
        assertEquals(1, new PostDao().isStoredListSelect().size());
    }
}
