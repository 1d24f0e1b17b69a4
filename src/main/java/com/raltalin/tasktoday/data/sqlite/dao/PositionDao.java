/*
 * Binds the common DAO base to the Position model with id as its single key field name, and adds
 * select, which reads one position row by id. The query runs while holding the lock on the object
 * returned by CommonUtil.getDatabase(), and the connection is closed before the lock is released.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.model.Position;

/**
 * Position 数据库操作类
 */

public class PositionDao extends CommonDao {

    public PositionDao() {
        super(Position.class);
    }

    @Override
    protected String[] getKeyField() {

        return new String[]{"id"};
    }

    @Override
    protected String[] getUnContainsFields() {

        return new String[]{"serialVersionUID"};
    }

    /**
     * Always returns a new Position, never null: fields stay unset when no row matches, and with
     * several matching rows the last one read wins.
     */
    public Position select(String id) {

        Position position = new Position();

        synchronized (CommonUtil.getDatabase()) {

            SQLiteDatabase database = CommonUtil.getDatabase().getReadableDatabase();

            // Unlike the department query there is no manager column; the table name comes from
            // the model's simple class name, Position.
            String sql = String.format("select id,en_us,title,zh_cn,ownerId,field1 from %s where id=?", mClass.getSimpleName());
            // String.valueOf turns a null id into the text "null", which matches only a row whose
            // id is literally that text.
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});

            while (cursor.moveToNext()) {
                position.setEn_us(cursor.getString(cursor.getColumnIndex("en_us")));
                position.setField1(cursor.getString(cursor.getColumnIndex("field1")));
                position.setId(cursor.getString(cursor.getColumnIndex("id")));
                position.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerId")));
                position.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                position.setZh_cn(cursor.getString(cursor.getColumnIndex("zh_cn")));
            }
            cursor.close();
            database.close();
        }

        return  position;
    }
}
