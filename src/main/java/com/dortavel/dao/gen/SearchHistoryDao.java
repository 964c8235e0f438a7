/*
 * Stores SearchHistory records in the searchHistory table through greenDAO's AbstractDao. Each
 * ordinal in Properties is the column's position in createTable, its bind parameter minus one, and
 * its cursor position relative to offset. Only id and searchWord may be null. userId, createTime
 * and searchType are primitives kept in NOT NULL columns, so they are bound and read without null
 * checks. Inserted rows get their generated id back through updateKeyAfterInsert, and getKey reads
 * it from there.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.SearchHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "searchHistory".
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "searchHistory";

    /**
     * Properties of entity SearchHistory, one per column.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * userId is an int stored as INTEGER NOT NULL; bindLong widens it, and readEntity narrows
         * it back with getInt.
         */
        public final static Property userId = new Property(1, int.class, "userId", false, "userId");
        public final static Property searchWord = new Property(2, String.class, "searchWord", false, "searchWord");
        public final static Property createTime = new Property(3, long.class, "createTime", false, "createTime");
        public final static Property searchType = new Property(4, int.class, "searchType", false, "searchType");
    }

    ;

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id is INTEGER PRIMARY KEY without AUTOINCREMENT, so after the highest row is deleted
        // SQLite may hand its id to the next insert.
        db.execSQL("CREATE TABLE " + constraint + "\"searchHistory\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"userId\" INTEGER NOT NULL ," + // 1: userId
                "\"searchWord\" TEXT," + // 2: searchWord
                "\"createTime\" INTEGER NOT NULL ," + // 3: createTime
                "\"searchType\" INTEGER NOT NULL );"); // 4: searchType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"searchHistory\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Resetting to NULL first matters because id and searchWord are skipped when null and must
        // not inherit values from a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // If the id is set, insert stores it as given; if it is null, SQLite assigns one.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String searchWord = entity.getSearchWord();
        if (searchWord != null) {
            stmt.bindString(3, searchWord);
        }
        stmt.bindLong(4, entity.getCreateTime());
        // searchType, ordinal 4, lands at parameter 5 because statement parameters start at 1.
        stmt.bindLong(5, entity.getSearchType());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; keep both in step.
     */
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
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
        stmt.bindLong(5, entity.getSearchType());
    }

    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 the key is column 0; when this table's columns follow others in a joined
        // row, offset moves every read by the same amount.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public SearchHistory readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the ordinal order, id, userId, searchWord,
        // createTime, searchType.
        SearchHistory entity = new SearchHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // searchWord
                cursor.getLong(offset + 3), // createTime
                cursor.getInt(offset + 4) // searchType
        );
        return entity;
    }

    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setSearchWord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setSearchType(cursor.getInt(offset + 4));
    }

    protected final Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // Copies the id SQLite produced onto the entity, so update and delete by key work
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(SearchHistory entity) {
        // Null-safe: both a null entity and an unsaved entity with no id give null.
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
