/*
 * Walks through the plan and summary jobs J37 to J40 as a user would, with alice signed in on a
 * fresh server whose seeded periods are kept. TabPlanSummary is the overview, with one pager per
 * view; choose() switches views by running the More pop-up and handing its result back. Tapping a
 * grid cell opens TabDailySummaryContentDetail for a day or TabPlanSummaryContentGeneral for a
 * period. A period box then opens TabPlanSummaryContentDetail, and submit() returns that screen's
 * result to the period screen. Edits are checked both on screen and in the server's store rows.
 * Week cells are located with Sunday-start week numbers, and year pages are located by the offset
 * from this year.
 */
package com.raltalin.tasktoday.plan_summary;

import static com.raltalin.tasktoday.plan_summary.PlanData.TODAY;
import static com.raltalin.tasktoday.plan_summary.PlanData.cell;
import static com.raltalin.tasktoday.plan_summary.PlanData.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.app.AlertDialog;

import com.raltalin.tasktoday.CoreScreens;
import com.raltalin.tasktoday.Harness;
import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.plan_summary.data.PlanSummaryDetail;

import companyserver.CompanyServer;

/** Jobs J37-J40: the overview, a day's summaries, a period's plans and summaries, adding and editing. */
@RunWith(RobolectricTestRunner.class)
public class PlanSummaryTest {

    /**
     * Every test here assigns a server before anything can fail, so stop() has no null check.
     */
    private CompanyServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The colour resource is turned into the int that getCurrentTextColor returns, so the two can
     * be compared.
     */
    private int colour(Activity a, int id) {
        return a.getResources().getColor(id);
    }

