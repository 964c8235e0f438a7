package com.dortavel.dao.helper.manager;

import android.content.Context;

import com.dortavel.dao.gen.DaoMaster;
import com.dortavel.dao.gen.DaoSession;
import com.dortavel.dao.helper.ReleaseOpenHelper;

/**
 * Opens the app's greenDAO database once and keeps its session for the DAO helpers.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "dongdong.db";
    private static DaoSession daoSession;

    public static synchronized void init(Context context) {
        if (daoSession != null) {
            return;
        }
        ReleaseOpenHelper helper = new ReleaseOpenHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
