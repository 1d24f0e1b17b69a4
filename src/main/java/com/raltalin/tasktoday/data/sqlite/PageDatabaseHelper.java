/*
 * Opens a separate SQLite file at version 1 holding one table, Page, with integer columns total
 * and countIsNew.
 */
package com.raltalin.tasktoday.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PageDatabaseHelper extends SQLiteOpenHelper {

	public PageDatabaseHelper(Context context) {
		this(context, "sbs_tasktoday_db.db", null, 1);
	}

	public PageDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table Page ( total integer,countIsNew integer );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
