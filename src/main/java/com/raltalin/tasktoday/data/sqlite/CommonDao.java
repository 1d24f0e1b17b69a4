/*
 * Gives DAO subclasses reflection-based table access. Each subclass passes a model class and names
 * its key and excluded fields. The table takes the class's simple name and has an integer _id plus
 * one TEXT column per remaining field. Rows are written through the model's getX methods and read
 * back through its setX methods, matched by field name. Data methods lock on the object from
 * CommonUtil.getDatabase(), open a database from it and close it when done. The typed batch
 * inserts build literal union-all statements whose value order must track the sorted field names.
 */
package com.raltalin.tasktoday.data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.model.Attachment;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.model.PostCcUsers;
import com.raltalin.tasktoday.model.PostToUsers;
import com.raltalin.tasktoday.util.AppLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public abstract class CommonDao {
	/**
	 * The model class, set once by the constructor; its simple name is the table name and its
	 * declared fields give the columns.
	 */
	protected Class mClass;

	private static final String TAG = "CommonDao<T>";

	/** SQLite takes at most 500 terms in one compound select, so longer batches go in several statements. */
	private static final int ROWS_PER_INSERT = 500;

	/**
	 * Create index sql.
	 * 
	 * @return Index sql.
	 */
	private String createIndexSql() {
		StringBuilder builder = new StringBuilder();

		builder.append("create index if not exists ");
		builder.append(mClass.getSimpleName());
		builder.append("_idx");
		builder.append(" on ");
		builder.append(mClass.getSimpleName());
		builder.append("(");

		// Builds one composite index over the key fields, e.g. keys id,ownerId on class Note give
		// "create index if not exists Note_idx on Note(id,ownerId);", with the substring dropping
		// the trailing comma.
		String[] keyNames = getKeyField();

		for (int i = 0; i < keyNames.length; i++) {
			builder.append(keyNames[i]);
			builder.append(",");
		}

		String sql = builder.substring(0, builder.length() - 1);

		sql += ");";

		return sql;
	}

	/**
	 * Create table sql.
	 * 
	 * @return Create table sql.
	 */
	private String createTableSql() {
		StringBuilder builder = new StringBuilder();

		builder.append("create table if not exists ");
		builder.append(mClass.getSimpleName());
		builder.append("(");
		// _id is an integer primary key, so an insert that gives it NULL gets a fresh rowid from
		// SQLite.
		builder.append("_id").append(" integer primary key,");

		// Columns in field-name order, as Android's runtime returns getDeclaredFields(), e.g. fields
		// title,id give "Note(_id integer primary key,id TEXT,title TEXT);".
		Field[] fields = mClass.getDeclaredFields();
		Arrays.sort(fields, new Comparator<Field>() {
			public int compare(Field a, Field b) {
				return a.getName().compareTo(b.getName());
			}
		});

		for (Field field : fields) {
			String name = field.getName();

			// Excluded fields get no column, so select and the insert helpers must skip them too.
			if (isUnContainsField(name)) {
				continue;
			}

			builder.append(name);
			builder.append(" TEXT,");
		}

		String sql = builder.substring(0, builder.length() - 1);

		sql += ");";

		return sql;
	}

	/**
	 * Drop table sql.
	 * 
	 * @return Drop table sql.
	 */
	private String dropTableSql() {
		return "drop table if exists " + mClass.getSimpleName();
	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(Object value) {
		// A null value becomes "", as getter() gives the other insert path.
		return value == null ? "" : String.valueOf(value).replace("'", "''");
	}

	/**
	 * Values are positional. This order must match the table's column order after _id and boxType,
	 * which is the order of the model's field names.
	 */
	private StringBuffer getPostCcUsersSql(StringBuffer buffer,
			PostCcUsers ccUser) {
		buffer.append(",'").append(escapeSql(ccUser.getCcUserId())).append("'");
		buffer.append(",'").append(escapeSql(ccUser.getCcUserName())).append("'");
		buffer.append(",'").append(escapeSql(ccUser.getField1())).append("'");
		buffer.append(",'").append(escapeSql(ccUser.getFirstName())).append("'");
		buffer.append(",'").append(escapeSql(ccUser.getLastName())).append("'");
		buffer.append(",'").append(escapeSql(ccUser.getOwnerId())).append("'");
		buffer.append(",'").append(escapeSql(ccUser.getPostId())).append("'");

		return buffer;
	}

	/**
	 * Same positional rule: field1 through toUserName in the order of PostToUsers' field names.
	 */
	private StringBuffer getPostToUsersSql(StringBuffer buffer,
			PostToUsers toUser) {
		buffer.append(",'").append(escapeSql(toUser.getField1())).append("'");
		buffer.append(",'").append(escapeSql(toUser.getFirstName())).append("'");
		buffer.append(",'").append(escapeSql(toUser.getLastName())).append("'");
		buffer.append(",'").append(escapeSql(toUser.getOwnerId())).append("'");
		buffer.append(",'").append(escapeSql(toUser.getPostId())).append("'");
		buffer.append(",'").append(escapeSql(toUser.getToUserId())).append("'");
		buffer.append(",'").append(escapeSql(toUser.getToUserName())).append("'");

		return buffer;
	}

	/**
	 * Same positional rule: field1 through url in the order of Attachment's field names.
	 */
	private StringBuffer getAttachmentSql(
			StringBuffer buffer, Attachment attachment) {
		buffer.append(",'").append(escapeSql(attachment.getField1())).append("'");
		buffer.append(",'").append(escapeSql(attachment.getFileName())).append("'");
		buffer.append(",'").append(escapeSql(attachment.getFileSize())).append("'");
		buffer.append(",'").append(escapeSql(attachment.getLocalPath())).append("'");
		buffer.append(",'").append(escapeSql(attachment.getOwnerId())).append("'");
		buffer.append(",'").append(escapeSql(attachment.getPostId())).append("'");
		buffer.append(",'").append(escapeSql(attachment.getUrl())).append("'");

		return buffer;
	}
	
	/**
	 * Same positional rule as above: checkState through subject must follow the order of Post's
	 * field names.
	 */
	private StringBuffer getPostSql(StringBuffer buffer, Post post) {
		buffer.append(",'").append(escapeSql(post.getCheckState())).append("'");
		buffer.append(",'").append(escapeSql(post.getColor())).append("'");
		buffer.append(",'").append(escapeSql(post.getContent())).append("'");
		buffer.append(",'").append(escapeSql(post.getDate())).append("'");
		buffer.append(",'").append(escapeSql(post.getField1())).append("'");
		buffer.append(",'").append(escapeSql(post.getFromUserId())).append("'");
		buffer.append(",'").append(escapeSql(post.getId())).append("'");
		buffer.append(",'").append(escapeSql(post.getIsAttached())).append("'");
		buffer.append(",'").append(escapeSql(post.getIsGroup())).append("'");
		buffer.append(",'").append(escapeSql(post.getIsNew())).append("'");
		buffer.append(",'").append(escapeSql(post.getIsStoredSend())).append("'");
		buffer.append(",'").append(escapeSql(post.getOwnerId())).append("'");
		buffer.append(",'").append(escapeSql(post.getStatus())).append("'");
		buffer.append(",'").append(escapeSql(post.getSubject())).append("'");
		return buffer;
	}

	protected CommonDao(Class c) {
		mClass = c;
	}

	/**
	 * Field names that identify a row. They feed the index and the where clauses of delete, update
	 * and select, and update leaves them out of its values. An empty array reduces those where
	 * clauses to 1=1.
	 */
	protected abstract String[] getKeyField();

	/**
	 * Field names that are neither columns nor read back; matching uses equals on the exact field
	 * name.
	 */
	protected abstract String[] getUnContainsFields();

	/**
	 * Capitalises the first letter, e.g. "title" gives "setTitle"; null or empty input gives null.
	 */
	protected String parSetName(String fieldName) {
		if (fieldName == null || "".equals(fieldName)) {
			return null;
		}

		return "set" + fieldName.substring(0, 1).toUpperCase()
				+ fieldName.substring(1);
	}

	/**
	 * Same rule as parSetName with a "get" prefix, e.g. "ownerId" gives "getOwnerId".
	 */
	protected String parGetName(String fieldName) {
		if ((fieldName == null) || ("".equals(fieldName))) {
			return null;
		}

		return "get" + fieldName.substring(0, 1).toUpperCase()
				+ fieldName.substring(1);
	}

	/**
	 * Maps each non-excluded declared field to its getter's toString, so every value is stored as
	 * text. With includeKeys false the key fields are skipped, because update puts the keys in its
	 * where clause instead.
	 */
	protected ContentValues getContentValues(Object obj, boolean includeKeys) {
		ContentValues values = new ContentValues();
		Field[] fields = obj.getClass().getDeclaredFields();

		for (Field field : fields) {
			String name = field.getName();

			if (isUnContainsField(name)) {
				continue;
			}

			if (includeKeys) {
				values.put(name, getter(obj, name).toString());
			} else if (!Arrays.asList(getKeyField()).contains(name)) {
				values.put(name, getter(obj, name).toString());
			}
		}

		return values;
	}

	public int count() {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase()
					.getReadableDatabase();
			// count(*) yields exactly one row, and the alias xcount is how the loop below finds
			// its column.
			String sql = String.format("select count(*) xcount from %s",
					mClass.getSimpleName());
			Cursor cursor = db.rawQuery(sql, null);
			int num = 0;

			while (cursor.moveToNext()) {
				num = cursor
						.getInt(cursor.getColumnIndex("xcount"));
			}

			cursor.close();
			db.close();

			return num;
		}
	}

	/**
	 * Called by the open helper with its own database, so unlike the data methods it neither locks
	 * nor closes the handle. When isCreate is false the table is dropped first, losing its rows,
	 * and then recreated from the current fields.
	 */
	public void createOrUpgrade(SQLiteDatabase db, boolean isCreate) {
		if (!isCreate) {
			db.execSQL(dropTableSql());
		}

		db.execSQL(createTableSql());
		db.execSQL(createIndexSql());
	}

	public void delete(Object obj) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase()
					.getWritableDatabase();
			// The table comes from obj's runtime class rather than mClass.
			String upTable = obj.getClass().getSimpleName();
			String[] keyName = getKeyField();
			String[] keyValue = new String[keyName.length];
			StringBuilder builder = new StringBuilder();

			for (int i = 0; i < keyValue.length; i++) {
				keyValue[i] = getter(obj, keyName[i]).toString();
				builder.append(keyName[i] + "=? and ");
			}
			// Each key adds "name=? and ", and the trailing 1=1 closes the last "and": keys
			// id,ownerId give "id=? and ownerId=? and  1=1", with the getter values as arguments.
			builder.append(" 1=1");

			db.delete(upTable, builder.toString(), keyValue);
			db.close();
		}
	}

	/**
	 * Deletes each item by its keys against mClass's table in one transaction, so the deletions
	 * commit together.
	 */
	public void delete(ArrayList datas) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getWritableDatabase();
			String upTable = mClass.getSimpleName();

			db.beginTransaction();

			for (Object obj : datas) {
				String[] keyName = getKeyField();
				String[] keyValue = new String[keyName.length];
				StringBuilder builder = new StringBuilder();

				for (int i = 0; i < keyValue.length; i++) {
					keyValue[i] = getter(obj, keyName[i]).toString();
					builder.append(keyName[i] + "=? and ");
				}

				builder.append(" 1=1");

				db.delete(upTable, builder.toString(), keyValue);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	public void deleteAll() {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase()
					.getWritableDatabase();
			// A null where clause removes every row but keeps the table and its index.
			db.delete(mClass.getSimpleName(), null, null);
			db.close();
		}
	}
	
	/**
	 * Calls the public no-argument getX for att. A null result or any reflection failure yields
	 * "", and a failure also prints its stack trace. Callers rely on this to call toString without
	 * a null check.
	 */
	protected Object getter(Object obj, String att) {
		Object ret = "";

		try {
			Class<?> cls = obj.getClass();
			Method readMethod = cls.getMethod(parGetName(att));

			ret = readMethod.invoke(obj);

			if (ret == null) {
				ret = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Starts row i of a union-all batch: every ROWS_PER_INSERT rows the statement built so far runs
	 * and insertHead begins the next one; the rows between join it with " union all select ?,'".
	 */
	private static void startRow(SQLiteDatabase db, StringBuffer buffer, int i, String insertHead) {
		// Worked example: 1200 rows run statements of 500, 500 and 200 rows. The first two run
		// here at i=500 and i=1000, and the last runs in the caller after its loop.
		if (i % ROWS_PER_INSERT != 0) {
			buffer.append(" union all select ?,'");
			return;
		}
		// At i=0 nothing has been built yet, so only later multiples of ROWS_PER_INSERT flush a
		// statement.
		if (i > 0) {
			db.execSQL(buffer.toString());
			buffer.setLength(0);
		}
		buffer.append(insertHead);
	}

	/**
	 * Builds "insert into PostCcUsers select ... union all select ..." statements of up to
	 * ROWS_PER_INSERT rows each, all in one transaction.
	 */
	public void insertPostCcUsers(ArrayList ccUsers) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase()
					.getWritableDatabase();
			db.beginTransaction();
			try {
				StringBuffer buffer = new StringBuffer();

				for (int i = 0; i < ccUsers.size(); i++) {
					PostCcUsers ccUser = (PostCcUsers) ccUsers.get(i);

					// The ? is never bound, so SQLite reads it as NULL and _id gets a new rowid;
					// the quoted boxType follows as the next column.
					startRow(db, buffer, i, "insert into PostCcUsers  select ?,'");
					buffer.append(escapeSql(ccUser.getBoxType())).append("'");
					buffer = getPostCcUsersSql(buffer, ccUser);
				}

				// Runs the last partial statement. If any chunk throws, setTransactionSuccessful
				// is skipped, so endTransaction in finally rolls back every chunk and the database
				// is still closed.
				db.execSQL(buffer.toString());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Same chunked union-all insert as insertPostCcUsers, with values from getPostToUsersSql.
	 */
	public void insertPostToUsers(ArrayList toUsers) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase()
					.getWritableDatabase();
			db.beginTransaction();
			try {
				StringBuffer buffer = new StringBuffer();

				for (int i = 0; i < toUsers.size(); i++) {
					PostToUsers toUser = (PostToUsers) toUsers.get(i);

					startRow(db, buffer, i, "insert into PostToUsers  select ?,'");
					buffer.append(escapeSql(toUser.getBoxType())).append("'");
					buffer = getPostToUsersSql(buffer, toUser);
				}

				db.execSQL(buffer.toString());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Same chunked union-all insert, into the Attachment table with values from getAttachmentSql.
	 */
	public void insertAttachments(ArrayList attachments) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase()
					.getWritableDatabase();
			db.beginTransaction();
			try {
				StringBuffer buffer = new StringBuffer();

				for (int i = 0; i < attachments.size(); i++) {
					Attachment attachment = (Attachment) attachments.get(i);

					startRow(db, buffer, i, "insert into Attachment select ?,'");
					if (i > 0)
						System.out.println("循环为 ---" + i);
					buffer.append(escapeSql(attachment.getBoxType())).append("'");
					buffer = getAttachmentSql(buffer, attachment);
				}

				db.execSQL(buffer.toString());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * All non-excluded fields, keys included, go in as text, and _id is left for SQLite to assign.
	 */
	public void insert(Object obj) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase()
					.getWritableDatabase();

			db.insert(obj.getClass().getSimpleName(), null,
					getContentValues(obj, true));
			db.close();
		}
	}

	/**
	 * All rows go in one transaction. db.insert reports a failed row by returning -1 rather than
	 * throwing, so the other rows still commit.
	 */
	public void insert(ArrayList datas) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getWritableDatabase();

			db.beginTransaction();

			String table = mClass.getSimpleName();

			for (Object obj : datas) {
				db.insert(table, null, getContentValues(obj, true));
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Runs a caller-built statement as is, in a transaction under the shared lock. execSQL takes a
	 * single statement.
	 */
	private static void execInTransaction(String sql) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	// 根据sql语句插入数据
	public void insertAttachmentSql(String sql) {
		execInTransaction(sql);
	}

	/**
	 * These String overloads pass the statement to execInTransaction unchanged and do no quoting
	 * or escaping of their own.
	 */
	public void insertPost(String sql) {
		execInTransaction(sql);
	}

	/**
	 * Same union-all statements as insertPostCcUsers, with the column order set by getPostSql.
	 */
	public void insertPost(ArrayList posts) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase()
					.getWritableDatabase();
			db.beginTransaction();
			try {
				StringBuffer buffer = new StringBuffer();

				for (int i = 0; i < posts.size(); i++) {
					Post post = (Post) posts.get(i);

					startRow(db, buffer, i, "insert into Post  select ?,'");
					buffer.append(escapeSql(post.getBoxType())).append("'");
					buffer = getPostSql(buffer, post);
				}

				db.execSQL(buffer.toString());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	public void insertPostToUser(String sql) {
		execInTransaction(sql);
	}

	public void insertPostTocc(String sql) {
		execInTransaction(sql);
	}

	/**
	 * A linear scan; getUnContainsFields is called again on every check.
	 */
	protected boolean isUnContainsField(String fieldName) {
		boolean isUnContainsField = false;
		String excluded[] = getUnContainsFields();

		for (String s : excluded) {
			if (s.equals(fieldName)) {
				isUnContainsField = true;
				break;
			}
		}

		return isUnContainsField;
	}

	/**
	 * SQLite reads "limit a,b" as offset a, count b, so select(20, 10) returns the 21st to 30th
	 * rows. There is no ORDER BY, so the row order is whatever SQLite returns.
	 */
	public ArrayList select(int startIndex, int rowCount) {
		ArrayList datas = new ArrayList();
		Object obj = null;

		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase()
					.getReadableDatabase();
			String table = mClass.getSimpleName();
			Field[] fields = mClass.getDeclaredFields();
			int fieldCount = fields.length;
			String sql = String.format("select * from %s limit %s,%s", table,
					startIndex, rowCount);
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				try {
					// newInstance needs an accessible no-argument constructor on the model class.
					obj = mClass.newInstance();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}

				for (int i = 0; i < fieldCount; i++) {
					Class type = fields[i].getType();
					String name = fields[i].getName();

					if (isUnContainsField(name)) {
						continue;
					}

					// Every stored column is TEXT, so values come back as strings and setter
					// converts them by the field's declared type.
					String value = cursor.getString(cursor.getColumnIndex(name));

					setter(obj, name, value, type);
				}

				datas.add(obj);
			}

			cursor.close();
			db.close();

			return datas;
		}
	}

	public ArrayList select(String keyValues[]) {
		return select(keyValues, true);
	}

	/**
	 * When synchronous is false any exception yields an empty list. Both ways hold the shared lock,
	 * since the query closes the shared database.
	 */
	public ArrayList select(String keyValues[], boolean synchronous) {
		ArrayList datas = new ArrayList();

		if (synchronous) {
			synchronized (CommonUtil.getDatabase()) {
				selectBlock(keyValues, datas);
			}
		} else {
			synchronized (CommonUtil.getDatabase()) {
				try {
					selectBlock(keyValues, datas);
				} catch (Exception e) {
					AppLog.logException("CommonDao<T>", e);
					datas = new ArrayList();
				}
			}
		}

		return datas;
	}

	/**
	 * Matches each key against a quoted, escaped literal rather than a bind argument. For example,
	 * key id with value it's gives "select * from T where id = 'it''s' and  1=1".
	 */
	private void selectBlock(String keyValues[], ArrayList datas) {
		SQLiteDatabase db = CommonUtil.getDatabase().getReadableDatabase();
		String table = mClass.getSimpleName();
		String[] keyNames = getKeyField();
		StringBuilder builder = new StringBuilder();

		builder.append("select * from ");
		builder.append(table);
		builder.append(" where ");

		// On a count mismatch it logs and returns, leaving datas empty.
		if (keyValues.length != keyNames.length) {
			AppLog.logError(TAG,
					"Length of keyNames and keyValues is not the same!");
			return;
		}

		for (int i = 0, count = keyValues.length; i < count; i++) {
			builder.append(keyNames[i]);
			builder.append(" = '");
			builder.append(escapeSql(keyValues[i]));
			builder.append("' and ");
		}

		builder.append(" 1=1");

		Object obj = null;
		Field[] fields = mClass.getDeclaredFields();
		int length = fields.length;
		Cursor cursor = db.rawQuery(builder.toString(), null);

		while (cursor.moveToNext()) {
			try {
				obj = mClass.newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < length; i++) {
				Class type = fields[i].getType();
				String name = fields[i].getName();

				if (isUnContainsField(name)) {
					continue;
				}

				String value = cursor.getString(cursor.getColumnIndex(name));

				setter(obj, name, value, type);
			}

			datas.add(obj);
		}

		cursor.close();
		db.close();
	}

	/**
	 * Looks up setX(type) and converts the text by type. String passes through, boolean uses
	 * Boolean.parseBoolean (null or anything but "true" gives false), and int uses
	 * Integer.parseInt. Any other type gets the value unconverted. A parse failure, e.g. "" into
	 * an int field, is caught and printed, and the field keeps its current value.
	 */
	protected void setter(Object obj, String att, Object value, Class type) {
		try {
			Method writeMethod = obj.getClass().getMethod(parSetName(att), type);
			String typeName = type.toString();

			if (typeName.equals("class java.lang.String")) {
				writeMethod.invoke(obj, (String) value);
			} else if (typeName.equals("boolean")) {
				writeMethod.invoke(obj, Boolean.parseBoolean((String) value));
			} else if (typeName.equals("int")) {
				writeMethod.invoke(obj, Integer.parseInt((String) value));
			} else {
				writeMethod.invoke(obj, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes every non-key, non-excluded field of obj to the rows whose key columns equal obj's
	 * key values; the key columns themselves never change.
	 */
	public void update(Object obj) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getWritableDatabase();
			String table = obj.getClass().getSimpleName();
			ContentValues values = getContentValues(obj, false);
			String[] keyNames = getKeyField();
			String[] keyValues = new String[keyNames.length];
			StringBuilder builder = new StringBuilder();

			for (int i = 0; i < keyValues.length; i++) {
				keyValues[i] = getter(obj, keyNames[i]).toString();
				builder.append(keyNames[i] + "=? and ");
			}

			builder.append(" 1=1");

			db.update(table, values, builder.toString(), keyValues);
			db.close();
		}
	}

}
