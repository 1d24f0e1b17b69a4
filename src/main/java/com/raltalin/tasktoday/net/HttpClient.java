/*
 * Sends GET and url-encoded form POST requests through one lazily built Apache client and returns
 * the response body as a string. Every public request method passes to doGetText or doPostForm,
 * and both reach execute, which chooses how to read the body: as a zip stream when asked for
 * "zip", as gzip when asked or when the reply says so, otherwise as plain text. A POST flagged as
 * sign-in copies the reply's userID into the static session map, which the lookup methods at the
 * end read by key. Network availability is checked separately through the platform's connectivity
 * service.
 */
package com.raltalin.tasktoday.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltalin.tasktoday.util.StreamUtil;

/**
 * The app's one HTTP client: a GET and a url-encoded form POST under the names
 * the screens call them by. Every request shares {@link #cookieStore}; redirects
 * are not followed, so an expired session (HTTP 302) comes back as the text "302".
 * Failures throw unchecked exceptions; no call returns null.
 */
public class HttpClient {

    /**
     * ConcurrentHashMap lets the sign-in write and reads from other threads overlap, but it
     * rejects null keys, so a lookup with a null key throws NullPointerException.
     */
    public static Map<String, String> session = new ConcurrentHashMap<String, String>();

    /**
     * This same store is handed to the client when it is built, so cookies from a sign-in reply go
     * out with every later request; assigning a new store here after that point would not reach
     * the client.
     */
    public static CookieStore cookieStore = new BasicCookieStore();

    private static DefaultHttpClient client;

    /**
     * Synchronized so that concurrent first calls build only one client; the pooling connection
     * manager lets that single instance serve several threads at once.
     */
    private static synchronized DefaultHttpClient client() {
        if (client == null) {
            client = new DefaultHttpClient(new PoolingClientConnectionManager());
            client.setCookieStore(cookieStore);
            // Must stay false, because execute detects the expired session only by seeing the raw
            // 302 status.
            client.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
        }
        return client;
    }

    private static String execute(HttpUriRequest request, String compression) {
        try {
            HttpResponse response = client().execute(request);
            // The entity is read before the status check so the 302 branch can close it.
            InputStream in = response.getEntity() == null ? null : response.getEntity().getContent();
            if (response.getStatusLine().getStatusCode() == 302) {
                // Closing the content releases the pooled connection back to the manager.
                if (in != null) in.close();
                return "302";
            }
            // A reply without a body yields the empty string.
            if (in == null) return "";
            // The caller's choice wins over the header: "zip" is tested first, so a gzip
            // Content-Encoding is ignored in that case.
            if ("zip".equals(compression)) return StreamUtil.readZipToString(new ZipInputStream(in));
            // Only the first Content-Encoding header is compared, and it must be exactly "gzip"; a
            // value such as "GZIP" or "gzip, br" falls through to a plain read.
            if ("gzip".equals(compression) || (response.getFirstHeader("Content-Encoding") != null
                    && "gzip".equals(response.getFirstHeader("Content-Encoding").getValue()))) {
                return StreamUtil.readStreamToString(new GZIPInputStream(in));
            }
            return StreamUtil.readStreamToString(in);
        } catch (IOException e) {
            // Abort releases the connection after a send or read failure before the exception is
            // wrapped.
            request.abort();
            throw new IllegalStateException(e);
        }
    }

    private static String doGetText(String url, String compression) {
        return execute(new HttpGet(url), compression);
    }

    /**
     * The body is returned unchanged whether or not storeSession is set.
     */
    private static String doPostForm(String url, List<? extends NameValuePair> params, boolean storeSession) {
        HttpPost post = new HttpPost(url);
        try {
            // UTF-8 is a charset every Java platform must support, so this catch should not be
            // reached in practice.
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // No compression is requested, so a POST reply is decoded as gzip only when its header
        // says so.
        String text = execute(post, null);
        if (storeSession) {
            try {
                // A reply of {"userID":"u2"} stores "u2"; a "302", an error page or JSON without
                // userID throws here and is swallowed, leaving any earlier "userid" as it was.
                session.put("userid", new JSONObject(text).getString("userID"));
            } catch (Exception e) {
                // a failed sign-in carries no user id
            }
        }
        return text;
    }

    /**
     * These GET entry points pass no compression, so the body is decoded only if the server marks
     * it gzip.
     */
    public static String request(String url) { return doGetText(url, null); }

    public static String fetch(String url) { return doGetText(url, null); }

    public static String get(String url) { return doGetText(url, null); }

    public static String request(String url, boolean flag) { return doGetText(url, null); }

    public static String requestContent(String url, boolean flag) { return doGetText(url, null); }

    public static String get(String url, boolean flag) { return doGetText(url, null); }

    /**
     * Callers can force "zip" or "gzip" here whatever the headers say; any other value acts like
     * null.
     */
    public static String get(String url, boolean flag, String compression) { return doGetText(url, compression); }

    public static String getCompressed(String url, boolean flag, String compression) { return doGetText(url, compression); }

    public static String getContent(String url, boolean flag, String compression) { return doGetText(url, compression); }

    public static String requestCompressed(String url, boolean flag, String compression) { return doGetText(url, compression); }

    public static String doGet(String url, boolean flag, String compression, boolean flag2) { return doGetText(url, compression); }

    public static String fetchWithOptions(String url, boolean flag, String compression, boolean flag2) { return doGetText(url, compression); }

    /**
     * A plain form POST: the reply is returned without touching session.
     */
    public static String post(String url, List<? extends NameValuePair> params) { return doPostForm(url, params, false); }

    public static String postForm(String url, List<? extends NameValuePair> params) { return doPostForm(url, params, false); }

    public static String request(String url, List<? extends NameValuePair> params) { return doPostForm(url, params, false); }

    /** storeSession: keep the reply's userID as the session value "userid" (sign-in). */
    public static String post(String url, List<? extends NameValuePair> params, boolean storeSession, boolean flag) {
        return doPostForm(url, params, storeSession);
    }

    public static String postForm(String url, List<? extends NameValuePair> params, boolean storeSession, boolean flag) {
        return doPostForm(url, params, storeSession);
    }

    public static String request(String url, List<? extends NameValuePair> params, boolean storeSession, boolean flag) {
        return doPostForm(url, params, storeSession);
    }

    public static String doPost(String url, List<? extends NameValuePair> params, boolean storeSession, boolean flag) {
        return doPostForm(url, params, storeSession);
    }

    /**
     * Returns false when the connectivity service is missing or there is no active network; a
     * network that is still connecting also counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) { return isNetworkAvailable(context); }

    /**
     * A key never stored, such as "userid" before any successful sign-in, gives null.
     */
    public static String readPref(String key) { return session.get(key); }

    public static String getSessionValue(String key) { return session.get(key); }

    public static String getStoredValue(String key) { return session.get(key); }

    public static String getValue(String key) { return session.get(key); }
}
