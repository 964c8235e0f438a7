/*
 * Persists SearchHouseHistory records in the searchHouseHistory table through greenDAO's
 * AbstractDao. The five Properties fix column order: ordinal N is created at position N, bound at
 * parameter N+1 and read at cursor position offset+N. id and searchWord are nullable. userId,
 * createTime and sourceType are primitives in NOT NULL columns, bound and read directly. After an
 * insert, updateKeyAfterInsert stores the row id on the entity, and getKey returns it for later
 * calls.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.SearchHouseHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "searchHouseHistory".
 */
public class SearchHouseHistoryDao extends AbstractDao<SearchHouseHistory, Long> {

    public static final String TABLENAME = "searchHouseHistory";

    /**
     * Properties of entity SearchHouseHistory, one per column.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property userId = new Property(1, int.class, "userId", false, "userId");
        public final static Property searchWord = new Property(2, String.class, "searchWord", false, "searchWord");
        public final static Property createTime = new Property(3, long.class, "createTime", false, "createTime");
        public final static Property sourceType = new Property(4, int.class, "sourceType", false, "sourceType");
    }

    ;

    public SearchHouseHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id the SQLite row id, so a null id gets a generated value;
        // without AUTOINCREMENT, ids freed from the top can be reused.
        db.execSQL("CREATE TABLE " + constraint + "\"searchHouseHistory\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"userId\" INTEGER NOT NULL ," + // 1: userId
                "\"searchWord\" TEXT," + // 2: searchWord
                "\"createTime\" INTEGER NOT NULL ," + // 3: createTime
                "\"sourceType\" INTEGER NOT NULL );"); // 4: sourceType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists false makes execSQL fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"searchHouseHistory\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, SearchHouseHistory entity) {
        // Clearing resets every parameter to NULL, which is what an unbound null id or searchWord
        // must become on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId is a primitive int, so it is bound directly; bindLong widens it.
        stmt.bindLong(2, entity.getUserId());

        String searchWord = entity.getSearchWord();
        if (searchWord != null) {
            stmt.bindString(3, searchWord);
        }
        stmt.bindLong(4, entity.getCreateTime());
        // sourceType has ordinal 4, hence parameter 5.
        stmt.bindLong(5, entity.getSourceType());
    }

    /**
     * Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement; edits must
     * be made to both.
     */
    protected final void bindValues(SQLiteStatement stmt, SearchHouseHistory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String searchWord = entity.getSearchWord();
        if (searchWord != null) {
            stmt.bindString(3, searchWord);
        }
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getSourceType());
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, shifted by offset; for example, offset 2 reads the id from
        // column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public SearchHouseHistory readEntity(Cursor cursor, int offset) {
        // The values are passed in constructor order, which must match the ordinals; NOT NULL
        // columns skip the isNull check.
        SearchHouseHistory entity = new SearchHouseHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // searchWord
                cursor.getLong(offset + 3), // createTime
                cursor.getInt(offset + 4) // sourceType
        );
        return entity;
    }

    public void readEntity(Cursor cursor, SearchHouseHistory entity, int offset) {
        // Fills an existing instance through setters from the same columns, used when the entity
        // is reused rather than rebuilt.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setSearchWord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setSourceType(cursor.getInt(offset + 4));
    }

    protected final Long updateKeyAfterInsert(SearchHouseHistory entity, long rowId) {
        // rowId comes from the insert; writing it back keeps the in-memory entity matched to its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(SearchHouseHistory entity) {
        // Gives null for a null entity, and also for one not yet inserted.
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
