/*
 * Maps PostToUsers recipient rows, keyed by owner, post id and box type. PostDao writes them on
 * insert and reads them in nexus.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.model.PostToUsers;

public class PostToUsersDao extends CommonDao {

	public PostToUsersDao() {
		super(PostToUsers.class);
	}

	@Override
	protected String[] getKeyField() {
		return new String[] { "ownerId", "postId", "boxType" };
	}

	@Override
	protected String[] getUnContainsFields() {
		return new String[] {};
	}
}
