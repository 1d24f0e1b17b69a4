/*
 * Checks the rules behind the task jobs through the same screens and helpers as the job tests.
 * They cover the list key in the user preferences that decides whether the local task table is
 * rewritten, and started tasks that open read-only and cannot be checked. They also cover the gate
 * on opening the summary, the 24-hour per-user cache of job duties, recovery from a failed history
 * load, and the duty-cycle and daily-summary parsers. Several tests change server state or
 * preference stamps between opens, so the order of steps within each test matters.
 */
package com.raltalin.tasktoday;

import static com.raltalin.tasktoday.CoreScreens.returnTo;
import static com.raltalin.tasktoday.CoreScreens.started;
import static com.raltalin.tasktoday.TaskScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListView;

import com.raltalin.tasktoday.data.sqlite.dao.TaskDao;
import com.raltalin.tasktoday.database.CycleParser;
import com.raltalin.tasktoday.database.DailySummaryParser;
import com.raltalin.tasktoday.model.Cycle;
import com.raltalin.tasktoday.model.TaskSummary;
import com.raltalin.tasktoday.model.Task;
import com.raltalin.tasktoday.util.UserPrefs;

import companyserver.Store;

/** The rules the task jobs rest on: list key and cache rewrite, locked started tasks, summary gate, duties cache. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    @Test
    public void listKey_sameKeyKeepsCache_changedListRewritesIt() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        TaskDao dao = new TaskDao();
        Harness.waitFor(() -> dao.listSelect().size() == 3);
        // The key is stored once the first list has reached the local table.
        String key = UserPrefs.getTasktodayListKey(today);
        assertFalse(key.isEmpty());

        Task stale = dao.listSelect().get(0);
        stale.setOwnerId("u1");
        stale.setTitle("stale copy");
        // With the server list unchanged, reopening keeps the same key and leaves the edited local
        // row untouched.
        dao.update(stale);
        TabTaskToday again = openToday();
        assertEquals(key, UserPrefs.getTasktodayListKey(again));
        assertEquals("stale copy", dao.listSelect().get(0).getTitle());

        server.store().update("task", Store.where("id", "t3"), Store.row("title", "Review the new budget"));
        again.onRefresh();
        // A server change yields a new key on refresh and the whole table is rewritten, restoring
        // the seeded title of row 0.
        Harness.waitFor(() -> dao.listSelect().get(2).getTitle().equals("Review the new budget"));
        assertNotEquals(key, UserPrefs.getTasktodayListKey(again));
        assertEquals("Prepare the weekly report", dao.listSelect().get(0).getTitle());
    }

    @Test
    public void startedTask_opensLocked_andCannotBeChecked() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        // Task 1 has already been started, so it opens without save button or edit bar, with the
        // rate panel shown and the title field disabled.
        TabTaskTodaySelfEvaluation self = TaskJobsTest.openTask(today, 1);
        assertTrue(gone(self, R.id.btn_top_right));
        assertTrue(gone(self, R.id.task_bottom));
        assertTrue(visible(self, R.id.ll_rate));
        assertFalse(self.findViewById(R.id.et_title).isEnabled());
        assertEquals(self.getString(R.string.rate_time) + today() + " 11:20:00", text(self, R.id.tv_rate_time));

        today.findViewById(R.id.btn_task_top_right).performClick();
        assertEquals(View.VISIBLE, row(today, 0).findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, row(today, 1).findViewById(R.id.check).getVisibility());
        ListView list = (ListView) today.findViewById(R.id.lv_temp_list);
        // a row of a task not started, recycled for the started one
        assertEquals(View.GONE, list.getAdapter().getView(1, row(today, 0), list).findViewById(R.id.check).getVisibility());
    }

    @Test
    public void taskWithEveryTypeUnchecked_getsTheDefaultType() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        TabTaskTodaySelfEvaluation edit = TaskJobsTest.openTask(today, 0);
        ((ExpandableMoreDetail) edit.findViewById(R.id.self_detailsetting)).expandGroup(0);
        ShadowLooper.idleMainLooper();
        // The seeded task has types 1 and 3; unchecking both leaves none, and the save stores the
        // default type "1".
        edit.findViewById(R.id.cb_tasktype_a).performClick();
        edit.findViewById(R.id.cb_tasktype_c).performClick();
        edit.findViewById(R.id.ibtn_refresh).performClick();
        returnTo(today, edit);
        assertEquals("1", server.store().first("task", "id", "t1").get("type"));
    }

    @Test
    public void summaryOpensOnlyWhenAllTasksStarted() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        today.findViewById(R.id.ibtn_td2).performClick();
        // Opening the summary while some of today's tasks are not started only shows a toast and
        // starts no activity.
        assertEquals(today.getString(R.string.donot_add_sum), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(today).getNextStartedActivity());
    }

    @Test
    public void jobDuties_cachedFor24Hours() {
        open("alice@demo.com", "secret1");
        assertEquals("Weekly management meeting", firstDuty());
        server.store().update("duty", Store.where("id", "D1"), Store.row("title", "Management meeting"));
        assertEquals("Weekly management meeting", firstDuty());

        // Stamping the duties cache 25 hours back with the same user id makes the next open fetch
        // the renamed duty.
        String dayAgo = LocalDateTime.now().minusHours(25).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        UserPrefs.setJobResponsibilityXmlTime(openToday(), dayAgo + "|u1");
        assertEquals("Management meeting", firstDuty());
    }

    @Test
    public void jobDuties_expiredSessionIsNotCached() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        // With the session ended, the duties screen shows the invalid-session toast and finishes;
        // the later check shows no failed result was cached.
        server.endSessions("u1");
        TaskJobsTest.openMore(today).btn_positionduty(null);
        returnTo(today, TaskJobsTest.lastMore);
        TabTaskTodayJobResponsibility job = started(today, TabTaskTodayJobResponsibility.class);
        Harness.waitFor(job::isFinishing);
        assertEquals(job.getString(R.string.invalid), ShadowToast.getTextOfLatestToast());

        Harness.signIn("alice@demo.com", "secret1");
        assertEquals("Weekly management meeting", firstDuty());
    }

    @Test
    public void failedHistoryLoad_returnsToToday_andLaterPicksWork() throws IOException {
        TabTaskToday today = open("alice@demo.com", "secret1");
        String base = System.getProperty("tasktoday.server");
        // Binding port 0 yields a free loopback port, and the socket closes when the try block
        // ends, so the rewritten URL points at a port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Only the trailing colon and port of the base URL are replaced.
            System.setProperty("tasktoday.server", base.replaceFirst(":\\d+$", ":" + closed.getLocalPort()));
        }
        TaskJobsTest.openMore(today).btn_date_selected(null);
        returnTo(today, TaskJobsTest.lastMore);
        pickDate(LocalDate.now().minusDays(1));
        // The failed load shows the network toast and leaves today's three tasks and the home
        // label in place.
        Harness.waitFor(() -> today.getString(R.string.network_not_available).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(today.getString(R.string.home), text(today, R.id.btn_home_back));
        assertEquals(3, today.tasks.size());

        // With the URL restored, the same pick loads the history, so the failure left nothing
        // blocking a later load.
        System.setProperty("tasktoday.server", base);
        TaskJobsTest.openMore(today).btn_date_selected(null);
        returnTo(today, TaskJobsTest.lastMore);
        pickDate(LocalDate.now().minusDays(1));
        Harness.waitFor(() -> visible(today, R.id.ll_temp_list));
        assertEquals(List.of("Team meeting"), titles(today));
    }

    /** Opens the job-duties screen from a fresh task screen and returns the first duty's title. */
    private static String firstDuty() {
        TabTaskToday today = openToday();
        TaskJobsTest.openMore(today).btn_positionduty(null);
        returnTo(today, TaskJobsTest.lastMore);
        TabTaskTodayJobResponsibility job = started(today, TabTaskTodayJobResponsibility.class);
        Harness.waitFor(() -> visible(job, R.id.responsibilities));
        ListView list = (ListView) job.findViewById(R.id.responsibilities);
        // Adapter position 1 is the first duty detail, under the first job heading.
        return text(list.getAdapter().getView(1, null, list), R.id.tv_detail_title);
    }

    /** A duty's cycle and a daily summary in compact XML: an empty element is empty, not the text before it. */
    @Test
    public void emptyElementsAfterFilledOnesStayEmpty() {
        // The empty unitdate and second day elements are expected to parse as 0, not as the text
        // of the element before them.
        Cycle cycle = CycleParser.parseCycle("<cycle type='2'><unitweek>2</unitweek><unitdate/><day>3</day><day></day></cycle>");
        assertEquals(0, cycle.getUnitdate());
        assertEquals(Arrays.asList(3, 0), cycle.getDays());

        ArrayList<TaskSummary> days = new ArrayList<>();
        DailySummaryParser.parseDailySummary("<root><item date='2026-12-01'><description>Visited two customers.</description>"
                + "<problem/><plan></plan></item></root>", days);
        assertEquals("Visited two customers.", days.get(0).getReview());
        assertEquals("", days.get(0).getProblem());
        assertEquals("", days.get(0).getPlan());
    }
}