    /** Chooses a view in the More pop-up (which hides the current one) and hands its result back. */
    private void choose(TabPlanSummary summary, String current, String button) throws Exception {
        summary.btn_to_more(null);
        // The intent that btn_to_more starts carries the current view's key under "data".
        Intent asked = shadowOf(summary).getNextStartedActivity();
        assertEquals(current, asked.getStringExtra("data"));
        TabPlanSummaryMore more = Robolectric.buildActivity(TabPlanSummaryMore.class, asked).setup().get();
        // Maps the view key to its row in More: "week" maps to the week row, "season_month" to the
        // season/month row, and any other key to the year/half-year row.
        int hidden = current.equals("week") ? R.id.ll_week_summary : current.equals("season_month")
                ? R.id.ll_season_month_summary : R.id.ll_year_halfyear_summary;
        assertEquals(View.GONE, more.findViewById(hidden).getVisibility());
        // The handler is called by name through reflection so that callers can pass
        // "btn_date_summary" and the like; it takes a View, so null is passed.
        TabPlanSummaryMore.class.getMethod(button, View.class).invoke(more, (View) null);
        // More's result code and intent are fed back to the overview as the answer to the request
        // it made.
        shadowOf(summary).receiveResult(asked, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        Harness.waitFor(() -> true);
    }

    /** Shows the page of the year in an overview pager (its pages hold the years from five before this one). */
    private static ViewPager showYear(ViewPager pager, int year) {
        // This year sits at page 5 and five years back at page 0; last year, for example, is page
        // 5 - 1 = 4.
        pager.setCurrentItem(5 - (TODAY.getYear() - year), false);
        Harness.waitFor(() -> true);
        return pager;
    }

    private static int weekNo(LocalDate end) {
        // The week is numbered with Sunday starts in its week-based year, taken from its Saturday
        // end; the week ending 2026-01-03 holds 1 January and is week 1.
        return end.get(WeekFields.SUNDAY_START.weekOfWeekBasedYear());
    }

    @Test
    public void j37OverviewShowsFourViewsWithColouredCells() throws Exception {
        server = PlanData.signedIn();
        int y = TODAY.getYear();
        // This daily summary on the 1st gives the green day cell checked at the end; the other
        // coloured cells come from the seeded periods.
        PlanData.daily(server, TODAY.withDayOfMonth(1), "Sent the offers.", "", "");

        TabPlanSummary summary = PlanData.open(TabPlanSummary.class, new Intent());
        TextView title = (TextView) summary.findViewById(R.id.tv_title);
        ViewPager weekly = (ViewPager) summary.findViewById(R.id.vp_weekly);
        assertEquals(summary.getString(R.string.week_summary), title.getText().toString());
        assertEquals(View.VISIBLE, weekly.getVisibility());
        // The weekly pager opens on page 5, which is this year.
        assertEquals(5, weekly.getCurrentItem());
        assertEquals(String.valueOf(y), ((TextView) page(weekly).findViewById(R.id.tv_title)).getText().toString());
        LocalDate weekEnd = PlanData.week(TODAY.minusWeeks(2))[1];
        int weekNo = weekNo(weekEnd);
        showYear(weekly, weekEnd.getYear());
        // Week n sits in cell n - 1. showYear runs first because two weeks back may fall in last
        // year.
        assertEquals(String.valueOf(weekNo), cell(weekly, weekNo - 1).getText().toString());
        assertEquals(colour(summary, R.color.text_green), cell(weekly, weekNo - 1).getCurrentTextColor());

        choose(summary, "week", "btn_season_month_summary");
        ViewPager seasons = (ViewPager) summary.findViewById(R.id.vp_season_monthly);
        assertEquals(summary.getString(R.string.season_month_summary), title.getText().toString());
        assertEquals(View.VISIBLE, seasons.getVisibility());
        assertEquals(View.GONE, weekly.getVisibility());
        int month = TODAY.getMonthValue();
        // Cells 4 onward come in rows of four: a season cell followed by its three months. May
        // gives 5 + 4 + 1 = 10, after the Q2 cell at 8 and April at 9.
        int monthCell = month + 4 + (month - 1) / 3;
        assertEquals(String.valueOf(month), cell(seasons, monthCell).getText().toString());
        assertEquals(colour(summary, R.color.text_blue), cell(seasons, monthCell).getCurrentTextColor());
        // This goes back to the first month of the previous quarter: in May it goes back (4 % 3) +
        // 3 = 4 months to January, and in February it goes back 4 months to October of last year.
        LocalDate lastQuarter = TODAY.withDayOfMonth(1).minusMonths((month - 1) % 3 + 3);
        showYear(seasons, lastQuarter.getYear());
        // The cell of quarter q (counting from 0) is 4 + 4q.
        assertEquals(colour(summary, R.color.text_green), cell(seasons, 4 + (lastQuarter.getMonthValue() - 1) / 3 * 4)
                .getCurrentTextColor());

        choose(summary, "season_month", "btn_year_halfyear_summary");
        ViewPager years = (ViewPager) summary.findViewById(R.id.vp_annual_halfyear);
        assertEquals(summary.getString(R.string.year_halfyear_summary), title.getText().toString());
        // A single page covers the six years from five years back to this year.
        assertEquals((y - 5) + "~" + y, ((TextView) page(years).findViewById(R.id.tv_title)).getText().toString());
        // Each year takes three cells (the year, then 1~6, then 7~12), and year y - k starts at 3
        // * (6 - k); this year's cell is therefore 18.
        assertEquals(String.valueOf(y), cell(years, 18).getText().toString());
        assertEquals(colour(summary, R.color.text_blue), cell(years, 18).getCurrentTextColor());
        LocalDate lastHalf = TODAY.withDayOfMonth(1).minusMonths((month - 1) % 6 + 6);
        // In March the test goes back 2 + 6 = 8 months to July of last year, which gives 3 * 5 + 2
        // = 17, the "7~12" cell.
        int halfCell = 3 * (lastHalf.getYear() - y + 6) + (lastHalf.getMonthValue() == 1 ? 1 : 2);
        assertEquals(lastHalf.getMonthValue() == 1 ? "1~6" : "7~12", cell(years, halfCell).getText().toString());
        assertEquals(colour(summary, R.color.text_green), cell(years, halfCell).getCurrentTextColor());
        // Cell 12 is the year two years back; it has no data and is gray.
        assertEquals(colour(summary, R.color.text_gray), cell(years, 12).getCurrentTextColor());

        choose(summary, "year_halfyear", "btn_date_summary");
        ViewPager days = (ViewPager) summary.findViewById(R.id.vp_daily);
        assertEquals(summary.getString(R.string.date_summary), title.getText().toString());
        assertEquals(11, days.getCurrentItem());
        // This is one less than the rules test's day-1 cell, so the 1st sits at first + 1 and the
        // 2nd, which has no summary, sits at first + 2.
        int first = TODAY.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 6;
        assertEquals("1", cell(days, first + 1).getText().toString());
        assertEquals(colour(summary, R.color.text_green), cell(days, first + 1).getCurrentTextColor());
        assertEquals(colour(summary, R.color.text_gray), cell(days, first + 2).getCurrentTextColor());
    }

    @Test
    public void j38ADaysSummariesOnePagePerSummaryOfThatMonth() throws Exception {
        server = PlanData.signedIn();
        LocalDate first = TODAY.withDayOfMonth(1);
        // The summaries cover the 2nd and the 1st of this month and the last day of the previous
        // month; the detail pager should count only the first two.
        PlanData.daily(server, first.plusDays(1), "Closed <b>three</b> deals.", "Late truck.", "Call the carrier.");
        PlanData.daily(server, first, "Sent the offers.", "", "Wait for replies.");
        PlanData.daily(server, first.minusDays(1), "Last month.", "", "");
        TabPlanSummary summary = PlanData.open(TabPlanSummary.class, new Intent());
        choose(summary, "week", "btn_date_summary");
        ViewPager days = (ViewPager) summary.findViewById(R.id.vp_daily);
        // This taps the cell of the 1st of this month.
        PlanData.tap(days, first.getDayOfWeek().getValue() % 7 + 7);

        TabDailySummaryContentDetail detail = PlanData.loaded(CoreScreens.started(summary, TabDailySummaryContentDetail.class));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_content_general);
        assertEquals(2, pager.getAdapter().getCount());
        // Although the 1st was tapped, the pager opens at index 1 on the 2nd; index 0 holds the
        // 1st.
        assertEquals(1, pager.getCurrentItem());
        View shown = page(pager);
        assertEquals(first.plusDays(1).toString(), text(shown, R.id.tv_title));
        // Each HTML tag in the review is shown as a space, so "<b>three</b>" leaves two spaces on
        // either side of "three".
        assertEquals("Closed  three  deals.", text(shown, R.id.tv_todayreview));
        assertEquals("Late truck.", text(shown, R.id.tv_problems));
        assertEquals("Call the carrier.", text(shown, R.id.tv_tomorrowplan));
        assertEquals(List.of("Review of the day", "Problems", "Plan for tomorrow"), List.of(text(shown, R.id.tv_todayreview_prefix),
                text(shown, R.id.tv_problems_prefix), text(shown, R.id.tv_tomorrowplan_prefix)));
        pager.setCurrentItem(0, false);
        Harness.waitFor(() -> true);
        assertEquals(first.toString(), text(page(pager), R.id.tv_title));
        assertEquals("", text(page(pager), R.id.tv_problems));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void j39APeriodsItemsAndOneOpenedInFull() throws Exception {
        server = PlanData.signedIn();
        // the seed's last week of alice's: edit 1 (summary only), between two weeks before and one after
        LocalDate[] week = PlanData.week(TODAY.minusWeeks(1));
        TabPlanSummary summary = PlanData.open(TabPlanSummary.class, new Intent());
        // This taps the cell of the week that ends on week[1], after showing that week's year.
        PlanData.tap(showYear((ViewPager) summary.findViewById(R.id.vp_weekly), week[1].getYear()), weekNo(week[1]) - 1);

        TabPlanSummaryContentGeneral general = PlanData.loaded(CoreScreens.started(summary, TabPlanSummaryContentGeneral.class));
        assertEquals(general.getString(R.string.week_summary), text(general.getWindow().getDecorView(), R.id.tv_title));
        ViewPager pager = (ViewPager) general.findViewById(R.id.vp_content_general);
        assertEquals(5, pager.getAdapter().getCount());
        // The week's pager holds five of alice's weeks in date order with the tapped week at index
        // 2; j40 relies on index 3 being the week after it.
        assertEquals(2, pager.getCurrentItem());
        View shown = page(pager);
        assertEquals(String.valueOf(weekNo(week[1])), text(shown, R.id.tv_title));
        assertEquals("( " + week[0] + "~" + week[1] + " )", text(shown, R.id.tv_period));
        // The stored plan separates its sentences with <br/>, as the web view data below shows;
        // the overview shows that break as a space.
        assertEquals("Close last month's accounts. Review the sales report.", text(shown, R.id.tv_plan_content));
        assertEquals("Accounts closed.", text(shown, R.id.tv_summary_content));

        shown.findViewById(R.id.rel_plan).performClick();
        TabPlanSummaryContentDetail detail = PlanData.loaded(CoreScreens.started(general, TabPlanSummaryContentDetail.class));
        View root = detail.getWindow().getDecorView();
        assertEquals(detail.getString(R.string.week_plan), text(root, R.id.tv_top_title));
        assertEquals(week[0] + "~" + week[1], text(root, R.id.tv_period));
        // The created time comes from the seed: eleven days before today at 10:00.
        assertEquals(TODAY.minusDays(11) + " 10:00:00", text(root, R.id.tv_date_created));
        // The plan was never modified, so the updated row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tr_date_updated).getVisibility());
        assertEquals("Close last month's accounts.<br/>Review the sales report.",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data);
        // Under edit 1 only the summary is writable, so the plan opens without a top-right button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_top_right).getVisibility());

        choose(summary, "week", "btn_season_month_summary");
        int m = TODAY.getMonthValue();
        PlanData.tap((ViewPager) summary.findViewById(R.id.vp_season_monthly), m + 4 + (m - 1) / 3);
        general = PlanData.loaded(CoreScreens.started(summary, TabPlanSummaryContentGeneral.class));
        assertEquals(general.getString(R.string.month_summary), text(general.getWindow().getDecorView(), R.id.tv_title));
        pager = (ViewPager) general.findViewById(R.id.vp_content_general);
        // The month view's pager has a single page for the tapped month.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(String.valueOf(m), text(page(pager), R.id.tv_title));
        assertEquals("Stock count and closing.", text(page(pager), R.id.tv_plan_content));
        // The empty summary shows the plan_add prompt.
        assertEquals(general.getString(R.string.plan_add), text(page(pager), R.id.tv_summary_content));
    }

    /** Opens the period's items from the week view and returns the screen. */
    private TabPlanSummaryContentGeneral openWeek(LocalDate[] week) {
        // A fresh overview is built on each call, so each opening loads from the server again.
        TabPlanSummary summary = PlanData.open(TabPlanSummary.class, new Intent());
        PlanData.tap(showYear((ViewPager) summary.findViewById(R.id.vp_weekly), week[1].getYear()), weekNo(week[1]) - 1);
        return PlanData.loaded(CoreScreens.started(summary, TabPlanSummaryContentGeneral.class));
    }

    /** Submits the detail screen's editor with the text and hands its result back to the period screen. */
    private void submit(TabPlanSummaryContentGeneral general, TabPlanSummaryContentDetail detail, String text) {
        ((EditText) detail.findViewById(R.id.et_content)).setText(text);
        detail.findViewById(R.id.btn_top_right).performClick();
        // The screen finishes only after the server has accepted the write.
        Harness.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The detail's own intent is used as the request, and its OK result is handed to the
        // period screen to refresh it.
        shadowOf(general).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        Harness.waitFor(() -> true);
    }

    @Test
    public void j40APlanAddedAndASummaryEditedAreShownAndKept() throws Exception {
        server = PlanData.signedIn();
        // the seed's last week (its summary editable) and this week (edit 2, no plan yet)
        LocalDate[] week = PlanData.week(TODAY.minusWeeks(1));
        TabPlanSummaryContentGeneral general = openWeek(week);
        ViewPager pager = (ViewPager) general.findViewById(R.id.vp_content_general);
        // Index 3 is the week after last week, which is this week (edit 2, no plan).
        pager.setCurrentItem(3, false);
        Harness.waitFor(() -> true);
        assertEquals(general.getString(R.string.plan_add), text(page(pager), R.id.tv_plan_content));
        page(pager).findViewById(R.id.rel_plan).performClick();
        TabPlanSummaryContentDetail detail = PlanData.loaded(CoreScreens.started(general, TabPlanSummaryContentDetail.class));
        Button button = (Button) detail.findViewById(R.id.btn_top_right);
        assertEquals(detail.getString(R.string.submit), button.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.et_content).getVisibility());
        button.performClick();
        // Submitting an empty editor only toasts not_null_content; the screen does not finish.
        assertEquals(detail.getString(R.string.not_null_content), ShadowToast.getTextOfLatestToast());
        submit(general, detail, "Book the hall\nSend invites");
        assertEquals(3, pager.getCurrentItem());
        // The newline typed in the editor is stored as <br/> and shown as a space on the period
        // page.
        assertEquals("Book the hall Send invites", text(page(pager), R.id.tv_plan_content));
        Map<String, String> row = server.store().first("planSummary", "userID", "u1", "begindate", week[0].plusDays(7).toString());
        assertEquals("Book the hall<br/>Send invites", row.get("plan"));
        // The PlanSummaryDetail returned to the period screen carries the server's new planID as
        // its url.
        assertEquals(((PlanSummaryDetail) shadowOf(detail).getResultIntent().getSerializableExtra("data")).getUrl(),
                row.get("planID"));

        pager.setCurrentItem(2, false);
        Harness.waitFor(() -> true);
        page(pager).findViewById(R.id.rel_summary).performClick();
        detail = PlanData.loaded(CoreScreens.started(general, TabPlanSummaryContentDetail.class));
        button = (Button) detail.findViewById(R.id.btn_top_right);
        // With a summary present, the button offers edit; confirming the alert_refresh prompt
        // loads the current text into the editor.
        assertEquals(detail.getString(R.string.edit), button.getText().toString());
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.alert_refresh), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> true);
        assertEquals("Accounts closed.", ((EditText) detail.findViewById(R.id.et_content)).getText().toString());
        submit(general, detail, "Accounts closed and sent.");
        assertEquals("Accounts closed and sent.", text(page(pager), R.id.tv_summary_content));
        row = server.store().first("planSummary", "userID", "u1", "begindate", week[0].toString());
        assertEquals("Accounts closed and sent.", row.get("summary"));
        // Saving the edit stamps summaryModified in the store.
        assertFalse(row.get("summaryModified").isEmpty());

        // Reopening from the overview reads back what the server kept; the pager starts again at
        // index 2, last week.
        general = openWeek(week);
        pager = (ViewPager) general.findViewById(R.id.vp_content_general);
        assertEquals("Accounts closed and sent.", text(page(pager), R.id.tv_summary_content));
        page(pager).findViewById(R.id.rel_summary).performClick();
        detail = PlanData.loaded(CoreScreens.started(general, TabPlanSummaryContentDetail.class));
        // Once summaryModified is set, the detail shows the updated row with that timestamp.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tr_date_updated).getVisibility());
        assertEquals(row.get("summaryModified"), text(detail.getWindow().getDecorView(), R.id.tv_date_updated));
    }
}
