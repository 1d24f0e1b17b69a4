/*
 * Caches the user directory locally, together with the departments and positions that users point
 * to. Saving a list replaces all three tables at once. Users go through the base insert, while
 * their nested department and position objects are collected by id and stored through their own
 * DAOs. Reading returns users a slice at a time, optionally filtered by a name or email prefix,
 * with department and position objects attached by id.
 */
package com.raltalin.tasktoday.data.sqlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltalin.tasktoday.data.sqlite.CommonDao;
import com.raltalin.tasktoday.database.CommonUtil;
import com.raltalin.tasktoday.model.Department;
import com.raltalin.tasktoday.model.Position;
import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserDao extends CommonDao {

    public UserDao() {
        super(User.class);
    }

    /**
     * Blanks photoUrl on every user row; no owner or id filter applies.
     */
    public void clearPhotoUrl() {
        synchronized (CommonUtil.getDatabase()) {
            SQLiteDatabase sqLiteDatabase = CommonUtil.getDatabase().getWritableDatabase();

            sqLiteDatabase.execSQL("update User set photoUrl=''");

            sqLiteDatabase.close();
        }
    }

    @Override
    protected String[] getKeyField() {
        // The user id alone is handed to the base class as the key field.
        return new String[] { "userId" };
    }

    @Override
    protected String[] getUnContainsFields() {
        // department and position hold objects that this class stores separately through
        // DepartmentDao and PositionDao, so they are listed here with serialVersionUID.
        return new String[] { "serialVersionUID", "department", "position" };
    }

    /**
     * Full replace: even an empty list runs the three deleteAll calls first. Holding the shared
     * lock from the deletes to the last insert keeps other code that synchronizes on that object
     * out until all three tables are rewritten.
     */
    @Override
    public void insert(ArrayList objects) {

        DepartmentDao departmentDao = new DepartmentDao();
        PositionDao positionDao = new PositionDao();

        synchronized (CommonUtil.getDatabase()) {
            deleteAll();
            departmentDao.deleteAll();
            positionDao.deleteAll();

            super.insert(objects);

            Map<String,Department> departmentMap = new HashMap<String,Department>();
            Map<String,Position> positionMap = new HashMap<String,Position>();

            // The unchecked cast requires the list to hold User elements. Maps keyed by id keep
            // the first department or position seen, so ten users in one department yield a single
            // department row.
            for (User user : (ArrayList<User>)objects) {

                Department department = user.getDepartment();
                if (department != null) {
                    if (!departmentMap.containsKey(department.getId())) {
                        departmentMap.put(department.getId(), department);
                    }
                }

                Position position = user.getPosition();
                if (position != null) {
                    if (!positionMap.containsKey(position.getId())) {
                        positionMap.put(position.getId(), position);
                    }
                }
            }

            ArrayList<Department> departments = new ArrayList<>();
            ArrayList<Position> positions = new ArrayList<>();

            departments.addAll(departmentMap.values());
            positions.addAll(positionMap.values());

            departmentDao.insert(departments);
            positionDao.insert(positions);
        }
    }

    public ArrayList<User> listSelect(int pageIndex, int pageSize) {
        return listSelect(pageIndex, pageSize, null);
    }

    /**
     * pageIndex is placed as the offset of SQLite's limit offset,count, so it counts rows, not
     * pages: pageIndex 20 with pageSize 10 returns rows 21 to 30. A null queryString lists all
     * users. Otherwise queryString plus % fills both placeholders, matching users whose userName
     * or email starts with it.
     */
    public ArrayList<User> listSelect(int pageIndex, int pageSize, String queryString){

        DepartmentDao departmentDao = new DepartmentDao();
        PositionDao positionDao = new PositionDao();

        ArrayList<User> users = new ArrayList<User>();

        synchronized (CommonUtil.getDatabase()) {
            SQLiteDatabase sqLiteDatabase = CommonUtil.getDatabase().getReadableDatabase();

            String sql = null;
            String[] selectionArgs = null;

            if (queryString==null) {
                String tableName = mClass.getSimpleName();
                sql = String.format("select userId,userName,firstName,lastName,departmentId,positionId,email from %s limit %s,%s",
                        tableName,
                        pageIndex,
                        pageSize);
            } else {
                // the search text is bound as an argument, not spliced into the SQL
                sql = "select userId,userName,firstName,lastName,departmentId,positionId,email from User" +
                        " where userName like ? "+
                        " or email like ? "+
                        " limit "+String.valueOf(pageIndex)+","+String.valueOf(pageSize);
                selectionArgs = new String[] { queryString+"%", queryString+"%" };
            }

            Cursor cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext()) {
                User user = new User();
                user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                user.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                user.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                user.setDepartmentId(cursor.getString(cursor.getColumnIndex("departmentId")));
                user.setPositionId(cursor.getString(cursor.getColumnIndex("positionId")));
                user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                users.add(user);
            }

            // user级联对象
            cursor.close();
            sqLiteDatabase.close();

            Department department = null;
            Position position = null;

            // Remembers the last department and position fetched and reuses them while consecutive
            // users share the same id, so a run of users with one departmentId costs one select.
            // An id that reappears after a different one is fetched again, and after a null result
            // the next user always triggers a fresh lookup.
            for (User user : users) {

                boolean isNew = true;

                if (department != null) {
                    if (department.getId().equals(user.getDepartmentId())) {
                        isNew = false;
                    }
                }

                if (isNew) {
                    department = departmentDao.select(user.getDepartmentId());
                    user.setDepartment(department);
                } else {
                    user.setDepartment(department);
                }

                isNew = true;
                if (position != null) {
                    if (position.getId().equals(user.getPositionId())) {
                        isNew = false;
                    }
                }

                if (isNew) {
                    position = positionDao.select(user.getPositionId());
                    user.setPosition(position);
                } else {
                    user.setPosition(position);
                }
            }
        }

        return users;
    }

    /**
     * Looks the user up by user id only; anything other than exactly one match returns null. The
     * user that is found gets its department and position loaded by their ids.
     */
    public User select(User user) {

        DepartmentDao departmentDao = new DepartmentDao();
        PositionDao positionDao = new PositionDao();

        User userReturned = null;

        ArrayList<User> userList= select(new String[] { user.getUserId() });
        if (userList.size()==1) {
            userReturned = userList.get(0);

            Department department = departmentDao.select(userReturned.getDepartmentId());
            userReturned.setDepartment(department);

            Position position = positionDao.select(userReturned.getPositionId());
            userReturned.setPosition(position);
        }

        return userReturned;
    }
}
