/*
 * Binds the common DAO base to the Attachment model, handing it ownerId, postId and boxType as its
 * key field names and serialVersionUID as the one field to leave out.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.model.Attachment;

/**
 * database table attachment 操作类
 */

public class AttachmentDao extends CommonDao {
    
    public AttachmentDao() {
        super (Attachment.class);
    }

    @Override
    protected String[] getKeyField() {

        return new String[]{"ownerId", "postId", "boxType"};
    }

    @Override
    protected String[] getUnContainsFields() {

        return new String[]{"serialVersionUID"};
    }
}
