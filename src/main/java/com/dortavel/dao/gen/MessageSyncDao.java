/*
 * Keeps MessageSync rows in the SQLite table "messageSync" through greenDAO's AbstractDao, keyed
 * by the Long _id. Apart from the id, syncCount is the only numeric field; account, anchorUuid,
 * anchorTime, createTime and endTime are Strings stored as nullable TEXT. The bindValues overloads
 * and the readEntity methods exchange these seven values with statements and cursors in the order
 * set by the Properties ordinals, and the property for the account column is exposed as
 * Properties.code.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.MessageSync;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "messageSync".
 * Rows are looked up by the IM account, exposed as the property "code".
*/
public class MessageSyncDao extends AbstractDao<MessageSync, Long> {

    public static final String TABLENAME = "messageSync";

    /**
     * Properties of entity MessageSync.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The field is named code, but the property name and column are both "account", and
         * bindValues and readEntity move it through getAccount and setAccount; queries on the
         * account column go through Properties.code.
         */
        public final static Property code = new Property(1, String.class, "account", false, "account");
        public final static Property anchorUuid = new Property(2, String.class, "anchorUuid", false, "anchorUuid");
        public final static Property anchorTime = new Property(3, String.class, "anchorTime", false, "anchorTime");
        /**
         * syncCount is the only NOT NULL column besides _id, so it is always bound and read with
         * getInt without a null check.
         */
        public final static Property syncCount = new Property(4, int.class, "syncCount", false, "syncCount");
        public final static Property createTime = new Property(5, String.class, "createTime", false, "createTime");
        public final static Property endTime = new Property(6, String.class, "endTime", false, "endTime");
    }


    public MessageSyncDao(DaoConfig config) {
        super(config);
    }
    
    public MessageSyncDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true prefixes IF NOT EXISTS so a repeat call does not fail; false fails if "messageSync"
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"messageSync\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"account\" TEXT," + // 1: account
                "\"anchorUuid\" TEXT," + // 2: anchorUuid
                "\"anchorTime\" TEXT," + // 3: anchorTime
                "\"syncCount\" INTEGER NOT NULL ," + // 4: syncCount
                "\"createTime\" TEXT," + // 5: createTime
                "\"endTime\" TEXT);"); // 6: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and its rows; ifExists true keeps a missing table from raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"messageSync\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageSync entity) {
        // All seven parameters start as NULL after this, so any of the five Strings left null is
        // written as NULL rather than a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // account is parameter 2, its ordinal 1 plus one, and is left NULL when absent.
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String anchorUuid = entity.getAnchorUuid();
        if (anchorUuid != null) {
            stmt.bindString(3, anchorUuid);
        }
 
        String anchorTime = entity.getAnchorTime();
        if (anchorTime != null) {
            stmt.bindString(4, anchorTime);
        }
        // Parameter 5 always gets syncCount, between the optional anchorTime and createTime.
        stmt.bindLong(5, entity.getSyncCount());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageSync entity) {
        // Repeats the bindings above for Android's SQLiteStatement; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String anchorUuid = entity.getAnchorUuid();
        if (anchorUuid != null) {
            stmt.bindString(3, anchorUuid);
        }
 
        String anchorTime = entity.getAnchorTime();
        if (anchorTime != null) {
            stmt.bindString(4, anchorTime);
        }
        stmt.bindLong(5, entity.getSyncCount());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at column offset gives null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageSync readEntity(Cursor cursor, int offset) {
        // With offset 0, account is column 1, syncCount column 4 and endTime column 6; every
        // column except syncCount is null-checked before reading.
        MessageSync entity = new MessageSync( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // anchorUuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // anchorTime
            cursor.getInt(offset + 4), // syncCount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // endTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageSync entity, int offset) {
        // Updates an existing entity in place from the same positions as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnchorUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnchorTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSyncCount(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MessageSync entity, long rowId) {
        // The rowid from the insert is the new _id, since _id is INTEGER PRIMARY KEY; it is stored
        // in the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageSync entity) {
        // A null entity returns null rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true permits the base class to set values on entities, such as the key after insert.
        return true;
    }
    
}
