/*
 * Robolectric tests that drive the screens behind the home grid's "Other" module against an
 * in-process company server: about, version check, password change, help and feedback, log out and
 * exit. setUp starts the server, launches Login and signs alice in through openMore, which keeps
 * the home and more screens in frame and more. Each test opens one screen with open, then checks
 * what the UI shows and what the server's store and sessions hold. A content provider under the
 * "media" authority and writeJpeg let addPhoto answer the feedback screen's camera and album
 * intents with real image files.
 */
package com.raltalin.tasktoday;

import static companyserver.Store.where;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalin.tasktoday.ui.FeedBackActivity;
import com.raltalin.tasktoday.util.DeviceInfo;
import com.raltalin.tasktoday.util.UserPrefs;

import companyserver.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private CompanyServer server;
    /**
     * Kept across openMore calls so tests can check that Login survives a logout or password
     * change while the screens above it finish.
     */
    private Login login;
    private MainFrame frame;
    private TabMore more;

    @Before
    public void setUp() {
        server = Harness.startServer();
        login = CoreScreens.startLogin();
        openMore("secret1");
    }

    /**
     * Signs alice in from the kept Login screen and opens the more screen. Tests call it again
     * after a logout or password change has finished frame and more, so the password is a
     * parameter.
     */
    private void openMore(String password) {
        frame = CoreScreens.signInToHome(login, "alice@demo.com", password);
        CoreScreens.tapModule(frame, "Other");
        more = CoreScreens.started(frame, TabMore.class);
    }

    /** The titles that My notes shows when opened from the home grid. */
    private List<String> openNotes() {
        CoreScreens.tapModule(frame, "MyNote");
        TabNote notes = CoreScreens.started(frame, TabNote.class);
        // The list loads asynchronously, so titles are read only once the loading overlay is gone;
        // they come from the static TabNote.notes list, not from visible rows.
        Harness.waitFor(() -> notes.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return NoteScreens.titles();
    }

    /**
     * Taps the row whose text is label on the more screen and returns the activity that tap
     * started, typed as screen.
     */
    private <T extends Activity> T open(String label, Class<T> screen) {
        CoreScreens.tap(more, label);
        return CoreScreens.started(more, screen);
    }

    /** J7: the server's about page is shown. */
    @Test
    public void aboutShowsServerPage() {
        TabMoreAbout about = open("About", TabMoreAbout.class);
        // The page comes from the server, so the test waits for the info area before reading the
        // HTML passed to loadDataWithBaseURL. That HTML must name the company and the signed-in
        // user's email.
        Harness.waitFor(() -> about.findViewById(R.id.sv_info).getVisibility() == View.VISIBLE);
        String html = shadowOf((WebView) about.findViewById(R.id.wv_info)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Demo Trading Co., Ltd.") && html.contains("alice@demo.com"));
    }

    /** J8: a newer version offers its download; with none the "latest" text stays. */
    @Test
    public void checkVersionOffersDownloadOrLatest() {
        TabMoreCheckNewVersion check = open("Check for new version", TabMoreCheckNewVersion.class);
        // The server's version table holds 1.1, so the first check finds a newer version and shows
        // the download button.
        Harness.waitFor(() -> check.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
        assertEquals(check.getString(R.string.has_new_version), ((TextView) check.findViewById(R.id.tv_success)).getText());
        check.findViewById(R.id.btn_download).performClick();
        assertEquals(server.base() + "/files/download/tasktoday-1.1.apk", shadowOf(check).getNextStartedActivity().getDataString());
        // Each check adds a versionCheck row, and the last one must carry the description
        // DeviceInfo builds for this device.
        List<Map<String, String>> checks = server.store().rows("versionCheck");
        assertEquals(DeviceInfo.describeDevice(check), checks.get(checks.size() - 1).get("device"));

        // With 1.1 gone nothing is newer, so the second check waits for the success area instead
        // of the download button. The button stays hidden and the text differs from
        // has_new_version.
        server.store().remove("version", where("version", "1.1"));
        TabMoreCheckNewVersion latest = open("Check for new version", TabMoreCheckNewVersion.class);
        Harness.waitFor(() -> latest.findViewById(R.id.sv_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, latest.findViewById(R.id.btn_download).getVisibility());
        assertFalse(((TextView) latest.findViewById(R.id.tv_success)).getText().toString().equals(check.getString(R.string.has_new_version)));
    }

    /**
     * Returns the latest toast, which is what a failed local rule shows. A request that reaches
     * the server may leave an older toast, so callers ignore the result in that case.
     */
    private String submitPassword(TabMoreUpdatePassword screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_new_pwd_confirm)).setText(confirm);
        CoreScreens.tap(screen, screen.getString(R.string.submit));
        return ShadowToast.getTextOfLatestToast();
    }

    /** J9: the local rules in order, a wrong original password, then a change stored on the server and back to Login. */
    @Test
    public void passwordRulesAndChange() {
        TabMoreUpdatePassword screen = open("Change password", TabMoreUpdatePassword.class);
        // Each case fills just enough to pass the checks before it, which fixes their order: old
        // empty, new empty, confirm empty, length, same as old, mismatch. For example, "abc"
        // against "abcdef" would also mismatch, yet the length message wins, so length is checked
        // first.
        assertEquals(screen.getString(R.string.old_pwd_not_null), submitPassword(screen, "", "", ""));
        assertEquals(screen.getString(R.string.new_pwd_not_null), submitPassword(screen, "secret1", "", ""));
        assertEquals(screen.getString(R.string.new_pwd_confirm_not_null), submitPassword(screen, "secret1", "abc", ""));
        assertEquals(screen.getString(R.string.passwordmorethan6), submitPassword(screen, "secret1", "abc", "abcdef"));
        assertEquals(screen.getString(R.string.passwordscannotbesame), submitPassword(screen, "secret1", "secret1", "secret1"));
        assertEquals(screen.getString(R.string.passwordsnotmatch), submitPassword(screen, "secret1", "newpass1", "newpass2"));

        // A wrong old password passes every local rule and reaches the server, whose refusal text
        // shows in an alert dialog.
        submitPassword(screen, "secret9", "newpass1", "newpass1");
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "wrong original password".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        submitPassword(screen, "secret1", "newpass1", "newpass1");
        Harness.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", server.store().first("user", "userID", "u1").get("password"));
        // Only Login stays open, with its static password field emptied. Signing in again with the
        // new password shows the server accepts it.
        assertTrue(more.isFinishing() && frame.isFinishing() && !login.isFinishing());
        assertEquals("", Login.passwordEdit.getText().toString());
        openMore("newpass1");
    }

    /** Stands in for the gallery: content://media/... ids resolve to the files the test put there. */
    public static class Gallery extends ContentProvider {
        /**
         * Maps the last segment of a media URI to a file path. It is static so the provider
         * instance Robolectric creates and the test share it.
         */
        static final Map<String, String> FILES = new java.util.HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs one value per column, so the app's query must ask for
            // exactly one column, which receives the file path. An unknown id yields a row holding
            // null.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] { FILES.get(uri.getLastPathSegment()) });
            return cursor;
        }

        @Override
        public boolean onCreate() { return true; }
        @Override
        public String getType(Uri uri) { return "image/jpeg"; }
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Different colours give different JPEG bytes, so uploaded blobs can be matched to their
     * files.
     */
    private static void writeJpeg(File file, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void addPhoto(FeedBackActivity feedback, int button, int colour) throws Exception {
        feedback.findViewById(button).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        Intent result = new Intent();
        // A camera intent carries the target file URI in its "output" extra. The picture is
        // written there and the result intent stays empty.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pick.getAction())) {
            writeJpeg(new File(((Uri) pick.getParcelableExtra("output")).getPath()), colour);
        } else {
            // An album pick returns a content URI instead. For 0xff00ff00, String.valueOf gives
            // "-16711936", which serves as both the Gallery key and the last URI segment, so the
            // query finds the file.
            File file = File.createTempFile("album", ".jpg");
            writeJpeg(file, colour);
            Gallery.FILES.put(String.valueOf(colour), file.getPath());
            result.setData(Uri.parse("content://media/external/images/media/" + colour));
        }
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, result);
        // The dialog shown right after the result is the upload. Waiting for it to close means the
        // upload is done before the next photo.
        android.app.Dialog upload = ShadowDialog.getLatestDialog();
        Harness.waitFor(() -> !upload.isShowing());
    }

    private static int shownPhotos(FeedBackActivity feedback) {
        // The thumbnails sit in the first child of lly_imgs, so its child count is the number of
        // photos on screen.
        return ((android.view.ViewGroup) ((android.view.ViewGroup) feedback.findViewById(R.id.lly_imgs)).getChildAt(0)).getChildCount();
    }

    /** J10: camera and album photos upload; after removing one, the form brings exactly the photos shown to the server. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackWithPhotosReachesServer() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FeedBackActivity feedback = open("Help and feedback", FeedBackActivity.class);
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(feedback.getString(R.string.help_not_null), ShadowToast.getTextOfLatestToast());

        addPhoto(feedback, R.id.btn_takePhoto, 0xff0000ff);
        addPhoto(feedback, R.id.photoAlbum, 0xff00ff00);
        addPhoto(feedback, R.id.btn_takePhoto, 0xffffff00);
        // Clicking the view with id 11 removes one of the three photos, leaving two; a fourth
        // camera photo then makes three.
        feedback.findViewById(11).performClick();
        assertEquals(2, shownPhotos(feedback));
        addPhoto(feedback, R.id.btn_takePhoto, 0xffff0000);

        ((EditText) feedback.findViewById(R.id.etxt_info)).setText("The canteen menu page is out of date.");
        feedback.findViewById(R.id.btn_submit).performClick();
        Harness.waitFor(feedback::isFinishing);
        assertEquals("Success !", ShadowToast.getTextOfLatestToast());

        Map<String, String> form = server.store().rows("feedbackForm").get(0);
        assertEquals("The canteen menu page is out of date.", form.get("content"));
        // The form's urls field holds one URL per line, one for each photo still shown.
        List<String> urls = Arrays.asList(form.get("urls").split("\n"));
        assertEquals(3, urls.size());
        String sdcard = Environment.getExternalStorageDirectory().getPath() + "/taskTodayImage/";
        // Camera photos are kept as numbered files under taskTodayImage. With i=1 the second URL's
        // blob is compared with 3.jpg, and with i=2 the third URL's blob with 4.jpg.
        for (int i = 1; i < 3; i++) {
            Map<String, String> photo = server.store().first("feedbackPhoto", "url", urls.get(i));
            assertArrayEquals(Files.readAllBytes(new File(sdcard + (i + 2) + ".jpg").toPath()),
                    server.store().blob("feedbackPhoto/" + photo.get("id")));
        }
        // The removed photo was uploaded but never attached to the form, so exactly one photo row
        // keeps an empty formID.
        assertEquals(1, server.store().find("feedbackPhoto", "formID", "").size());
    }

    /** J10: a camera that leaves no picture adds none; one that returns to the screen made anew adds its picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackCameraReturnsWithoutOrAfterRecreate() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CoreScreens.tap(more, "Help and feedback");
        // Built through a controller from the intent the tap started, so the screen can be
        // recreated later.
        ActivityController<FeedBackActivity> screen = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(more).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.btn_takePhoto).performClick();
        // A camera that returns OK without writing a file must add no photo.
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(0, shownPhotos(screen.get()));

        screen.get().findViewById(R.id.btn_takePhoto).performClick();
        writeJpeg(new File(((Uri) shadowOf(screen.get()).getNextStartedActivity().getParcelableExtra("output")).getPath()), 0xff0000ff);
        // The picture is written before the screen is destroyed and rebuilt. The result with
        // request code 1 then goes to the new instance, which must still find the file the old one
        // asked for.
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals(1, shownPhotos(screen.get()));
    }

    /** J11: log out returns to an empty Login, ends the session and leaves no notes for the next user; exit signs out and closes the app. */
    @Test
    public void logoutAndExitSignOut() {
        assertEquals(20, openNotes().size());
        ExitFromSettings logout = open("Log out", ExitFromSettings.class);
        assertEquals(logout.getString(R.string.logout_note), ((TextView) logout.findViewById(R.id.tv_exit_note)).getText());
        logout.findViewById(R.id.exitBtn0).performClick();
        // Log out finishes the more and home screens but keeps Login.
        assertTrue(more.isFinishing() && frame.isFinishing() && !login.isFinishing());
        // One concatenation checks that the user field, the password field and the stored email
        // are all empty.
        assertEquals("", Login.userEdit.getText().toString() + Login.passwordEdit.getText() + UserPrefs.getEmail(login));
        Harness.waitFor(() -> server.sessions().isEmpty());
        // Carol signs in on the same Login and must see only her own note, none of alice's.
        frame = CoreScreens.signInToHome(login, "carol@demo.com", "secret3");
        assertEquals(List.of("Sales leads March"), openNotes());

        openMore("secret1");
        // Exit goes through the same screen and button but also finishes Login.
        ExitFromSettings exit = open("Exit", ExitFromSettings.class);
        exit.findViewById(R.id.exitBtn0).performClick();
        assertTrue(exit.isFinishing() && more.isFinishing() && frame.isFinishing() && login.isFinishing());
        // Two logout rows are expected, one for the log out and one for the exit, with no sessions
        // left.
        Harness.waitFor(() -> server.store().rows("logout").size() == 2);
        assertTrue(server.sessions().isEmpty());
    }
}
