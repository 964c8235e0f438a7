/*
 * Ties the eleven table DAOs of this schema together. Static helpers create or drop every table.
 * An abstract open helper builds all tables when a new database is created at version 47. A master
 * instance registers each DAO class so that newSession can hand the collected configs to a
 * DaoSession. Build one master per open Database, then open sessions from it.
 */
package com.dortavel.dao.gen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 47): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to both the open helper and the base class. When the database is opened, its stored
     * version is compared with this number to decide whether onCreate runs.
     */
    private static final int SCHEMA_VERSION = 47;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, any table that already exists makes execSQL throw, and the
        // tables created before it stay in place. Passing true makes the call safe to repeat.
        CacheDao.createTable(db, ifNotExists);
        GroupContentDao.createTable(db, ifNotExists);
        GroupFileDao.createTable(db, ifNotExists);
        MessageSyncDao.createTable(db, ifNotExists);
        OwnerHouseDao.createTable(db, ifNotExists);
        PostDao.createTable(db, ifNotExists);
        PostImageDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        SearchHouseHistoryDao.createTable(db, ifNotExists);
        SearchInviteDao.createTable(db, ifNotExists);
        UsersDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CacheDao.dropTable(db, ifExists);
        GroupContentDao.dropTable(db, ifExists);
        GroupFileDao.dropTable(db, ifExists);
        MessageSyncDao.dropTable(db, ifExists);
        OwnerHouseDao.dropTable(db, ifExists);
        PostDao.dropTable(db, ifExists);
        PostImageDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        SearchHouseHistoryDao.dropTable(db, ifExists);
        SearchInviteDao.dropTable(db, ifExists);
        UsersDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract, so a subclass must be created to use it; it fixes the version to SCHEMA_VERSION
     * and handles only first-time creation.
     */
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is acceptable here because onCreate runs only for a database whose stored
            // version is 0, where no tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /**
     * Each registerDaoClass call adds a DaoConfig for that class to daoConfigMap. DaoSession's
     * constructor looks up all eleven entries, so any DAO added to the schema must also be
     * registered here.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CacheDao.class);
        registerDaoClass(GroupContentDao.class);
        registerDaoClass(GroupFileDao.class);
        registerDaoClass(MessageSyncDao.class);
        registerDaoClass(OwnerHouseDao.class);
        registerDaoClass(PostDao.class);
        registerDaoClass(PostImageDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(SearchHouseHistoryDao.class);
        registerDaoClass(SearchInviteDao.class);
        registerDaoClass(UsersDao.class);
    }
    
    /**
     * The Session scope keeps one entity object per key for the life of the session, so loading
     * the same row twice returns the same instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
