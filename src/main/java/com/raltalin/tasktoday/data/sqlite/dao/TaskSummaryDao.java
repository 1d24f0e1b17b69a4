/*
 * Keeps daily summary rows per owner and date in the TaskSummary table. It adds past summaries in
 * bulk, using the same month-based cutoff as the task history logic so that dates already stored
 * are not inserted again.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.UserUtils;
import com.raltalin.tasktoday.model.TaskSummary;

import java.util.ArrayList;
import java.util.Date;

public class TaskSummaryDao extends CommonDao {

    public TaskSummaryDao() {
        super(TaskSummary.class);
    }

    @Override
    protected String[] getKeyField() {
        // Owner and date are handed to the base class as the key fields.
        return new String[] { "ownerId", "date" };
    }

    @Override
    protected String[] getUnContainsFields() {
        return new String[] { };
    }

    /**
     * Same query shape as the task lookup: returns the newest stored date in the summary's yyyy-MM
     * month, excluding today, or null. The first seven characters of the summary's date build the
     * like pattern.
     */
    public String getMonthsLastTaskSummaryDateExceptToday(TaskSummary taskSummary) {
        String lastDate = null;

        synchronized (CommonUtil.getDatabase()) {
            SQLiteDatabase sqLiteDatabase = CommonUtil.getDatabase().getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("select date from TaskSummary");
            sql.append(" where ownerId=?");
            sql.append(" and date != ?");
            sql.append(" and date like ?");
            sql.append(" order by date desc limit 0,1");

            String[] selectionArgs = new String[] {
                    UserUtils.CURRENT_USER.getUserId(),
                    DateUtil.formatDate(new Date()),
                    taskSummary.getDate().substring(0,7)+"%" };

            Cursor cursor = sqLiteDatabase.rawQuery(sql.toString(), selectionArgs);

            while (cursor.moveToNext()) {
                lastDate = cursor.getString(cursor.getColumnIndex("date"));
            }

            cursor.close();
            sqLiteDatabase.close();
        }

        return lastDate;
    }

    public void insertHistory(ArrayList<TaskSummary> taskSummaries) {

        // Guards the get(0) call below against an empty list.
        if (taskSummaries.size()==0) return;

        String lastDate = getMonthsLastTaskSummaryDateExceptToday(taskSummaries.get(0));
        // Unlike the filtered branch, a null lastDate inserts every summary unchanged, today's
        // included.
        if (lastDate == null) {
            insert(taskSummaries);
        } else {
            ArrayList<TaskSummary> taskSummariesToBeInserted = new ArrayList<>();
            String currentDateStr = DateUtil.formatDate(new Date());

            for (TaskSummary taskSummary : taskSummaries) {
                String dateStr = taskSummary.getDate();

                // Only dates strictly later than lastDate and not today pass: with lastDate
                // 2013-10-12, 2013-10-12 is skipped and 2013-10-14 is inserted.
                if (DateUtil.isDateAfter(dateStr, lastDate)) {
                    if (!dateStr.equals(currentDateStr)) {
                        taskSummariesToBeInserted.add(taskSummary);
                    }
                }
            }

            insert(taskSummariesToBeInserted);
        }
    }

}
