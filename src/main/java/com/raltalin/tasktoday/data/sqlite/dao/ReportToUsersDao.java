/*
 * Stores ReportToUsers rows keyed by owner and date. insert deletes using the list's first element
 * and then writes the whole list.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.model.ReportToUsers;

import java.util.ArrayList;

/**
 * 报表接收对象对应表操作Dao
 * 
 */
public class ReportToUsersDao extends CommonDao {

	public ReportToUsersDao() {
		super(ReportToUsers.class);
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
	public void insert(ArrayList arrayList) {
		// An empty list returns before the delete, so the stored rows are left untouched.
		if (arrayList.size() == 0) {
			return;
		}
		synchronized (CommonUtil.getDatabase()) {
			// The delete and the insert share one lock on the database object, so other blocks
			// synchronized on it cannot run in between.
			delete((ReportToUsers) arrayList.get(0));
			super.insert(arrayList);
		}
	}

}
