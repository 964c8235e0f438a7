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
    /** The application the session was opened for (a new one, as in tests, opens its own). */
    private static Context appContext;

    public static synchronized void init(Context context) {
        if (daoSession != null && appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        ReleaseOpenHelper helper = new ReleaseOpenHelper(appContext, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
