/*
 * Pages through monthly grids that use a DailyGridAdapter. Each position reuses a view from the
 * pages list, shows the year-month offset from the last position, and hands that month to the
 * adapter with TabPlanSummary.itemsByMonth. When views 5, 8 or 11 are instantiated and the
 * matching earlier slot of itemsByMonth is empty, the adapter moves currentYearMonth back and
 * calls load. Each trigger fires at most once, through loadedFlags.
 */
package com.raltalin.tasktoday.plan_summary;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DateUtil;

import java.util.List;

public class PlanSummaryPagerAdapter extends PagerAdapter {

    final TabPlanSummary summary;
    private List pages;
    private int pageCount;

    public PlanSummaryPagerAdapter(TabPlanSummary summary, List pages, int pageCount) {
        super();
        this.summary = summary;
        this.pages = pages;
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        /** 슬라이드의 스크린이 화면에 보이게 하기 직전에 호출된다.
         */
        AppLog.logInfo("TabPlanSummary","instantiateItem arg1=" + position);
        int realId = (position % (pages.size()));
        View item = (View)pages.get((realId));
        TextView summaryDate = (TextView)item.findViewById(R.id.tv_title);
        GridView grid = (GridView)item.findViewById(R.id.grid_tab);
        DailyGridAdapter adapter = (DailyGridAdapter)grid.getAdapter();

        //현재 달로부터 이동할 달 수 (음수라면 좌측/과거로 이동된 것이다.)
        int deltaMonth = position - (pageCount -1);
        String yearMonth = DateUtil.getYearMonthOffset(deltaMonth);
        summaryDate.setText(yearMonth);

        adapter.setData(yearMonth, summary.itemsByMonth);
        adapter.notifyDataSetChanged();

        //특정 페이지에 도달했을 때 이전 기간의 데이터가 없으면 한 번만 추가로 불러온다.
        switch(realId) {
            case 5:
                if (summary.loadedFlags[0] == false && summary.itemsByMonth.get(2) == null) {
                    // The flag is set before load runs, so later instantiations of this view skip
                    // the branch even if slot 2 stays empty.
                    summary.loadedFlags[0] = true;
                    // Offsets -9, -6 and -3 pair with views 5, 8 and 11 and with slots 2, 5 and 8.
                    // Each branch passes 18 to load.
                    summary.currentYearMonth = DateUtil.getYearMonthOffset(-9);
                    summary.load(18);
                }
                break;
            case 8:
                if (summary.loadedFlags[1] == false && summary.itemsByMonth.get(5) == null) {
                    summary.loadedFlags[1] = true;
                    summary.currentYearMonth = DateUtil.getYearMonthOffset(-6);
                    summary.load(18);
                }
                break;
            case 11:
                if (summary.loadedFlags[2] == false && summary.itemsByMonth.get(8) == null) {
                    summary.loadedFlags[2] = true;
                    summary.currentYearMonth = DateUtil.getYearMonthOffset(-3);
                    summary.load(18);
                }
                break;
            default:
                break;
        }

        ((ViewPager) container).addView(item, 0);
        // The view just added is returned, which matches isViewFromObject's identity check.
        return pages.get(realId);
    }

    /**
     * Logs the position, then removes the view found by the same modulo mapping that
     * instantiateItem used.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        /** 화면에서 벗어난 페이지를 뷰페이저에서 제거한다.
         */
        AppLog.logInfo("TabPlanSummary","destroyItem arg1 = " + position);
        ((ViewPager)container).removeView((View)pages.get(position % pages.size()));
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so loadedFlags and page data are not restored by the pager.
        return null;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // Only logs the position; the primary page gets no extra setup.
        AppLog.logInfo("TabPlanSummary","setPrimaryItem position = " + position);
    }
}
