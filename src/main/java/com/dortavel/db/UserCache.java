package com.dortavel.db;

import android.content.Context;

import com.dortavel.bean.UserInfo;

/**
 * The signed-in user as the older registration screens keep it (table "userPhoto", one row).
 */
public class UserCache extends RecordDbHelper {

    public UserCache(Context context) {
        super(context, "userPhoto");
    }

    /** The stored user; a blank one (empty phone and password) when nobody signed in yet. */
    public UserInfo getUserInfo() {
        Row<UserInfo> row = first(UserInfo.class, null, null, "_id DESC");
        if (row != null) {
            return row.record;
        }
        UserInfo blank = new UserInfo();
        blank.setPhone("");
        blank.setPassword("");
        return blank;
    }

    public void saveUser(UserInfo user) {
        remove(null);
        add(0, String.valueOf(user.getUserId()), user.getPhone(), user);
    }

    public void updateUser(UserInfo user) {
        saveUser(user);
    }
}
