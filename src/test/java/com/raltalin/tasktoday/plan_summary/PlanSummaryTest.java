package com.raltalin.tasktoday.plan_summary;

import static com.raltalin.tasktoday.plan_summary.PlanData.TODAY;
import static com.raltalin.tasktoday.plan_summary.PlanData.cell;
import static com.raltalin.tasktoday.plan_summary.PlanData.page;
import static com.raltalin.tasktoday.plan_summary.PlanData.period;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.temporal.WeekFields;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raltalin.tasktoday.Harness;
import com.raltalin.tasktoday.R;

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
}
