/*
 * Parses mail XML with a pull parser and turns each root element into a Post with its To and Cc
 * users and attachments, taking the Page counts from the roots element. Posts whose ids are
 * already stored for the box are skipped. New ones are handed to EmailTask or, for the inbox in
 * parseEmailDetail, turned into multi-row insert statements. Those statements collect in the
 * shared static builders across calls, and a recipient batch is written through PostDao once it
 * passes 500 rows. Within a call, fieldName, index and text carry the current list section, the
 * position in it and the last text read from one event to the next.
 */
package com.raltalin.tasktoday.database;

import android.content.Context;

import com.raltalin.tasktoday.data.EmailTask;
import com.raltalin.tasktoday.data.sqlite.dao.PageDao;
import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.data.sqlite.dao.UserDao;
import com.raltalin.tasktoday.model.Attachment;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.model.PostCcUsers;
import com.raltalin.tasktoday.model.PostToUsers;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.UserUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MailParser {

	/**
	 * These builders persist across calls and are only ever set back to null in this class when
	 * the PostToUsers or PostCcUsers batch is flushed, so whoever runs the other statements must
	 * also clear them.
	 * Every row starts with a ? placeholder, then box type, then the row's values.
	 */
	public static StringBuilder postSql = null;
	public static StringBuilder postToUsersSql = null;
	public static StringBuilder postCcUsersSql = null;
	public static StringBuilder attachmentSql = null;
	/**
	 * Number of PostToUsers rows counted since the last flush; when the batch is written it
	 * restarts at the current post's rows, which begin the next batch.
	 */
	public static int toUserBatchCount = 0;
	/** The same count for the PostCcUsers rows. */
	public static int ccUserBatchCount = 0;

	/**
	 * Drops the first character when the value contains a '#', then lowercases it, so "#FF8800"
	 * becomes "ff8800" and "ABCDEF" becomes "abcdef". A null color throws NullPointerException.
	 */
	private static String normalizeColor(String color) {
		if (color.contains("#")) {
			color = color.substring(1);
		}
		return color.toLowerCase();
	}

	// Doubles single quotes so a value can be placed inside a SQL string literal
	private static String escapeSql(Object value) {
		// A null value becomes "", as the other insert path stores it.
		return value == null ? "" : String.valueOf(value).replace("'", "''");
	}

	/**
	 * The insert statements have no column list, so SQLite assigns values by position. These seven
	 * values follow the leading placeholder and box type in alphabetical getter order, and
	 * reordering them moves values into different columns.
	 */
	private static StringBuilder appendAttachmentValues(StringBuilder sql, Attachment attachment) {
		sql.append(",'").append(escapeSql(attachment.getField1())).append("'");
		sql.append(",'").append(escapeSql(attachment.getFileName())).append("'");
		sql.append(",'").append(escapeSql(attachment.getFileSize())).append("'");
		sql.append(",'").append(escapeSql(attachment.getLocalPath())).append("'");
		sql.append(",'").append(escapeSql(attachment.getOwnerId())).append("'");
		sql.append(",'").append(escapeSql(attachment.getPostId())).append("'");
		sql.append(",'").append(escapeSql(attachment.getUrl())).append("'");
		return sql;
	}

	/**
	 * Appends the fourteen post values in alphabetical getter order after the placeholder and box
	 * type; the position of each value decides its column.
	 */
	private static StringBuilder appendPostValues(StringBuilder sql, Post post) {
		sql.append(",'").append(escapeSql(post.getCheckState())).append("'");
		sql.append(",'").append(escapeSql(post.getColor())).append("'");
		// Content is escaped directly rather than through escapeSql, so it must be non-null here.
		sql.append(",'").append(post.getContent().replaceAll("'", "''")).append("'");
		sql.append(",'").append(escapeSql(post.getDate())).append("'");
		sql.append(",'").append(escapeSql(post.getField1())).append("'");
		sql.append(",'").append(escapeSql(post.getFromUserId())).append("'");
		sql.append(",'").append(escapeSql(post.getId())).append("'");
		sql.append(",'").append(escapeSql(post.getIsAttached())).append("'");
		sql.append(",'").append(escapeSql(post.getIsGroup())).append("'");
		sql.append(",'").append(escapeSql(post.getIsNew())).append("'");
		sql.append(",'").append(escapeSql(post.getIsStoredSend())).append("'");
		sql.append(",'").append(escapeSql(post.getOwnerId())).append("'");
		sql.append(",'").append(escapeSql(post.getStatus())).append("'");
		sql.append(",'").append(escapeSql(post.getSubject())).append("'");
		return sql;
	}

	/**
	 * Appends the seven values of a Cc row, placed by position like the other rows.
	 */
	private static StringBuilder appendCcUserValues(StringBuilder sql, PostCcUsers ccUser) {
		sql.append(",'").append(escapeSql(ccUser.getCcUserId())).append("'");
		sql.append(",'").append(escapeSql(ccUser.getCcUserName())).append("'");
		sql.append(",'").append(escapeSql(ccUser.getField1())).append("'");
		sql.append(",'").append(escapeSql(ccUser.getFirstName())).append("'");
		sql.append(",'").append(escapeSql(ccUser.getLastName())).append("'");
		sql.append(",'").append(escapeSql(ccUser.getOwnerId())).append("'");
		sql.append(",'").append(escapeSql(ccUser.getPostId())).append("'");
		return sql;
	}

	/**
	 * Appends the seven values of a To row, placed by position like the other rows.
	 */
	private static StringBuilder appendToUserValues(StringBuilder sql, PostToUsers toUser) {
		sql.append(",'").append(escapeSql(toUser.getField1())).append("'");
		sql.append(",'").append(escapeSql(toUser.getFirstName())).append("'");
		sql.append(",'").append(escapeSql(toUser.getLastName())).append("'");
		sql.append(",'").append(escapeSql(toUser.getOwnerId())).append("'");
		sql.append(",'").append(escapeSql(toUser.getPostId())).append("'");
		sql.append(",'").append(escapeSql(toUser.getToUserId())).append("'");
		sql.append(",'").append(escapeSql(toUser.getToUserName())).append("'");
		return sql;
	}

	/**
	 * The first post opens the statement and each later post adds a union all select, so two posts
	 * give "insert into Post select ?,'inbox',... union all select ?,'inbox',...".
	 */
	private static void appendPostInsert(Post post) {
		if (postSql == null) {
			postSql = new StringBuilder();
			postSql.append("insert into Post  select ?,'").append(escapeSql(post.getBoxType())).append("'");
			postSql = appendPostValues(postSql, post);
		} else {
			postSql.append(" union all select ?,'").append(escapeSql(post.getBoxType())).append("'");
			postSql = appendPostValues(postSql, post);
		}
	}

	/**
	 * Parses a detail response and keeps only posts whose ids are not yet stored. For the inbox it
	 * queues SQL in the shared builders, and for other boxes it saves through EmailTask. Results
	 * reach page, the database and the builders; nothing is returned.
	 */
	public static void parseEmailDetail(String response, Page page, String boxType,
			Context ctx) {

		PostDao postDao = new PostDao();

		// The map is loaded once before parsing and is not updated, so it reflects only posts
		// stored before this call.
		Map<String, String> storedPostIds = postDao.getAllInBoxOfPostId(boxType);

		XmlPullParserFactory factory;
		XmlPullParser parser;
		String tagName;
		// "" means the parser is outside any to, cc or attachments section, and user or attachment
		// tags are handled only inside the matching section.
		String fieldName = "";
		Post email = null;
		ArrayList<User> to = null;
		ArrayList<User> cc = null;
		ArrayList<Attachment> attachments = null;
		String text = "";
		// Position in the current list, so the n-th closing user or attachment tag updates the
		// object made at the n-th opening tag.
		int index = 0;
		UserDao userDao = new UserDao();

		try {

			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			parser = factory.newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (null != tagName)
						tagName = tagName.trim();

					// A root starts a fresh post and fresh lists only when no list section is
					// open.
					if (fieldName.equals("") && tagName.equals("root")) {
						email = new Post();
						email.setBoxType(boxType);
						email.setOwnerId(UserUtils.CURRENT_USER.getUserId());
						to = new ArrayList<User>();
						cc = new ArrayList<User>();
						attachments = new ArrayList<Attachment>();

					} else if (fieldName.equals("") && tagName.equals("to")) {
						fieldName = tagName;
					} else if (fieldName.equals("") && tagName.equals("cc")) {
						fieldName = tagName;
					} else if (fieldName.equals("") && tagName.equals("attachments")) {
						fieldName = tagName;
					}
					final String ns = parser.getNamespace();

					// Integer.parseInt throws NumberFormatException on a missing or non-numeric
					// attribute, and neither catch block below handles that exception.
					if (tagName.equals("roots")) {
						int isNew = Integer.parseInt(parser.getAttributeValue(ns, "isnew"));
						page.setIsNewNum(isNew);
						int total = Integer.parseInt(parser.getAttributeValue(ns, "total"));
						page.setTotal(total);

						// The page row is written only for the inbox and only when a Context is
						// given.
						if (ctx != null && boxType.equals("inbox")) {
							PageDao pageDao = new PageDao(ctx);
							pageDao.insertPage(total, isNew);
						}

					}

					else if (tagName.equals("from")) {
						// Names come from the local user table only when exactly one stored user
						// matches the id; otherwise first and last names stay unset.
						email.setFromUserId(parser.getAttributeValue(ns, "id"));
						email.getFromUser().setUserId(parser.getAttributeValue(ns, "id"));
						email.getFromUser().setUserName(parser.getAttributeValue(ns, "title"));
						ArrayList<User> users = userDao.select(new String[] { parser
								.getAttributeValue(ns, "id") });
						if (users.size() == 1) {
							User aUser = users.get(0);
							email.getFromUser().setFirstName(aUser.getFirstName());
							email.getFromUser().setLastName(aUser.getLastName());
						}
					}

					else if (tagName.equals("user") && fieldName.equals("to")) {
						User user = new User();
						user.setUserId(parser.getAttributeValue(ns, "id"));
						user.setUserName(parser.getAttributeValue(ns, "title"));
						to.add(user);
					} else if (tagName.equals("user") && fieldName.equals("cc")) {
						User user = new User();
						user.setUserId(parser.getAttributeValue(ns, "id"));
						user.setUserName(parser.getAttributeValue(ns, "title"));
						cc.add(user);
					} else if (tagName.equals("attachment") && fieldName.equals("attachments")) {
						Attachment attachment = new Attachment();
						attachment.setFileName(parser.getAttributeValue(ns, "filename"));
						// A missing or non-numeric filesize attribute throws NumberFormatException
						// here.
						attachment.setFileSize(Integer.parseInt(parser.getAttributeValue(ns,
								"filesize")));
						attachments.add(attachment);
					} else if (tagName.equals("item")) {
						Post item = new Post();
						item.setId(parser.getAttributeValue(ns, "id"));
						item.setIsNew(parser.getAttributeValue(ns, "isnew").equals("1"));
						item.setColor(normalizeColor(parser.getAttributeValue(ns, "color")));
					}
					break;

				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (null != tagName)
						tagName = tagName.trim();

					// Closing the section state and attaching the lists happens here because the
					// post id, read from the id tag, is only certain to be known once the root
					// ends.
					if (tagName.equals("root")) {
						fieldName = "";
						index = 0;

						email.setToUsers(to);

						email.setCcUsers(cc);

						// Each attachment takes the post id, box type and owner, which
						// appendAttachments later writes into its row.
						for (Attachment attachment : attachments) {
							attachment.setPostId(email.getId());
							attachment.setBoxType(boxType);
							attachment.setOwnerId(UserUtils.CURRENT_USER.getUserId());
						}
						email.setAttachments(attachments);

						ArrayList<Post> emails = new ArrayList<Post>();
						if (email != null && email.getId() != null
								&& !email.getId().trim().equals("")) {

							// Stored ids are skipped, and so are posts with a null or blank id.
							if (storedPostIds.get(email.getId()) == null) {

								emails.add(email);
								// Inbox posts go to the shared builders; every other box gets an
								// EmailTask for its one post.
								if (boxType.equals("inbox")) {
									appendPosts(emails);
									fieldName = "";
									index = 0;
								} else
									new EmailTask(postDao, boxType, emails).execute();

							} else {

								fieldName = "";
								index = 0;
							}
						}

					} else if (tagName.equals("id")) {
						email.setId(text);
					} else if (tagName.equals("subject")) {
						email.setSubject(text);
					} else if (tagName.equals("content")) {
						email.setContent(text);
					} else if (tagName.equals("from")) {
						email.getFromUser().setEmail(text);
					}
					else if (tagName.equals("user") && fieldName.equals("to")) {
						// For example, the second closing user tag inside to has index 1 and sets
						// the email of the second user added at its opening tag.
						to.get(index).setEmail(text);
						index++;
					} else if (tagName.equals("to")) {
						fieldName = "";
						index = 0;
					} else if (tagName.equals("user") && fieldName.equals("cc")) {
						cc.get(index).setEmail(text);
						index++;
					} else if (tagName.equals("cc")) {
						fieldName = "";
						index = 0;
					} else if (tagName.equals("attachment") && fieldName.equals("attachments")) {
						attachments.get(index).setUrl(text);
						index++;
					} else if (tagName.equals("attachments")) {
						fieldName = "";
						index = 0;
					} else if (tagName.equals("status")) {
						email.setStatus(text);
					} else if (tagName.equals("isnew")) {
						email.setIsNew(text.equals("1"));
					} else if (tagName.equals("colorflag")) {
						email.setColor(normalizeColor(text));
					} else if (tagName.equals("datecreated")) {
						email.setDate(text);
					}
					// Clearing text after every end tag keeps an end tag with no text of its own
					// from reusing the previous value; such a tag reads "".
					text = "";
					break;

				case XmlPullParser.TEXT:
					// Whitespace between tags also arrives as TEXT and trims to "".
					text = parser.getText().trim();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parsing stops at the first error; page values already set and posts already queued
			// or saved stay in place.
			AppLog.logError("ParseEmailDetailList", e.getMessage() == null ? e.toString() : e
					.getMessage());
		} catch (IOException e) {
			AppLog.logError("ParseEmailDetailList", e.getMessage() == null ? e.toString() : e
					.getMessage());
		}
	}

	/**
	 * Runs the list parser and discards the per-item id, isnew and color results.
	 */
	public static void parseEmailList(String response,
			ArrayList<Post> parsedEmails, Page page, String boxType, Context ctx) {
		ArrayList<Post> postsForUpdateType = new ArrayList<Post>();
		parseEmailListWithResults(response, parsedEmails, page, postsForUpdateType, boxType, ctx);
	}

	/**
	 * Fills parsedEmails with every parsed root post, and postsForUpdateType with the id, isnew and
	 * color from each item tag. Unknown posts are saved through EmailTask whatever the box type.
	 */
	public static void parseEmailListWithResults(String response,
			ArrayList<Post> parsedEmails, Page page, ArrayList<Post> postsForUpdateType,
			String boxType, Context ctx) {

		PostDao postDao = new PostDao();

		Map<String, String> storedPostIds = postDao.getAllInBoxOfPostId(boxType);

		XmlPullParserFactory factory;
		XmlPullParser parser;
		String fieldName = "";
		Post email = null;
		ArrayList<User> to = null;
		ArrayList<User> cc = null;
		ArrayList<Attachment> attachments = null;
		String text = "";
		int index = 0;
		UserDao userDao = new UserDao();
		try {

			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			parser = factory.newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_TAG:

					// Root and section tags are matched case-sensitively here, while the tag tests
					// below use equalsIgnoreCase.
					if (fieldName.equals("") && parser.getName().equals("root")) {
						email = new Post();
						email.setBoxType(boxType);
						email.setOwnerId(UserUtils.CURRENT_USER.getUserId());
						to = new ArrayList<User>();
						cc = new ArrayList<User>();
						attachments = new ArrayList<Attachment>();

					} else if (fieldName.equals("") && parser.getName().equals("to")) {
						fieldName = parser.getName();
					} else if (fieldName.equals("") && parser.getName().equals("cc")) {
						fieldName = parser.getName();
					} else if (fieldName.equals("") && parser.getName().equals("attachments")) {
						fieldName = parser.getName();
					}
					final String ns = parser.getNamespace();

					// As in parseEmailDetail, a missing or non-numeric isnew or total attribute
					// throws NumberFormatException, which is not caught.
					if (parser.getName().equalsIgnoreCase("roots")) {
						int isNew = Integer.parseInt(parser.getAttributeValue(ns, "isnew"));
						page.setIsNewNum(isNew);
						int total = Integer.parseInt(parser.getAttributeValue(ns, "total"));
						page.setTotal(total);

						if (ctx != null && boxType.equals("inbox")) {
							PageDao pageDao = new PageDao(ctx);
							pageDao.insertPage(total, isNew);
						}

					}

					else if (parser.getName().equalsIgnoreCase("from")) {
						email.setFromUserId(parser.getAttributeValue(ns, "id"));
						email.getFromUser().setUserId(parser.getAttributeValue(ns, "id"));
						email.getFromUser().setUserName(parser.getAttributeValue(ns, "title"));
						ArrayList<User> users = userDao.select(new String[] { parser
								.getAttributeValue(ns, "id") });
						if (users.size() == 1) {
							User aUser = users.get(0);
							email.getFromUser().setFirstName(aUser.getFirstName());
							email.getFromUser().setLastName(aUser.getLastName());
						}
					}

					else if (parser.getName().equalsIgnoreCase("user") && fieldName.equals("to")) {
						User user = new User();
						user.setUserId(parser.getAttributeValue(ns, "id"));
						user.setUserName(parser.getAttributeValue(ns, "title"));
						to.add(user);
					} else if (parser.getName().equalsIgnoreCase("user")
							&& fieldName.equals("cc")) {
						User user = new User();
						user.setUserId(parser.getAttributeValue(ns, "id"));
						user.setUserName(parser.getAttributeValue(ns, "title"));
						cc.add(user);
					} else if (parser.getName().equalsIgnoreCase("attachment")
							&& fieldName.equals("attachments")) {
						Attachment attachment = new Attachment();
						attachment.setFileName(parser.getAttributeValue(ns, "filename"));
						attachment.setFileSize(Integer.parseInt(parser.getAttributeValue(ns,
								"filesize")));
						attachments.add(attachment);
					} else if (parser.getName().equalsIgnoreCase("item")) {

						Post item = new Post();
						item.setId(parser.getAttributeValue(ns, "id"));
						item.setIsNew(parser.getAttributeValue(ns, "isnew").equals("1"));
						item.setColor(normalizeColor(parser.getAttributeValue(ns, "color")));
						// Each item tag adds a Post carrying only id, isnew and lowercase color.
						postsForUpdateType.add(item);
					}
					break;

				case XmlPullParser.END_TAG:

					if (parser.getName().equalsIgnoreCase("root")) {
						fieldName = "";
						index = 0;

						email.setToUsers(to);

						email.setCcUsers(cc);

						for (Attachment attachment : attachments) {
							attachment.setPostId(email.getId());
							attachment.setBoxType(boxType);
							attachment.setOwnerId(UserUtils.CURRENT_USER.getUserId());
						}
						email.setAttachments(attachments);

						ArrayList<Post> emails = new ArrayList<Post>();
						if (email != null && email.getId() != null
								&& !email.getId().trim().equals("")) {

							if (storedPostIds.get(email.getId()) == null) {

								emails.add(email);
								// Unlike parseEmailDetail, unknown posts are saved through
								// EmailTask whatever the box type.
								new EmailTask(postDao, boxType, emails).execute();
							}
						}

						// Every root is added, including stored posts and posts without an id.
						parsedEmails.add(email);

					} else if (parser.getName().equalsIgnoreCase("id")) {
						email.setId(text);
					} else if (parser.getName().equalsIgnoreCase("subject")) {
						email.setSubject(text);
					} else if (parser.getName().equalsIgnoreCase("content")) {
						email.setContent(text);
					} else if (parser.getName().equalsIgnoreCase("from")) {
						email.getFromUser().setEmail(text);
					}
					else if (parser.getName().equalsIgnoreCase("user") && fieldName.equals("to")) {
						to.get(index).setEmail(text);
						index++;
					} else if (parser.getName().equalsIgnoreCase("to")) {
						fieldName = "";
						index = 0;
					} else if (parser.getName().equalsIgnoreCase("user")
							&& fieldName.equals("cc")) {
						cc.get(index).setEmail(text);
						index++;
					} else if (parser.getName().equalsIgnoreCase("cc")) {
						fieldName = "";
						index = 0;
					} else if (parser.getName().equalsIgnoreCase("attachment")
							&& fieldName.equals("attachments")) {
						attachments.get(index).setUrl(text);
						index++;
					} else if (parser.getName().equalsIgnoreCase("attachments")) {
						fieldName = "";
						index = 0;
					} else if (parser.getName().equalsIgnoreCase("status")) {
						email.setStatus(text);
					} else if (parser.getName().equalsIgnoreCase("isnew")) {
						email.setIsNew(text.equals("1"));
					} else if (parser.getName().equalsIgnoreCase("colorflag")) {
						email.setColor(normalizeColor(text));
					} else if (parser.getName().equalsIgnoreCase("datecreated")) {
						email.setDate(text);
					}
					text = "";
					break;

				case XmlPullParser.TEXT:
					text = parser.getText().trim();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			AppLog.logError("ParseEmailDetailList", e.getMessage() == null ? e.toString() : e
					.getMessage());
		} catch (IOException e) {
			AppLog.logError("ParseEmailDetailList", e.getMessage() == null ? e.toString() : e
					.getMessage());
		}
	}

	/**
	 * Delegates to parseEmailDetail; the results reach page, the database and the shared builders.
	 */
	public static void parseEmailDetailList(String response, ArrayList<Post> emails,
			Page page, String boxType, Context ctx) {
		parseEmailDetail(response, page, boxType , ctx);
	}

	/**
	 * For each post, this queues its Post row, then its attachments, then its To rows and then its
	 * Cc rows. Only the To and Cc rows are counted and flushed here; the Post and attachment rows
	 * stay in their builders.
	 */
	private static void appendPosts(ArrayList<Post> posts) {

		for (Post post : posts) {
			appendPostInsert(post);

			appendAttachments(post.getAttachments());
			{
				ArrayList<User> toList = post.getToUsers();
				int size = toList.size();
				// The count includes this post's recipients before the check. For example, 490
				// pending plus 15 gives 505, so the pending batch is written first: SQLite takes at
				// most 500 terms in one compound select.
				if (size > 0)
					toUserBatchCount += size;
				// flush the pending PostToUsers batch once it grows too large
				if (toUserBatchCount > 500 && postToUsersSql != null) {
					PostDao postDao = new PostDao();
					postDao.insertPostToUser(postToUsersSql.toString());
					postToUsersSql = null;
					// For example, 490 pending rows flush and the count becomes 15, the number of
					// rows this post is about to add.
					toUserBatchCount = size;
				}
				appendToUsers(post.getToUsers(), post);
			}
			// getCcUsers must return a list here, and appendCcUsers needs it non-null as well.
			ccUserBatchCount += post.getCcUsers().size();
			// The flush needs a pending builder, so a single post with 600 Cc users and no pending
			// rows is appended whole, and the count stays at 600.
			if (ccUserBatchCount > 500 && postCcUsersSql != null) {
				new PostDao().insertPostTocc(postCcUsersSql.toString());
				postCcUsersSql = null;
				ccUserBatchCount = post.getCcUsers().size();
			}
			appendCcUsers(post.getCcUsers(), post);
		}

	}

	/**
	 * ccUsers must not be null; an empty list adds nothing.
	 */
	private static void appendCcUsers(ArrayList<User> ccUsers, Post post) {
		// Each user is looked up by id, and the stored record replaces the parsed one only when
		// exactly one stored user matches. Otherwise the parsed id and title are used, and unset
		// names become "" through escapeSql.
		UserDao userDao = new UserDao();
		ArrayList<PostCcUsers> postCcUsersList = new ArrayList<PostCcUsers>();
		for (User user : ccUsers) {
			ArrayList<User> matches = userDao.select(new String[] { user.getUserId() });
			if (matches.size() == 1) {
				user = matches.get(0);
			}
			PostCcUsers postCcUsers = new PostCcUsers();
			postCcUsers.setPostId(post.getId());
			postCcUsers.setCcUserId(user.getUserId());
			postCcUsers.setCcUserName(user.getUserName());
			postCcUsers.setBoxType(post.getBoxType());
			postCcUsers.setOwnerId(UserUtils.CURRENT_USER.getUserId());
			postCcUsers.setFirstName(user.getFirstName());
			postCcUsers.setLastName(user.getLastName());
			postCcUsersList.add(postCcUsers);

			// Same opening-then-union pattern as appendPostInsert; each row starts with a
			// placeholder and the post's box type.
			if (postCcUsersSql == null) {
				postCcUsersSql = new StringBuilder();
				postCcUsersSql.append("insert into PostCcUsers ").append(" select ?,'").append(
						escapeSql(post.getBoxType())).append("'");

				postCcUsersSql = appendCcUserValues(postCcUsersSql, postCcUsers);
			} else {
				postCcUsersSql.append(" union all select ?,'").append(escapeSql(post.getBoxType())).append(
						"'");
				postCcUsersSql = appendCcUserValues(postCcUsersSql, postCcUsers);
			}
		}

	}

	/**
	 * The list must be non-null. The box type comes from each attachment, set when its root ended.
	 */
	private static void appendAttachments(ArrayList<Attachment> attachments) {

		if (attachments.size() > 0) {
			for (Attachment attachment : attachments) {
				if (attachmentSql == null) {
					attachmentSql = new StringBuilder();
					attachmentSql.append("insert into Attachment select ?,'").append(
							escapeSql(attachment.getBoxType())).append("'");

					attachmentSql = appendAttachmentValues(attachmentSql, attachment);
				} else {
					attachmentSql.append(" union all select ?,'").append(escapeSql(attachment.getBoxType()))
							.append("'");
					attachmentSql = appendAttachmentValues(attachmentSql, attachment);
				}
			}
		}

	}

	/**
	 * Unlike appendCcUsers, a null or empty list returns without adding anything.
	 */
	private static void appendToUsers(ArrayList<User> toUsers, Post post) {
		if (toUsers == null || toUsers.size() == 0)
			return;
		UserDao userDao = new UserDao();
		ArrayList<PostToUsers> postToUsersList = new ArrayList<PostToUsers>();
		for (User user : toUsers) {
			// Matching rule as in appendCcUsers: one stored match replaces the parsed user.
			ArrayList<User> matches = userDao.select(new String[] { user.getUserId() });
			if (matches.size() == 1) {
				user = matches.get(0);
			}

			PostToUsers postToUsers = new PostToUsers();
			postToUsers.setPostId(post.getId());
			postToUsers.setToUserId(user.getUserId());
			postToUsers.setToUserName(user.getUserName());
			postToUsers.setBoxType(post.getBoxType());
			postToUsers.setOwnerId(UserUtils.CURRENT_USER.getUserId());
			postToUsers.setFirstName(user.getFirstName());
			postToUsers.setLastName(user.getLastName());

			postToUsersList.add(postToUsers);

			if (postToUsersSql == null) {
				postToUsersSql = new StringBuilder();
				postToUsersSql.append("insert into PostToUsers ").append(" select ?,'").append(
						escapeSql(post.getBoxType())).append("'");

				postToUsersSql = appendToUserValues(postToUsersSql, postToUsers);
			} else {
				postToUsersSql.append(" union all select ?,'").append(escapeSql(post.getBoxType())).append(
						"'");
				postToUsersSql = appendToUserValues(postToUsersSql, postToUsers);
			}
		}

	}

}
