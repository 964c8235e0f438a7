package com.dortavel.db;

import android.content.Context;

/**
 * Users the signed-in user has blocked (table "black"), by user id.
 */
public class BlackListDbHelper extends RecordDbHelper {

    public BlackListDbHelper(Context context) {
        super(context, "black");
    }

    public void remove(int userId) {
        remove("owner = ?", String.valueOf(userId));
    }

    public boolean isBlack(int userId) {
        return count("owner = ?", String.valueOf(userId)) > 0;
    }
}
