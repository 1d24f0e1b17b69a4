package com.raltalin.tasktoday.plan_summary;

import static org.junit.Assert.assertNotNull;

import java.time.LocalDate;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raltalin.tasktoday.Harness;

import companyserver.CompanyServer;
import companyserver.Store;

/** Plans-and-summaries test data relative to today (alice's seeded daily summaries removed) and screen helpers. */
final class PlanData {

    static final LocalDate TODAY = LocalDate.now();

    private PlanData() {
    }

    /** A fresh server without alice's seeded daily summaries (her seeded periods stay), and alice signed in. */
    static CompanyServer signedIn() {
        CompanyServer s = Harness.startServer();
        s.store().remove("taskSummary", Store.where("userID", "u1"));
        Harness.signIn("alice@demo.com", "secret1");
        return s;
    }

    /** Adds a period of alice's; plan/summary "" means none yet. */
    static void period(CompanyServer s, String type, LocalDate begin, LocalDate end, String edit, String plan, String summary) {
        String id = s.store().nextId("planSummary");
        s.store().add("planSummary", Store.row("id", id, "userID", "u1", "type", type, "begindate", begin.toString(),
                "enddate", end.toString(), "edit", edit, "planID", plan.isEmpty() ? "" : "P" + id, "plan", plan,
                "planCreated", plan.isEmpty() ? "" : "2020-01-02 09:00:00", "planModified", "",
                "summaryID", summary.isEmpty() ? "" : "S" + id, "summary", summary,
                "summaryCreated", summary.isEmpty() ? "" : "2020-01-03 17:00:00", "summaryModified", ""));
    }

    /** The Sunday-to-Saturday week holding the day. */
    static LocalDate[] week(LocalDate day) {
        LocalDate begin = day.minusDays(day.getDayOfWeek().getValue() % 7);
        return new LocalDate[] {begin, begin.plusDays(6)};
    }

    static void daily(CompanyServer s, LocalDate date, String review, String problem, String plan) {
        s.store().add("taskSummary", Store.row("userID", "u1", "date", date.toString(), "review", review,
                "problem", problem, "plan", plan, "datecreated", date + " 18:00:00"));
    }

    /** Starts the activity with the intent and waits until its loading view is gone. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return loaded(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Waits until the screen's loading view is gone. */
    static <T extends Activity> T loaded(T a) {
        View loading = a.findViewById(com.raltalin.tasktoday.R.id.rl_loading);
        Harness.waitFor(() -> loading.getVisibility() == View.GONE);
        return a;
    }

    /** The page view the pager shows. */
    static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0) {
                return child;
            }
        }
        throw new AssertionError("no current page");
    }

    /** The cell at the adapter position in the shown page's grid. */
    static TextView cell(ViewPager pager, int position) {
        GridView grid = (GridView) page(pager).findViewById(com.raltalin.tasktoday.R.id.grid_tab);
        View v = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertNotNull("cell " + position + " not shown", v);
        return (TextView) v.findViewById(com.raltalin.tasktoday.R.id.tv_txt);
    }

    /** Taps the cell at the position in the shown page's grid. */
    static void tap(ViewPager pager, int position) {
        GridView grid = (GridView) page(pager).findViewById(com.raltalin.tasktoday.R.id.grid_tab);
        View v = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(v, position, position);
    }
}
