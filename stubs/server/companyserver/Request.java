// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.Headers;

/**
 * One HTTP request as a {@link Handler} sees it.
 * <ul>
 * <li>{@link #param(String)}: a query parameter or, for a POST with content type
 *     application/x-www-form-urlencoded, a form field; URL-decoded as UTF-8 ('+' is a space). Query values
 *     come before form values. Null when absent; {@link #param(String, String)} gives a default instead.</li>
 * <li>{@link #params(String)}: every value of a repeated field (e.g. the feedback form's "url").</li>
 * <li>{@link #body()}: the raw body bytes (e.g. the photo upload, which is raw bytes, not a form).</li>
 * <li>{@link #header(String)}, {@link #cookie(String)}: request headers and cookies.</li>
 * <li>{@link #session()}, {@link #user()}, {@link #userID()}: the live session of the cookie
 *     {@value CompanyServer#SESSION_COOKIE} and its user row (table "user"), or null without one. Routes
 *     registered with needsSession=true only run with a live session, so there they are never null.</li>
 * <li>{@link #rest()}: for a file route /files/&lt;dir&gt;/&lt;rest&gt;, the decoded part after the dir.</li>
 * </ul>
 */
public final class Request {

    private final CompanyServer server;
    private final String rest;
    private final Headers headers;
    private final byte[] body;
    private final CompanyServer.Session session;
    private final Map<String, List<String>> query;
    private Map<String, List<String>> form;

    Request(CompanyServer server, String rawQuery, String rest, Headers headers, byte[] body,
            CompanyServer.Session session) {
        this.server = server;
        this.rest = rest;
        this.headers = headers;
        this.body = body;
        this.session = session;
        this.query = parseEncoded(rawQuery);
    }

    /** Parses a=1&b=x+y&a=2 (URL-encoded, UTF-8) into name → values; bad escapes are kept as they are. */
    public static Map<String, List<String>> parseEncoded(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private synchronized Map<String, List<String>> form() {
        if (form == null) {
            String type = header("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                form = parseEncoded(new String(body, StandardCharsets.UTF_8));
            } else {
                form = Collections.emptyMap();
            }
        }
        return form;
    }

    public Store store() {
        return server.store();
    }

    /** For a file route /files/&lt;dir&gt;/&lt;rest&gt;: rest (may hold '/'); "" for an api route. */
    public String rest() {
        return rest;
    }

    /** The first value of a query parameter or form field, or null. */
    public String param(String name) {
        List<String> v = params(name);
        return v.isEmpty() ? null : v.get(0);
    }

    /** The first value of a query parameter or form field, or def when absent. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** All values of a query parameter and form field, query values first (empty when absent). */
    public List<String> params(String name) {
        List<String> out = new ArrayList<>(query.getOrDefault(name, List.of()));
        out.addAll(form().getOrDefault(name, List.of()));
        return out;
    }

    /** The raw body bytes (empty for none). */
    public byte[] body() {
        return body.clone();
    }

    /** The first value of a request header (name case-insensitive), or null. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** All request headers. */
    public Headers headers() {
        return headers;
    }

    /** All cookies of the Cookie header(s), name → value. */
    public Map<String, String> cookies() {
        return CompanyServer.cookies(headers);
    }

    /** One cookie's value, or null. */
    public String cookie(String name) {
        return cookies().get(name);
    }

    /** The live session of the request's cookie, or null. */
    public CompanyServer.Session session() {
        return session;
    }

    /** The session's user row (a copy from table "user"), or null without a session. */
    public Map<String, String> user() {
        return session == null ? null : store().first("user", "userID", session.userID);
    }

    /** The session's user id, or null without a session. */
    public String userID() {
        return session == null ? null : session.userID;
    }
}
