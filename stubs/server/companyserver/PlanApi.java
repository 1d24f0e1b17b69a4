// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static companyserver.Store.row;
import static companyserver.Store.str;

/**
 * Plans and summaries: summaryFlags, monthlySummary, dailySummary, planSummary, addSummary, updateSummary.
 * Seed file: stubs/seed/plan.txt.
 *
 * <p>Table "planSummary" (read and written): one row per user and period, columns id, userID, type
 * (week|month|season|halfyear|year), begindate, enddate (yyyy-MM-dd; weeks run Sunday to Saturday), edit
 * (0 read-only, 1 summary editable, 2 both, 3 plan editable), planID, plan, planCreated, planModified,
 * summaryID, summary, summaryCreated, summaryModified (texts are HTML; times yyyy-MM-dd HH:mm:ss, an
 * empty modified time means never changed). A period's year is its end date's year. Seed rows give "period"
 * (periods of their type from the one holding today) instead of the dates, and times as "N HH:mm:ss" (N days
 * from today); both are turned into dates when the server starts.
 *
 * <p>Table "taskSummary" (read; the daily task summaries): userID, date (yyyy-MM-dd), review, problem,
 * plan, datecreated. A day counts as summarised when one of review, problem, plan is not blank.
 *
 * <p>Errors the app shows in a dialog are replied as "302" + the URL-encoded reason.
 */
public final class PlanApi {

    /** How many periods of the same type planSummary returns on each side of the asked one, at most. */
    static final int NEIGHBOURS = 2;

    private PlanApi() {
    }

    /** The reply the app shows as a dialog with the reason. */
    static Reply refuse(String reason) {
        return Reply.text("302" + URLEncoder.encode(reason, StandardCharsets.UTF_8));
    }

    /** Whether the edit code lets the plan (plan=true) or the summary be written. */
    static boolean editable(String edit, boolean plan) {
        return plan ? edit.equals("2") || edit.equals("3") : edit.equals("1") || edit.equals("2");
    }

    static boolean summarised(Map<String, String> day) {
        return !str(day, "review").isBlank() || !str(day, "problem").isBlank() || !str(day, "plan").isBlank();
    }

    private static String userOf(Request req) {
        String userid = req.param("userid", "");
        return userid.isEmpty() ? req.userID() : userid;
    }

    private static String year(Map<String, String> period) {
        String end = str(period, "enddate");
        return end.length() >= 4 ? end.substring(0, 4) : "";
    }

    private static String side(Map<String, String> p, String tag, String key) {
        return "<" + tag + " id=\"" + Markup.esc(str(p, key + "ID")) + "\" datecreated=\""
                + Markup.esc(str(p, key + "Created")) + "\" datemodified=\"" + Markup.esc(str(p, key + "Modified"))
                + "\">" + Markup.esc(str(p, key)) + "</" + tag + ">";
    }

    /** The seed rows' dates from today (see the class comment). */
    private static void datesFromToday(Store store) {
        LocalDate today = LocalDate.now();
        Map<String, Integer> months = Map.of("month", 1, "season", 3, "halfyear", 6, "year", 12);
        store.modify("planSummary", r -> r.containsKey("period"), r -> {
            long n = Long.parseLong(r.remove("period").trim());
            LocalDate begin;
            LocalDate end;
            if (str(r, "type").equals("week")) {
                begin = today.minusDays(today.getDayOfWeek().getValue() % 7).plusWeeks(n);
                end = begin.plusDays(6);
            } else {
                int k = months.get(str(r, "type"));
                begin = today.withDayOfMonth(1).minusMonths((today.getMonthValue() - 1) % k).plusMonths(n * k);
                end = begin.plusMonths(k).minusDays(1);
            }
            r.put("begindate", begin.toString());
            r.put("enddate", end.toString());
            for (String k : List.of("planCreated", "planModified", "summaryCreated", "summaryModified")) {
                if (str(r, k).matches("-?\\d+ \\d\\d:\\d\\d:\\d\\d")) {
                    String[] dayTime = r.get(k).split(" ");
                    r.put(k, today.plusDays(Long.parseLong(dayTime[0])) + " " + dayTime[1]);
                }
            }
        });
    }

