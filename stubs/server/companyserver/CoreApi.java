// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static companyserver.Store.row;
import static companyserver.Store.str;
import static companyserver.Store.where;

/**
 * Start, sign-in, home tabs and the More menu: checkVersion, login, homeTabs, about, updatePassword,
 * feedbackPhoto, feedbackForm, logout; and the files /files/photo/&lt;userID&gt;.png,
 * /files/icon/&lt;tabID&gt;-&lt;module&gt;.png, /files/web/&lt;page&gt;, /files/download/&lt;file&gt;,
 * /files/feedback/&lt;id&gt;.&lt;ext&gt;.
 *
 * <p>Tables read (org.txt): org, department, position, user, tab, version, webpage. Tables written:
 * user (password), versionCheck, logout, feedbackPhoto (+ blob "feedbackPhoto/&lt;id&gt;"), feedbackForm.
 */
public final class CoreApi {

    private CoreApi() {
    }

    /** The absolute URL of a user's photo (a PNG square of the user's photoColour), served without session. */
    public static String photoUrl(CompanyServer s, String userID) {
        return s.abs("/files/photo/" + userID + ".png");
    }

    /** The absolute URL of a home tab's icon. */
    public static String iconUrl(CompanyServer s, Map<String, String> tab) {
        return s.abs("/files/icon/" + str(tab, "id") + "-" + str(tab, "module") + ".png");
    }

    /** The time now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Compares dotted version numbers ("1.0" &lt; "1.1" &lt; "1.10"); non-digits end a part, a missing part is 0. */
    public static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? leadingNumber(pa[i]) : 0;
            long y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        int i = 0;
        while (i < s.length() && i < 18 && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i == 0 ? 0 : Long.parseLong(s.substring(0, i));
    }

    /** The row of table "version" with the highest version, or null. */
    public static Map<String, String> latestVersion(Store store) {
        Map<String, String> latest = null;
        for (Map<String, String> v : store.rows("version")) {
            if (latest == null || compareVersions(str(v, "version"), str(latest, "version")) > 0) {
                latest = v;
            }
        }
        return latest;
    }

