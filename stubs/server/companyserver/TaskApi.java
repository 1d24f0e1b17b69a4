// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static companyserver.Markup.esc;
import static companyserver.Store.row;
import static companyserver.Store.str;
import static companyserver.Store.where;

/**
 * Tasks: today's list, history, add, update, rate, delete, daily summary, job duties. Seed file: stubs/seed/tasks.txt.
 *
 * <p>Tables read: task, taskSummary, report (who a user reports to and copies, as user ids of table "user"),
 * dutyGroup, duty, user. Seed rows of task and taskSummary carry "day", an offset in days from the server's today
 * (turned into "date" when the server starts); a seed "scoretime" or "time" of only "HH:mm:ss" falls on that date.
 * Tables written: task (add, update, rate, delete), taskSummary (submit).
 */
public final class TaskApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private TaskApi() {
    }

    public static void register(CompanyServer s) {
        Store store = s.store();
        datesFromOffsets(store, "task", "scoretime");
        datesFromOffsets(store, "taskSummary", "time");
        store.modify("taskSummary", r -> !r.containsKey("datecreated"),
                r -> r.put("datecreated", str(r, "time")));

        s.route("taskList", true, req -> {
            String uid = req.userID();
            String date = req.param("date", LocalDate.now().toString());
            StringBuilder body = new StringBuilder();
            for (Map<String, String> t : tasksOf(store, uid, date)) {
                body.append(item(t));
            }
            for (Map<String, String> u : reportUsers(store, uid, "to")) {
                body.append(person("to", u));
            }
            for (Map<String, String> u : reportUsers(store, uid, "cc")) {
                body.append(person("cc", u));
            }
            String finished = store.first("taskSummary", "userID", uid, "date", date) == null ? "0" : "1";
            String key = hash(date + "|" + body);
            return Reply.text("<root key=\"" + key + "\" finished=\"" + finished + "\" date=\"" + esc(date) + "\">"
                    + body + "</root>");
        });

        s.route("historyTaskList", true, req -> {
            String uid = req.userID();
            String month = req.param("date", LocalDate.now().toString()).substring(0, 7);
            TreeSet<String> days = new TreeSet<>();
            for (Map<String, String> t : store.find("task", r -> uid.equals(r.get("userID")) && str(r, "date").startsWith(month))) {
                days.add(str(t, "date"));
            }
            StringBuilder xml = new StringBuilder("<history>");
            for (String day : days) {
                xml.append("<root date=\"").append(esc(day)).append("\">");
                for (Map<String, String> t : tasksOf(store, uid, day)) {
                    xml.append(item(t));
                }
                xml.append("</root>");
            }
            for (Map<String, String> sum : store.find("taskSummary", r -> uid.equals(r.get("userID")) && str(r, "date").startsWith(month))) {
                xml.append("<summary id=\"").append(esc(str(sum, "id"))).append("\" review=\"").append(esc(str(sum, "review")))
                        .append("\" problem=\"").append(esc(str(sum, "problem"))).append("\" plan=\"").append(esc(str(sum, "plan")))
                        .append("\" date=\"").append(esc(str(sum, "date"))).append("\"/>");
            }
            return Reply.zip(xml.append("</history>").toString());
        });

        s.route("taskDetail", true, req -> {
            Map<String, String> t = store.first("task", "id", req.param("id", ""), "userID", req.userID());
            if (t == null) {
                return Reply.status(404, "no such task: " + req.param("id"));
            }
            StringBuilder xml = new StringBuilder("<task>");
            for (String k : new String[] {"title", "description", "begintime", "costtime", "priority", "type", "score",
                    "scoretime", "taskstatus", "actualbegintime", "actualcosttime", "status", "ratingmsg"}) {
                xml.append('<').append(k).append('>').append(esc(str(t, k))).append("</").append(k).append('>');
            }
            return Reply.text(xml.append("</task>").toString());
        });

        s.route("addTask", true, req -> {
            String id = store.nextId("task", "t");
            Map<String, String> t = row("id", id, "userID", req.userID(), "date", req.param("date", LocalDate.now().toString()),
                    "score", "", "scoretime", "", "taskstatus", "", "actualbegintime", "", "actualcosttime", "",
                    "status", "0", "ratingmsg", "");
            t.putAll(planFields(req));
            store.add("task", t);
            return Reply.json(Json.obj("taskID", id));
        });

        s.route("updateTask", true, req -> {
            int n = store.update("task", where("id", req.param("id", ""), "userID", req.userID()), planFields(req));
            return Reply.text(n > 0 ? "1" : "0");
        });

        s.route("rateTask", true, req -> {
            int n = store.update("task", where("id", req.param("id", ""), "userID", req.userID()), row(
                    "score", req.param("score", ""), "actualbegintime", req.param("actualbegintime", ""),
                    "actualcosttime", req.param("actualcosttime", ""), "taskstatus", req.param("status", ""),
                    "ratingmsg", req.param("comment", ""), "scoretime", CoreApi.now()));
            return Reply.text(n > 0 ? "1" : "0");
        });

        s.route("deleteTasks", true, req -> {
            List<String> ids = List.of(req.param("ids", "").split(","));
            String uid = req.userID();
            int n = store.remove("task", r -> uid.equals(r.get("userID")) && ids.contains(r.get("id")));
            return Reply.text(String.valueOf(n));
        });

        s.route("submitTaskSummary", true, req -> {
            String uid = req.userID();
            String date = req.param("date", LocalDate.now().toString());
            Map<String, String> old = store.first("taskSummary", "userID", uid, "date", date);
            store.remove("taskSummary", where("userID", uid, "date", date));
            store.add("taskSummary", row("id", old == null ? store.nextId("taskSummary", "s") : old.get("id"),
                    "userID", uid, "date", date, "review", req.param("reivew", ""), "problem", req.param("problem", ""),
                    "plan", req.param("plan", ""), "datecreated", date + " " + LocalTime.now().format(TIME)));
            return Reply.text("1");
        });

        s.route("taskSummary", true, req -> {
            Map<String, String> sum = store.first("taskSummary", "userID", req.userID(), "date", req.param("date", ""));
            return Reply.json(Json.obj("review", str(sum, "review"), "problem", str(sum, "problem"),
                    "plan", str(sum, "plan"), "datecreated", str(sum, "datecreated")));
        });

        s.route("jobResponsibilities", true, req -> {
            StringBuilder xml = new StringBuilder("<duties>");
            for (Map<String, String> g : store.find("dutyGroup", "userID", req.userID())) {
                xml.append("<item id=\"").append(esc(str(g, "id"))).append("\" title=\"").append(esc(str(g, "title")))
                        .append("\" status=\"").append(esc(str(g, "status"))).append("\" datecreated=\"")
                        .append(esc(str(g, "datecreated"))).append("\"/>");
                for (Map<String, String> d : store.find("duty", "group", str(g, "id"))) {
                    xml.append("<item id=\"").append(esc(str(d, "id"))).append("\" title=\"").append(esc(str(d, "title")))
                            .append("\" status=\"").append(esc(str(d, "status"))).append("\" datecreated=\"")
                            .append(esc(str(d, "datecreated"))).append("\" dutyid=\"").append(esc(str(d, "id")))
                            .append("\" priority=\"").append(esc(str(d, "priority"))).append("\" type=\"")
                            .append(esc(str(d, "type"))).append("\" cycle=\"").append(esc(cycle(d)))
                            .append("\" cycletitle=\"").append(esc(str(d, "cycletitle"))).append("\"/>");
                }
            }
            return Reply.text(xml.append("</duties>").toString());
        });
    }

    /** Seed rows with "day" (offset from today) get "date"; a time-only column then falls on that date. */
    private static void datesFromOffsets(Store store, String table, String timeColumn) {
        store.modify(table, r -> r.containsKey("day"), r -> {
            String date = LocalDate.now().plusDays(Long.parseLong(r.remove("day").trim())).toString();
            r.put("date", date);
            if (str(r, timeColumn).matches("\\d\\d:\\d\\d:\\d\\d")) {
                r.put(timeColumn, date + " " + r.get(timeColumn));
            }
        });
    }

    /** The user's tasks of the date, by planned begin time. */
    private static List<Map<String, String>> tasksOf(Store store, String uid, String date) {
        List<Map<String, String>> tasks = store.find("task", "userID", uid, "date", date);
        tasks.sort(Comparator.comparing(t -> str(t, "begintime")));
        return tasks;
    }

    /** The planned fields of an add or update form; the repeated tasktype becomes "1,3". */
    private static Map<String, String> planFields(Request req) {
        return row("title", req.param("title", ""), "description", req.param("description", ""),
                "begintime", req.param("begintime", ""), "costtime", req.param("costtime", ""),
                "priority", req.param("priority", ""), "type", String.join(",", req.params("tasktype")));
    }

    private static String item(Map<String, String> t) {
        StringBuilder sb = new StringBuilder("<item");
        for (String k : new String[] {"id", "title", "begintime", "costtime", "score", "scoretime", "taskstatus",
                "actualbegintime", "actualcosttime"}) {
            sb.append(' ').append(k).append("=\"").append(esc(str(t, k))).append('"');
        }
        return sb.append("/>").toString();
    }

    /** The user rows named in the user's report row, column "to" or "cc" (comma-separated user ids). */
    private static List<Map<String, String>> reportUsers(Store store, String uid, String column) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String id : str(store.first("report", "userID", uid), column).split(",")) {
            Map<String, String> u = id.isBlank() ? null : store.first("user", "userID", id.trim());
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    private static String person(String tag, Map<String, String> u) {
        return "<" + tag + " userID=\"" + esc(str(u, "userID")) + "\" userName=\"" + esc(str(u, "userName"))
                + "\" userEmail=\"" + esc(str(u, "email")) + "\"/>";
    }

    /** A duty's cycle as the XML text the app reads from the "cycle" attribute. */
    private static String cycle(Map<String, String> d) {
        StringBuilder sb = new StringBuilder("<cycle type=\"").append(esc(str(d, "cycle"))).append("\" begintime=\"")
                .append(esc(str(d, "begintime"))).append("\" endtime=\"").append(esc(str(d, "endtime")))
                .append("\" begindate=\"").append(esc(str(d, "begindate"))).append("\">");
        if (!str(d, "unitweek").isEmpty()) {
            sb.append("<unitweek>").append(esc(str(d, "unitweek"))).append("</unitweek>");
        }
        if (!str(d, "unitdate").isEmpty()) {
            sb.append("<unitdate>").append(esc(str(d, "unitdate"))).append("</unitdate>");
        }
        for (String day : str(d, "days").split(",")) {
            if (!day.isBlank()) {
                sb.append("<day>").append(esc(day.trim())).append("</day>");
            }
        }
        return sb.append("</cycle>").toString();
    }

    /** The list key: a digest of the list's content, so it changes whenever the list does. */
    private static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d, 0, 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
