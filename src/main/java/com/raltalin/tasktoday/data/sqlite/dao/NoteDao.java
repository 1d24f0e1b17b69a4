/*
 * Binds the common DAO base to the Note model with ownerId and noteId as key field names, and adds
 * two paged list queries. Both read from the table named after Note, keep only rows owned by
 * UserUtils.CURRENT_USER, sort by dateCreated newest first and read just four columns, leaving the
 * other Note fields unset. Each query runs while holding the lock on the shared CommonUtil
 * database object and closes its cursor and database before returning.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.model.Note;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;

/**
 * database table note 操作类
 */

public class NoteDao extends CommonDao {

    public NoteDao() {
        super(Note.class);
    }

    @Override
    protected String[] getKeyField() {

        return new String[]{"ownerId", "noteId"};
    }

    @Override
    protected String[] getUnContainsFields() {

        return new String[]{"serialVersionUID"};
    }

    /**
     * Returns one page of the current user's notes, or an empty list when none match; with offset
     * 20 and limit 10 it yields rows 21 to 30 in date order.
     */
    public ArrayList listSelect(int offset, int limit) {

        ArrayList retList = new ArrayList<> ();

        String tableName = mClass.getSimpleName();
        StringBuilder sb = new StringBuilder();

        sb.append("select ownerId,noteId,title,dateCreated from ").append(tableName);
        sb.append(" where ownerId='").append(UserUtils.CURRENT_USER.getUserId()).append("' ");
        // SQLite reads "limit a,b" as skip a rows, then return at most b.
        sb.append("  order by dateCreated desc limit ").append(offset).append(",").append(limit);

        synchronized (CommonUtil.getDatabase()) {

            SQLiteDatabase sqLiteDatabase = CommonUtil.getDatabase().getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(sb.toString(), null);

            while (cursor.moveToNext()) {

                Note note = new Note();

                note.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerId")));
                note.setNoteId(cursor.getString(cursor.getColumnIndex("noteId")));
                note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                note.setDateCreated(cursor.getString(cursor.getColumnIndex("dateCreated")));

                retList.add(note);
            }
            cursor.close();
            sqLiteDatabase.close();
        }
        return  retList;
    }

    /**
     * Same paging and ordering as listSelect, narrowed to notes whose title or dateCreated
     * contains searchStr anywhere in the text.
     */
    public ArrayList searchSelect(int offset, int limit, String searchStr) {

        ArrayList retList = new ArrayList();

        String tableName = mClass.getSimpleName();
        StringBuilder sb = new StringBuilder();

        sb.append("select ownerId,noteId,title,dateCreated from ").append(tableName);
        sb.append(" where ownerId='").append(UserUtils.CURRENT_USER.getUserId()).append("' ");
        // The concatenation wraps the bound text in wildcards inside SQL, so "mee" matches the
        // title "meeting"; a % or _ in the search text still acts as a wildcard.
        sb.append(" and").append(" (title like '%' || ? || '%'");
        sb.append(" or dateCreated like '%' || ? || '%')");
        sb.append("  order by dateCreated desc limit ").append(offset).append(",").append(limit);

        // A null searchStr becomes the text "null" here; the same value fills both placeholders.
        String searchArg = String.valueOf(searchStr);

        synchronized (CommonUtil.getDatabase()) {

            SQLiteDatabase sqLiteDatabase = CommonUtil.getDatabase().getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(sb.toString(), new String[]{searchArg, searchArg});

            while (cursor.moveToNext()) {

                Note note = new Note();

                note.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerId")));
                note.setNoteId(cursor.getString(cursor.getColumnIndex("noteId")));
                note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                note.setDateCreated(cursor.getString(cursor.getColumnIndex("dateCreated")));

                retList.add(note);
            }
            cursor.close();
            sqLiteDatabase.close();
        }
        return  retList;
    }
}
