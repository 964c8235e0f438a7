/*
 * Persists SearchInvite records in the SearchInviteUser table through greenDAO's AbstractDao. Here
 * the Java property names differ from the capitalised column names, and each Property carries
 * both. Ordinals tie everything together: column N is created at position N, bound at parameter
 * N+1 and read at offset+N. id, userName and userFace may be null, while userId and createTime are
 * primitives in NOT NULL columns. Inserts get their generated id written back by
 * updateKeyAfterInsert.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.SearchInvite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SearchInviteUser".
 */
public class SearchInviteDao extends AbstractDao<SearchInvite, Long> {

    public static final String TABLENAME = "SearchInviteUser";

    /**
     * Properties of entity SearchInvite, one per column.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The property is userId but the column is UserId; SQL text, such as in createTable, uses
         * the column name.
         */
        public final static Property userId = new Property(1, int.class, "userId", false, "UserId");
        public final static Property userName = new Property(2, String.class, "userName", false, "UserName");
        public final static Property userFace = new Property(3, String.class, "userFace", false, "UserFace");
        public final static Property createTime = new Property(4, long.class, "createTime", false, "CreateTime");
    }

    ;

    public SearchInviteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite generates it when the bound id is NULL; without
        // AUTOINCREMENT, a deleted top id can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"SearchInviteUser\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UserId\" INTEGER NOT NULL ," + // 1: userId
                "\"UserName\" TEXT," + // 2: userName
                "\"UserFace\" TEXT," + // 3: userFace
                "\"CreateTime\" INTEGER NOT NULL );"); // 4: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SearchInviteUser\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, SearchInvite entity) {
        // Nullable fields are skipped when null, so clearing first keeps a reused statement from
        // sending the previous entity's name, face or id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId is an int bound through bindLong with no null check, matching its NOT NULL
        // column.
        stmt.bindLong(2, entity.getUserId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String userFace = entity.getUserFace();
        if (userFace != null) {
            stmt.bindString(4, userFace);
        }
        // createTime, ordinal 4, goes to parameter 5.
        stmt.bindLong(5, entity.getCreateTime());
    }

    /**
     * Duplicates the DatabaseStatement binding for Android's SQLiteStatement; both must keep the
     * same parameter order.
     */
    protected final void bindValues(SQLiteStatement stmt, SearchInvite entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String userFace = entity.getUserFace();
        if (userFace != null) {
            stmt.bindString(4, userFace);
        }
        stmt.bindLong(5, entity.getCreateTime());
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every column read; for example, if this table's columns start at column 4
        // of a joined row, the id is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public SearchInvite readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor order id, userId, userName, userFace, createTime,
        // which must match the ordinals.
        SearchInvite entity = new SearchInvite( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userFace
                cursor.getLong(offset + 4) // createTime
        );
        return entity;
    }

    public void readEntity(Cursor cursor, SearchInvite entity, int offset) {
        // Refills a supplied instance through setters, reading the same columns as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserFace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
    }

    protected final Long updateKeyAfterInsert(SearchInvite entity, long rowId) {
        // Stores the id SQLite produced on the entity, so getKey returns it for later update or
        // delete.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(SearchInvite entity) {
        // Returns null rather than throwing for a null entity; an entity not yet inserted also
        // gives null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that entities can be changed in place, as the three-argument readEntity does.
        return true;
    }

}
