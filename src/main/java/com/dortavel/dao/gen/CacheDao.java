/*
 * Maps CacheEntry objects to rows of the SQLite table "cache" through greenDAO's AbstractDao,
 * keyed by the Long _id column. createTable and dropTable issue the DDL, the bindValues overloads
 * copy fields into a statement, and readKey and readEntity copy cursor columns back. All of them
 * share one column order set by the Properties ordinals: ordinal n is cursor column offset+n and
 * statement parameter n+1, so any column change must touch every one of these methods.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.CacheEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "cache".
*/
public class CacheDao extends AbstractDao<CacheEntry, Long> {

    public static final String TABLENAME = "cache";

    /**
     * Properties of entity CacheEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the CREATE TABLE order; only id
         * maps to a differently named column, "_id", and is flagged as primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property type = new Property(1, int.class, "type", false, "type");
        public final static Property userId = new Property(2, int.class, "userId", false, "userId");
        public final static Property key = new Property(3, String.class, "key", false, "key");
        public final static Property content = new Property(4, String.class, "content", false, "content");
        public final static Property date = new Property(5, String.class, "date", false, "date");
        public final static Property period = new Property(6, int.class, "period", false, "period");
        public final static Property extra = new Property(7, String.class, "extra", false, "extra");
    }


    public CacheDao(DaoConfig config) {
        super(config);
    }
    
    public CacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "cache", so an existing
        // table is left alone instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"cache\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"type\" INTEGER NOT NULL ," + // 1: type
                "\"userId\" INTEGER NOT NULL ," + // 2: userId
                "\"key\" TEXT," + // 3: key
                "\"content\" TEXT," + // 4: content
                "\"date\" TEXT," + // 5: date
                "\"period\" INTEGER NOT NULL ," + // 6: period
                "\"extra\" TEXT);"); // 7: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheEntry entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null is stored as NULL rather than keeping the value bound for the previous entity on a
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then picks a new _id for the INTEGER
        // PRIMARY KEY AUTOINCREMENT column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive int fields are always bound, matching the NOT NULL columns; String fields are
        // bound only when set, since their TEXT columns accept NULL.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getUserId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }
        stmt.bindLong(7, entity.getPeriod());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(8, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheEntry entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must use the
        // same parameter indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getUserId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(6, date);
        }
        stmt.bindLong(7, entity.getPeriod());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(8, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, 0 for a plain query; a
        // NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CacheEntry readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+7 in Properties order; the id and TEXT columns are
        // null-checked, while the NOT NULL integer columns are read directly.
        CacheEntry entity = new CacheEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getInt(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // date
            cursor.getInt(offset + 6), // period
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // extra
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CacheEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPeriod(cursor.getInt(offset + 6));
        entity.setExtra(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CacheEntry entity, long rowId) {
        // Stores the insert's row id in the entity; since _id is an INTEGER PRIMARY KEY it equals
        // the rowid, so an entity saved with a null id afterwards holds its new key, e.g. 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CacheEntry entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class it may write into the entity after creating it, as
        // updateKeyAfterInsert does with the key.
        return true;
    }
    
}