    public static void register(CompanyServer s) {
        Store store = s.store();
        datesFromToday(store);

        s.route("summaryFlags", true, req -> {
            StringBuilder xml = new StringBuilder("<root>\n");
            for (Map<String, String> p : store.find("planSummary", "userID", userOf(req))) {
                boolean text = !str(p, "plan").isEmpty() || !str(p, "summary").isEmpty();
                xml.append("  <").append(Markup.esc(str(p, "type"))).append(" year=\"").append(year(p))
                        .append("\" begindate=\"").append(Markup.esc(str(p, "begindate")))
                        .append("\" enddate=\"").append(Markup.esc(str(p, "enddate")))
                        .append("\" content=\"").append(text ? "1" : "0")
                        .append("\" edit=\"").append(Markup.esc(str(p, "edit"))).append("\"/>\n");
            }
            return Reply.zip(xml.append("</root>").toString());
        });

        s.route("monthlySummary", true, req -> {
            YearMonth anchor;
            try {
                anchor = YearMonth.parse(req.param("month", "").substring(0, 7));
            } catch (RuntimeException e) {
                return refuse("bad month: " + req.param("month", ""));
            }
            String user = userOf(req);
            StringBuilder xml = new StringBuilder("<root>\n");
            for (int back = 2; back >= 0; back--) {
                YearMonth m = anchor.minusMonths(back);
                for (int d = 1; d <= m.lengthOfMonth(); d++) {
                    String date = m.atDay(d).toString();
                    boolean done = store.first("taskSummary",
                            r -> str(r, "userID").equals(user) && str(r, "date").equals(date) && summarised(r)) != null;
                    xml.append("  <item date=\"").append(date).append("\" content=\"").append(done ? "1" : "0")
                            .append("\"/>\n");
                }
            }
            return Reply.zip(xml.append("</root>").toString());
        });

        s.route("dailySummary", true, req -> {
            String month = req.param("month", "");
            String prefix = (month.length() >= 7 ? month.substring(0, 7) : month) + "-";
            String user = userOf(req);
            List<Map<String, String>> days = store.find("taskSummary",
                    r -> str(r, "userID").equals(user) && str(r, "date").startsWith(prefix) && summarised(r));
            days.sort(Comparator.comparing(r -> str(r, "date")));
            StringBuilder xml = new StringBuilder("<root>\n");
            for (Map<String, String> d : days) {
                xml.append("  <item date=\"").append(Markup.esc(str(d, "date"))).append("\">\n")
                        .append("    <description>").append(Markup.esc(str(d, "review"))).append("</description>\n")
                        .append("    <problem>").append(Markup.esc(str(d, "problem"))).append("</problem>\n")
                        .append("    <plan>").append(Markup.esc(str(d, "plan"))).append("</plan>\n")
                        .append("    <datecreated>").append(Markup.esc(str(d, "datecreated"))).append("</datecreated>\n")
                        .append("  </item>\n");
            }
            return Reply.text(xml.append("</root>").toString());
        });

        s.route("planSummary", true, req -> {
            String type = req.param("type", "");
            List<Map<String, String>> periods = store.find("planSummary", "userID", userOf(req), "type", type);
            periods.sort(Comparator.comparing(r -> str(r, "begindate")));
            int at = -1;
            for (int i = 0; i < periods.size(); i++) {
                if (str(periods.get(i), "begindate").equals(req.param("begin", ""))
                        && str(periods.get(i), "enddate").equals(req.param("end", ""))) {
                    at = i;
                }
            }
            StringBuilder xml = new StringBuilder("<root>\n");
            if (at >= 0) {
                // The asked period with as many neighbours on each side, so that it is the middle item.
                int k = Math.min(NEIGHBOURS, Math.min(at, periods.size() - 1 - at));
                for (Map<String, String> p : periods.subList(at - k, at + k + 1)) {
                    xml.append("  <item begindate=\"").append(Markup.esc(str(p, "begindate")))
                            .append("\" enddate=\"").append(Markup.esc(str(p, "enddate")))
                            .append("\" edit=\"").append(Markup.esc(str(p, "edit"))).append("\">\n    ")
                            .append(side(p, "summary", "summary")).append("\n    ")
                            .append(side(p, "plan", "plan")).append("\n  </item>\n");
                }
            }
            return Reply.text(xml.append("</root>").toString());
        });

        s.route("addSummary", true, req -> {
            boolean plan = req.param("func", "").equals("1");
            String key = plan ? "plan" : "summary";
            String content = req.param("Content", "");
            Map<String, String> p = store.first("planSummary", Store.where("userID", userOf(req),
                    "type", req.param("type", ""), "begindate", req.param("begin", ""), "enddate", req.param("end", "")));
            if (p == null) {
                return refuse("No such period: " + req.param("type", "") + " " + req.param("begin", "") + "~" + req.param("end", ""));
            }
            if (!editable(str(p, "edit"), plan)) {
                return refuse("This " + key + " cannot be written.");
            }
            if (!str(p, key).isEmpty()) {
                return refuse("This " + key + " already has text; edit it instead.");
            }
            String id = store.nextId("planSummary", plan ? "P" : "S", key + "ID");
            store.update("planSummary", Store.where("id", str(p, "id")),
                    row(key + "ID", id, key, content, key + "Created", CoreApi.now(), key + "Modified", ""));
            return Reply.text(id);
        });

        s.route("updateSummary", true, req -> {
            boolean plan = req.param("func", "").equals("1");
            String key = plan ? "plan" : "summary";
            String content = req.param("Content", "");
            String id = req.param("id", "");
            Map<String, String> p = id.isEmpty() ? null : store.first("planSummary",
                    Store.where("userID", userOf(req), "type", req.param("type", ""), key + "ID", id));
            if (p == null) {
                return refuse("No such " + key + ": " + id);
            }
            if (!editable(str(p, "edit"), plan)) {
                return refuse("This " + key + " cannot be changed.");
            }
            int n = store.update("planSummary", Store.where("id", str(p, "id")),
                    row(key, content, key + "Modified", CoreApi.now()));
            return Reply.text(n > 0 ? "1" : "0");
        });
    }
}
