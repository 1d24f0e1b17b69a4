/*
 * Binds the common DAO base to the HomeTab model, naming zh_cn as its single key field and
 * serialVersionUID as the field to leave out.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.model.HomeTab;

/**
 * 主页tab的设置
 */

public class HomeTabDao extends CommonDao {

    public HomeTabDao() {
        super(HomeTab.class);
    }

    @Override
    protected String[] getKeyField() {

        return new String[]{"zh_cn"};
    }

    @Override
    protected String[] getUnContainsFields() {

        return new String[]{"serialVersionUID"};
    }
}
