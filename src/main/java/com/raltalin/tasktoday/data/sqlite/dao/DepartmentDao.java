/*
 * Binds the common DAO base to the Department model with id as its single key field name, and adds
 * select, which reads one department row by id. select holds the lock on the object returned by
 * CommonUtil.getDatabase() for the whole query, so other code locking that object cannot open or
 * close the connection in between.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.model.Department;

/**
 * Department 数据库操作类
 */

public class DepartmentDao extends CommonDao {

    public DepartmentDao() {
        super(Department.class);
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
     * Always returns a new Department, never null: when no row matches, its fields stay unset, and
     * if several rows share the id, each overwrites the last so the final row wins.
     */
    public Department select(String id) {

        Department department = new Department();

        synchronized (CommonUtil.getDatabase()) {

            SQLiteDatabase database = CommonUtil.getDatabase().getReadableDatabase();

            // The table name is the model's simple class name, Department, while the id goes in as
            // a bound parameter.
            String sql = String.format("select id,en_us,manager,title,zh_cn,ownerId,field1 from %s where id=?", mClass.getSimpleName());
            // String.valueOf turns a null id into the text "null", so that case matches only a row
            // whose id is literally that text.
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});

            while (cursor.moveToNext()) {
                department.setEn_us(cursor.getString(cursor.getColumnIndex("en_us")));
                department.setField1(cursor.getString(cursor.getColumnIndex("field1")));
                department.setId(cursor.getString(cursor.getColumnIndex("id")));
                department.setManager(cursor.getString(cursor.getColumnIndex("manager")));
                department.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerId")));
                department.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                department.setZh_cn(cursor.getString(cursor.getColumnIndex("zh_cn")));
            }
            // Cursor and database are both closed before the lock is released, so the next caller
            // opens its own connection.
            cursor.close();
            database.close();
        }

        return  department;
    }
}
