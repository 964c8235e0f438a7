/*
 * Saves PostEntity objects in the SQLite table "post" via greenDAO's AbstractDao, keyed by the
 * Long _id. Of its eighteen columns, type, status, projectId, dynamicId, commentId and replyPostId
 * are ints stored as INTEGER NOT NULL, and the rest other than _id are Strings in nullable TEXT
 * columns. Both bindValues overloads fill statement parameters 1 to 18 and both readEntity methods
 * read cursor columns offset to offset+17, each following the Properties ordinals, which match the
 * CREATE TABLE list; every field change has to be made in all of these places together.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.PostEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "post".
*/
public class PostDao extends AbstractDao<PostEntity, Long> {

    public static final String TABLENAME = "post";

    /**
     * Properties of entity PostEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 17; the ordinal is the column's index in the CREATE TABLE list and in
         * the cursor row relative to offset.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * userId, communityId and quoteUserId are Strings here, stored as TEXT, while projectId,
         * dynamicId, commentId and replyPostId are ints.
         */
        public final static Property userId = new Property(1, String.class, "userId", false, "userId");
        public final static Property type = new Property(2, int.class, "type", false, "type");
        public final static Property status = new Property(3, int.class, "status", false, "status");
        public final static Property subject = new Property(4, String.class, "subject", false, "subject");
        public final static Property content = new Property(5, String.class, "content", false, "content");
        public final static Property projectId = new Property(6, int.class, "projectId", false, "projectId");
        public final static Property projectName = new Property(7, String.class, "projectName", false, "projectName");
        public final static Property communityId = new Property(8, String.class, "communityId", false, "communityId");
        public final static Property tags = new Property(9, String.class, "tags", false, "tags");
        public final static Property dynamicId = new Property(10, int.class, "dynamicId", false, "dynamicId");
        public final static Property extraInfo = new Property(11, String.class, "extraInfo", false, "extraInfo");
        public final static Property commentId = new Property(12, int.class, "commentId", false, "commentId");
        public final static Property replyPostId = new Property(13, int.class, "replyPostId", false, "replyPostId");
        /**
         * The four quote properties are all nullable TEXT columns at the end of the table.
         */
        public final static Property quoteUserId = new Property(14, String.class, "quoteUserId", false, "quoteUserId");
        public final static Property quoteUserName = new Property(15, String.class, "quoteUserName", false, "quoteUserName");
        public final static Property quoteContent = new Property(16, String.class, "quoteContent", false, "quoteContent");
        public final static Property quoteWriteTime = new Property(17, String.class, "quoteWriteTime", false, "quoteWriteTime");
    }


    public PostDao(DaoConfig config) {
        super(config);
    }
    
    public PostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the SQL reads CREATE TABLE IF NOT EXISTS "post", so the call can run when the
        // table may already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"post\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"userId\" TEXT," + // 1: userId
                "\"type\" INTEGER NOT NULL ," + // 2: type
                "\"status\" INTEGER NOT NULL ," + // 3: status
                "\"subject\" TEXT," + // 4: subject
                "\"content\" TEXT," + // 5: content
                "\"projectId\" INTEGER NOT NULL ," + // 6: projectId
                "\"projectName\" TEXT," + // 7: projectName
                "\"communityId\" TEXT," + // 8: communityId
                "\"tags\" TEXT," + // 9: tags
                "\"dynamicId\" INTEGER NOT NULL ," + // 10: dynamicId
                "\"extraInfo\" TEXT," + // 11: extraInfo
                "\"commentId\" INTEGER NOT NULL ," + // 12: commentId
                "\"replyPostId\" INTEGER NOT NULL ," + // 13: replyPostId
                "\"quoteUserId\" TEXT," + // 14: quoteUserId
                "\"quoteUserName\" TEXT," + // 15: quoteUserName
                "\"quoteContent\" TEXT," + // 16: quoteContent
                "\"quoteWriteTime\" TEXT);"); // 17: quoteWriteTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all its rows; with ifExists false a missing table makes SQLite
        // raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"post\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PostEntity entity) {
        // Resetting all eighteen parameters to NULL matters here because twelve of the fields, the
        // id and eleven Strings, are bound only when non-null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so the insert gets a new _id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // type and status are always bound, to parameters 3 and 4 (ordinals 2 and 3 plus one).
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getStatus());
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(5, subject);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        // projectId (ordinal 6) goes to parameter 7 unconditionally, while projectName in
        // parameter 8 may be left NULL.
        stmt.bindLong(7, entity.getProjectId());
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(8, projectName);
        }
 
        String communityId = entity.getCommunityId();
        if (communityId != null) {
            stmt.bindString(9, communityId);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(10, tags);
        }
        // dynamicId is parameter 11; the optional tags and extraInfo on either side do not shift
        // it, because each index is fixed.
        stmt.bindLong(11, entity.getDynamicId());
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(12, extraInfo);
        }
        // commentId and replyPostId fill parameters 13 and 14 without null checks, as both columns
        // are NOT NULL.
        stmt.bindLong(13, entity.getCommentId());
        stmt.bindLong(14, entity.getReplyPostId());
 
        String quoteUserId = entity.getQuoteUserId();
        if (quoteUserId != null) {
            // Each quote string is checked separately, so a row can hold quoteUserName while
            // quoteUserId is NULL.
            stmt.bindString(15, quoteUserId);
        }
 
        String quoteUserName = entity.getQuoteUserName();
        if (quoteUserName != null) {
            stmt.bindString(16, quoteUserName);
        }
 
        String quoteContent = entity.getQuoteContent();
        if (quoteContent != null) {
            stmt.bindString(17, quoteContent);
        }
 
        // quoteWriteTime, ordinal 17, is the last parameter, 18.
        String quoteWriteTime = entity.getQuoteWriteTime();
        if (quoteWriteTime != null) {
            stmt.bindString(18, quoteWriteTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PostEntity entity) {
        // Binds exactly as the DatabaseStatement overload does, for Android's SQLiteStatement; a
        // change to one index must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getStatus());
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(5, subject);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getProjectId());
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(8, projectName);
        }
 
        String communityId = entity.getCommunityId();
        if (communityId != null) {
            stmt.bindString(9, communityId);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(10, tags);
        }
        stmt.bindLong(11, entity.getDynamicId());
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(12, extraInfo);
        }
        stmt.bindLong(13, entity.getCommentId());
        stmt.bindLong(14, entity.getReplyPostId());
 
        String quoteUserId = entity.getQuoteUserId();
        if (quoteUserId != null) {
            stmt.bindString(15, quoteUserId);
        }
 
        String quoteUserName = entity.getQuoteUserName();
        if (quoteUserName != null) {
            stmt.bindString(16, quoteUserName);
        }
 
        String quoteContent = entity.getQuoteContent();
        if (quoteContent != null) {
            stmt.bindString(17, quoteContent);
        }
 
        String quoteWriteTime = entity.getQuoteWriteTime();
        if (quoteWriteTime != null) {
            stmt.bindString(18, quoteWriteTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset, mapping NULL to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PostEntity readEntity(Cursor cursor, int offset) {
        // Passes all eighteen columns to the constructor in ordinal order; with offset 0,
        // quoteWriteTime is column 17, and the ints are read with getInt without null checks.
        PostEntity entity = new PostEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subject
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.getInt(offset + 6), // projectId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // projectName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // communityId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tags
            cursor.getInt(offset + 10), // dynamicId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extraInfo
            cursor.getInt(offset + 12), // commentId
            cursor.getInt(offset + 13), // replyPostId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // quoteUserId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // quoteUserName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // quoteContent
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // quoteWriteTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PostEntity entity, int offset) {
        // Same positions and null handling as the constructor path, applied to an existing entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setSubject(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProjectId(cursor.getInt(offset + 6));
        entity.setProjectName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCommunityId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTags(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDynamicId(cursor.getInt(offset + 10));
        entity.setExtraInfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCommentId(cursor.getInt(offset + 12));
        entity.setReplyPostId(cursor.getInt(offset + 13));
        entity.setQuoteUserId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setQuoteUserName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setQuoteContent(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setQuoteWriteTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PostEntity entity, long rowId) {
        // Assigns the insert's rowid, equal to _id under INTEGER PRIMARY KEY, so an entity
        // inserted with a null id afterwards reports the assigned key, e.g. 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PostEntity entity) {
        if(entity != null) {
            // A null entity gives a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class write into entities, as updateKeyAfterInsert does.
        return true;
    }
    
}
