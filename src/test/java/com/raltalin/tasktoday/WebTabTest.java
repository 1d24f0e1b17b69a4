/*
 * Drives the web tab end to end: it starts the test server, signs alice in through the login
 * screens, opens the WebView module, then checks how the page is loaded and how the page's
 * JavaScript bridge answers. The test reads the loaded URL and Cookie header from the WebView
 * shadow and fetches the page again over HTTP with that cookie. It then calls the camera bridge
 * twice, first before external storage is marked mounted and then after. A red JPEG written to the
 * capture file stands in for the camera's output, and the test decodes the base64 image that the
 * tab pushes back as a javascript: URL.
 */
package com.raltalin.tasktoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import companyserver.CompanyServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTabTest {

    /** J6: the web tab loads its page with the session cookie; the page's JSTT.callCameraCapture gets the photo as base64. */
    @Test
    public void webTabSendsCookieAndBridgeReturnsPhoto() throws Exception {
        CompanyServer server = Harness.startServer();
        MainFrame frame = CoreScreens.signInToHome(CoreScreens.startLogin(), "alice@demo.com", "secret1");
        CoreScreens.tapModule(frame, "WebView");
        TabWebView tab = CoreScreens.started(frame, TabWebView.class);
        WebView web = tab.findViewById(R.id.wv_info);

        // The Cookie header must carry the id of the server's first session, which is the one the
        // sign-in above created.
        String url = shadowOf(web).getLastLoadedUrl();
        String cookie = shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie");
        assertEquals(server.base() + "/files/web/index.html", url);
        assertTrue(cookie.contains(CompanyServer.SESSION_COOKIE + "=" + server.sessions().get(0).id));
        // Fetching the page with the same cookie shows that the server takes it as alice's
        // session, because the page names her.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setRequestProperty("Cookie", cookie);
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Signed in as Alice Wang"));

        // the page calls the bridge as JavaScript would
        JsImageCapture bridge = (JsImageCapture) shadowOf(web).getJavascriptInterface("JSTT");
        // The arguments are strings, as JavaScript would pass them: the requested width 40, height
        // 30, a third value, and the callback's name.
        bridge.callCameraCapture("40", "30", "80", "onPhoto");
        assertEquals(tab.getString(R.string.useless_sdcard), ShadowToast.getTextOfLatestToast());

        // With storage mounted, the same call starts an image-capture intent instead of toasting.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bridge.callCameraCapture("40", "30", "80", "onPhoto");
        Intent camera = shadowOf(tab).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT names the file the camera would fill; the test writes a 400x300 JPEG there
        // itself.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty, so the image the tab returns can only come from the file
        // written above.
        shadowOf(tab).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();

        String js = shadowOf(web).getLastLoadedUrl();
        // The tab answers by loading a javascript: URL that calls onPhoto with the image as one
        // quoted string.
        assertTrue(js, js.startsWith("javascript:(onPhoto)('") && js.endsWith("');"));
        // The base64 body lies between the prefix and the closing three characters "');".
        byte[] jpeg = Base64.decode(js.substring("javascript:(onPhoto)('".length(), js.length() - 3), Base64.NO_WRAP);
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 400x300 shot comes back at the 40x30 that the page asked for.
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
        Harness.waitFor(() -> !shot.exists());
    }
}
