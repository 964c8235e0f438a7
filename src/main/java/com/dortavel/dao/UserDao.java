package com.dortavel.dao;

import android.content.Context;

import com.dortavel.db.RecordDbHelper;
import com.dortavel.model.User;

/**
 * The signed-in user as the older register screen keeps it (table "userInfo", one row).
 */
public class UserDao extends RecordDbHelper {

    public UserDao(Context context) {
        super(context, "userInfo");
    }

    /** The stored user; a blank one (empty sid and user id) when nobody signed in yet. */
    public User getUserInfo() {
        Row<User> row = first(User.class, null, null, "_id DESC");
        if (row != null) {
            return row.record;
        }
        User blank = new User();
        blank.setSid("");
        blank.setUserId("");
        return blank;
    }

    public void saveUser(User user) {
        remove(null);
        add(0, user.getUserId(), user.getPhone(), user);
    }

    public void updateUser(User user) {
        saveUser(user);
    }
}
