/*
 * Helpers over User, Department and Position objects. They look up, deduplicate and remove users
 * in lists by user id, make field-by-field copies, and build locale-dependent display text. Under
 * a simplified Chinese locale (per LocaleUtil) the user name or title is used. Otherwise
 * first/last name or the en_us text is preferred when present. The class also holds one shared
 * User instance and a static load flag.
 */
package com.raltalin.tasktoday.util;

import com.raltalin.tasktoday.model.Department;
import com.raltalin.tasktoday.model.Position;
import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;

public class UserUtils {
	public final static User CURRENT_USER = new User();

	/**
	 * Process-wide flag that starts false and is changed only by callers.
	 */
	public static boolean dataLoaded = false;

	/**
	 * Builds a new Department by copying each of the five fields through its setter.
	 */
	public static Department copyDepartment(Department dept) {
		Department copy = new Department();
		copy.setEn_us(dept.getEn_us());
		copy.setId(dept.getId());
		copy.setManager(dept.getManager());
		copy.setTitle(dept.getTitle());
		copy.setZh_cn(dept.getZh_cn());
		return copy;
	}

	public static Position copyPosition(Position pos) {
		Position copy = new Position();
		copy.setEn_us(pos.getEn_us());
		copy.setId(pos.getId());
		copy.setTitle(pos.getTitle());
		copy.setZh_cn(pos.getZh_cn());
		return copy;
	}

	/**
	 * Returns the first user whose id equals userId, or null if none matches.
	 */
	public static User findUserById(ArrayList<User> userList, String userId) {
		for (User user : userList) {
			if (user.getUserId().equals(userId))
				return user;
		}
		return null;
	}

	public static String userDisplayName(User user) {
		if (LocaleUtil.isSimplifiedChinese()) {
			return user.getUserName();
		}
		String tempfirstname = user.getFirstName();
		if (tempfirstname != null && tempfirstname.length() > 0) {
			return user.getFirstName() + " " + user.getLastName();
		}
		return user.getUserName();
	}

	/**
	 * Compares by user id, not object identity, so a different instance with an id already in the
	 * list is not added.
	 */
	public static void addUniqueUser(ArrayList<User> userList, User newUser) {
		boolean found = false;
		for (User user : userList) {
			if (user.getUserId().equals(newUser.getUserId())) {
				found = true;
				break;
			}
		}
		if (found == false) {
			userList.add(newUser);
		}
	}

	/**
	 * Outside simplified Chinese, the en_us text is used when it is non-empty; otherwise the
	 * title.
	 */
	public static String departmentDisplayName(Department department) {
		if (LocaleUtil.isSimplifiedChinese()) {
			return department.getTitle();
		}
		if (department.getEn_us() != null && department.getEn_us().length() > 0) {
			return department.getEn_us();
		}
		return department.getTitle();
	}
	public static String positionDisplayName(Position position) {
		if (LocaleUtil.isSimplifiedChinese()) {
			return position.getTitle();
		}
		if (position.getEn_us() != null && position.getEn_us().length() > 0) {
			return position.getEn_us();
		}
		return position.getTitle();
	}
	
	/**
	 * The part order follows the locale: "department,position" in simplified Chinese,
	 * "position,department" otherwise.
	 */
	public static String userTitleLine(User user) {

		if (LocaleUtil.isSimplifiedChinese()) {
			return departmentDisplayName(user.getDepartment()) + ","
					+ positionDisplayName(user.getPosition());
		} else {
			return positionDisplayName(user.getPosition()) + ","
					+ departmentDisplayName(user.getDepartment());
		}
	}

	/**
	 * Locates the first element with the target's id, then removes that element. Nothing is
	 * removed when no id matches.
	 */
	public static void removeUserById(ArrayList<User> userList, User target) {
		User match = null;
		for (User user : userList) {
			if (user.getUserId().equals(target.getUserId())) {
				match = user;
				break;
			}
		}
		if (match != null) {
			userList.remove(match);
		}
	}

	/**
	 * Matches by user id only, consistent with addUniqueUser and removeUserById.
	 */
	public static boolean containsUser(ArrayList<User> userList, User target) {
		for (User user : userList) {
			if (user.getUserId().equals(target.getUserId())) {
				return true;
			}
		}
		return false;
	}

}
