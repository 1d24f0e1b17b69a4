// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The company server's replacement: an HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver only) with
 * its data in memory ({@link Store}, loaded from the seed files at start).
 *
 * <h2>Use</h2>
 * Tests: {@code CompanyServer s = CompanyServer.start(0);} (0 = a free port), point the app at
 * {@code s.base()} (system property tasktoday.server), read what the app sent with
 * {@code s.store().rows("table")}, and {@code s.stop()} at the end. By hand:
 * {@code java -cp DIR companyserver.CompanyServer 8091}.
 *
 * <h2>Adding endpoints (one class per part)</h2>
 * Each part has a class with {@code static void register(CompanyServer s)}, already called from
 * {@link #start(int, Path)}. In it, register routes:
 * <pre>
 * s.route("taskList", true, req -&gt; {
 *     String userid = req.param("userid");            // query or form field, decoded
 *     List&lt;Map&lt;String, String&gt;&gt; rows = req.store().find("task", "userID", userid);
 *     return Reply.zip(Json.of(rows));                // or text / json / html / gzip / bytes
 * });
 * s.files("photo", req -&gt; Reply.bytes(...));         // GET /files/photo/&lt;req.rest()&gt;, no session
 * </pre>
 * {@code route(name, needsSession, handler)} serves /api/&lt;name&gt; (the names are those of ApiUrls). With
 * needsSession=true a request without a live session gets HTTP 302 (the app's "session expired"; "302"+reason
 * as text when {@link #endSessions(String, String)} ended it) and the
 * handler does not run. A session is the cookie {@value #SESSION_COOKIE}, made by login ({@link #newSession})
 * and ended by logout ({@link #endSession}). Registering a name twice throws, so parts cannot clash.
 * {@code files(dir, handler)} serves /files/&lt;dir&gt;/... without a session. Absolute URLs for the app
 * (photos, icons, pages) come from {@link #abs(String)}. Any other path is 404.
 *
 * <h2>Seed data</h2>
 * Every *.txt file of the seed directory (system property tasktoday.seed, default "stubs/seed" relative
 * to the working directory) is loaded; see {@link Store} for the line format. org.txt holds the
 * organisation (tables org, department, position, user, tab, version, webpage); each part adds its own file.
 */
public final class CompanyServer {

    /** The session cookie's name. */
    public static final String SESSION_COOKIE = "JSESSIONID";

    /**
     * A login session: its cookie value, its user and when it began (epoch ms). Times here come from
     * java.time, not System.currentTimeMillis(), which Robolectric replaces in the classes it loads.
     */
    public static final class Session {
        public final String id;
        public final String userID;
        public final long created;

        Session(String id, String userID) {
            this.id = id;
            this.userID = userID;
            this.created = Instant.now().toEpochMilli();
        }
    }

    private static final class Route {
        final boolean needsSession;
        final Handler handler;

        Route(boolean needsSession, Handler handler) {
            this.needsSession = needsSession;
            this.handler = handler;
        }
    }

    private final Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> fileRoutes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> endReasons = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;
    private String base;
    private volatile boolean log;

    private CompanyServer(Store store) {
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed directory of tasktoday.seed (default stubs/seed). */
    public static CompanyServer start(int port) {
        return start(port, Paths.get(System.getProperty("tasktoday.seed", "stubs/seed")));
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the given seed directory. */
    public static CompanyServer start(int port, Path seedDir) {
        Store store;
        try {
            store = Store.load(seedDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CompanyServer s = new CompanyServer(store);
        CoreApi.register(s);
        TaskApi.register(s);
        MailApi.register(s);
        NoteApi.register(s);
        OrgApi.register(s);
        PlanApi.register(s);
        s.listen(port);
        return s;
    }

    private void listen(int port) {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "company-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        base = "http://" + host + ":" + http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;", no trailing slash. */
    public String base() {
        return base;
    }

    /** The server's data. */
    public Store store() {
        return store;
    }

    /** Stops listening at once and ends all sessions. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        sessions.clear();
    }

    /** Prints one line per request to stderr (on for the start command). */
    public void setLog(boolean log) {
        this.log = log;
    }

    /** Serves /api/&lt;name&gt; with the handler; needsSession: without a live session reply HTTP 302. */
    public void route(String name, boolean needsSession, Handler handler) {
        if (routes.putIfAbsent(name, new Route(needsSession, handler)) != null) {
            throw new IllegalStateException("route registered twice: " + name);
        }
    }

    /** Serves GET /files/&lt;dir&gt;/&lt;rest&gt; with the handler (Request.rest() is rest), no session needed. */
    public void files(String dir, Handler handler) {
        if (fileRoutes.putIfAbsent(dir, handler) != null) {
            throw new IllegalStateException("file route registered twice: " + dir);
        }
    }

    /**
     * An absolute URL on this server: "" stays "", a URL with a scheme stays as it is, "/x" becomes
     * base+"/x", and "x" becomes base+"/x".
     */
    public String abs(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty()) {
            return "";
        }
        if (pathOrUrl.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return pathOrUrl;
        }
        return base + (pathOrUrl.startsWith("/") ? "" : "/") + pathOrUrl;
    }

    /** Starts a session for the user; set its id as cookie with {@link #sessionCookie(Session)}. */
    public Session newSession(String userID) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        Session s = new Session(HexFormat.of().formatHex(b), userID);
        sessions.put(s.id, s);
        return s;
    }

    /** The Set-Cookie header value for the session. */
    public static String sessionCookie(Session s) {
        return SESSION_COOKIE + "=" + s.id + "; Path=/";
    }

    /** The live session with that id, or null. */
    public Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** Ends the session with that id; true if it was live. */
    public boolean endSession(String id) {
        return id != null && sessions.remove(id) != null;
    }

    /** Ends every session of the user (tests use it to make the app's session expire); returns the count. */
    public int endSessions(String userID) {
        int n = 0;
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.userID.equals(userID) && sessions.remove(s.id) != null) {
                n++;
            }
        }
        return n;
    }

    /** Ends every session of the user, keeping why: a later request with one of them gets "302"+reason (url-encoded). */
    public int endSessions(String userID, String reason) {
        sessions.values().stream().filter(s -> s.userID.equals(userID)).forEach(s -> endReasons.put(s.id, reason));
        return endSessions(userID);
    }

    /** The live sessions. */
    public List<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    /** The cookies of all Cookie headers, name → value (later ones win). */
    public static Map<String, String> cookies(Headers headers) {
        Map<String, String> out = new LinkedHashMap<>();
        List<String> values = headers.get("Cookie");
        if (values == null) {
            return out;
        }
        for (String header : values) {
            for (String part : header.split("[;,]")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    out.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String rawPath = ex.getRequestURI().getRawPath();
        String path;
        try {
            path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            path = rawPath;
        }
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            Session session = session(cookies(ex.getRequestHeaders()).get(SESSION_COOKIE));
            if (session != null && store.first("user", "userID", session.userID) == null) {
                session = null;
            }
            reply = dispatch(ex, path, body, session);
        } catch (Exception e) {
            System.err.println("company server: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed");
            e.printStackTrace();
            reply = Reply.status(500, "server error: " + e);
        }
        if (log) {
            System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status()
                    + " (" + reply.body().length + " bytes)");
        }
        send(ex, reply);
    }

    private Reply dispatch(HttpExchange ex, String path, byte[] body, Session session) throws Exception {
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (path.startsWith("/api/")) {
            String name = path.substring("/api/".length());
            Route route = routes.get(name);
            if (route == null) {
                return Reply.status(404, "no such api: " + name);
            }
            if (route.needsSession && session == null) {
                String reason = endReasons.get(String.valueOf(cookies(ex.getRequestHeaders()).get(SESSION_COOKIE)));
                return reason == null ? Reply.sessionExpired() : Reply.text("302" + URLEncoder.encode(reason, StandardCharsets.UTF_8));
            }
            return route.handler.handle(new Request(this, rawQuery, "", ex.getRequestHeaders(), body, session));
        }
        if (path.startsWith("/files/")) {
            String after = path.substring("/files/".length());
            int slash = after.indexOf('/');
            String dir = slash < 0 ? after : after.substring(0, slash);
            String rest = slash < 0 ? "" : after.substring(slash + 1);
            Handler h = fileRoutes.get(dir);
            if (h == null || rest.contains("..")) {
                return Reply.status(404, "not found: " + path);
            }
            return h.handle(new Request(this, rawQuery, rest, ex.getRequestHeaders(), body, session));
        }
        return Reply.status(404, "not found: " + path);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        try {
            Headers h = ex.getResponseHeaders();
            if (reply.contentType() != null) {
                h.set("Content-Type", reply.contentType());
            }
            reply.headers().forEach((k, vs) -> vs.forEach(v -> h.add(k, v)));
            byte[] body = reply.body();
            boolean noBody = body.length == 0 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status(), noBody ? -1 : body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** The start command: java companyserver.CompanyServer [port] (default 8091); serves until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        CompanyServer s = start(port);
        s.setLog(true);
        System.out.println("Company server on " + s.base() + " (seed: "
                + Paths.get(System.getProperty("tasktoday.seed", "stubs/seed")).toAbsolutePath() + ", "
                + s.store().rows("user").size() + " users)");
        System.out.flush();
    }
}
