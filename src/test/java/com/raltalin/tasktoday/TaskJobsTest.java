/*
 * Runs each task job end to end through the activities. Each test signs in as a seeded user, taps
 * widgets, and then checks both the screens and the rows the in-process server stores. Tests sign
 * in through open, reopen the task list with openToday, and move between screens with the started
 * and returnTo helpers. The More screen is reached by openMore, which keeps the started activity
 * in lastMore so the following returnTo can pass it back. Local persistence is checked through
 * TaskDao. Many checks wait with Harness.waitFor because server calls complete off the main
 * thread.
 */
package com.raltalin.tasktoday;

import static com.raltalin.tasktoday.CoreScreens.returnTo;
import static com.raltalin.tasktoday.CoreScreens.started;
import static com.raltalin.tasktoday.TaskScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.raltalin.tasktoday.custom_widgets.PullDownListView;
import com.raltalin.tasktoday.data.sqlite.dao.TaskDao;
import com.raltalin.tasktoday.model.Task;

import companyserver.Store;

/** One test per task job (J12-J19), through the screens, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    @Test
    public void j12_listWithProgressRow_refresh_thenOfflineFromLocalTable() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        assertEquals(List.of("Prepare the weekly report", "Call the supplier", "Review the budget"), titles(today));
        // Rows show the planned begin time and duration; the second row's 10:35 is checked again
        // offline, showing the local table keeps the same value.
        assertEquals("09:00", text(row(today, 0), R.id.txt_expected));
        assertEquals("10:35", text(row(today, 1), R.id.txt_expected));
        assertEquals("40", text(row(today, 1), R.id.txt_expectedtimeconsuming));
        assertEquals(List.of("Begin: ", "Duration: ", " min"), List.of(text(row(today, 1), R.id.txt_title_expected),
                text(row(today, 1), R.id.txt_title_expectedtimeconsuming), text(row(today, 1), R.id.txt_minutes)));
        assertEquals(List.of("TaskToday", "Today's summary"), List.of(text(today, R.id.tv_title), text(today, R.id.tv_today_summary)));
        // Index 3, after the three task rows, is the progress row; rating one more task raises
        // this count to 2/3 in the rating test.
        assertEquals("1/3", text(row(today, 3), R.id.txt_total));
        assertEquals("0'40''", text(row(today, 3), R.id.txt_consuming));

        // A task for today is added straight to the store; onRefresh has to fetch it, and the
        // second wait confirms it also reached the local table.
        server.store().add("task", Store.row("id", "t99", "userID", "u1", "date", today(), "title", "Late call",
                "begintime", "17:00", "costtime", "15", "score", "", "scoretime", "", "taskstatus", "",
                "actualbegintime", "", "actualcosttime", ""));
        today.onRefresh();
        Harness.waitFor(() -> today.tasks.size() == 4);
        Harness.waitFor(() -> new TaskDao().listSelect().size() == 4);

        ConnectivityManager cm = (ConnectivityManager) today.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the freshly opened list must come from the local table, which
        // now holds four tasks, so the progress row moves to index 4.
        shadowOf(cm).setActiveNetworkInfo(null);
        TabTaskToday offline = openToday();
        assertEquals(List.of("Prepare the weekly report", "Call the supplier", "Review the budget", "Late call"),
                titles(offline));
        assertEquals("10:35", text(row(offline, 1), R.id.txt_expected));
        assertEquals("1/4", text(row(offline, 4), R.id.txt_total));
    }

    @Test
    public void j13_addTask_appearsInList() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        today.findViewById(R.id.ibtn_td1).performClick();
        TabTaskTodaySelfEvaluation add = started(today, TabTaskTodaySelfEvaluation.class);
        add.findViewById(R.id.btn_top_right).performClick();
        // Saving with an empty title is refused with a toast.
        assertEquals(add.getString(R.string.title_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_title)).setText("Book the venue");
        ((SeekBar) add.findViewById(R.id.sb_begintime)).setProgress(24);
        ((SeekBar) add.findViewById(R.id.sb_costtime)).setProgress(36);
        ((ExpandableMoreDetail) add.findViewById(R.id.self_detailsetting)).expandGroup(0);
        // The main looper is idled so the expanded group's views are in place before the priority
        // and type buttons inside it are tapped.
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.rb_fourquadrant_a).performClick();
        add.findViewById(R.id.cb_tasktype_c).performClick();
        add.findViewById(R.id.btn_top_right).performClick();
        Harness.waitFor(() -> visible(add, R.id.sv_success));

        Map<String, String> stored = server.store().first("task", "title", "Book the venue");
        // Positions 24 and 36 come out as 10:00 and 60 minutes, and quadrant A as priority 1.
        // Tapping only type C still stores "1,3", so the first type is already checked on a new
        // task.
        assertEquals(List.of("u1", today(), "10:00", "60", "1", "1,3"), List.of(stored.get("userID"),
                stored.get("date"), stored.get("begintime"), stored.get("costtime"), stored.get("priority"), stored.get("type")));
        // Back on the list, the new task is first appended at index 3; after the server reload it
        // sits at index 1, between the 09:00 and 10:35 tasks.
        add.clk_task_list(null);
        returnTo(today, add);
        assertEquals("Book the venue", today.tasks.get(3).getTitle());
        // the list then reloads from the server, in begin-time order
        Harness.waitFor(() -> "Book the venue".equals(today.tasks.get(1).getTitle()));
        assertEquals(4, today.tasks.size());
    }

    @Test
    public void j14_updateTodaysTask() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        TabTaskTodaySelfEvaluation edit = openTask(today, 0);
        assertTrue(visible(edit, R.id.task_bottom));
        assertEquals("Prepare the weekly report", text(edit, R.id.et_title));
        ((EditText) edit.findViewById(R.id.et_title)).setText("Prepare the monthly report");
        // The refresh button saves the edit; only the title changes, while the stored time,
        // duration, priority and type keep their seeded values.
        edit.findViewById(R.id.ibtn_refresh).performClick();
        returnTo(today, edit);

        assertEquals("Prepare the monthly report", today.tasks.get(0).getTitle());
        Map<String, String> stored = server.store().first("task", "id", "t1");
        assertEquals(List.of("Prepare the monthly report", "09:00", "30", "2", "1,3"), List.of(stored.get("title"),
                stored.get("begintime"), stored.get("costtime"), stored.get("priority"), stored.get("type")));
    }

    @Test
    public void j15_rateTask_listShowsActualValues() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        TabTaskTodaySelfEvaluation rate = openTask(today, 2);
        // Grade A is stored as score 20 and completed as status 1. Positions 73 and 83 are stored
        // as an actual begin of 14:05 and an actual duration of 50 minutes.
        rate.findViewById(R.id.ibtn_rateit).performClick();
        assertTrue(visible(rate, R.id.ll_rate));
        rate.findViewById(R.id.rb_sef_a).performClick();
        rate.findViewById(R.id.rb_taskstatus_completed).performClick();
        ((EditText) rate.findViewById(R.id.et_sel_note)).setText("Numbers agreed");
        ((SeekBar) rate.findViewById(R.id.sb_begintime)).setProgress(73);
        ((SeekBar) rate.findViewById(R.id.sb_costtime)).setProgress(83);
        rate.findViewById(R.id.btn_top_right).performClick();
        returnTo(today, rate);

        Map<String, String> stored = server.store().first("task", "id", "t3");
        assertEquals(List.of("20", "1", "14:05", "50", "Numbers agreed"), List.of(stored.get("score"),
                stored.get("taskstatus"), stored.get("actualbegintime"), stored.get("actualcosttime"), stored.get("ratingmsg")));
        assertTrue(stored.get("scoretime").startsWith(today()));
        // Once rated, the list row shows the actual begin time and duration in place of the
        // planned ones.
        assertEquals("14:05", text(row(today, 2), R.id.txt_expected));
        assertEquals("50", text(row(today, 2), R.id.txt_expectedtimeconsuming));
        assertEquals("2/3", text(row(today, 3), R.id.txt_total));

        TaskDao dao = new TaskDao();
        // The rating time reaches the local table asynchronously, and reopening the task then
        // shows that stored time after the rate-time label.
        Harness.waitFor(() -> ((Task) dao.select(new String[] { "u1", "t3" }).get(0)).getScoreTime().startsWith(today()));
        String ratedAt = ((Task) dao.select(new String[] { "u1", "t3" }).get(0)).getScoreTime();
        assertEquals(rate.getString(R.string.rate_time) + ratedAt, text(openTask(today, 2), R.id.tv_rate_time));
    }

    @Test
    public void j16_deleteCheckedTasks() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        TaskDao dao = new TaskDao();
        Harness.waitFor(() -> dao.listSelect().size() == 3);
        // The first tap switches the list to selection mode and relabels the button with the
        // confirm text; the tap inside the block deletes the checked rows.
        today.findViewById(R.id.btn_task_top_right).performClick();
        assertEquals(today.getString(R.string.remove_confirm), text(today, R.id.btn_task_top_right));
        row(today, 0).findViewById(R.id.check).performClick();
        row(today, 2).findViewById(R.id.check).performClick();
        // another date is picked before the server answers
        synchronized (server.store()) {
            today.findViewById(R.id.btn_task_top_right).performClick();
            // Inside the block the list already shows only the unchecked task.
            assertEquals(List.of("Call the supplier"), titles(today));
            openMore(today).btn_date_selected(null);
            returnTo(today, lastMore);
            pickDate(LocalDate.now().minusDays(1));
        }
        // The wait needs both the history list shown and the local table shrunk, so the deletion
        // completes although another date was opened meanwhile.
        Harness.waitFor(() -> visible(today, R.id.ll_temp_list) && dao.listSelect().size() < 3);
        assertEquals("Call the supplier", dao.listSelect().get(0).getTitle());
        assertEquals(1, dao.listSelect().size());
        assertEquals(1, server.store().find("task", "userID", "u1", "date", today()).size());
        // Back on today's list only the surviving task remains.
        today.findViewById(R.id.btn_home_back).performClick();
        assertEquals(List.of("Call the supplier"), titles(today));
        assertTrue(gone(today, R.id.btn_task_top_right));
    }

    @Test
    public void j17_summary_pastDateViewed_thenTodaysWritten() {
        TabTaskToday today = open("bob@demo.com", "secret2");
        today.findViewById(R.id.ibtn_td2).performClick();
        TabTaskTodaySummary sum = started(today, TabTaskTodaySummary.class);
        assertTrue(visible(sum, R.id.sv_content));
        // The report-to line lists names joined by commas and ends with the cc hint string.
        assertEquals("王丽," + "陈静" + sum.getString(R.string.cc_hint_simple), text(sum, R.id.tv_reportto));

        String yesterday = LocalDate.now().minusDays(1).toString();
        sum.btn_select_date(null);
        // A past date loads that day's submitted summary read-only: its fields and submit time are
        // filled and the save button is gone.
        pickDate(LocalDate.now().minusDays(1));
        Harness.waitFor(() -> text(sum, R.id.et_todayreview).equals("Reviewed three pull requests."));
        assertEquals("Build server slow.", text(sum, R.id.et_problems));
        assertEquals(yesterday + " 17:50:00", text(sum, R.id.tv_submit_time));
        assertTrue(text(sum, R.id.tv_top_title).contains(yesterday));
        assertTrue(gone(sum, R.id.btn_top_right));

        sum.btn_select_date(null);
        // Returning to today shows an empty form, and saving without a review is refused with a
        // toast.
        pickDate(LocalDate.now());
        assertEquals("", text(sum, R.id.et_todayreview));
        sum.findViewById(R.id.btn_top_right).performClick();
        assertEquals(sum.getString(R.string.write_task_sum_review), ShadowToast.getTextOfLatestToast());
        ((EditText) sum.findViewById(R.id.et_todayreview)).setText("Login bug fixed.");
        ((EditText) sum.findViewById(R.id.et_tomorrowplan)).setText("Release.");
        sum.findViewById(R.id.btn_top_right).performClick();
        returnTo(today, sum);

        // Once today's summary is saved the add-task bar is hidden, and yesterday's stored review
        // is left as it was.
        assertTrue(gone(today, R.id.ll_add_task));
        assertEquals("Login bug fixed.", server.store().first("taskSummary", "userID", "u2", "date", today()).get("review"));
        assertEquals("Reviewed three pull requests.",
                server.store().first("taskSummary", "userID", "u2", "date", yesterday).get("review"));
    }

    @Test
    public void j18_historyOfPickedDate_storedForTheMonth() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        // The pair makes the picked date and another seeded date share a month, so a single
        // history load can cover both.
        LocalDate[] pair = sameMonthPair();
        openMore(today).btn_date_selected(null);
        returnTo(today, lastMore);
        pickDate(pair[0]);
        Harness.waitFor(() -> visible(today, R.id.ll_temp_list));

        String title = server.store().first("task", "userID", "u1", "date", pair[0].toString()).get("title");
        assertEquals(List.of(title), titles(today));
        assertEquals("Task (" + pair[0] + ")", text(today, R.id.tv_title));
        assertEquals(today.getString(R.string.back), text(today, R.id.btn_home_back));
        assertTrue(gone(today, R.id.ll_add_task));
        // The other date of the pair reaches the local table without being picked, so the whole
        // month's history is stored.
        Harness.waitFor(() -> new TaskDao().listSelect(pair[1].toString()).size() == 1);

        // Back restores today's three tasks, the home label and the add-task bar.
        today.findViewById(R.id.btn_home_back).performClick();
        assertEquals(3, today.tasks.size());
        assertEquals(today.getString(R.string.home), text(today, R.id.btn_home_back));
        assertTrue(visible(today, R.id.ll_add_task));
    }

    @Test
    public void j19_jobDuties_andTheirSummaryButton() {
        TabTaskToday today = open("alice@demo.com", "secret1");
        openMore(today).btn_positionduty(null);
        returnTo(today, lastMore);
        TabTaskTodayJobResponsibility job = started(today, TabTaskTodayJobResponsibility.class);
        Harness.waitFor(() -> visible(job, R.id.responsibilities));

        ListView list = (ListView) job.findViewById(R.id.responsibilities);
        // Job headings and duty details are interleaved in five adapter rows; index 3 is the
        // heading for other duties.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Management", text(list.getAdapter().getView(0, null, list), R.id.tv_job_title));
        assertEquals("Weekly management meeting", text(list.getAdapter().getView(1, null, list), R.id.tv_detail_title));
        assertEquals("Every Monday 09:00-10:00", text(list.getAdapter().getView(1, null, list), R.id.tv_detail_detail));
        assertEquals(job.getString(R.string.other_job_response), text(list.getAdapter().getView(3, null, list), R.id.tv_job_title));

        // btn_to_sum finishes the duties screen and starts an editable summary for today's date.
        job.btn_to_sum(null);
        assertTrue(job.isFinishing());
        TabTaskTodaySummary sum = started(job, TabTaskTodaySummary.class);
        assertEquals(today(), sum.getIntent().getStringExtra("date"));
        assertEquals("Summary", text(sum, R.id.tv_top_title));
        assertEquals("李波," + "陈静,张伟" + sum.getString(R.string.cc_hint_simple), text(sum, R.id.tv_reportto));
        assertTrue(visible(sum, R.id.sv_content));
        assertTrue(visible(sum, R.id.btn_top_right));
    }

    /**
     * The More screen most recently started by openMore; callers pass it to returnTo after
     * invoking one of its buttons.
     */
    static TabTaskTodayMore lastMore;

    static TabTaskTodayMore openMore(TabTaskToday today) {
        today.findViewById(R.id.ibtn_td4).performClick();
        lastMore = started(today, TabTaskTodayMore.class);
        return lastMore;
    }

    /** Two seeded history dates of alice (offsets -1/-2, -9/-10, -20/-21) that fall in one month. */
    static LocalDate[] sameMonthPair() {
        // The three pairs lie within 21 days and months are at least 28 days long, so a month
        // boundary can split at most one pair. For example, on the 2nd, d=1 gives the 1st and the
        // last day of the previous month, so d=9 is returned.
        for (int d : new int[] {1, 9, 20}) {
            LocalDate a = LocalDate.now().minusDays(d);
            LocalDate b = a.minusDays(1);
            if (a.getMonth() == b.getMonth()) {
                return new LocalDate[] {a, b};
            }
        }
        throw new AssertionError("no pair");
    }

    /**
     * The list's header row takes position 0, so task index i is clicked at position i + 1, and
     * the method waits for the task screen's loading overlay to go.
     */
    static TabTaskTodaySelfEvaluation openTask(TabTaskToday today, int index) {
        ListView list = ((PullDownListView) today.findViewById(R.id.pdlv_list)).listView;
        list.performItemClick(null, index + 1, index + 1);
        TabTaskTodaySelfEvaluation self = started(today, TabTaskTodaySelfEvaluation.class);
        Harness.waitFor(() -> gone(self, R.id.rl_loading));
        return self;
    }
}
