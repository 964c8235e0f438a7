/*
 * Stores GroupContent objects in the SQLite table "groupContent" using greenDAO's AbstractDao with
 * a Long key in _id. The static createTable and dropTable methods manage the table, the two
 * bindValues overloads write an entity's nine fields as statement parameters 1 to 9, and readKey
 * and the readEntity pair read them back from a cursor starting at a given column offset. Those
 * methods stay consistent only because they all follow the ordinals in Properties, which also
 * match the CREATE TABLE column list.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.GroupContent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "groupContent".
*/
public class GroupContentDao extends AbstractDao<GroupContent, Long> {

    public static final String TABLENAME = "groupContent";

    /**
     * Properties of entity GroupContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * userId is a String here, so its column is nullable TEXT and bindValues and readEntity
         * treat it like the other String fields, with null checks.
         */
        public final static Property userId = new Property(1, String.class, "userId", false, "userId");
        public final static Property groupId = new Property(2, int.class, "groupId", false, "groupId");
        public final static Property type = new Property(3, int.class, "type", false, "type");
        public final static Property status = new Property(4, int.class, "status", false, "status");
        public final static Property content = new Property(5, String.class, "content", false, "content");
        public final static Property commentId = new Property(6, int.class, "commentId", false, "commentId");
        public final static Property commentTitle = new Property(7, String.class, "commentTitle", false, "commentTitle");
        public final static Property extraData = new Property(8, String.class, "extraData", false, "extraData");
    }


    public GroupContentDao(DaoConfig config) {
        super(config);
    }
    
    public GroupContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get INTEGER NOT NULL and String fields plain TEXT; that split is why
        // bindValues may leave String parameters unbound but always binds the ints.
        db.execSQL("CREATE TABLE " + constraint + "\"groupContent\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"userId\" TEXT," + // 1: userId
                "\"groupId\" INTEGER NOT NULL ," + // 2: groupId
                "\"type\" INTEGER NOT NULL ," + // 3: type
                "\"status\" INTEGER NOT NULL ," + // 4: status
                "\"content\" TEXT," + // 5: content
                "\"commentId\" INTEGER NOT NULL ," + // 6: commentId
                "\"commentTitle\" TEXT," + // 7: commentTitle
                "\"extraData\" TEXT);"); // 8: extraData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error;
        // with true, that case is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"groupContent\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupContent entity) {
        // Resets all nine parameters to NULL first; without it a reused statement would carry
        // over, say, the last entity's content into a row whose content is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null userId leaves parameter 2 NULL, which the nullable TEXT column accepts.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Index is ordinal plus one: groupId has ordinal 2 and goes to parameter 3, status
        // (ordinal 4) to parameter 5.
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getStatus());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        // commentId is bound unconditionally between the optional content and commentTitle
        // strings; because each index is fixed, skipping one String never shifts the following
        // parameters.
        stmt.bindLong(7, entity.getCommentId());
 
        String commentTitle = entity.getCommentTitle();
        if (commentTitle != null) {
            stmt.bindString(8, commentTitle);
        }
 
        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(9, extraData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupContent entity) {
        // Same bindings for Android's SQLiteStatement; any change to the overload above must be
        // repeated here.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getStatus());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getCommentId());
 
        String commentTitle = entity.getCommentTitle();
        if (commentTitle != null) {
            stmt.bindString(8, commentTitle);
        }
 
        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(9, extraData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start anywhere in the cursor row; only column offset
        // is read, and a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupContent readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from nine columns starting at offset; with offset 0, commentTitle
        // comes from column 7 and extraData from column 8.
        GroupContent entity = new GroupContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // groupId
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.getInt(offset + 6), // commentId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // commentTitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // extraData
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupContent entity, int offset) {
        // Writes the current row into an existing instance instead of allocating one, with the
        // same column positions and null handling as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCommentId(cursor.getInt(offset + 6));
        entity.setCommentTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtraData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupContent entity, long rowId) {
        // The insert's rowid is the _id value because _id is declared INTEGER PRIMARY KEY, so
        // storing it gives the entity the key the database assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupContent entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class write into entities, for example setting the key through
        // updateKeyAfterInsert.
        return true;
    }
    
}
