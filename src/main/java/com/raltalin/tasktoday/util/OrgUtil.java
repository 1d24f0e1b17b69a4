package com.raltalin.tasktoday.util;

import com.raltalin.tasktoday.model.TreeElement;
import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;
import java.util.Iterator;

public class OrgUtil {

	public static String describeDepartment(TreeElement item) {
		StringBuilder b = new StringBuilder();
		b.append(UserUtils.departmentDisplayName(item.getDepartment()));
		b.append(" (");
		b.append(countUsers(item));
		b.append(")");
		return b.toString();
	}

	public static String formatUser(User user) {
		return UserUtils.userDisplayName(user);
	}

	/**
	 * Counts the users in this element and all of its descendants.
	 */
	private static int countUsers(TreeElement item) {
		int c = 0;
		if (item.getUser() != null)
			c++;
		ArrayList childs = item.getChilds();
		for (Iterator iterator = childs.iterator(); iterator
				.hasNext();) {
			TreeElement obj = (TreeElement) iterator.next();
			c += countUsers(obj);
		}
		return c;
	}

	public static String formatUserName(User user) {
		return  UserUtils.userTitleLine(user);
	}
}
