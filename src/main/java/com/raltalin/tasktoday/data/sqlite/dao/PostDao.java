/*
 * Stores and reads the signed-in user's posts in SQLite, together with their attachments and their
 * to and cc recipient rows. Every query filters on UserUtils.CURRENT_USER's id, and each database
 * access runs in a block synchronized on CommonUtil.getDatabase(), opening a handle and closing it
 * before the block ends. The list reads (commonSelect, searchSelect) fill only summary columns and
 * then attach the sender from UserDao, while nexus fills one post's sender, attachments and
 * recipients for the detail views. insert writes the post rows through CommonDao first and then
 * the linked rows, keyed by owner, post id and box type.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.model.PostCcUsers;
import com.raltalin.tasktoday.model.PostToUsers;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PostDao extends CommonDao {

	public PostDao() {
		super(Post.class);
	}

	// doubles single quotes so that a value can be embedded in a quoted SQL literal
	private static String escapeSql(String value) {
		// A null value stays null, and O'Neil becomes O''Neil, which SQLite reads back as O'Neil
		// inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Fills a post's related data in place. The sender is set only when UserDao finds exactly one
	 * match for fromUserId, and attachments only when at least one row exists. The to and cc lists
	 * are always replaced, with an empty list when no rows match. The recipient lookups pass
	 * owner, post id and box type, in the order of PostToUsersDao's key fields.
	 */
	private void nexus(Post post) {
		AttachmentDao attachmentDao = new AttachmentDao();
		PostToUsersDao postToUsersDao = new PostToUsersDao();
		PostCcUsersDao postCcUsersDao = new PostCcUsersDao();
		UserDao userDao = new UserDao();
		ArrayList usersFromSelects = userDao.select(new String[] { post.getFromUserId() });
		if (usersFromSelects.size() == 1) {
			User fromUser = (User) usersFromSelects.get(0);
			post.setFromUser(fromUser);
		}

		ArrayList attachmentsSelects = attachmentDao.select(new String[] {
				UserUtils.CURRENT_USER.getUserId(), post.getId(), post.getBoxType() });
		if (attachmentsSelects.size() > 0) {
			post.setAttachments(attachmentsSelects);
		}

		ArrayList postToUsersSelects = postToUsersDao.select(new String[] {
				UserUtils.CURRENT_USER.getUserId(), post.getId(), post.getBoxType() });
		ArrayList toUsersTmp = new ArrayList();
		// Recipients are stored as flat rows and rebuilt here as User objects that carry only the
		// id, user name, first name and last name.
		for (PostToUsers postToUsers : (ArrayList<PostToUsers>) postToUsersSelects) {
			User user = new User();
			user.setUserId(postToUsers.getToUserId());
			user.setUserName(postToUsers.getToUserName());
			user.setFirstName(postToUsers.getFirstName());
			user.setLastName(postToUsers.getLastName());
			toUsersTmp.add(user);
		}
		post.setToUsers(toUsersTmp);

		ArrayList postCcUsersSelects = postCcUsersDao.select(new String[] {
				UserUtils.CURRENT_USER.getUserId(), post.getId(), post.getBoxType() });
		ArrayList ccUsersTmp = new ArrayList();
		for (PostCcUsers postCcUsers : (ArrayList<PostCcUsers>) postCcUsersSelects) {
			User user = new User();
			user.setUserId(postCcUsers.getCcUserId());
			user.setUserName(postCcUsers.getCcUserName());
			user.setFirstName(postCcUsers.getFirstName());
			user.setLastName(postCcUsers.getLastName());
			ccUsersTmp.add(user);
		}
		post.setCcUsers(ccUsersTmp);
	}

	/**
	 * Returns one page of summary posts for the current user and box, newest first. start is the
	 * number of rows skipped and offset is the page size, so start 20 and offset 10 gives rows 21
	 * to 30. When isMarked is set, only posts whose color is not the empty string are kept.
	 * Content, attachments and recipients are not loaded.
	 */
	public ArrayList commonSelect(int start, int offset, String boxType, boolean isMarked) {
		UserDao userDao = new UserDao();
		ArrayList ret = new ArrayList();
		String tableName = mClass.getSimpleName();
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct(id) , id,subject,isNew,date,fromUserId,color,boxType from ").append(tableName);
		sql.append(" where ownerId=? ");
		sql.append(" and boxType=? ");
		if (isMarked) {
			sql.append(" and color !='' ");
		}
		// start and offset are appended as numbers, while the owner and box type are bound as
		// parameters.
		sql.append("  order by date desc limit ").append(start).append(",").append(offset);
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getReadableDatabase();

			Cursor cursor = db.rawQuery(sql.toString(),
					new String[] { UserUtils.CURRENT_USER.getUserId(), boxType });
			while (cursor.moveToNext()) {
				Post post = new Post();
				post.setId(cursor.getString(cursor.getColumnIndex("id")));
				post.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				// isNew is stored as text. parseBoolean returns true only for "true" in any case,
				// so null or any other text reads as false.
				post.setIsNew(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isNew"))));
				post.setDate(cursor.getString(cursor.getColumnIndex("date")));
				post.setFromUserId(cursor.getString(cursor.getColumnIndex("fromUserId")));
				post.setColor(cursor.getString(cursor.getColumnIndex("color")));
				post.setBoxType(cursor.getString(cursor.getColumnIndex("boxType")));
				ret.add(post);
			}
			cursor.close();
			db.close();
		}
		// Senders are looked up after the lock is released, with one UserDao.select per post.
		// fromUser stays unset unless exactly one user matches.
		for (Post post : (ArrayList<Post>) ret) {
			ArrayList users = userDao.select(new String[] { post.getFromUserId() });
			if (users.size() == 1) {
				User user = (User) users.get(0);
				post.setFromUser(user);
			}
		}
		return ret;
	}

	/**
	 * count(*) returns a single row read through the alias xcount. ret stays 0 if no row comes
	 * back.
	 */
	public int count(String boxType) {
		int ret = 0;
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getReadableDatabase();

			Cursor cursor = db.rawQuery(String.format("select count(*) xcount from %s where ownerId=? and boxType=?",
					mClass.getSimpleName()), new String[] { UserUtils.CURRENT_USER.getUserId(), boxType });
			while (cursor.moveToNext()) {
				ret = cursor.getInt(cursor.getColumnIndex("xcount"));
			}
			cursor.close();
			db.close();
		}

		return ret;
	}

	/**
	 * Only counts rows whose isNew is the text 'true', which matches what String.valueOf(boolean)
	 * writes in refreshMarkedAndNewsState.
	 */
	public int countOfIsNew(String boxType) {
		int ret = 0;
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getReadableDatabase();

			Cursor cursor = db.rawQuery(String.format(
					"select count(*) xcount from %s where ownerId=? and boxType=? and isNew='true'",
					mClass.getSimpleName()), new String[] { UserUtils.CURRENT_USER.getUserId(), boxType });
			while (cursor.moveToNext()) {
				ret = cursor.getInt(cursor.getColumnIndex("xcount"));
			}
			cursor.close();
			db.close();
		}

		return ret;
	}

	/**
	 * The ids of the signed-in user's stored posts in the given box (inbox or outbox).
	 * 
	 * @return Map
	 */
	public Map getAllInBoxOfPostId(String boxType) {
		// Each id maps to itself, so callers can use the map as a set with containsKey. An empty
		// map means the box holds no posts for this user.
		Map postIdMap = new HashMap();
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getReadableDatabase();

			Cursor cursor = db.rawQuery(String.format("select id from %s where ownerId='%s' and boxType=?",
					mClass.getSimpleName(), UserUtils.CURRENT_USER.getUserId()), new String[] { boxType });
			while (cursor.moveToNext()) {
				String postId = cursor.getString(cursor.getColumnIndex("id"));
				postIdMap.put(postId, postId);
			}
			cursor.close();
			db.close();
		}
		return postIdMap;
	}

	/**
	 * Returns how many rows match this owner, box and id. The result is 0 when the post is absent,
	 * so any value above 0 means it is stored.
	 */
	public int getEmailExists(String id, String boxType) {
		int ret = 0;
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getReadableDatabase();

			Cursor cursor = db.rawQuery(String.format(
					"select count(*) xcount from %s where ownerId=? and boxType=? and id=?",
					mClass.getSimpleName()), new String[] { UserUtils.CURRENT_USER.getUserId(), boxType, id });
			while (cursor.moveToNext()) {
				ret = cursor.getInt(cursor.getColumnIndex("xcount"));
			}
			cursor.close();
			db.close();
		}
		return ret;
	}

	@Override
	protected String[] getKeyField() {
		return new String[] { "ownerId", "id", "boxType" };
	}

	/**
	 * Returns a post that carries only the id and date of the first row when the current user's
	 * box is sorted by date. order is placed into the SQL text as given, and the two callers pass
	 * desc or asc.
	 */
	public Post getTheEndPost(String boxType, String order) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getReadableDatabase();
			Cursor cursor = db.rawQuery(
					String.format("select id,date from %s where ownerId=? and boxType=? order by date %s limit 0,1",
							mClass.getSimpleName(), order), new String[] { UserUtils.CURRENT_USER.getUserId(), boxType });
			// These defaults are kept when the box is empty, so callers always get a post: id "0"
			// and the current time formatted by DateUtil.
			Post ret = new Post();
			ret.setId("0");
			ret.setDate(DateUtil.formatDate(new Date()));
			// limit 0,1 yields at most one row, so the loop runs at most once.
			while (cursor.moveToNext()) {
				ret.setId(cursor.getString(cursor.getColumnIndex("id")));
				ret.setDate(cursor.getString(cursor.getColumnIndex("date")));
			}
			cursor.close();
			db.close();
			return ret;
		}
	}

	public Post getTheNewestPost(String boxType) {
		return getTheEndPost(boxType, "desc");
	}

	public Post getTheOldestPost(String boxType) {
		return getTheEndPost(boxType, "asc");
	}

	@Override
	protected String[] getUnContainsFields() {
		return new String[] { "serialVersionUID", "fromUser", "attachments", "toUsers", "ccUsers" };
	}

	@Override
	public void insert(final ArrayList list) {
		AttachmentDao attachmentDao = new AttachmentDao();
		PostToUsersDao postToUsersDao = new PostToUsersDao();
		PostCcUsersDao postCcUsersDao = new PostCcUsersDao();
		UserDao userDao = new UserDao();
		synchronized (CommonUtil.getDatabase()) {
			super.insert(list);
			for (Post post : (ArrayList<Post>) list) {
				// 附件
				ArrayList attachments = post.getAttachments();
				if (attachments.size() > 0) {
					attachmentDao.insertAttachments(attachments);
				}

				// 收件人
				ArrayList toUsers = post.getToUsers();
				ArrayList postToUsersList = new ArrayList();
				for (User user : (ArrayList<User>) toUsers) {
					// When UserDao finds exactly one stored user, that user replaces the passed-in
					// one, so the names come from the local user table. Otherwise the passed-in
					// object's fields are copied.
					ArrayList users = userDao.select(new String[] { user.getUserId() });
					if (users.size() == 1) {
						user = (User) users.get(0);
					}
					PostToUsers postToUsers = new PostToUsers();
					postToUsers.setPostId(post.getId());
					postToUsers.setToUserId(user.getUserId());
					postToUsers.setToUserName(user.getUserName());
					postToUsers.setBoxType(post.getBoxType());
					// Each recipient row is owned by the current user and copies the post's box
					// type, which gives it the owner, postId and boxType key that nexus queries
					// with.
					postToUsers.setOwnerId(UserUtils.CURRENT_USER.getUserId());
					postToUsers.setFirstName(user.getFirstName());
					postToUsers.setLastName(user.getLastName());
					postToUsersList.add(postToUsers);
				}
				// An empty list skips the insert call.
				if (postToUsersList.size() > 0) {
					postToUsersDao.insertPostToUsers(postToUsersList);
				}

				// 抄送人
				ArrayList ccUsers = post.getCcUsers();
				ArrayList ccUsersList = new ArrayList();
				for (User user : (ArrayList<User>) ccUsers) {
					ArrayList users = userDao.select(new String[] { user.getUserId() });
					if (users.size() == 1) {
						user = (User) users.get(0);
					}
					PostCcUsers postCcUsers = new PostCcUsers();
					postCcUsers.setPostId(post.getId());
					postCcUsers.setCcUserId(user.getUserId());
					postCcUsers.setCcUserName(user.getUserName());
					postCcUsers.setBoxType(post.getBoxType());
					postCcUsers.setOwnerId(UserUtils.CURRENT_USER.getUserId());
					postCcUsers.setFirstName(user.getFirstName());
					postCcUsers.setLastName(user.getLastName());
					ccUsersList.add(postCcUsers);
				}
				if (ccUsersList.size() > 0) {
					postCcUsersDao.insertPostCcUsers(ccUsersList);
				}
			}
		}
	}

	/**
	 * Returns the current user's posts in the cachebox box whose isStoredSend is 'true'. Each one
	 * is fully loaded by nexus, including content, sender, attachments and recipients.
	 * updateIsStored clears the flag for a single post.
	 */
	public ArrayList isStoredListSelect() {
		ArrayList ret = new ArrayList();
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getReadableDatabase();

			Cursor cursor = db
					.rawQuery(
							String.format(
									"select id,subject,content,fromUserId,boxType from %s where ownerId='%s' and isStoredSend='true' and boxType='%s'",
									mClass.getSimpleName(), UserUtils.CURRENT_USER.getUserId(), "cachebox"),
							null);
			while (cursor.moveToNext()) {
				Post post = new Post();
				post.setId(cursor.getString(cursor.getColumnIndex("id")));
				post.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				post.setContent(cursor.getString(cursor.getColumnIndex("content")));
				post.setFromUserId(cursor.getString(cursor.getColumnIndex("fromUserId")));
				post.setBoxType(cursor.getString(cursor.getColumnIndex("boxType")));
				nexus(post);
				ret.add(post);
			}
			cursor.close();
			db.close();
		}
		return ret;
	}

	public ArrayList listSelect(int start, int offset, String boxType) {
		return commonSelect(start, offset, boxType, false);
	}

	/**
	 * Updates only the color of each given post in the box. Marking the transaction successful
	 * before endTransaction commits all the updates together.
	 */
	public void markColorUpdate(final ArrayList list, String boxType) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getWritableDatabase();

			db.beginTransaction();
			for (Post post : (ArrayList<Post>) list) {
				db.execSQL("update Post set color=? where ownerId=? and id=? and boxType=?",
						new Object[] { post.getColor(), UserUtils.CURRENT_USER.getUserId(), post.getId(), boxType });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	public ArrayList markedSelect(int start, int offset, String boxType) {
		return commonSelect(start, offset, boxType, true);
	}

	public void refreshMarkedAndNewsState(final ArrayList list, String boxType) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getWritableDatabase();

			db.beginTransaction();
			// First clears color and isNew for the user's posts in this box whose date is after
			// DateUtil.getDateThreeMonthsAgo(). The loop then restores both values from the list,
			// so a post in that range that is missing from the list ends up unmarked and not new.
			db.execSQL("update Post set color='',isNew='false' where ownerId=? and boxType=? and date > ?",
					new Object[] { UserUtils.CURRENT_USER.getUserId(), boxType, DateUtil.getDateThreeMonthsAgo() });
			for (Post post : (ArrayList<Post>) list) {
				db.execSQL("update Post set color=?,isNew=? where ownerId=? and id=? and boxType=?",
						new Object[] { post.getColor(), String.valueOf(post.getIsNew()),
								UserUtils.CURRENT_USER.getUserId(), post.getId(), boxType });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Builds one of four queries from the box type (inbox or outbox) and the search type (title or
	 * userid), sorts by date descending, pages with limit start,offset as commonSelect does, and
	 * then attaches the senders. An inbox title search matches the subject or the sender's user
	 * name as a substring. An outbox title search matches the subject or a to or cc recipient name
	 * through joins, so only posts that have recipient rows can appear. A userid search matches
	 * exact ids: the sender, a to recipient or a cc recipient for inbox, and only to or cc for
	 * outbox.
	 */
	public ArrayList searchSelect(int start, int offset, String boxType, String keyword, String searchType) {
		UserDao userDao = new UserDao();
		ArrayList ret = new ArrayList();
		StringBuilder sql = new StringBuilder();
		if (boxType.equals("inbox") && searchType.equals("title")) {
			sql.append("select distinct p.id as id,p.subject as subject,p.isNew as isNew,p.date as date,");
			sql.append("p.fromUserId as fromUserId,p.color as color,p.boxType as boxType from Post p,User u where p.fromUserId=u.userId ");
			sql.append("and p.ownerId='").append(UserUtils.CURRENT_USER.getUserId()).append("' and p.boxType='")
					.append(boxType);
			// The keyword goes through escapeSql, so it's becomes it''s and matches subjects that
			// contain it's.
			sql.append("' and (p.subject like '%").append(escapeSql(keyword)).append("%' or u.userName like '%").append(escapeSql(keyword));
			sql.append("%')  order by date desc limit ").append(start).append(",").append(offset);
		} else if (boxType.equals("inbox") && searchType.equals("userid")) {
			sql.append("select distinct p.id as id,p.subject as subject,p.isNew as isNew,p.date as date,");
			sql.append("p.fromUserId as fromUserId,p.color as color,p.boxType as boxType ");
			sql.append("from Post p where ");
			sql.append(" p.ownerId='").append(UserUtils.CURRENT_USER.getUserId()).append("' and p.boxType='")
					.append(boxType);
			sql.append("' and fromUserId='").append(escapeSql(keyword)).append("' ");
			// union drops rows that appear in more than one branch, so a post that matches as both
			// sender and recipient is listed once. The limit applies to the combined rows.
			sql.append(" union ");
			sql.append("select distinct p.id as id,p.subject as subject,p.isNew as isNew,p.date as date,");
			sql.append("p.fromUserId as fromUserId,p.color as color,p.boxType as boxType ");
			sql.append("from Post p,PostToUsers ptu where p.id=ptu.postId ");
			sql.append("and p.ownerId='").append(UserUtils.CURRENT_USER.getUserId()).append("' and p.boxType='")
					.append(boxType);
			sql.append("' and ptu.toUserId='").append(escapeSql(keyword)).append("' ");
			sql.append(" union ");
			sql.append("select distinct p.id as id,p.subject as subject,p.isNew as isNew,p.date as date,");
			sql.append("p.fromUserId as fromUserId,p.color as color,p.boxType as boxType ");
			sql.append("from Post p,PostCcUsers pcu where p.id=pcu.postId  ");
			sql.append("and p.ownerId='").append(UserUtils.CURRENT_USER.getUserId()).append("' and p.boxType='")
					.append(boxType);
			sql.append("' and pcu.ccUserId='").append(escapeSql(keyword)).append("' ");
			sql.append("  order by p.date desc limit ").append(start).append(",").append(offset);

		} else if (boxType.equals("outbox") && searchType.equals("title")) {

			sql.append("select distinct p.id as id,p.subject as subject,p.isNew as isNew,p.date as date,");
			sql.append("p.fromUserId as fromUserId,p.color as color,p.boxType as boxType ");
			sql.append("from Post p,PostToUsers ptu where p.id=ptu.postId ");
			sql.append("and p.ownerId='").append(UserUtils.CURRENT_USER.getUserId()).append("' and p.boxType='")
					.append(boxType);
			sql.append("' and (p.subject like '%").append(escapeSql(keyword)).append("%' or ptu.toUserName like '%")
					.append(escapeSql(keyword)).append("%')");
			sql.append(" union ");
			sql.append("select distinct p.id as id,p.subject as subject,p.isNew as isNew,p.date as date,");
			sql.append("p.fromUserId as fromUserId,p.color as color,p.boxType as boxType ");
			sql.append("from Post p,PostCcUsers pcu where p.id=pcu.postId ");
			sql.append("and p.ownerId='").append(UserUtils.CURRENT_USER.getUserId()).append("' and p.boxType='")
					.append(boxType);
			sql.append("' and (p.subject like '%").append(escapeSql(keyword)).append("%' or pcu.ccUserName like '%")
					.append(escapeSql(keyword)).append("%')");
			sql.append("  order by p.date desc limit ").append(start).append(",").append(offset);

		} else if (boxType.equals("outbox") && searchType.equals("userid")) {
			sql.append("select distinct p.id as id,p.subject as subject,p.isNew as isNew,p.date as date,");
			sql.append("p.fromUserId as fromUserId,p.color as color,p.boxType as boxType ");
			sql.append("from Post p,PostToUsers ptu where p.id=ptu.postId ");
			sql.append("and p.ownerId='").append(UserUtils.CURRENT_USER.getUserId()).append("' and p.boxType='")
					.append(boxType);
			sql.append("' and ptu.toUserId='").append(escapeSql(keyword)).append("' ");
			sql.append(" union ");
			sql.append("select distinct p.id as id,p.subject as subject,p.isNew as isNew,p.date as date,");
			sql.append("p.fromUserId as fromUserId,p.color as color,p.boxType as boxType ");
			sql.append("from Post p,PostCcUsers pcu where p.id=pcu.postId  ");
			sql.append("and p.ownerId='").append(UserUtils.CURRENT_USER.getUserId()).append("' and p.boxType='")
					.append(boxType);
			sql.append("' and pcu.ccUserId='").append(escapeSql(keyword)).append("' ");
			sql.append("  order by p.date desc limit ").append(start).append(",").append(offset);
		}

		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getReadableDatabase();
			// All values are already in the SQL text, so no bind arguments are passed.
			Cursor cursor = db.rawQuery(sql.toString(), null);
			while (cursor.moveToNext()) {
				Post post = new Post();
				post.setId(cursor.getString(cursor.getColumnIndex("id")));
				post.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
				post.setIsNew(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isNew"))));
				post.setDate(cursor.getString(cursor.getColumnIndex("date")));
				post.setFromUserId(cursor.getString(cursor.getColumnIndex("fromUserId")));
				post.setColor(cursor.getString(cursor.getColumnIndex("color")));
				post.setBoxType(cursor.getString(cursor.getColumnIndex("boxType")));
				ret.add(post);
			}
			cursor.close();
			db.close();
		}

		for (Post post : (ArrayList<Post>) ret) {
			ArrayList users = userDao.select(new String[] { post.getFromUserId() });
			if (users.size() == 1) {
				User user = (User) users.get(0);
				post.setFromUser(user);
			}
		}
		return ret;
	}

	/**
	 * Looks up the stored post by the current user, the given post's id and its box type. Returns
	 * it with its relations filled by nexus, or null when nothing matches.
	 */
	public Post select(Post post) {
		Post ret = null;
		String[] keys = { UserUtils.CURRENT_USER.getUserId(), post.getId(), post.getBoxType() };
		if (select(keys).size() > 0) {
			ret = (Post) select(keys).get(0);
			nexus(ret);
		}
		return ret;
	}

	/**
	 * Clears isStoredSend for the post in the cachebox box, which removes it from
	 * isStoredListSelect results. The box type of the passed post is not used.
	 */
	public void updateIsStored(Post post) {
		synchronized (CommonUtil.getDatabase()) {
			SQLiteDatabase db = CommonUtil.getDatabase().getReadableDatabase();
			db.execSQL(String.format(
					"update %s set isStoredSend='false' where ownerId=? and id=? and boxType=?",
					mClass.getSimpleName()),
					new Object[] { UserUtils.CURRENT_USER.getUserId(), post.getId(), "cachebox" });
			db.close();
		}
	}
}
