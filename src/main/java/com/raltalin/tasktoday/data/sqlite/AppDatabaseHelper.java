/*
 * Opens the app's main SQLite database through Android's SQLiteOpenHelper and builds its schema
 * from the DAO classes. One shared helper comes from getInstance. The framework calls onCreate
 * when it first creates the file and onUpgrade when the stored version is below 4. Both paths run
 * every DAO's createOrUpgrade against the same database inside one transaction.
 */
package com.raltalin.tasktoday.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltalin.tasktoday.data.sqlite.dao.AttachmentDao;
import com.raltalin.tasktoday.data.sqlite.dao.DepartmentDao;
import com.raltalin.tasktoday.data.sqlite.dao.HomeTabDao;
import com.raltalin.tasktoday.data.sqlite.dao.NoteDao;
import com.raltalin.tasktoday.data.sqlite.dao.PositionDao;
import com.raltalin.tasktoday.data.sqlite.dao.PostCcUsersDao;
import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.data.sqlite.dao.PostToUsersDao;
import com.raltalin.tasktoday.data.sqlite.dao.ReportCcUsersDao;
import com.raltalin.tasktoday.data.sqlite.dao.ReportToUsersDao;
import com.raltalin.tasktoday.data.sqlite.dao.TaskDao;
import com.raltalin.tasktoday.data.sqlite.dao.TaskSummaryDao;
import com.raltalin.tasktoday.data.sqlite.dao.UserDao;
import com.raltalin.tasktoday.util.AppLog;

public class AppDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Set lazily by getInstance and then kept for the life of the process, so only the context
	 * passed on the first call is used.
	 */
	private static AppDatabaseHelper instance = null;

	private AppDatabaseHelper(Context context) {
		// The constructor chain fixes the file name, no cursor factory and schema version 4;
		// raising that number is what makes the framework call onUpgrade on existing installs.
		this(context, "sbs_tasktoday_db");
	}

	private AppDatabaseHelper(Context context, String name) {
		this(context, name, 4);
	}

	private AppDatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	private AppDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	//单例模式
	public static synchronized AppDatabaseHelper getInstance(Context context) {
		// getInstance is synchronized on the class, so two threads racing on first use still share
		// one helper.
		if (instance == null) {
			instance = new AppDatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * With create true only create-if-not-exists statements run; with false each table is dropped
	 * first, so an upgrade discards every stored row rather than migrating it.
	 */
	private void createOrUpgradeAllTables(SQLiteDatabase db, boolean create) {
		db.beginTransaction();
		new AttachmentDao().createOrUpgrade(db, create);
		new DepartmentDao().createOrUpgrade(db, create);
		new PositionDao().createOrUpgrade(db, create);
		new PostDao().createOrUpgrade(db, create);
		new PostToUsersDao().createOrUpgrade(db, create);
		new PostCcUsersDao().createOrUpgrade(db, create);
		new UserDao().createOrUpgrade(db, create);
		new HomeTabDao().createOrUpgrade(db, create);
		
		new ReportCcUsersDao().createOrUpgrade(db, create);
		new ReportToUsersDao().createOrUpgrade(db, create);
		new TaskDao().createOrUpgrade(db, create);
		new TaskSummaryDao().createOrUpgrade(db, create);
		new NoteDao().createOrUpgrade(db, create);
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AppLog.logInfo("DatabaseHelper", "create database and init tables and indexes");
		createOrUpgradeAllTables(db, true);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLog.logInfo("DatabaseHelper", "upgrade database");
		// oldVersion and newVersion are never read, so any upgrade rebuilds all tables the same
		// way.
		createOrUpgradeAllTables(db, false);
	}
}
