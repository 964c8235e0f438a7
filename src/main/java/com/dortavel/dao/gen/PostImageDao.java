/*
 * Maps PostImage entities to rows of the postImage SQLite table for greenDAO. The column order set
 * by Properties is shared by every method. createTable declares the columns in that order, both
 * bindValues variants bind each field at its ordinal plus one because statement parameters count
 * from 1, and the readers take each field at cursor offset plus its ordinal. AbstractDao drives
 * these hooks: it binds an entity for insert or update, reads keys and entities back from query
 * cursors, and after an insert passes the new row id to updateKeyAfterInsert.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.PostImage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "postImage".
*/
public class PostImageDao extends AbstractDao<PostImage, Long> {

    /**
     * Table name; createTable and dropTable write the same name into their SQL directly rather
     * than using this constant.
     */
    public static final String TABLENAME = "postImage";

    /**
     * Properties of entity PostImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key: the entity field is id but the column is _id. Each ordinal
         * must equal the column's position in createTable, its bind index minus one, and its
         * cursor offset; for example path is ordinal 3, bound at index 4 and read at offset + 3.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties with a primitive Java type (long, int) map to NOT NULL columns and are bound
         * and read without a null check; Long, Integer and String properties map to nullable
         * columns.
         */
        public final static Property postId = new Property(1, long.class, "postId", false, "postId");
        public final static Property type = new Property(2, int.class, "type", false, "type");
        public final static Property path = new Property(3, String.class, "path", false, "path");
        public final static Property thumbPath = new Property(4, String.class, "thumbPath", false, "thumbPath");
        public final static Property tempPath = new Property(5, String.class, "tempPath", false, "tempPath");
        public final static Property imageUrl = new Property(6, String.class, "imageUrl", false, "imageUrl");
        public final static Property imageData = new Property(7, String.class, "imageData", false, "imageData");
        public final static Property description = new Property(8, String.class, "description", false, "description");
        public final static Property status = new Property(9, String.class, "status", false, "status");
        public final static Property state = new Property(10, int.class, "state", false, "state");
        public final static Property size = new Property(11, long.class, "size", false, "size");
        /**
         * sort is the only boxed Integer, so unlike width and height it may be null and is stored
         * as NULL.
         */
        public final static Property sort = new Property(12, Integer.class, "sort", false, "sort");
        public final static Property width = new Property(13, int.class, "width", false, "width");
        public final static Property height = new Property(14, int.class, "height", false, "height");
        public final static Property name = new Property(15, String.class, "name", false, "name");
    }


    /**
     * Builds the DAO without a session; the second constructor also passes a DaoSession to
     * AbstractDao.
     */
    public PostImageDao(DaoConfig config) {
        super(config);
    }
    
    public PostImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists; with
        // false, SQLite fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite assign the key when id is left unbound; the NOT NULL
        // columns are exactly those whose properties use primitive types.
        db.execSQL("CREATE TABLE " + constraint + "\"postImage\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"postId\" INTEGER NOT NULL ," + // 1: postId
                "\"type\" INTEGER NOT NULL ," + // 2: type
                "\"path\" TEXT," + // 3: path
                "\"thumbPath\" TEXT," + // 4: thumbPath
                "\"tempPath\" TEXT," + // 5: tempPath
                "\"imageUrl\" TEXT," + // 6: imageUrl
                "\"imageData\" TEXT," + // 7: imageData
                "\"description\" TEXT," + // 8: description
                "\"status\" TEXT," + // 9: status
                "\"state\" INTEGER NOT NULL ," + // 10: state
                "\"size\" INTEGER NOT NULL ," + // 11: size
                "\"sort\" INTEGER," + // 12: sort
                "\"width\" INTEGER NOT NULL ," + // 13: width
                "\"height\" INTEGER NOT NULL ," + // 14: height
                "\"name\" TEXT);"); // 15: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"postImage\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PostImage entity) {
        // Resets every parameter to NULL first, so a field that is null in this entity is stored
        // as NULL instead of keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        // A null id stays unbound, so on insert the AUTOINCREMENT column receives a new key; a
        // non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so these columns are bound unconditionally and
        // always satisfy their NOT NULL constraints.
        stmt.bindLong(2, entity.getPostId());
        stmt.bindLong(3, entity.getType());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(5, thumbPath);
        }
 
        String tempPath = entity.getTempPath();
        if (tempPath != null) {
            stmt.bindString(6, tempPath);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
 
        String imageData = entity.getImageData();
        if (imageData != null) {
            stmt.bindString(8, imageData);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getSize());
 
        // sort is unboxed into bindLong only after the null check, which keeps a null sort from
        // throwing NullPointerException.
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(13, sort);
        }
        stmt.bindLong(14, entity.getWidth());
        stmt.bindLong(15, entity.getHeight());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(16, name);
        }
    }

    /**
     * Same bindings as the DatabaseStatement variant, for Android's SQLiteStatement; both must
     * change together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PostImage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPostId());
        stmt.bindLong(3, entity.getType());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String thumbPath = entity.getThumbPath();
        if (thumbPath != null) {
            stmt.bindString(5, thumbPath);
        }
 
        String tempPath = entity.getTempPath();
        if (tempPath != null) {
            stmt.bindString(6, tempPath);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
 
        String imageData = entity.getImageData();
        if (imageData != null) {
            stmt.bindString(8, imageData);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getSize());
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(13, sort);
        }
        stmt.bindLong(14, entity.getWidth());
        stmt.bindLong(15, entity.getHeight());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(16, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset allows reading from a cursor whose PostImage columns start after other columns; a
        // NULL _id gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PostImage readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so that NULL stays null in the boxed and
        // String fields; NOT NULL columns are read directly. Arguments follow ordinal order, so
        // postId comes from offset + 1 and name from offset + 15.
        PostImage entity = new PostImage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // postId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tempPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageData
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // description
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.getInt(offset + 10), // state
            cursor.getLong(offset + 11), // size
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // sort
            cursor.getInt(offset + 13), // width
            cursor.getInt(offset + 14), // height
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PostImage entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same offsets and null
        // handling as the readEntity that builds a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTempPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageData(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setSize(cursor.getLong(offset + 11));
        entity.setSort(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setWidth(cursor.getInt(offset + 13));
        entity.setHeight(cursor.getInt(offset + 14));
        entity.setName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PostImage entity, long rowId) {
        // Stores the row id SQLite assigned in the entity, so it can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PostImage entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows of this table by key.
        return true;
    }
    
}
