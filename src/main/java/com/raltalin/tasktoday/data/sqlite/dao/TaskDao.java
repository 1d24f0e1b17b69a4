/*
 * Stores and reads the current user's daily task rows in SQLite. Each query is scoped to
 * UserUtils.CURRENT_USER's id. Each one runs while holding the monitor of the object returned by
 * CommonUtil.getDatabase(), and opens and closes the database inside that block. insertToday
 * replaces today's rows as a whole by deleting and then inserting. insertHistory adds only past
 * rows newer than the latest one already stored in the same month, and never today's, so the two
 * writers do not overlap.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.UserUtils;
import com.raltalin.tasktoday.model.Task;

import java.util.ArrayList;
import java.util.Date;

public class TaskDao extends CommonDao {
    private static final String TAG = "TaskDao";

    public TaskDao() {
        super(Task.class);
    }

    /**
     * Removes every row for the current owner whose date equals today as formatted by
     * DateUtil.formatDate (yyyy-MM-dd); the table name is mClass's simple name.
     */
    public void deleteToday() {

        synchronized (CommonUtil.getDatabase()) {
            SQLiteDatabase sqLiteDatabase = CommonUtil.getDatabase().getWritableDatabase();

            sqLiteDatabase.execSQL(String.format("delete from %s where ownerId=? and date = ?",
                                            mClass.getSimpleName()),
                                    new Object[] { UserUtils.CURRENT_USER.getUserId(),
                                            DateUtil.formatDate(new Date()) });

            sqLiteDatabase.close();
        }
    }

    @Override
    protected String[] getKeyField() {
        // Owner and task id together are handed to the base class as the key fields.
        return new String[] { "ownerId", "taskId" };
    }

    @Override
    protected String[] getUnContainsFields() {
        // serialVersionUID is a Java serialization constant rather than task data, so it is named
        // here for the base class to leave out.
        return new String[] {"serialVersionUID"};
    }

    /**
     * Returns the latest stored date in the same year-month as the task's date, skipping today, or
     * null when there is none. For a task dated 2013-10-15 the pattern is 2013-10%, and ordering
     * desc with limit 0,1 yields at most one row, so the loop keeps that single value. The task
     * date must be at least seven characters long, or substring throws.
     */
    public String getMonthsLastTaskDateExceptToday(Task task) {
        String lastDate = null;

        synchronized (CommonUtil.getDatabase()) {
            SQLiteDatabase sqLiteDatabase = CommonUtil.getDatabase().getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("select date from Task");
            sql.append(" where ownerId=?");
            sql.append(" and date != ?");
            sql.append(" and date like ?");
            // Dates sort as text, which matches date order for the zero-padded yyyy-MM-dd form.
            sql.append(" order by date desc limit 0,1");

            String[] selectionArgs = new String[] {
                    UserUtils.CURRENT_USER.getUserId(),
                    DateUtil.formatDate(new Date()),
                    task.getDate().substring(0,7)+"%" };

            Cursor cursor = sqLiteDatabase.rawQuery(sql.toString(), selectionArgs);

            while (cursor.moveToNext()) {
                lastDate = cursor.getString(cursor.getColumnIndex("date"));
            }

            cursor.close();
            sqLiteDatabase.close();
        }

        return lastDate;
    }

    /**
     * Uses the month of the first task as the reference for the whole list. With no earlier stored
     * date that month, every task except today's is inserted. Otherwise only tasks strictly after
     * that date and not dated today are inserted: with lastDate 2013-10-12, a task on 2013-10-12
     * is skipped and one on 2013-10-13 is kept.
     */
    public void insertHistory(ArrayList<Task> tasks) {
        // Returning here keeps tasks.get(0) below from throwing on an empty list.
        if (tasks.size()==0) return;

        ArrayList<Task> tasksToBeInserted = new ArrayList<>();

        String currentDateStr = DateUtil.formatDate(new Date());

        String lastDate = getMonthsLastTaskDateExceptToday(tasks.get(0));
        if (lastDate == null) {
            for (Task task : tasks) {

                if (task.getDate().equals(currentDateStr)) {
                    continue;
                }

                tasksToBeInserted.add(task);
            }
        } else {
            for (Task task : tasks) {

                String dateStr = task.getDate();

                if (DateUtil.isDateAfter(dateStr, lastDate)) {
                    if (!dateStr.equals(currentDateStr)) {
                        tasksToBeInserted.add(task);
                    }
                }
            }
        }

        insert(tasksToBeInserted);
    }

    /**
     * Java monitors are reentrant, so deleteToday taking the same lock again does not block.
     * Holding the lock across both steps keeps other code that synchronizes on that object from
     * running between the delete and the insert.
     */
    public void insertToday(ArrayList<Task> tasks) {

        synchronized (CommonUtil.getDatabase()) {
            deleteToday();
            insert(tasks);
        }
    }

    public ArrayList<Task> listSelect(){
        String date = DateUtil.formatDate(new Date());
        return listSelect(date);
    }

    /**
     * Builds Task objects for the current owner on the given yyyy-MM-dd date, sorted by beginTime
     * as text; no matching rows gives an empty list.
     */
    public ArrayList<Task> listSelect(String date) {

        ArrayList<Task> tasks = new ArrayList<Task>();

        String tableName = mClass.getSimpleName();

        StringBuilder sql = new StringBuilder();
        sql.append("select taskId,actualbegintime,actualcosttime,beginTime,costTime,title,date from " + tableName);
        sql.append(" where ownerId=?");
        sql.append(" and date = ?");
        sql.append("  order by beginTime");

        String[] selectionArgs = new String[] { UserUtils.CURRENT_USER.getUserId(), date };

        synchronized (CommonUtil.getDatabase()) {
            SQLiteDatabase sqLiteDatabase = CommonUtil.getDatabase().getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery(sql.toString(), selectionArgs);

            while (cursor.moveToNext()) {
                Task task = new Task();

                task.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));

                task.setActualbegintime(cursor.getString(cursor.getColumnIndex("actualbegintime")));
                String actualCostTimeStr = cursor.getString(cursor.getColumnIndex("actualcosttime"));
                task.setActualcosttime(CommonUtil.stringToInt(actualCostTimeStr));

                task.setBeginTime(cursor.getString(cursor.getColumnIndex("beginTime")));
                String costTimeStr = cursor.getString(cursor.getColumnIndex("costTime"));
                task.setCostTime(CommonUtil.stringToInt(costTimeStr));

                task.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                task.setDate(cursor.getString(cursor.getColumnIndex("date")));

                tasks.add(task);
            }

            cursor.close();
            sqLiteDatabase.close();
        }

        return tasks;
    }
}
