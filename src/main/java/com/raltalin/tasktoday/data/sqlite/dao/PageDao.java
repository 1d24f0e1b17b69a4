package com.raltalin.tasktoday.data.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.data.sqlite.PageDatabaseHelper;
import com.raltalin.tasktoday.model.Page;

/**
 * Page 数据库操作类. Keeps one row in PageDatabaseHelper's Page table: the inbox's last total
 * and new-mail count from the server.
 */
public class PageDao {

    private final PageDatabaseHelper helper;

    public PageDao(Context context) {
        helper = new PageDatabaseHelper(context);
    }

    /**
     * Replaces the stored row, so the table holds at most one.
     */
    public void insertPage(int total, int isNew) {
        // The UI thread and the mail workers both use the table.
        synchronized (CommonUtil.getDatabase()) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            db.delete("Page", null, null);
            db.execSQL("insert into Page (total,countIsNew) values (?,?)",
                    new Object[] { total, isNew });
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Never returns null: with no stored row, total and isNewNum are 0.
     */
    public Page queryPage() {
        Page page = new Page();

        synchronized (CommonUtil.getDatabase()) {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select total,countIsNew from Page limit 1", null);

            while (cursor.moveToNext()) {
                page.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
                page.setIsNewNum(cursor.getInt(cursor.getColumnIndex("countIsNew")));
            }

            cursor.close();
            db.close();
        }

        return page;
    }
}
