/*
 * Builds user-facing text for mail-style posts: folder labels with counts, sender and date lines,
 * HTML bodies with attachment links, and joined user ids or names. It also moves User lists
 * through Bundles. toUserBundle writes "dataN" entries plus "count", and applyUserPickResult reads
 * the same keys back into a list and a TextView. mergeNewFlags copies the new flag and color from
 * loaded posts onto a fresh list by matching ids.
 */
package com.raltalin.tasktoday.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.model.Attachment;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;
import java.util.Iterator;

public class DisplayText {

	public static String buildPageLabel(Context context, Page page,String folder) {
		return buildPageLabelWithCounts(context, page, folder, null, true);
	}

	/**
	 * The text is the prefix, then the inbox or outbox string, then counts in parentheses. Any
	 * folder other than "inbox" gets the outbox label. With isNew, 3 new of 20 gives "( 3/20 )";
	 * without it, "( 20 )".
	 */
	public static String buildPageLabelWithCounts(Context context, Page page,
			String folder, String prefix, boolean isNew) {
		StringBuilder sb = new StringBuilder();
		if (prefix != null)
			sb.append(prefix);
		if (folder.equals("inbox"))
			sb.append(context.getString(R.string.inbox));
		else
			sb.append(context.getString(R.string.outbox));

		sb.append("( ");
		if (isNew) {
			sb.append(page.getIsNewNum());
			sb.append("/");
		}
		sb.append(page.getTotal());
		sb.append(" )");

		return sb.toString();
	}

	/**
	 * The sender's name comes before the send time only for the inbox; other folders show just the
	 * localized "sent at" text and the date.
	 */
	public static String buildPostInfo(Context context, Post post,
			String folder) {
		StringBuilder sb = new StringBuilder();
		if (folder.equals("inbox")) {
			sb.append(UserUtils.userDisplayName(post.getFromUser()));
			sb.append(" ");
		}
		sb.append(context.getString(R.string.sendat));
		sb.append(DateUtil.formatDateTime(post.getDate()));
		return sb.toString();
	}

	public static String truncateStart(String s, int maxLength) {
		// Keeps the last maxLength characters and prefixes "..", so the result can be two
		// characters longer than maxLength: "abcdef" with 3 gives "..def".
		return s.length() <= maxLength ? s : ".." + s.substring(s.length() - maxLength);
	}

	public static String toHtmlParagraph(String content, String attachments) {
		StringBuilder sb = new StringBuilder();
		char[] cs = content.toCharArray();
		int length = cs.length;
		sb.append("<div><p>");
		// Each \n and each \r becomes its own line break, so a CRLF pair yields two <br/>. Every
		// other character is HTML-encoded one at a time. The attachments string is appended after
		// the div as given.
		for (int i = 0; i < length; i++) {
			if (cs[i] == '\n')
				sb.append("<br/>");
			else if (cs[i] == '\r')
				sb.append("<br/>");
			else
				sb.append(TextUtils.htmlEncode(String.valueOf(cs[i])));
		}
		sb.append("</p></div>");
		sb.append(attachments);
		return sb.toString();
	}

	/**
	 * A comma follows every id and the last one is cut off. The early return for an empty list
	 * keeps the substring end from going negative. Ids 4 and 9 give "4,9".
	 */
	public static String joinUserIds(ArrayList receivers) {
		if (receivers.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (Iterator iterator = receivers.iterator(); iterator.hasNext();) {
			User user = (User) iterator.next();
			sb.append(user.getUserId());
			sb.append(",");
		}
		return sb.substring(0, sb.length() - 1);
	}

	public static void applyUserPickResult(int resultCode,
			Intent data, ArrayList user, TextView tv) {
		if (resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			// Only func 1 is handled; any other value leaves the list and the view untouched.
			int request = data.getIntExtra("func", 0);
			switch (request) {
			case 1:
				user.clear();
				Bundle bundle = data.getBundleExtra("data");
				// The "data0" to "data(count-1)" keys match what toUserBundle writes. The list is
				// cleared first, so it holds exactly the picked users, and their names are shown
				// joined by semicolons.
				int count = bundle.getInt("count");
				if (count != 0) {
					for (int i = 0; i < count; i++) {
						User element = (User) bundle.getSerializable("data" + i);
						user.add(element);
					}
					StringBuilder sb = new StringBuilder();
					for (Iterator iterator = user.iterator(); iterator.hasNext();) {
						User obj = (User) iterator.next();
						sb.append(UserUtils.userDisplayName(obj));
						sb.append(";");
					}
					tv.setText(sb.substring(0, sb.length() - 1));
				} else {
					user.clear();
					tv.setText("");
				}
				break;
			}
		}
	}

	/**
	 * Every post in newPosts is first reset to not new with an empty color. It then takes the flag
	 * and color of the first item in items with an equal id. Posts without a match stay reset.
	 */
	public static void mergeNewFlags(ArrayList newPosts, ArrayList items) {
		for (Iterator iterator = newPosts.iterator(); iterator.hasNext();) {
			Post element = (Post) iterator.next();
			element.setIsNew(false);
			element.setColor("");
			for (Iterator iterator2 = items.iterator(); iterator2.hasNext();) {
				Post item = (Post) iterator2.next();
				if (element.getId().equals(item.getId())) {
					element.setIsNew(item.getIsNew());
					element.setColor(item.getColor());
					break;
				}
			}
		}
	}

	/**
	 * Replaces each array element in place with its truncated form.
	 */
	public static void truncateAll(String[] toTrunc, int maxLength) {
		for (int i = 0; i < toTrunc.length; i++) {
			toTrunc[i] = truncateStart(toTrunc[i], maxLength);
		}
	}

	public static String joinUserNames(ArrayList users) {
		if (users.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {
			User user = (User) iterator.next();
			sb.append(user.getUserName());
			sb.append(",");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Each attachment becomes an anchor with its HTML-encoded url, or "#" when the url is null or
	 * empty, and its encoded file name. A <br/> follows each anchor, and the final one is cut off.
	 */
	public static String attachmentLinks(ArrayList atts) {
		if (atts.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (Iterator iterator = atts.iterator(); iterator.hasNext();) {
			Attachment attachment = (Attachment) iterator.next();
			sb.append("<a href=\'");
			String url = attachment.getUrl();
			if(url==null || url.length()<=0){
				sb.append("#");
			}else{
				sb.append(escapeHtml(attachment.getUrl()));
			}
			sb.append("\'>");
			sb.append(escapeHtml(attachment.getFileName()));
			sb.append("</a>");
			sb.append("<br/>");
		}

		return sb.substring(0, sb.length() - "<br/>".length());
	}

	/**
	 * Passes null through instead of encoding it.
	 */
	private static String escapeHtml(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	/**
	 * Same join as joinUserIds, but separated by semicolons: ids 4 and 9 give "4;9".
	 */
	public static String joinUserIdsSemicolon(ArrayList users) {
		if (users.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {
			User user = (User) iterator.next();
			sb.append(user.getUserId());
			sb.append(";");
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Users go under keys "data0", "data1", … in list order, and the total goes under "count".
	 * This is the layout that applyUserPickResult and NoteUtil.applyNotePickResult read back. An
	 * empty list yields only count 0.
	 */
	public static Bundle toUserBundle(ArrayList users) {
		Bundle data = new Bundle();
		int count = 0;
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {
			User obj = (User) iterator.next();
			data.putSerializable("data" + count, obj);
			count++;
		}
		data.putInt("count", count);
		return data;
	}
}
