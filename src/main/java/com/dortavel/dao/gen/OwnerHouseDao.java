/*
 * Maps OwnerHouse2 objects to rows of the ownerhouse SQLite table for greenDAO's AbstractDao. The
 * ordinals in Properties fix the layout that every other method relies on. Column N is created at
 * position N, bound at parameter N+1 by both bindValues overloads, and read at cursor position
 * offset+N by readKey and both readEntity overloads. createTable and dropTable are static, so
 * schema setup runs before any instance exists. After an insert, updateKeyAfterInsert writes the
 * row id back onto the entity, and getKey returns it for later updates and deletes.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.OwnerHouse2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ownerhouse".
 */
public class OwnerHouseDao extends AbstractDao<OwnerHouse2, Long> {

    public static final String TABLENAME = "ownerhouse";

    /**
     * Properties of entity OwnerHouse2, one per column.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a property name, a primary-key flag and a
         * column name; the ordinal must equal the column's position in createTable.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "userId");
        public final static Property content = new Property(2, String.class, "content", false, "content");
        public final static Property image = new Property(3, String.class, "image", false, "image");
        public final static Property status = new Property(4, int.class, "status", false, "status");
        public final static Property remark = new Property(5, String.class, "remark", false, "remark");
        public final static Property localImage = new Property(6, String.class, "localimage", false, "localimage");
        public final static Property housesType = new Property(7, int.class, "housesType", false, "housesType");
        public final static Property updateTime = new Property(8, long.class, "updateTime", false, "updateTime");
        public final static Property type = new Property(9, int.class, "type", false, "type");
    }

    ;

    public OwnerHouseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "ownerhouse" (...), so
        // running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row; status, housesType,
        // updateTime and type are NOT NULL because their fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"ownerhouse\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"userId\" TEXT," + // 1: userId
                "\"content\" TEXT," + // 2: content
                "\"image\" TEXT," + // 3: image
                "\"status\" INTEGER NOT NULL ," + // 4: status
                "\"remark\" TEXT," + // 5: remark
                "\"localimage\" TEXT," + // 6: localimage
                "\"housesType\" INTEGER NOT NULL ," + // 7: housesType
                "\"updateTime\" INTEGER NOT NULL ," + // 8: updateTime
                "\"type\" INTEGER NOT NULL );"); // 9: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table is missing, so pass true when it may
        // never have been created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ownerhouse\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, OwnerHouse2 entity) {
        // Nullable fields below are bound only when non-null, so clearing first stops a reused
        // statement from keeping the previous entity's value in a skipped parameter.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then generates the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
        // Parameters are 1-based, so status, ordinal 4, goes to parameter 5; primitive fields are
        // bound with no null check.
        stmt.bindLong(5, entity.getStatus());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        String localimage = entity.getLocalImage();
        if (localimage != null) {
            stmt.bindString(7, localimage);
        }
        stmt.bindLong(8, entity.getHousesType());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getType());
    }

    /**
     * Binds the same way as the DatabaseStatement overload, but for Android's SQLiteStatement, so
     * the two must be changed together.
     */
    protected final void bindValues(SQLiteStatement stmt, OwnerHouse2 entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
        stmt.bindLong(5, entity.getStatus());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        String localimage = entity.getLocalImage();
        if (localimage != null) {
            stmt.bindString(7, localimage);
        }
        stmt.bindLong(8, entity.getHousesType());
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getType());
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for a plain query, larger when
        // other tables' columns come first. For example, with offset 3 the id is at column 3 and
        // type at column 12.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public OwnerHouse2 readEntity(Cursor cursor, int offset) {
        // Argument order must match the constructor and the ordinals; only nullable columns are
        // checked with isNull.
        OwnerHouse2 entity = new OwnerHouse2( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
                cursor.getInt(offset + 4), // status
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localimage
                cursor.getInt(offset + 7), // housesType
                cursor.getLong(offset + 8), // updateTime
                cursor.getInt(offset + 9)); // type
        return entity;
    }

    public void readEntity(Cursor cursor, OwnerHouse2 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHousesType(cursor.getInt(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
    }

    protected final Long updateKeyAfterInsert(OwnerHouse2 entity, long rowId) {
        // rowId is the id SQLite produced for the insert; storing it lets getKey find the row for
        // later calls.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(OwnerHouse2 entity) {
        // A null entity gives null instead of throwing, and so does an entity never inserted,
        // since its id is unset.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
