package com.raltalin.tasktoday.util;

import com.raltalin.tasktoday.model.Department;
import com.raltalin.tasktoday.model.Position;
import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;

public class UserUtils {
	/**
	 * The reference is final, so the current user can only be changed through this object's
	 * setters.
	 */
	public final static User CURRENT_USER = new User();

	public static boolean dataLoaded = false;

	/**
	 * Builds a new Department with the same field values.
	 */
	public static Department copyDepartment(Department dept) {
		Department dept1 = new Department();
		dept1.setEn_us(dept.getEn_us());
		dept1.setId(dept.getId());
		dept1.setManager(dept.getManager());
		dept1.setTitle(dept.getTitle());
		dept1.setZh_cn(dept.getZh_cn());
		return dept1;
	}

	public static Position copyPosition(Position pos) {
		Position pos1 = new Position();
		pos1.setEn_us(pos.getEn_us());
		pos1.setId(pos.getId());
		pos1.setTitle(pos.getTitle());
		pos1.setZh_cn(pos.getZh_cn());
		return pos1;
	}

	/**
	 * Returns the first user with a matching id, or null. Every listed user must have a non-null
	 * id.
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
	 * Users are matched by id only. A user whose id is already in the list is not added.
	 */
	public static void addUniqueUser(ArrayList<User> userList, User user2) {
		boolean found = false;
		for (User user : userList) {
			if (user.getUserId().equals(user2.getUserId())) {
				found = true;
				break;
			}
		}
		if (found == false) {
			userList.add(user2);
		}
	}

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
	
	public static String userTitleLine(User user) {

		// Department comes first in Simplified Chinese, and position comes first otherwise.
		if (LocaleUtil.isSimplifiedChinese()) {
			return departmentDisplayName(user.getDepartment()) + ","
					+ positionDisplayName(user.getPosition());
		} else {
			return positionDisplayName(user.getPosition()) + ","
					+ departmentDisplayName(user.getDepartment());
		}
	}

	/**
	 * Only the first entry with the same id is removed.
	 */
	public static void removeUserById(ArrayList<User> userList, User user2) {
		User temp = null;
		for (User user : userList) {
			if (user.getUserId().equals(user2.getUserId())) {
				temp = user;
				break;
			}
		}
		if (temp != null) {
			userList.remove(temp);
		}
	}

	public static boolean containsUser(ArrayList<User> userList, User user2) {
		for (User user : userList) {
			if (user.getUserId().equals(user2.getUserId())) {
				return true;
			}
		}
		return false;
	}

}