    public static void register(CompanyServer s) {
        Store store = s.store();

        s.route("checkVersion", false, req -> {
            String appVersion = req.param("version", "");
            store.add("versionCheck", row("id", store.nextId("versionCheck"), "version", appVersion,
                    "deviceid", req.param("deviceid", ""), "platform", req.param("platform", ""),
                    "os", req.param("os", ""), "device", req.param("device", ""), "time", now()));
            Map<String, String> latest = latestVersion(store);
            boolean newer = latest != null && compareVersions(appVersion, str(latest, "version")) < 0;
            return Reply.gzip(Json.obj(
                    "status", newer ? "1" : "0",
                    "version", str(latest, "version"),
                    "level", latest == null ? "1" : str(latest, "level"),
                    "text", str(latest, "text"),
                    "target", s.abs(str(latest, "target")),
                    "changelog", str(latest, "changelog")));
        });

        s.route("login", false, req -> {
            String org = req.param("Org", "").trim();
            String email = req.param("Email", "").trim();
            String password = req.param("Password", "");
            Map<String, String> orgRow = store.first("org", r -> str(r, "name").equalsIgnoreCase(org));
            Map<String, String> user = orgRow == null ? null : store.first("user",
                    r -> str(r, "org").equals(str(orgRow, "name")) && str(r, "email").equalsIgnoreCase(email));
            String reason = orgRow == null || org.isEmpty() ? "unknown organisation"
                    : user == null ? "unknown user"
                    : !str(user, "password").equals(password) ? "wrong password" : null;
            if (reason != null) {
                return Reply.json(Json.obj("status", 0, "reason", reason));
            }
            if (req.session() != null) {
                s.endSession(req.session().id);
            }
            // one session per user: a sign-in elsewhere ends the others, which then get "302"+reason
            s.endSessions(user.get("userID"), "Signed in again on another device at " + now() + ".");
            CompanyServer.Session session = s.newSession(user.get("userID"));
            return Reply.json(Json.obj(
                    "status", 1,
                    "userID", str(user, "userID"),
                    "userName", str(user, "userName"),
                    "firstName", str(user, "firstName"),
                    "lastName", str(user, "lastName"),
                    "appfunctions", str(user, "appfunctions"),
                    "departmentID", str(user, "departmentID"),
                    "positionID", str(user, "positionID"),
                    "roleID", str(user, "roleID"),
                    "teamID", str(user, "teamID"),
                    "groupID", str(user, "groupID"),
                    "email", str(user, "email")))
                    .header("Set-Cookie", CompanyServer.sessionCookie(session));
        });

        s.route("homeTabs", true, req -> {
            Map<String, String> user = req.user();
            List<Map<String, String>> tabs = store.find("tab", "userID", user.get("userID"));
            tabs.sort(Comparator.comparingLong(t -> leadingNumber(str(t, "seq"))));
            List<Object> app = new ArrayList<>();
            for (Map<String, String> t : tabs) {
                app.add(Json.raw(Json.obj(
                        "en-us", str(t, "en_us"),
                        "icon", iconUrl(s, t),
                        "module", str(t, "module"),
                        "url", s.abs(str(t, "url")),
                        "zh-cn", str(t, "zh_cn"))));
            }
            Map<String, String> org = store.first("org", "name", str(user, "org"));
            return Reply.json(Json.obj("maxage", leadingNumber(str(org, "tabsMaxAge")), "app", app));
        });

        s.route("about", true, req -> {
            Map<String, String> user = req.user();
            Map<String, String> org = store.first("org", "name", str(user, "org"));
            Map<String, String> latest = latestVersion(store);
            String html = "<html><head><meta charset=\"utf-8\"><title>About</title></head><body>"
                    + "<h2>" + Markup.esc(str(org, "en_us")) + "</h2>"
                    + "<p>" + Markup.esc(str(org, "zh_cn")) + "</p>"
                    + "<table>"
                    + "<tr><td>Latest app version</td><td>" + Markup.esc(str(latest, "version")) + "</td></tr>"
                    + "<tr><td>Signed in</td><td>" + Markup.esc(str(user, "enName")) + " ("
                    + Markup.esc(str(user, "email")) + ")</td></tr>"
                    + "</table></body></html>";
            return Reply.html(html);
        });

        s.route("updatePassword", true, req -> {
            String email = req.param("Email", "").trim();
            String original = req.param("OriginalPassword", "");
            String fresh = req.param("NewPassword", "");
            String org = str(req.user(), "org");
            Map<String, String> user = store.first("user",
                    r -> str(r, "org").equals(org) && str(r, "email").equalsIgnoreCase(email));
            String reason = user == null ? "unknown user"
                    : !str(user, "password").equals(original) ? "wrong original password"
                    : fresh.isEmpty() ? "the new password is empty" : null;
            if (reason != null) {
                return Reply.json(Json.obj("status", 0, "reason", reason));
            }
            store.update("user", where("userID", user.get("userID")), row("password", fresh));
            return Reply.json(Json.obj("status", 1));
        });

        s.route("feedbackPhoto", false, req -> {
            byte[] data = req.body();
            if (data.length == 0) {
                return Reply.status(400, "empty upload");
            }
            String name = req.header("X-File-Name") == null ? "upload.jpg" : req.header("X-File-Name");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
            if (!ext.matches("[A-Za-z0-9]{1,5}")) {
                ext = "jpg";
            }
            String id = store.nextId("feedbackPhoto");
            String url = s.abs("/files/feedback/" + id + "." + ext.toLowerCase());
            store.putBlob("feedbackPhoto/" + id, data);
            store.add("feedbackPhoto", row("id", id, "name", name, "size", String.valueOf(data.length),
                    "thumb", req.header("thumb"), "url", url, "userID", req.userID(), "formID", "", "time", now()));
            return Reply.text(url);
        });

        s.route("feedbackForm", true, req -> {
            List<String> urls = req.params("url");
            Map<String, String> user = req.user();
            String id = store.nextId("feedbackForm");
            store.add("feedbackForm", row("id", id, "userID", str(user, "userID"), "email", str(user, "email"),
                    "org", req.cookie("org"), "content", req.param("content", ""), "urls", String.join("\n", urls),
                    "photos", String.valueOf(urls.size()), "appver", req.param("appver", ""),
                    "cordova", req.param("cordova", ""), "uuid", req.param("uuid", ""),
                    "platform", req.param("platform", ""), "version", req.param("version", ""), "time", now()));
            for (String url : urls) {
                store.update("feedbackPhoto", where("url", url), row("formID", id));
            }
            return Reply.text("1");
        });

        s.route("logout", false, req -> {
            int ended = 0;
            String userID = req.userID();
            if (req.session() != null) {
                ended = s.endSession(req.session().id) ? 1 : 0;
            } else {
                String email = req.param("email", "").trim();
                Map<String, String> user = email.isEmpty() ? null
                        : store.first("user", r -> str(r, "email").equalsIgnoreCase(email));
                if (user != null) {
                    userID = user.get("userID");
                    ended = s.endSessions(userID);
                }
            }
            store.add("logout", row("id", store.nextId("logout"), "userID", userID, "email", req.param("email", ""),
                    "sessionsEnded", String.valueOf(ended), "time", now()));
            return Reply.text(ended > 0 ? "1" : "0");
        });

        s.files("photo", req -> {
            Map<String, String> user = store.first("user", "userID", stripExtension(req.rest()));
            return user == null ? Reply.status(404, "no such photo: " + req.rest())
                    : Reply.bytes(Images.png(str(user, "photoColour"), 120));
        });

        s.files("icon", req -> {
            String name = stripExtension(req.rest());
            String id = name.contains("-") ? name.substring(0, name.indexOf('-')) : name;
            Map<String, String> tab = store.first("tab", "id", id);
            return tab == null ? Reply.status(404, "no such icon: " + req.rest())
                    : Reply.bytes(Images.png(str(tab, "colour"), 96));
        });

        s.files("feedback", req -> {
            String id = stripExtension(req.rest());
            Map<String, String> photo = store.first("feedbackPhoto", "id", id);
            byte[] data = photo == null ? null : store.blob("feedbackPhoto/" + id);
            return data == null ? Reply.status(404, "no such upload: " + req.rest()) : Reply.bytes(data);
        });

        s.files("web", req -> {
            String name = req.rest().isEmpty() ? "index.html" : req.rest();
            Map<String, String> page = store.first("webpage", "name", name);
            if (page == null) {
                return Reply.status(404, "no such page: " + name);
            }
            Map<String, String> user = req.user();
            Map<String, String> dept = user == null ? null : store.first("department", "id", str(user, "departmentID"));
            String who = user == null ? "Not signed in."
                    : "Signed in as " + Markup.esc(str(user, "enName")) + " (" + Markup.esc(str(user, "userName"))
                    + "), " + Markup.esc(str(dept, "en_us")) + ".";
            return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + Markup.esc(str(page, "title"))
                    + "</title></head><body>" + str(page, "body") + "<p class=\"who\">" + who + "</p>"
                    + "<p class=\"time\">" + Markup.esc(now()) + "</p></body></html>");
        });

        s.files("download", req -> {
            Map<String, String> version = store.first("version",
                    r -> str(r, "target").endsWith("/" + req.rest()) && !req.rest().isEmpty());
            if (version == null) {
                return Reply.status(404, "no such download: " + req.rest());
            }
            Reply zip = Reply.zip("version.txt", "version " + str(version, "version") + "\n" + str(version, "changelog") + "\n");
            return Reply.bytes(zip.body());
        });
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
