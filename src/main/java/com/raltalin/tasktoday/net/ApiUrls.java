/*
 * Builds the request URLs of the server API as strings and keeps no state. server() gives the base
 * address, and the private url helper appends "/api/", the call name and alternating name/value
 * pairs as a query string; almost every public method is one call to it. checkVersionUrl and
 * feedbackUrl append a raw device parameter after the helper's output. getContactListUrl and
 * getPostUrl return the same URLs as contactListUrl and emailList.
 */
package com.raltalin.tasktoday.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The company server's addresses. The base address is the system property
 * tasktoday.server (default http://127.0.0.1:8080); each call is /api/&lt;name&gt;
 * with its arguments as URL-encoded query parameters.
 */
public class ApiUrls {

    /**
     * Read on each call, so a change to the system property affects every URL built afterwards.
     */
    public static String server() {
        return System.getProperty("tasktoday.server", "http://127.0.0.1:8080");
    }

    /**
     * Names are appended as given. Each value goes through String.valueOf and URL encoding, so
     * ints and booleans become their text and null becomes "null". pairs needs an even length; a
     * name without a value throws ArrayIndexOutOfBoundsException. Example: url("note", "id", "a
     * b") gives <server>/api/note?id=a+b.
     */
    private static String url(String name, Object... pairs) {
        StringBuilder sb = new StringBuilder(server()).append("/api/").append(name);
        for (int i = 0; i < pairs.length; i += 2) {
            // The first pair opens the query with '?', and each later pair joins with '&'.
            sb.append(i == 0 ? '?' : '&').append(pairs[i]).append('=');
            try {
                // Every Java runtime must support UTF-8, so the catch below only wraps the checked
                // exception.
                sb.append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * With no pairs the URL has no query string, e.g. <server>/api/about.
     */
    public static String aboutUrl() { return url("about"); }

    public static String addNoteUrl() { return url("addNote"); }

    public static String addSummaryUrl(String userId, String year, String type, String func, String begin, String end) {
        return url("addSummary", "userid", userId, "year", year, "type", type, "func", func, "begin", begin, "end", end);
    }

    public static String addTaskUrl() { return url("addTask"); }

    public static String buildPlanSummaryUrl(String userId, String year, String type, String func, String begin, String end) {
        return url("planSummary", "userid", userId, "year", year, "type", type, "func", func, "begin", begin, "end", end);
    }

    /**
     * device goes after the encoded pairs as is; an unencoded value holding & or a space would
     * split or break the query.
     */
    public static String checkVersionUrl(String versionName, String deviceId, String platform, String osVersion, String device) {
        // device comes URL-encoded from the callers
        return url("checkVersion", "version", versionName, "deviceid", deviceId, "platform", platform, "os", osVersion) + "&device=" + device;
    }

    public static String contactListUrl() { return url("contactList"); }

    public static String getContactListUrl() { return contactListUrl(); }

    public static String dailySummaryUrl(String userId, String month, String func) {
        return url("dailySummary", "userid", userId, "month", month, "func", func);
    }

    public static String deleteNoteUrl(String noteId) { return url("deleteNote", "id", noteId); }

    /**
     * The ids travel as one value, so separators are encoded too: "1,2" becomes 1%2C2.
     */
    public static String deleteNotesUrl(String noteIds) { return url("deleteNotes", "ids", noteIds); }

    public static String deleteTasks(String taskIds) { return url("deleteTasks", "ids", taskIds); }

    public static String emailList(String postId, String month, String boxType, int direction) {
        return url("emailList", "id", postId, "month", month, "box", boxType, "direction", direction);
    }

    public static String getPostUrl(String postId, String month, String boxType, int direction) {
        return emailList(postId, month, boxType, direction);
    }

    /**
     * device is appended unencoded here too, after email, so callers pass it already encoded.
     */
    public static String feedbackUrl(String deviceId, String versionName, String platform, String osVersion, String device, String email) {
        return url("feedback", "deviceid", deviceId, "version", versionName, "platform", platform, "os", osVersion, "email", email) + "&device=" + device;
    }

    public static String getContactInfoUrl(String userId) { return url("contactInfo", "userid", userId); }

    /**
     * Builds /api/feedbackPhoto, a different call from the /api/feedback that feedbackUrl builds.
     */
    public static String getFeedbackUrl() { return url("feedbackPhoto"); }

    public static String getLogoutUrl(String email) { return url("logout", "email", email); }

    public static String getRequestUrl() { return url("feedbackForm"); }

    public static String historyTaskList(String userId, String date) { return url("historyTaskList", "userid", userId, "date", date); }

    public static String homeTabsUrl(String userId) { return url("homeTabs", "userid", userId); }

    public static String jobResponsibilities(String userId) { return url("jobResponsibilities", "userid", userId); }

    public static String loginUrl() { return url("login"); }

    /**
     * Builds /api/note, with the note under "id" and the user under "userid".
     */
    public static String markNoteUrl(String noteId, String userId) { return url("note", "id", noteId, "userid", userId); }

    public static String markedEmails(String boxType, int page, int pageSize) {
        return url("markedEmails", "box", boxType, "page", page, "pagesize", pageSize);
    }

    public static String monthlySummaryUrl(String userId, String month, String func) {
        return url("monthlySummary", "userid", userId, "month", month, "func", func);
    }

    public static String noteListUrl(String noteId, int direction) { return url("noteList", "id", noteId, "direction", direction); }

    public static String orgChartUrl() { return url("orgChart"); }

    /**
     * isNew becomes the text true or false in the isnew parameter.
     */
    public static String postDetailUrl(String id, String boxType, String date, boolean isNew) {
        return url("postDetail", "id", id, "box", boxType, "date", date, "isnew", isNew);
    }

    public static String rateTaskUrl(String taskId) { return url("rateTask", "id", taskId); }

    /**
     * keyword is encoded, so a space becomes + and non-ASCII text becomes its UTF-8 bytes in
     * percent form.
     */
    public static String searchEmails(String keyword, String keyType, String boxType, int page, int pageSize) {
        return url("searchEmails", "keyword", keyword, "keytype", keyType, "box", boxType, "page", page, "pagesize", pageSize);
    }

    public static String searchNotesUrl(String keyword, int page, int pageSize) {
        return url("searchNotes", "keyword", keyword, "page", page, "pagesize", pageSize);
    }

    public static String sendEmailUrl() { return url("sendEmail"); }

    public static String setReadUrl() { return url("setRead"); }

    public static String shareNoteUrl() { return url("shareNote"); }

    public static String submitTaskSummaryUrl(String userId, String date) { return url("submitTaskSummary", "userid", userId, "date", date); }

    public static String summaryFlagsUrl(String userId) { return url("summaryFlags", "userid", userId); }

    public static String taskDetailUrl(String taskId) { return url("taskDetail", "id", taskId); }

    public static String taskList(String userId, String date, String listKey) {
        return url("taskList", "userid", userId, "date", date, "key", listKey);
    }

    public static String taskSummaryUrl(String userId, String date) { return url("taskSummary", "userid", userId, "date", date); }

    public static String updateNoteUrl(String noteId) { return url("updateNote", "id", noteId); }

    public static String updatePasswordUrl() { return url("updatePassword"); }

    /**
     * The item is named by "id" here, while addSummaryUrl and buildPlanSummaryUrl name the period
     * by begin and end.
     */
    public static String updateSummaryUrl(String userId, String year, String type, String func, String itemId) {
        return url("updateSummary", "userid", userId, "year", year, "type", type, "func", func, "id", itemId);
    }

    /**
     * As in updateNoteUrl and rateTaskUrl, the target id travels in the query string under "id".
     */
    public static String updateTaskUrl(String taskId) { return url("updateTask", "id", taskId); }
}
