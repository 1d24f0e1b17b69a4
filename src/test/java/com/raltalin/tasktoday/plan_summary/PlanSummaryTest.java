package com.raltalin.tasktoday.plan_summary;

import static com.raltalin.tasktoday.plan_summary.PlanData.TODAY;
import static com.raltalin.tasktoday.plan_summary.PlanData.cell;
import static com.raltalin.tasktoday.plan_summary.PlanData.page;
import static com.raltalin.tasktoday.plan_summary.PlanData.period;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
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

import com.raltalin.tasktoday.Harness;
import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.plan_summary.data.PlanSummaryDetail;

import companyserver.CompanyServer;

/** Jobs J37-J40: the overview, a day's summaries, a period's plans and summaries, adding and editing. */
@RunWith(RobolectricTestRunner.class)
public class PlanSummaryTest {

    private CompanyServer server;

    @After
    public void stop() {
        server.stop();
    }

    private int colour(Activity a, int id) {
        return a.getResources().getColor(id);
    }

    /** Chooses a view in the More pop-up (which hides the current one) and hands its result back. */
    private void choose(TabPlanSummary summary, String current, String button) throws Exception {
        summary.btn_to_more(null);
        Intent asked = shadowOf(summary).getNextStartedActivity();
        assertEquals(current, asked.getStringExtra("data"));
        TabPlanSummaryMore more = Robolectric.buildActivity(TabPlanSummaryMore.class, asked).setup().get();
        int hidden = current.equals("week") ? R.id.ll_week_summary : current.equals("season_month")
                ? R.id.ll_season_month_summary : R.id.ll_year_halfyear_summary;
        assertEquals(View.GONE, more.findViewById(hidden).getVisibility());
        TabPlanSummaryMore.class.getMethod(button, View.class).invoke(more, (View) null);
        shadowOf(summary).receiveResult(asked, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        Harness.waitFor(() -> true);
    }

    @Test
    public void j37OverviewShowsFourViewsWithColouredCells() throws Exception {
        server = PlanData.signedIn();
        int y = TODAY.getYear();
        LocalDate[] week = PlanData.week(TODAY);
        if (week[1].getYear() != y) {
            week = PlanData.week(TODAY.minusDays(7));
        }
        int weekNo = week[1].get(WeekFields.SUNDAY_START.weekOfWeekBasedYear());
        LocalDate[] before = PlanData.week(week[0].minusDays(7));
        period(server, "week", week[0], week[1], "0", "Call the bank.", "");
        if (before[1].getYear() == y) {
            period(server, "week", before[0], before[1], "2", "", "");
        }
        int month = TODAY.getMonthValue();
        int q = (month - 1) / 3;
        LocalDate qBegin = LocalDate.of(y, q * 3 + 1, 1);
        period(server, "season", qBegin, qBegin.plusMonths(3).minusDays(1), "1", "", "Quarter done.");
        period(server, "month", TODAY.withDayOfMonth(1), TODAY.withDayOfMonth(TODAY.lengthOfMonth()), "2", "", "");
        period(server, "year", LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31), "3", "", "");
        period(server, "halfyear", LocalDate.of(y - 1, 1, 1), LocalDate.of(y - 1, 6, 30), "0", "", "Half done.");
        PlanData.daily(server, TODAY.withDayOfMonth(1), "Sent the offers.", "", "");

        TabPlanSummary summary = PlanData.open(TabPlanSummary.class, new Intent());
        TextView title = (TextView) summary.findViewById(R.id.tv_title);
        ViewPager weekly = (ViewPager) summary.findViewById(R.id.vp_weekly);
        assertEquals(summary.getString(R.string.week_summary), title.getText().toString());
        assertEquals(View.VISIBLE, weekly.getVisibility());
        assertEquals(5, weekly.getCurrentItem());
        assertEquals(String.valueOf(y), ((TextView) page(weekly).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(String.valueOf(weekNo), cell(weekly, weekNo - 1).getText().toString());
        assertEquals(colour(summary, R.color.text_green), cell(weekly, weekNo - 1).getCurrentTextColor());
        if (before[1].getYear() == y) {
            assertEquals(colour(summary, R.color.text_blue), cell(weekly, weekNo - 2).getCurrentTextColor());
        }

        choose(summary, "week", "btn_season_month_summary");
        ViewPager seasons = (ViewPager) summary.findViewById(R.id.vp_season_monthly);
        assertEquals(summary.getString(R.string.season_month_summary), title.getText().toString());
        assertEquals(View.VISIBLE, seasons.getVisibility());
        assertEquals(View.GONE, weekly.getVisibility());
        assertEquals(colour(summary, R.color.text_green), cell(seasons, 4 * (q + 1)).getCurrentTextColor());
        int monthCell = month + 4 + (month - 1) / 3;
        assertEquals(String.valueOf(month), cell(seasons, monthCell).getText().toString());
        assertEquals(colour(summary, R.color.text_blue), cell(seasons, monthCell).getCurrentTextColor());

        choose(summary, "season_month", "btn_year_halfyear_summary");
        ViewPager years = (ViewPager) summary.findViewById(R.id.vp_annual_halfyear);
        assertEquals(summary.getString(R.string.year_halfyear_summary), title.getText().toString());
        assertEquals((y - 5) + "~" + y, ((TextView) page(years).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(String.valueOf(y), cell(years, 18).getText().toString());
        assertEquals(colour(summary, R.color.text_blue), cell(years, 18).getCurrentTextColor());
        assertEquals("1~6", cell(years, 16).getText().toString());
        assertEquals(colour(summary, R.color.text_green), cell(years, 16).getCurrentTextColor());
        assertEquals(colour(summary, R.color.text_gray), cell(years, 17).getCurrentTextColor());

        choose(summary, "year_halfyear", "btn_date_summary");
        ViewPager days = (ViewPager) summary.findViewById(R.id.vp_daily);
        assertEquals(summary.getString(R.string.date_summary), title.getText().toString());
        assertEquals(11, days.getCurrentItem());
        int first = TODAY.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 6;
        assertEquals("1", cell(days, first + 1).getText().toString());
        assertEquals(colour(summary, R.color.text_green), cell(days, first + 1).getCurrentTextColor());
        assertEquals(colour(summary, R.color.text_gray), cell(days, first + 2).getCurrentTextColor());
    }

    @Test
    public void j38ADaysSummariesOnePagePerSummaryOfThatMonth() throws Exception {
        server = PlanData.signedIn();
        LocalDate first = TODAY.withDayOfMonth(1);
        PlanData.daily(server, first.plusDays(1), "Closed <b>three</b> deals.", "Late truck.", "Call the carrier.");
        PlanData.daily(server, first, "Sent the offers.", "", "Wait for replies.");
        PlanData.daily(server, first.minusDays(1), "Last month.", "", "");
        TabPlanSummary summary = PlanData.open(TabPlanSummary.class, new Intent());
        choose(summary, "week", "btn_date_summary");
        ViewPager days = (ViewPager) summary.findViewById(R.id.vp_daily);
        PlanData.tap(days, first.getDayOfWeek().getValue() % 7 + 7);

        TabDailySummaryContentDetail detail = PlanData.openNext(summary, TabDailySummaryContentDetail.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_content_general);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View shown = page(pager);
        assertEquals(first.plusDays(1).toString(), text(shown, R.id.tv_title));
        assertEquals("Closed  three  deals.", text(shown, R.id.tv_todayreview));
        assertEquals("Late truck.", text(shown, R.id.tv_problems));
        assertEquals("Call the carrier.", text(shown, R.id.tv_tomorrowplan));
        pager.setCurrentItem(0, false);
        Harness.waitFor(() -> true);
        assertEquals(first.toString(), text(page(pager), R.id.tv_title));
        assertEquals("", text(page(pager), R.id.tv_problems));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Alice's week holding today (or the one before, when today's ends next year), with its neighbours. */
    private LocalDate[] threeWeeks() {
        LocalDate[] week = PlanData.week(TODAY);
        if (week[1].getYear() != TODAY.getYear()) {
            week = PlanData.week(TODAY.minusDays(7));
        }
        period(server, "week", week[0].minusDays(7), week[0].minusDays(1), "0", "Old plan.", "Old summary.");
        period(server, "week", week[0], week[1], "2", "Visit <i>Tianjin</i>.", "Visited.");
        period(server, "week", week[0].plusDays(7), week[1].plusDays(7), "3", "", "");
        return week;
    }

    @Test
    public void j39APeriodsItemsAndOneOpenedInFull() throws Exception {
        server = PlanData.signedIn();
        LocalDate[] week = threeWeeks();
        int weekNo = week[1].get(WeekFields.SUNDAY_START.weekOfWeekBasedYear());
        LocalDate monthBegin = TODAY.withDayOfMonth(1);
        period(server, "month", monthBegin, TODAY.withDayOfMonth(TODAY.lengthOfMonth()), "1", "Month plan.", "");
        TabPlanSummary summary = PlanData.open(TabPlanSummary.class, new Intent());
        PlanData.tap((ViewPager) summary.findViewById(R.id.vp_weekly), weekNo - 1);

        TabPlanSummaryContentGeneral general = PlanData.openNext(summary, TabPlanSummaryContentGeneral.class);
        assertEquals(general.getString(R.string.week_summary), text(general.getWindow().getDecorView(), R.id.tv_title));
        ViewPager pager = (ViewPager) general.findViewById(R.id.vp_content_general);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View shown = page(pager);
        assertEquals(String.valueOf(weekNo), text(shown, R.id.tv_title));
        assertEquals("( " + week[0] + "~" + week[1] + " )", text(shown, R.id.tv_period));
        assertEquals("Visit  Tianjin .", text(shown, R.id.tv_plan_content));
        assertEquals("Visited.", text(shown, R.id.tv_summary_content));

        shown.findViewById(R.id.rel_plan).performClick();
        TabPlanSummaryContentDetail detail = PlanData.openNext(general, TabPlanSummaryContentDetail.class);
        View root = detail.getWindow().getDecorView();
        assertEquals(detail.getString(R.string.week_plan), text(root, R.id.tv_top_title));
        assertEquals(week[0] + "~" + week[1], text(root, R.id.tv_period));
        assertEquals("2020-01-02 09:00:00", text(root, R.id.tv_date_created));
        assertEquals(View.GONE, detail.findViewById(R.id.tr_date_updated).getVisibility());
        assertEquals("Visit <i>Tianjin</i>.", shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_content))
                .getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_top_right).getVisibility());

        choose(summary, "week", "btn_season_month_summary");
        int m = TODAY.getMonthValue();
        PlanData.tap((ViewPager) summary.findViewById(R.id.vp_season_monthly), m + 4 + (m - 1) / 3);
        general = PlanData.openNext(summary, TabPlanSummaryContentGeneral.class);
        assertEquals(general.getString(R.string.month_summary), text(general.getWindow().getDecorView(), R.id.tv_title));
        pager = (ViewPager) general.findViewById(R.id.vp_content_general);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(String.valueOf(m), text(page(pager), R.id.tv_title));
        assertEquals("Month plan.", text(page(pager), R.id.tv_plan_content));
        assertEquals(general.getString(R.string.plan_add), text(page(pager), R.id.tv_summary_content));
    }

    /** Opens the period's items from the week view and returns the screen. */
    private TabPlanSummaryContentGeneral openWeek(LocalDate[] week) {
        TabPlanSummary summary = PlanData.open(TabPlanSummary.class, new Intent());
        PlanData.tap((ViewPager) summary.findViewById(R.id.vp_weekly),
                week[1].get(WeekFields.SUNDAY_START.weekOfWeekBasedYear()) - 1);
        return PlanData.openNext(summary, TabPlanSummaryContentGeneral.class);
    }

    /** Submits the detail screen's editor with the text and hands its result back to the period screen. */
    private void submit(TabPlanSummaryContentGeneral general, TabPlanSummaryContentDetail detail, String text) {
        ((EditText) detail.findViewById(R.id.et_content)).setText(text);
        detail.findViewById(R.id.btn_top_right).performClick();
        Harness.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(general).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        Harness.waitFor(() -> true);
    }

    @Test
    public void j40APlanAddedAndASummaryEditedAreShownAndKept() throws Exception {
        server = PlanData.signedIn();
        LocalDate[] week = threeWeeks();
        TabPlanSummaryContentGeneral general = openWeek(week);
        ViewPager pager = (ViewPager) general.findViewById(R.id.vp_content_general);
        pager.setCurrentItem(2, false);
        Harness.waitFor(() -> true);
        assertEquals(general.getString(R.string.plan_add), text(page(pager), R.id.tv_plan_content));
        page(pager).findViewById(R.id.rel_plan).performClick();
        TabPlanSummaryContentDetail detail = PlanData.openNext(general, TabPlanSummaryContentDetail.class);
        Button button = (Button) detail.findViewById(R.id.btn_top_right);
        assertEquals(detail.getString(R.string.submit), button.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.et_content).getVisibility());
        button.performClick();
        assertEquals(detail.getString(R.string.not_null_content), ShadowToast.getTextOfLatestToast());
        submit(general, detail, "Book the hall\nSend invites");
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Book the hall Send invites", text(page(pager), R.id.tv_plan_content));
        Map<String, String> row = server.store().first("planSummary", "begindate", week[0].plusDays(7).toString());
        assertEquals("Book the hall<br/>Send invites", row.get("plan"));
        assertEquals(((PlanSummaryDetail) shadowOf(detail).getResultIntent().getSerializableExtra("data")).getUrl(),
                row.get("planID"));

        pager.setCurrentItem(1, false);
        Harness.waitFor(() -> true);
        page(pager).findViewById(R.id.rel_summary).performClick();
        detail = PlanData.openNext(general, TabPlanSummaryContentDetail.class);
        button = (Button) detail.findViewById(R.id.btn_top_right);
        assertEquals(detail.getString(R.string.edit), button.getText().toString());
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.alert_refresh), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> true);
        assertEquals("Visited.", ((EditText) detail.findViewById(R.id.et_content)).getText().toString());
        submit(general, detail, "Visited twice.");
        assertEquals("Visited twice.", text(page(pager), R.id.tv_summary_content));
        row = server.store().first("planSummary", "begindate", week[0].toString());
        assertEquals("Visited twice.", row.get("summary"));
        assertFalse(row.get("summaryModified").isEmpty());

        general = openWeek(week);
        pager = (ViewPager) general.findViewById(R.id.vp_content_general);
        assertEquals("Visited twice.", text(page(pager), R.id.tv_summary_content));
        page(pager).findViewById(R.id.rel_summary).performClick();
        detail = PlanData.openNext(general, TabPlanSummaryContentDetail.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tr_date_updated).getVisibility());
        assertEquals(row.get("summaryModified"), text(detail.getWindow().getDecorView(), R.id.tv_date_updated));
    }
}
