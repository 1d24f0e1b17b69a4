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

	public static String buildPageLabelWithCounts(Context context, Page page,
			String folder, String prefix, boolean isNew) {
		StringBuilder b = new StringBuilder();
		if (prefix != null)
			b.append(prefix);
		if (folder.equals("inbox"))
			b.append(context.getString(R.string.inbox));
		else
			b.append(context.getString(R.string.outbox));

		b.append("( ");
		if (isNew) {
			b.append(page.getIsNewNum());
			b.append("/");
		}
		b.append(page.getTotal());
		b.append(" )");

		return b.toString();
	}

	public static String buildPostInfo(Context context, Post p,
			String folder) {
		StringBuilder b = new StringBuilder();
		if (folder.equals("inbox")) {
			b.append(UserUtils.userDisplayName(p.getFromUser()));
			b.append(" ");
		}
		b.append(context.getString(R.string.sendat));
		b.append(DateUtil.formatDateTime(p.getDate()));
		return b.toString();
	}

	public static String truncateStart(String s, int maxLength) {
		return s.length() <= maxLength ? s : ".." + s.substring(s.length() - maxLength);
	}

	public static String toHtmlParagraph(String content, String attachments) {
		StringBuilder b = new StringBuilder();
		char[] cs = content.toCharArray();
		int l = cs.length;
		b.append("<div><p>");
		for (int i = 0; i < l; i++) {
			if (cs[i] == '\n')
				b.append("<br/>");
			else if (cs[i] == '\r')
				b.append("<br/>");
			else
				b.append(TextUtils.htmlEncode(String.valueOf(cs[i])));
		}
		b.append("</p></div>");
		b.append(attachments);
		return b.toString();
	}

	public static String joinUserIds(ArrayList receivers) {
		if (receivers.size() == 0)
			return "";
		StringBuilder b = new StringBuilder();
		for (Iterator iterator = receivers.iterator(); iterator.hasNext();) {
			User user = (User) iterator.next();
			b.append(user.getUserId());
			b.append(",");
		}
		return b.substring(0, b.length() - 1);
	}

	public static void applyUserPickResult(int resultCode,
			Intent data, ArrayList user, TextView tv) {
		if (resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			int request = data.getIntExtra("func", 0);
			switch (request) {
			case 1:
				user.clear();
				Bundle u = data.getBundleExtra("data");
				int p = u.getInt("count");
				if (p != 0) {
					for (int i = 0; i < p; i++) {
						User element = (User) u.getSerializable("data" + i);
						user.add(element);
					}
					StringBuilder b = new StringBuilder();
					for (Iterator iterator = user.iterator(); iterator.hasNext();) {
						User obj = (User) iterator.next();
						b.append(UserUtils.userDisplayName(obj));
						b.append(";");
					}
					tv.setText(b.substring(0, b.length() - 1));
				} else {
					user.clear();
					tv.setText("");
				}
				break;
			}
		}
	}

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

	public static void truncateAll(String[] toTrunc, int maxLength) {
		for (int i = 0; i < toTrunc.length; i++) {
			toTrunc[i] = truncateStart(toTrunc[i], maxLength);
		}
	}

	public static String joinUserNames(ArrayList users) {
		if (users.size() == 0)
			return "";
		StringBuilder b = new StringBuilder();
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {
			User user = (User) iterator.next();
			b.append(user.getUserName());
			b.append(",");
		}
		return b.substring(0, b.length() - 1);
	}

	public static String attachmentLinks(ArrayList atts) {
		if (atts.size() == 0)
			return "";
		StringBuilder b = new StringBuilder();
		for (Iterator iterator = atts.iterator(); iterator.hasNext();) {
			Attachment attachment = (Attachment) iterator.next();
			b.append("<a href=\'");
			String url = attachment.getUrl();
			if(url==null || url.length()<=0){
				b.append("#");
			}else{
				b.append(escapeHtml(attachment.getUrl()));
			}
			b.append("\'>");
			b.append(escapeHtml(attachment.getFileName()));
			b.append("</a>");
			b.append("<br/>");
		}

		return b.substring(0, b.length() - "<br/>".length());
	}

	private static String escapeHtml(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	public static String joinUserIdsSemicolon(ArrayList users) {
		if (users.size() == 0)
			return "";
		StringBuilder b = new StringBuilder();
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {
			User user = (User) iterator.next();
			b.append(user.getUserId());
			b.append(";");
		}
		return b.substring(0, b.length() - 1);
	}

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
