/*
 * Formats organization tree entries: a department label followed by the number of users beneath
 * it, and user display or title lines taken from UserUtils.
 */
package com.raltalin.tasktoday.util;

import com.raltalin.tasktoday.model.TreeElement;
import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;
import java.util.Iterator;

public class OrgUtil {

	public static String describeDepartment(TreeElement item) {
		StringBuilder sb = new StringBuilder();
		sb.append(UserUtils.departmentDisplayName(item.getDepartment()));
		sb.append(" (");
		sb.append(countUsers(item));
		sb.append(")");
		return sb.toString();
	}

	public static String formatUser(User user) {
		return UserUtils.userDisplayName(user);
	}

	/**
	 * Counts the users in this element and all of its descendants.
	 */
	private static int countUsers(TreeElement item) {
		// Adds one for each element, this one included, that holds a user. A department with two
		// user children and a sub-department holding one user gives 3.
		int count = 0;
		if (item.getUser() != null)
			count++;
		ArrayList childs = item.getChilds();
		for (Iterator iterator = childs.iterator(); iterator
				.hasNext();) {
			TreeElement child = (TreeElement) iterator.next();
			count += countUsers(child);
		}
		return count;
	}

	public static String formatUserName(User user) {
		return  UserUtils.userTitleLine(user);
	}
}
