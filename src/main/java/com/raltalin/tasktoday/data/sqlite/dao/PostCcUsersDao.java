/*
 * Binds the common DAO base to the PostCcUsers model, with ownerId, postId and boxType as key
 * field names and an empty list of fields to leave out, unlike the other DAOs here.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.model.PostCcUsers;

/**
 * database table PostCcUsers 操作类
 */

public class PostCcUsersDao extends CommonDao {

    public PostCcUsersDao() {
        super(PostCcUsers.class);
    }

    @Override
    protected String[] getKeyField() {

        return new String[]{"ownerId", "postId", "boxType"};
    }

    @Override
    protected String[] getUnContainsFields() {

        return new String[0];
    }
}
