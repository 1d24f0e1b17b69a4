/*
 * Stores ReportCcUsers rows keyed by owner and date. insert deletes using the list's first element
 * and then writes the whole list.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.model.ReportCcUsers;

import java.util.ArrayList;

/**
 * 报表抄送对象对应表操作Dao
 * 
 */
public class ReportCcUsersDao extends CommonDao {

	public ReportCcUsersDao() {
		super(ReportCcUsers.class);
	}

	@Override
	protected String[] getKeyField() {
		return new String[] { "ownerId", "date" };
	}

	@Override
	protected String[] getUnContainsFields() {
		return new String[] { "serialVersionUID" };
	}

	@Override
	@SuppressWarnings("unchecked")
	public void insert(ArrayList list) {
		// An empty list returns before the delete, so the stored rows stay as they are.
		if (list.size() == 0) {
			return;
		}
		synchronized (CommonUtil.getDatabase()) {
			// The delete and the insert run under one lock on the database object, so other blocks
			// synchronized on it cannot run between them.
			delete((ReportCcUsers) list.get(0));
			super.insert(list);
		}
	}
}
