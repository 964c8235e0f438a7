package com.dortavel.dao;

import android.content.Context;

import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.db.RecordDbHelper;

/**
 * The signed-in user as the older login screens keep it (table "session", one row).
 */
public class SessionStore extends RecordDbHelper {

    public SessionStore(Context context) {
        super(context, "session");
    }

    /** The stored user; a blank one (empty sid and password) when nobody signed in yet. */
    public UserInfo2 getUser() {
        Row<UserInfo2> row = first(UserInfo2.class, null, null, "_id DESC");
        if (row != null) {
            return row.record;
        }
        UserInfo2 blank = new UserInfo2();
        blank.setSid("");
        blank.setPassword("");
        return blank;
    }

    public UserInfo2 getUserInfo() {
        return getUser();
    }

    public void insert(UserInfo2 user) {
        remove(null);
        add(0, String.valueOf(user.getUserId()), user.getPhone(), user);
    }

    public void saveUser(UserInfo2 user) {
        insert(user);
    }

    public void update(UserInfo2 user) {
        insert(user);
    }

    public void updateUser(UserInfo2 user) {
        insert(user);
    }
}
