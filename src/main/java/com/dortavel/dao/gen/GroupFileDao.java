/*
 * Persists DownloadEntity objects in the SQLite table "groupFile" through greenDAO's AbstractDao,
 * with the Long _id as key. The table has seventeen columns: ints and longs become INTEGER NOT
 * NULL and Strings nullable TEXT. The bindValues overloads copy an entity into parameters 1 to 17
 * and the readEntity methods copy cursor columns offset to offset+16 back, all in the order fixed
 * by the Properties ordinals, so adding or moving a field needs the same change in Properties,
 * createTable, both bindValues and both readEntity methods.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.DownloadEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "groupFile".
*/
public class GroupFileDao extends AbstractDao<DownloadEntity, Long> {

    public static final String TABLENAME = "groupFile";

    /**
     * Properties of entity DownloadEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 16 give each property's position in the table, in the cursor row and, plus
         * one, among the statement parameters.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property fileId = new Property(1, int.class, "fileId", false, "fileId");
        public final static Property userId = new Property(2, int.class, "userId", false, "userId");
        public final static Property groupId = new Property(3, int.class, "groupId", false, "groupId");
        public final static Property type = new Property(4, int.class, "type", false, "type");
        public final static Property state = new Property(5, int.class, "state", false, "state");
        public final static Property fileName = new Property(6, String.class, "fileName", false, "fileName");
        public final static Property url = new Property(7, String.class, "url", false, "url");
        public final static Property ext = new Property(8, String.class, "ext", false, "ext");
        /**
         * fileSize, completedSize, startPosition, expireTime and createTime are long, not int; a
         * value such as 3,000,000,000 is above the int maximum of 2,147,483,647 and still fits
         * here.
         */
        public final static Property fileSize = new Property(9, long.class, "fileSize", false, "fileSize");
        public final static Property completedSize = new Property(10, long.class, "completedSize", false, "completedSize");
        public final static Property startPosition = new Property(11, long.class, "startPosition", false, "startPosition");
        public final static Property expireTime = new Property(12, long.class, "expireTime", false, "expireTime");
        public final static Property foreground = new Property(13, int.class, "foreground", false, "foreground");
        public final static Property uploadTime = new Property(14, String.class, "uploadTime", false, "uploadTime");
        public final static Property uploaderName = new Property(15, String.class, "uploaderName", false, "uploaderName");
        public final static Property createTime = new Property(16, long.class, "createTime", false, "createTime");
    }


    public GroupFileDao(DaoConfig config) {
        super(config);
    }
    
    public GroupFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS "groupFile", which leaves an existing
        // table and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"groupFile\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"fileId\" INTEGER NOT NULL ," + // 1: fileId
                "\"userId\" INTEGER NOT NULL ," + // 2: userId
                "\"groupId\" INTEGER NOT NULL ," + // 3: groupId
                "\"type\" INTEGER NOT NULL ," + // 4: type
                "\"state\" INTEGER NOT NULL ," + // 5: state
                "\"fileName\" TEXT," + // 6: fileName
                "\"url\" TEXT," + // 7: url
                "\"ext\" TEXT," + // 8: ext
                "\"fileSize\" INTEGER NOT NULL ," + // 9: fileSize
                "\"completedSize\" INTEGER NOT NULL ," + // 10: completedSize
                "\"startPosition\" INTEGER NOT NULL ," + // 11: startPosition
                "\"expireTime\" INTEGER NOT NULL ," + // 12: expireTime
                "\"foreground\" INTEGER NOT NULL ," + // 13: foreground
                "\"uploadTime\" TEXT," + // 14: uploadTime
                "\"uploaderName\" TEXT," + // 15: uploaderName
                "\"createTime\" INTEGER NOT NULL );"); // 16: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes the table with all its rows; true adds IF EXISTS so a missing table is
        // not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"groupFile\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadEntity entity) {
        // Clearing resets all seventeen parameters to NULL, so fileName, url, ext, uploadTime and
        // uploaderName end up NULL when null instead of keeping values from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id, parameter 1 stays NULL and SQLite assigns the next _id on insert;
        // AUTOINCREMENT keeps it from reusing ids of deleted rows.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Five int fields fill parameters 2 to 6 through bindLong, which widens each int to a
        // long.
        stmt.bindLong(2, entity.getFileId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getGroupId());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getState());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(9, ext);
        }
        // The long fields go straight into parameters 10 to 13 with no narrowing, followed by the
        // int foreground in 14.
        stmt.bindLong(10, entity.getFileSize());
        stmt.bindLong(11, entity.getCompletedSize());
        stmt.bindLong(12, entity.getStartPosition());
        stmt.bindLong(13, entity.getExpireTime());
        stmt.bindLong(14, entity.getForeground());
 
        String uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindString(15, uploadTime);
        }
 
        String uploaderName = entity.getUploaderName();
        if (uploaderName != null) {
            stmt.bindString(16, uploaderName);
        }
        // createTime is the last parameter, 17, matching its ordinal 16 and the final column in
        // createTable.
        stmt.bindLong(17, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadEntity entity) {
        // Android SQLiteStatement version of the overload above; its seventeen indexes must stay
        // identical to those.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFileId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getGroupId());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getState());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(9, ext);
        }
        stmt.bindLong(10, entity.getFileSize());
        stmt.bindLong(11, entity.getCompletedSize());
        stmt.bindLong(12, entity.getStartPosition());
        stmt.bindLong(13, entity.getExpireTime());
        stmt.bindLong(14, entity.getForeground());
 
        String uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindString(15, uploadTime);
        }
 
        String uploaderName = entity.getUploaderName();
        if (uploaderName != null) {
            stmt.bindString(16, uploaderName);
        }
        stmt.bindLong(17, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at column offset, returning null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownloadEntity readEntity(Cursor cursor, int offset) {
        // Creates a new entity from the seventeen columns at offset onward, passing them to the
        // constructor in ordinal order; long fields use getLong so values above the int range are
        // kept.
        DownloadEntity entity = new DownloadEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // fileId
            cursor.getInt(offset + 2), // userId
            cursor.getInt(offset + 3), // groupId
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // state
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ext
            cursor.getLong(offset + 9), // fileSize
            cursor.getLong(offset + 10), // completedSize
            cursor.getLong(offset + 11), // startPosition
            cursor.getLong(offset + 12), // expireTime
            cursor.getInt(offset + 13), // foreground
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // uploadTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // uploaderName
            cursor.getLong(offset + 16) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadEntity entity, int offset) {
        // Refills an existing entity from the cursor row; each setter reads the same position as
        // the matching constructor argument above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.getInt(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setGroupId(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // These four and createTime below are read with getLong to match their long types.
        entity.setFileSize(cursor.getLong(offset + 9));
        entity.setCompletedSize(cursor.getLong(offset + 10));
        entity.setStartPosition(cursor.getLong(offset + 11));
        entity.setExpireTime(cursor.getLong(offset + 12));
        entity.setForeground(cursor.getInt(offset + 13));
        entity.setUploadTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUploaderName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreateTime(cursor.getLong(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownloadEntity entity, long rowId) {
        // Writes the rowid returned by the insert into the entity as its id; _id is INTEGER
        // PRIMARY KEY, so rowid and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadEntity entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true allows the base class to modify entities, which updateKeyAfterInsert depends on.
        return true;
    }
    
}
