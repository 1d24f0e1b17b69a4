/*
 * Checks the rules that the plan and summary screens rest on, using small crafted inputs. Most
 * tests start a fresh server through PlanData.signedIn, add or change rows in its store, and open
 * a screen with a hand-built intent, waiting until its loading view is gone. The week-numbering
 * test calls the XML parser directly and starts no server. For that reason the shared @After hook
 * stops a server only when one exists. Page positions, cell colours and texts are compared against
 * the edit codes and dates seeded in each test.
 */
package com.raltalin.tasktoday.plan_summary;

import static com.raltalin.tasktoday.plan_summary.PlanData.TODAY;
import static com.raltalin.tasktoday.plan_summary.PlanData.cell;
import static com.raltalin.tasktoday.plan_summary.PlanData.page;
import static com.raltalin.tasktoday.plan_summary.PlanData.period;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalin.tasktoday.CoreScreens;
import com.raltalin.tasktoday.Harness;
import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.database.FlagPlanSummaryParser;
import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;

import companyserver.CompanyServer;
import companyserver.Store;

/** The rules J37-J40 rest on: edit codes, week numbering, pager positions, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {

    /**
     * Set only by tests that start a server; it stays null in the parser-only test.
     */
    private CompanyServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** The tag a period cell of the overview carries. */
    private static Intent periodIntent(String type, String year, String begin, String end) {
        // The period is carried in PlanSummary2 setters: title holds the type, subject holds the
        // year, recipient holds the begin date and date holds the end date.
        PlanSummary2 p = new PlanSummary2();
        p.setTitle(type);
        p.setSubject(year);
        p.setRecipient(begin);
        p.setDate(end);
        p.setBody("1");
        p.setFolder("2");
        // The opened period screen receives this object under the "data" extra.
        return new Intent().putExtra("data", p);
    }

    @Test
    public void editCodesDecideColoursPromptsAndWhatOpens() {
        server = PlanData.signedIn();
        // The test adds the years 2001 to 2005 with edit codes 0, 1, 2, 3 and 0; only 2005 gets a
        // plan ("P") and a summary ("S").
        String[] edits = {"0", "1", "2", "3", "0"};
        for (int i = 0; i < 5; i++) {
            LocalDate begin = LocalDate.of(2001 + i, 1, 1);
            period(server, "year", begin, begin.withDayOfYear(begin.lengthOfYear()), edits[i], i == 4 ? "P" : "", i == 4 ? "S" : "");
        }
        TabPlanSummaryContentGeneral general = PlanData.open(TabPlanSummaryContentGeneral.class,
                periodIntent("year", "2003", "2003-01-01", "2003-12-31"));
        ViewPager pager = (ViewPager) general.findViewById(R.id.vp_content_general);
        // Opening on 2003 gives five pages with the current item at index 2, so the pager holds
        // every year in order and starts on the requested one.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        int black = general.getResources().getColor(R.color.text_black);
        int blue = general.getResources().getColor(R.color.text_blue);
        String add = general.getString(R.string.plan_add);
        // Each row is one year and each column is plan then summary. Edit 0 with no content gives
        // black, empty and nothing opens. Edit 1 makes only the summary addable (blue, plan_add).
        // Edit 2 makes both addable. Edit 3 makes only the plan addable. Content that already
        // exists shows in black and opens even under edit 0.
        int[][] colours = {{black, black}, {black, blue}, {blue, blue}, {blue, black}, {black, black}};
        String[][] texts = {{"", ""}, {"", add}, {add, add}, {add, ""}, {"P", "S"}};
        boolean[][] opens = {{false, false}, {false, true}, {true, true}, {true, false}, {true, true}};
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i, false);
            // The always-true wait gives the work queued by the page change a pass through
            // Harness.waitFor before page() looks for the shown page.
            Harness.waitFor(() -> true);
            View shown = page(pager);
            assertEquals(String.valueOf(2001 + i), ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
            int[] ids = {R.id.tv_plan_content, R.id.tv_summary_content};
            int[] boxes = {R.id.rel_plan, R.id.rel_summary};
            for (int k = 0; k < 2; k++) {
                TextView t = (TextView) shown.findViewById(ids[k]);
                assertEquals("year " + (2001 + i), colours[i][k], t.getCurrentTextColor());
                assertEquals(texts[i][k], t.getText().toString());
                shown.findViewById(boxes[k]).performClick();
                // getNextStartedActivity takes the intent off the queue, so each click is checked
                // only against what it started itself; null means that nothing opened.
                Intent started = shadowOf(general).getNextStartedActivity();
                assertEquals("year " + (2001 + i) + " box " + k, opens[i][k], started != null);
                if (i == 4) {
                    // In the filled 2005 year with edit 0, the detail screen opens read-only, with
                    // no top-right button.
                    TabPlanSummaryContentDetail detail = PlanData.open(TabPlanSummaryContentDetail.class, started);
                    assertEquals(View.GONE, detail.findViewById(R.id.btn_top_right).getVisibility());
                }
            }
        }
    }

    @Test
    public void weeksEndOnSaturdayAndAreNumberedFromTheWeekOfFirstJanuary() {
        // Raw lists are used because the parser fills untyped lists, one for each period kind.
        ArrayList weeks = new ArrayList(), months = new ArrayList(), seasons = new ArrayList(), halves = new ArrayList(),
                years = new ArrayList();
        // The week from 2025-12-28 to 2026-01-03 holds 1 January and is week 1. The week starting
        // 2026-12-20 is 357 days (51 weeks) later, so it is week 52. The week ending 2027-01-02
        // holds the next 1 January and is not kept under 2026, which leaves two weeks.
        FlagPlanSummaryParser.parseFlagPlanSummary("<root>"
                + "<week year=\"2026\" begindate=\"2025-12-28\" enddate=\"2026-01-03\" content=\"1\" edit=\"0\"/>"
                + "<week year=\"2026\" begindate=\"2026-12-20\" enddate=\"2026-12-26\" content=\"0\" edit=\"2\"/>"
                + "<week year=\"2026\" begindate=\"2026-12-27\" enddate=\"2027-01-02\" content=\"0\" edit=\"2\"/>"
                + "<month year=\"2026\" begindate=\"2026-03-01\" enddate=\"2026-03-31\" content=\"0\" edit=\"1\"/>"
                + "<season year=\"2026\" begindate=\"2026-04-01\" enddate=\"2026-06-30\" content=\"1\" edit=\"0\"/>"
                + "<halfyear year=\"2026\" begindate=\"2026-07-01\" enddate=\"2026-12-31\" content=\"0\" edit=\"0\"/>"
                + "<year year=\"2025\" begindate=\"2025-01-01\" enddate=\"2025-12-31\" content=\"1\" edit=\"0\"/>"
                + "</root>", weeks, months, seasons, halves, years);
        assertEquals(2, weeks.size());
        assertEquals("1", ((PlanSummary2) weeks.get(0)).getSender());
        assertEquals("52", ((PlanSummary2) weeks.get(1)).getSender());
        // The sender holds the label a cell shows: month number, season ordinal ("2nd" for April
        // to June), half-year range, or year.
        assertEquals("3", ((PlanSummary2) months.get(0)).getSender());
        assertEquals("2nd", ((PlanSummary2) seasons.get(0)).getSender());
        assertEquals("7~12", ((PlanSummary2) halves.get(0)).getSender());
        assertEquals("2025", ((PlanSummary2) years.get(0)).getSender());
    }

    @Test
    public void dailyPagerOpensOnThisMonthAndLoadsEarlierMonthsAsItPages() {
        server = PlanData.signedIn();
        // The only daily summary is on the 1st of the month ten months back.
        LocalDate old = TODAY.withDayOfMonth(1).minusMonths(10);
        PlanData.daily(server, old, "Long ago.", "", "");
        TabPlanSummary summary = PlanData.open(TabPlanSummary.class, new Intent());
        // The weekly and season/month pagers have six pages each, while the year/half-year pager
        // has one.
        assertEquals(6, ((ViewPager) summary.findViewById(R.id.vp_weekly)).getAdapter().getCount());
        assertEquals(6, ((ViewPager) summary.findViewById(R.id.vp_season_monthly)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) summary.findViewById(R.id.vp_annual_halfyear)).getAdapter().getCount());
        // The More pop-up is not run here; its "daily" answer is handed straight back with result
        // -1 (RESULT_OK).
        summary.btn_to_more(null);
        shadowOf(summary).receiveResult(shadowOf(summary).getNextStartedActivity(), -1,
                new Intent().putExtra("data", "daily"));
        ViewPager days = (ViewPager) summary.findViewById(R.id.vp_daily);
        // The daily pager keeps this month at position 11 and keys itemsByMonth by position.
        // Opening fills position 8 but not 5, showing 8 fills 5, and showing 5 fills 2, so earlier
        // months load as the user pages back.
        Harness.waitFor(() -> summary.itemsByMonth.get(8) != null);
        assertEquals(11, days.getCurrentItem());
        DateTimeFormatter ym = DateTimeFormatter.ofPattern("yyyy-MM");
        assertEquals(TODAY.format(ym), ((TextView) page(days).findViewById(R.id.tv_title)).getText().toString());
        assertNull(summary.itemsByMonth.get(5));
        days.setCurrentItem(8, false);
        Harness.waitFor(() -> summary.itemsByMonth.get(5) != null);
        days.setCurrentItem(5, false);
        Harness.waitFor(() -> summary.itemsByMonth.get(2) != null);
        days.setCurrentItem(1, false);
        Harness.waitFor(() -> true);
        // Position 1 is 11 - 10, which is the month of the old summary.
        assertEquals(old.format(ym), ((TextView) page(days).findViewById(R.id.tv_title)).getText().toString());
        // getValue() % 7 puts Sunday at 0, and 7 cells come before the first day row; a 1st that
        // falls on a Wednesday lands in cell 10.
        int firstDay = old.getDayOfWeek().getValue() % 7 + 7;
        assertEquals(summary.getResources().getColor(R.color.text_green), cell(days, firstDay).getCurrentTextColor());
        // Cell 2 lies in the first seven cells, before any day, so tapping it opens nothing.
        PlanData.tap(days, 2);
        assertNull(shadowOf(summary).getNextStartedActivity());
    }

    @Test
    public void aRefusedWriteShowsTheReason() {
        server = PlanData.signedIn();
        // the seed's week holding today: edit 2, no plan yet
        LocalDate[] week = PlanData.week(TODAY);
        TabPlanSummaryContentGeneral general = PlanData.open(TabPlanSummaryContentGeneral.class,
                periodIntent("week", String.valueOf(week[1].getYear()), week[0].toString(), week[1].toString()));
        page((ViewPager) general.findViewById(R.id.vp_content_general)).findViewById(R.id.rel_plan).performClick();
        TabPlanSummaryContentDetail detail = PlanData.loaded(CoreScreens.started(general, TabPlanSummaryContentDetail.class));
        // All of alice's periods are changed to edit 0 after the detail screen has opened as
        // writable, so the client offers the write but the server refuses it.
        server.store().update("planSummary", Store.where("userID", "u1"), Store.row("edit", "0"));
        ((EditText) detail.findViewById(R.id.et_content)).setText("Too late.");
        detail.findViewById(R.id.btn_top_right).performClick();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The server's refusal text is shown unchanged in an alert.
        assertEquals("This plan cannot be written.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> true);
        // After the alert is dismissed, the detail stays open and the submit button is still
        // shown, while the stored plan remains empty.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_top_right).getVisibility());
        assertTrue(!detail.isFinishing()
                && server.store().first("planSummary", "userID", "u1", "begindate", week[0].toString()).get("plan").isEmpty());
    }
}
