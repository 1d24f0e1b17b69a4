// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static companyserver.Store.row;
import static companyserver.Store.str;
import static companyserver.Store.where;

/**
 * Notes: noteList, note (detail), searchNotes, addNote, updateNote, deleteNote, deleteNotes, shareNote.
 * Seed file: stubs/seed/notes.txt.
 *
 * <p>Table "note": id (decimal, growing with creation time), userID (the creator), datecreated,
 * datemodified ("yyyy-MM-dd HH:mm:ss"), title, description (HTML), url, status. Table "noteShare": noteID,
 * userID (the user it is shared with). A user's notes are the notes they created plus those shared with
 * them, newest (highest id) first; each carries its creator's id, email and name.
 */
public final class NoteApi {

    /** Notes per noteList reply; the app shows at most 20 from one load. */
    static final int PAGE = 20;

    private NoteApi() {
    }

    /** The time now as "yyyy-MM-dd HH:mm:ss" (java.time, which Robolectric leaves alone). */
    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static long num(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The user's own notes and those shared with them, newest first. */
    static List<Map<String, String>> notesOf(Store store, String userID) {
        List<String> shared = new ArrayList<>();
        for (Map<String, String> s : store.find("noteShare", "userID", userID)) {
            shared.add(str(s, "noteID"));
        }
        List<Map<String, String>> notes = store.find("note",
                r -> str(r, "userID").equals(userID) || shared.contains(str(r, "id")));
        notes.sort(Comparator.comparingLong((Map<String, String> r) -> num(str(r, "id"))).reversed());
        return notes;
    }

    /** The note with that id if the user may see it, or null. */
    static Map<String, String> visible(Store store, String userID, String id) {
        for (Map<String, String> n : notesOf(store, userID)) {
            if (str(n, "id").equals(id)) {
                return n;
            }
        }
        return null;
    }

    /** One note as a &lt;root&gt; element with every child the app's parsers read. */
    static String xml(Store store, Map<String, String> n) {
        Map<String, String> creator = store.first("user", "userID", str(n, "userID"));
        return "<root><id>" + Markup.esc(str(n, "id")) + "</id>"
                + "<title>" + Markup.esc(str(n, "title")) + "</title>"
                + "<description>" + Markup.esc(str(n, "description")) + "</description>"
                + "<url>" + Markup.esc(str(n, "url")) + "</url>"
                + "<status>" + num(str(n, "status").isEmpty() ? "0" : str(n, "status")) + "</status>"
                + "<datecreated>" + Markup.esc(str(n, "datecreated")) + "</datecreated>"
                + "<datemodified>" + Markup.esc(str(n, "datemodified")) + "</datemodified>"
                + "<userid>" + Markup.esc(str(n, "userID")) + "</userid>"
                + "<useremail>" + Markup.esc(str(creator, "email")) + "</useremail>"
                + "<usertitle>" + Markup.esc(str(creator, "enName")) + "</usertitle></root>";
    }

    /** Plain text as the HTML the app displays: escaped, line breaks as &lt;br/&gt;. */
    static String textToHtml(String text) {
        return Markup.esc(text).replace("\r\n", "<br/>").replace("\n", "<br/>").replace("\r", "<br/>");
    }

    /**
     * Deletes a note the user created (with its shares), or only the user's share of someone else's; 0 when
     * neither was there.
     */
    static int delete(Store store, String userID, String id) {
        if (store.remove("note", where("id", id, "userID", userID)) > 0) {
            store.remove("noteShare", where("noteID", id));
            return 1;
        }
        return store.remove("noteShare", where("noteID", id, "userID", userID));
    }

    public static void register(CompanyServer s) {
        Store store = s.store();

        // id "0" with direction 0: the newest page; direction 0: older than id; 1: newer than id (all).
        s.route("noteList", true, req -> {
            String id = req.param("id", "0");
            boolean newer = "1".equals(req.param("direction", "0"));
            long cursor = num(id);
            List<Map<String, String>> all = notesOf(store, req.userID());
            StringBuilder sb = new StringBuilder();
            int n = 0;
            for (Map<String, String> note : all) {
                long nid = num(str(note, "id"));
                boolean take = newer ? nid > cursor : ("0".equals(id) || nid < cursor);
                if (take && (newer || n < PAGE)) {
                    sb.append(xml(store, note));
                    n++;
                }
            }
            return Reply.zip("notes.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><roots total=\"" + all.size()
                    + "\">" + sb + "</roots>");
        });

        s.route("note", true, req -> {
            Map<String, String> note = visible(store, req.userID(), req.param("id", ""));
            return note == null ? Reply.status(404, "no such note") : Reply.text(xml(store, note));
        });

        s.route("searchNotes", true, req -> {
            String keyword = req.param("keyword", "").toLowerCase(Locale.ROOT);
            int page = Math.max(1, (int) num(req.param("page", "1")));
            int size = Math.max(1, (int) num(req.param("pagesize", "20")));
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> note : notesOf(store, req.userID())) {
                if (str(note, "title").toLowerCase(Locale.ROOT).contains(keyword) || str(note, "datecreated").contains(keyword)) {
                    found.add(note);
                }
            }
            List<Object> data = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                Map<String, String> note = found.get(i);
                data.add(Json.raw(Json.obj("id", str(note, "id"), "title", str(note, "title"),
                        "dateCreated", str(note, "datecreated"))));
            }
            return Reply.json(Json.obj("page", page, "pages", (found.size() + size - 1) / size, "pageSize", size,
                    "total", found.size(), "data", data));
        });

        // The app sends a new note's description as the text typed; it is kept as HTML like every other.
        s.route("addNote", true, req -> {
            String title = req.param("title", "");
            String text = req.param("description", "");
            String time = now();
            Map<String, String> note = store.add("note", row("id", store.nextId("note"), "userID", req.userID(),
                    "datecreated", time, "datemodified", time, "title", title, "description", textToHtml(text),
                    "url", req.param("url", ""), "status", "0"));
            return Reply.text(str(note, "id"));
        });

        s.route("updateNote", true, req -> {
            String id = req.param("id", "");
            if (visible(store, req.userID(), id) == null) {
                return Reply.text("0");
            }
            int n = store.update("note", where("id", id), row("title", req.param("title", ""),
                    "description", req.param("description", ""), "url", req.param("url", ""), "datemodified", now()));
            return Reply.text(n > 0 ? "1" : "0");
        });

        s.route("deleteNote", true, req -> Reply.text(delete(store, req.userID(), req.param("id", "")) > 0 ? "1" : "0"));

        s.route("deleteNotes", true, req -> {
            int n = 0;
            for (String id : req.param("ids", "").split(",")) {
                n += delete(store, req.userID(), id.trim());
            }
            return Reply.text(n > 0 ? "1" : "0");
        });

        s.route("shareNote", true, req -> {
            String id = req.param("id", "");
            if (visible(store, req.userID(), id) == null) {
                return Reply.text("0");
            }
            int n = 0;
            for (String userID : Arrays.asList(req.param("userid", "").split(","))) {
                String u = userID.trim();
                if (store.first("user", "userID", u) != null && store.first("noteShare", "noteID", id, "userID", u) == null
                        && store.first("note", "id", id, "userID", u) == null) {
                    store.add("noteShare", row("noteID", id, "userID", u, "by", req.userID(), "time", now()));
                    n++;
                }
            }
            return Reply.text(n > 0 ? "1" : "0");
        });
    }
}
