// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static companyserver.Store.row;
import static companyserver.Store.str;
import static companyserver.Store.where;

/**
 * Mail (posts): emailList, postDetail, setRead, markedEmails, searchEmails, sendEmail (which also takes
 * colour marks); attachments at /files/mail/&lt;attachmentID&gt;.&lt;ext&gt; (no session). Seed file:
 * stubs/seed/mail.txt.
 *
 * <p>Tables: mail (id, from, to, cc: comma-joined user ids, subject, content, status, date or daysAgo +
 * time; read: users who have read it; marks: user:colour pairs), mailAttachment (id, mail, name, and
 * colour for a seeded PNG or blob "mailAttachment/&lt;id&gt;" for an upload) and mailbox, one row per
 * user and box holding a mail (mail, user, box inbox|outbox, isnew 1|0, color hex or ""). The seed's
 * mailbox rows are made at start from the mail rows: the sender's outbox and each To and Cc user's inbox.
 * A post's id is its mail's id, in both boxes.
 */
public final class MailApi {

    /** Posts per list answer (the app's page size). */
    static final int PAGE = 20;

    private MailApi() {
    }

    public static void register(CompanyServer s) {
        Store store = s.store();
        for (Map<String, String> mail : store.rows("mail")) {
            if (str(mail, "date").isEmpty()) {
                String date = LocalDate.now().minusDays(Long.parseLong(str(mail, "daysAgo").isEmpty() ? "0"
                        : str(mail, "daysAgo"))) + " " + (str(mail, "time").isEmpty() ? "09:00:00" : str(mail, "time"));
                store.update("mail", where("id", str(mail, "id")), row("date", date));
            }
            List<String> read = ids(str(mail, "read"));
            fileMail(store, store.first("mail", "id", str(mail, "id")), read);
            for (String mark : ids(str(mail, "marks"))) {
                String[] um = mark.split(":");
                store.update("mailbox", where("mail", str(mail, "id"), "user", um[0]), row("color", colour(um[1])));
            }
        }

        s.route("emailList", true, req -> {
            String box = req.param("box", "inbox");
            List<Map<String, String>> posts = box(store, req.userID(), box);
            String id = req.param("id", "0");
            boolean newer = "1".equals(req.param("direction"));
            Map<String, String> cursor = "0".equals(id) ? null : store.first("mail", "id", id);
            List<Map<String, String>> page = new ArrayList<>();
            for (Map<String, String> p : posts) {
                int c = cursor == null ? 0 : NEWEST_FIRST.compare(mail(store, p), cursor);
                if (cursor == null ? page.size() < PAGE : newer ? c < 0 : c > 0 && page.size() < PAGE) {
                    page.add(p);
                }
            }
            StringBuilder xml = new StringBuilder(roots(posts));
            for (Map<String, String> p : page) {
                xml.append("<root>").append(postXml(s, p)).append("<isnew>").append(str(p, "isnew"))
                        .append("</isnew><colorflag>").append(hash(str(p, "color"))).append("</colorflag><datecreated>")
                        .append(str(mail(store, p), "date")).append("</datecreated></root>");
            }
            if (newer) {
                for (Map<String, String> p : posts) {
                    if ("1".equals(str(p, "isnew")) || !str(p, "color").isEmpty()) {
                        xml.append("<item id=\"").append(Markup.esc(str(p, "mail"))).append("\" isnew=\"")
                                .append(str(p, "isnew")).append("\" color=\"").append(hash(str(p, "color"))).append("\"/>");
                    }
                }
            }
            return Reply.zip("data.xml", xml.append("</roots>").toString());
        });

        s.route("postDetail", true, req -> {
            String box = req.param("box", "inbox");
            Map<String, String> p = store.first("mailbox", where("mail", req.param("id", ""), "user", req.userID(), "box", box));
            if (p == null) {
                return Reply.status(404, "no such post: " + req.param("id"));
            }
            if ("inbox".equals(box) && "true".equals(req.param("isnew"))) {
                store.update("mailbox", where("mail", str(p, "mail"), "user", req.userID(), "box", box), row("isnew", "0"));
            }
            return Reply.text("<post>" + postXml(s, p) + "</post>");
        });

        s.route("setRead", true, req -> {
            int n = store.update("mailbox", where("mail", req.param("id", ""), "user", req.userID(),
                    "box", req.param("boxtype", "inbox")), row("isnew", "0"));
            return Reply.text(String.valueOf(n));
        });

        s.route("markedEmails", true, req -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> p : box(store, req.userID(), req.param("box", "inbox"))) {
                if (!str(p, "color").isEmpty()) {
                    found.add(p);
                }
            }
            return Reply.json(postsJson(store, found, req));
        });

        s.route("searchEmails", true, req -> {
            String box = req.param("box", "inbox");
            String keyword = req.param("keyword", "").trim().toLowerCase();
            boolean byUser = "userid".equals(req.param("keytype"));
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> p : box(store, req.userID(), box)) {
                Map<String, String> m = mail(store, p);
                List<String> people = new ArrayList<>(ids(str(m, "to")));
                people.addAll(ids(str(m, "cc")));
                boolean hit;
                if (byUser) {
                    List<String> wanted = ids(keyword);
                    hit = "inbox".equals(box) && wanted.contains(str(m, "from").toLowerCase());
                    for (String u : people) {
                        hit |= wanted.contains(u.toLowerCase());
                    }
                } else {
                    hit = !keyword.isEmpty() && str(m, "subject").toLowerCase().contains(keyword);
                    for (String u : "inbox".equals(box) ? List.of(str(m, "from")) : people) {
                        Map<String, String> user = store.first("user", "userID", u);
                        hit |= !keyword.isEmpty() && (str(user, "userName") + "\n" + str(user, "enName")).toLowerCase().contains(keyword);
                    }
                }
                if (hit) {
                    found.add(p);
                }
            }
            return Reply.json(postsJson(store, found, req));
        });

        s.route("sendEmail", true, req -> {
            if (req.param("PostID") != null) {
                String box = req.param("BoxType", "inbox");
                String color = colour(req.param("Color", ""));
                int n = 0;
                for (String id : ids(req.param("PostID"))) {
                    n += store.update("mailbox", where("mail", id, "user", req.userID(), "box", box), row("color", color));
                }
                return Reply.text(String.valueOf(n > 0 ? 1 : 0));
            }
            Set<String> people = new LinkedHashSet<>(ids(req.param("ToUsers", "")));
            people.addAll(ids(req.param("CcUsers", "")));
            people.removeIf(u -> store.first("user", "userID", u) == null);
            if (people.isEmpty()) {
                return Reply.text("0");
            }
            String id = store.nextId("mail");
            List<String> data = req.params("Attachment");
            List<String> names = req.params("AttachmentName");
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isEmpty()) {
                    continue;
                }
                String attID = store.nextId("mailAttachment");
                store.putBlob("mailAttachment/" + attID, Base64.getMimeDecoder().decode(data.get(i)));
                store.add("mailAttachment", row("id", attID, "mail", id,
                        "name", i < names.size() ? names.get(i) : "attachment" + attID + ".jpg"));
            }
            Map<String, String> mail = store.add("mail", row("id", id, "from", req.userID(),
                    "to", req.param("ToUsers", ""), "cc", req.param("CcUsers", ""), "subject", req.param("Subject", ""),
                    "content", req.param("Content", ""), "status", "sent", "date", CoreApi.now()));
            fileMail(store, mail, List.of());
            return Reply.text("1");
        });

        s.files("mail", req -> {
            String id = req.rest().contains(".") ? req.rest().substring(0, req.rest().indexOf('.')) : req.rest();
            Map<String, String> att = store.first("mailAttachment", "id", id);
            byte[] data = att == null ? null : str(att, "colour").isEmpty() ? store.blob("mailAttachment/" + id)
                    : Images.png(str(att, "colour"), 64);
            return data == null ? Reply.status(404, "no such attachment: " + req.rest()) : Reply.bytes(data);
        });
    }

    /** Newest first: by date, then by numeric id. */
    static final Comparator<Map<String, String>> NEWEST_FIRST = Comparator
            .comparing((Map<String, String> m) -> str(m, "date")).reversed()
            .thenComparing(Comparator.comparingLong((Map<String, String> m) -> number(str(m, "id"))).reversed());

    private static long number(String id) {
        return id.matches("\\d{1,18}") ? Long.parseLong(id) : 0;
    }

    /** Puts the mail in the sender's outbox and each To and Cc user's inbox (new unless in read). */
    private static void fileMail(Store store, Map<String, String> mail, List<String> read) {
        String id = str(mail, "id");
        store.add("mailbox", row("mail", id, "user", str(mail, "from"), "box", "outbox", "isnew", "0", "color", ""));
        Set<String> people = new LinkedHashSet<>(ids(str(mail, "to")));
        people.addAll(ids(str(mail, "cc")));
        for (String u : people) {
            store.add("mailbox", row("mail", id, "user", u, "box", "inbox", "isnew", read.contains(u) ? "0" : "1", "color", ""));
        }
    }

    /** The user's posts of the box, newest first. */
    static List<Map<String, String>> box(Store store, String user, String box) {
        List<Map<String, String>> posts = store.find("mailbox", "user", user, "box", box);
        posts.sort((a, b) -> NEWEST_FIRST.compare(mail(store, a), mail(store, b)));
        return posts;
    }

    private static Map<String, String> mail(Store store, Map<String, String> post) {
        return store.first("mail", "id", str(post, "mail"));
    }

    private static String roots(List<Map<String, String>> posts) {
        long unread = posts.stream().filter(p -> "1".equals(str(p, "isnew"))).count();
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><roots isnew=\"" + unread + "\" total=\"" + posts.size() + "\">";
    }

    /** id, subject, content, from, to, cc, attachments and status of a post, as XML elements. */
    private static String postXml(CompanyServer s, Map<String, String> post) {
        Store store = s.store();
        Map<String, String> m = mail(store, post);
        StringBuilder x = new StringBuilder();
        x.append("<id>").append(Markup.esc(str(m, "id"))).append("</id><subject>").append(Markup.esc(str(m, "subject")))
                .append("</subject><content>").append(Markup.esc(str(m, "content"))).append("</content>")
                .append(userXml(store, "from", str(m, "from"))).append("<to>");
        for (String u : ids(str(m, "to"))) {
            x.append(userXml(store, "user", u));
        }
        x.append("</to><cc>");
        for (String u : ids(str(m, "cc"))) {
            x.append(userXml(store, "user", u));
        }
        x.append("</cc><attachments>");
        for (Map<String, String> a : store.find("mailAttachment", "mail", str(m, "id"))) {
            byte[] data = str(a, "colour").isEmpty() ? store.blob("mailAttachment/" + str(a, "id")) : Images.png(str(a, "colour"), 64);
            String name = str(a, "name");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".bin";
            x.append("<attachment filename=\"").append(Markup.esc(name)).append("\" filesize=\"")
                    .append(data == null ? 0 : data.length).append("\">")
                    .append(Markup.esc(s.abs("/files/mail/" + str(a, "id") + ext.toLowerCase()))).append("</attachment>");
        }
        return x.append("</attachments><status>").append(Markup.esc(str(m, "status"))).append("</status>").toString();
    }

    private static String userXml(Store store, String tag, String userID) {
        Map<String, String> u = store.first("user", "userID", userID);
        return "<" + tag + " id=\"" + Markup.esc(userID) + "\" title=\"" + Markup.esc(str(u, "userName")) + "\">"
                + Markup.esc(str(u, "email")) + "</" + tag + ">";
    }

    /** The post-list JSON of the marked and search answers (first page when page is 0). */
    private static String postsJson(Store store, List<Map<String, String>> posts, Request req) {
        int size = Math.max(1, Integer.parseInt(req.param("pagesize", String.valueOf(PAGE))));
        int page = Math.max(1, Integer.parseInt(req.param("page", "1")));
        List<Object> data = new ArrayList<>();
        for (Map<String, String> p : posts.subList(Math.min(posts.size(), (page - 1) * size), Math.min(posts.size(), page * size))) {
            Map<String, String> m = mail(store, p);
            boolean inbox = "inbox".equals(str(p, "box"));
            List<String> to = ids(str(m, "to"));
            String first = to.isEmpty() ? "" : to.get(0);
            data.add(Json.raw(Json.obj("id", str(m, "id"), "subject", str(m, "subject"),
                    "fromUserID", inbox ? str(m, "from") : "",
                    "fromUsername", inbox ? str(store.first("user", "userID", str(m, "from")), "userName") : "",
                    "toUserID", first, "toUsername", str(store.first("user", "userID", first), "userName"),
                    "color", hash(str(p, "color")), "date", str(m, "date"),
                    "attachment", store.find("mailAttachment", "mail", str(m, "id")).isEmpty() ? "0" : "1",
                    "isNew", str(p, "isnew"), "isGroup", to.size() + ids(str(m, "cc")).size() > 1 ? "1" : "0")));
        }
        long unread = posts.stream().filter(p -> "1".equals(str(p, "isnew"))).count();
        return Json.obj("isNewNum", unread, "page", page, "pages", (posts.size() + size - 1) / size,
                "pageSize", size, "total", posts.size(), "data", data);
    }

    /** Comma-separated values, trimmed, without empties. */
    static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String part : joined == null ? new String[0] : joined.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    /** A colour as stored: six lower-case hex digits without '#', or "" for none. */
    static String colour(String c) {
        String v = c == null ? "" : c.trim().replace("#", "").toLowerCase();
        return v.matches("[0-9a-f]{6}") ? v : "";
    }

    private static String hash(String colour) {
        return colour.isEmpty() ? "" : "#" + colour;
    }
}
