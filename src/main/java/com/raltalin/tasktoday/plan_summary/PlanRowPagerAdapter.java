/*
 * Fills one pager page per plan/summary record. The view comes cyclically from the pages list and
 * the record from general.summaries at the same index. The record sets the page's period label,
 * date range, plan text, summary text and colours. The title format depends on the period type
 * held in general.planSummary's title. A numeric status code chooses the text colours and
 * placeholder text. Both text views carry the record as their tag, and PlanContentClickListener
 * and SummaryContentClickListener read that tag to open the detail screen.
 */
package com.raltalin.tasktoday.plan_summary;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.plan_summary.data.PlanSummaryDetail;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.TaskUtils;

import java.util.List;

/**
 * Holds the owning screen, whose summaries and planSummary feed every page.
 */
public class PlanRowPagerAdapter extends PagerAdapter {

    final TabPlanSummaryContentGeneral general;
    private List pages;
    private String period;
    private int count;

    public PlanRowPagerAdapter(TabPlanSummaryContentGeneral general, List pages, String period, int count) {
        super();
        this.general = general;
        this.pages = pages;
        this.period = period;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so notifyDataSetChanged rebuilds all live pages and
        // changed records are redrawn rather than kept.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        /** 슬라이드의 스크린이 화면에 보이게 하기 직전에 호출된다.
         */
        int realId = (position % (pages.size()));
        View item = (View)pages.get((realId));
        // The record index is the wrapped view index. general.summaries therefore needs at least
        // pages.size() entries, and positions a multiple of pages.size() apart show the same
        // record.
        PlanSummaryDetail planItem =(PlanSummaryDetail) general.summaries.get(realId);

        TextView summaryDate = (TextView)item.findViewById(R.id.tv_title);
        TextView summaryPeriod = (TextView)item.findViewById(R.id.tv_period);
        TextView planContent = (TextView)item.findViewById(R.id.tv_plan_content);
        TextView summaryContent = (TextView)item.findViewById(R.id.tv_summary_content);

        String periodType = general.planSummary.getTitle();
        // Each label is derived from the record's content value. A period type outside these five
        // leaves the previous title on a reused view.
        if (periodType.equals("week")) {
            summaryDate.setText(DateUtil.getWeekOfYear(planItem.getContent()) + "");
        } else if (periodType.equals("month")) {
            summaryDate.setText(DateUtil.getMonthOfDate(planItem.getContent()) + "");
        } else if (periodType.equals("season")) {
            summaryDate.setText(DateUtil.getQuarterLabel(planItem.getContent()) + "");
        } else if (periodType.equals("halfyear")) {
            summaryDate.setText(DateUtil.getHalfYearLabel(planItem.getContent()) + "");
        } else if (periodType.equals("year")) {
            summaryDate.setText(DateUtil.reformatDate(planItem.getContent(), "yyyy") + "");
        }

        // Renders as "( title~content )", with the title value first and the content value second.
        summaryPeriod.setText("( " + planItem.getTitle() + "~" + planItem.getContent() + " )");
        planContent.setText(TaskUtils.htmlToSummary(planItem.getCategory(), 100));
        summaryContent.setText(TaskUtils.htmlToSummary(planItem.getStatus(), 100));
        //getCategory아래 필드에는 계획본문이 있음. (이미 getcontent는 사용처가 기간표시에 쓰이고 있음)
        //getStatus 아래 필드에는 요약본문이 있음.

        planContent.setTag(planItem);
        summaryContent.setTag(planItem);

        //상태값에 따라 계획/요약 글자색을 정한다.
        int status = Integer.parseInt(planItem.getDate());
        if (status == 0) { //0: 검은색/검은색
            planContent.setTextColor(general.getResources().getColor(R.color.text_black));
            summaryContent.setTextColor(general.getResources().getColor(R.color.text_black));
        } else if (status == 1) { //1: 검은색/파란색
            planContent.setTextColor(general.getResources().getColor(R.color.text_black));
            summaryContent.setTextColor(general.getResources().getColor(R.color.text_blue));

            // Under status 1, a null or empty summary body is replaced by the plan_add string, so
            // the blue summary row never shows blank.
            if (planItem.getStatus() == null || planItem.getStatus().equals("")) {
                summaryContent.setText(general.getResources().getString(R.string.plan_add));
            }
        } else if (status == 2 ){ //2: 파란색/파란색
            planContent.setTextColor(general.getResources().getColor(R.color.text_blue));
            summaryContent.setTextColor(general.getResources().getColor(R.color.text_blue));

            // Status 2 applies the same substitution to both rows independently.
            if (planItem.getCategory() == null || planItem.getCategory().equals("")) {
                planContent.setText(general.getResources().getString(R.string.plan_add));
            }
            if (planItem.getStatus() == null || planItem.getStatus().equals("")) {
                summaryContent.setText(general.getResources().getString(R.string.plan_add));
            }
        } else if (status == 3) { //3: 파란색/검은색
            planContent.setTextColor(general.getResources().getColor(R.color.text_blue));
            summaryContent.setTextColor(general.getResources().getColor(R.color.text_black));

            // Status 3 substitutes only the plan row; the summary row keeps whatever text
            // htmlToSummary produced.
            if (planItem.getCategory() == null || planItem.getCategory().equals("")) {
                planContent.setText(general.getResources().getString(R.string.plan_add));
            }
        }

        ((ViewPager) container).addView(item, 0);
        // The view just added is returned, which matches isViewFromObject's identity check.
        return pages.get(realId);
    }

    /**
     * Removes the view using the same modulo mapping that instantiateItem used.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)pages.get(position % pages.size()));
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved or restored across recreation.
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
    }
}
