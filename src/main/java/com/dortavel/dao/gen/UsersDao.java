/*
 * Maps UserInfo2 objects to rows of the users table and back. Properties lists the fifteen columns
 * by ordinal, and createTable issues the matching DDL. The pair of bindValues methods writes an
 * entity into a statement in that same column order. The readEntity methods rebuild an entity from
 * a cursor, starting at a given column offset. After an insert, updateKeyAfterInsert stores the
 * new row id in the entity, and getKey reads it back for caching and updates. Column order must
 * match across all of these methods.
 */
package com.dortavel.dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortavel.dao.helper.entity.UserInfo2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "users".
*/
public class UsersDao extends AbstractDao<UserInfo2, Long> {

    /**
     * Also the name quoted in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "users";

    /**
     * Column properties of the users table.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal equals the cursor column index and is one less than the bind index. Property
         * and column names differ in places: password maps to column passWord and uuid to UID, and
         * queries built from these properties use the column name.
         */
        public final static Property id = new Property(0, long.class, "_id", true, "_id");
        public final static Property userId = new Property(1, int.class, "UserId", false, "userId");
        public final static Property nickName = new Property(2, String.class, "NickName", false, "nickName");
        public final static Property password = new Property(3, String.class, "Password", false, "passWord");
        public final static Property phone = new Property(4, String.class, "Phone", false, "phone");
        public final static Property isDefault = new Property(5, int.class, "isDefault", false, "isDefault");
        public final static Property userPhoto = new Property(6, String.class, "UserPhoto", false, "userPhoto");
        public final static Property userType = new Property(7, int.class, "UserType", false, "userType");
        public final static Property sid = new Property(8, String.class, "Sid", false, "sid");
        public final static Property uuid = new Property(9, String.class, "uUID", false, "UID");
        public final static Property oauthType = new Property(10, int.class, "OAuthType", false, "OAuthType");
        public final static Property openId = new Property(11, String.class, "OpenId", false, "OpenId");
        public final static Property cuid = new Property(12, int.class, "CUid", false, "CUid");
        public final static Property neteaseId = new Property(13, String.class, "NeteaseId", false, "NeteaseId");
        public final static Property unionId = new Property(14, String.class, "UnionId", false, "UnionId");
    }


    public UsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "users", so
        // running it again does nothing. With false, an existing table makes it fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every int-typed property is a NOT NULL column and every String one is nullable TEXT.
        // That is why the bind and read methods test for null only on the text columns.
        db.execSQL("CREATE TABLE " + constraint + "\"users\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"userId\" INTEGER NOT NULL ," + // 1: userId
                "\"nickName\" TEXT," + // 2: nickName
                "\"passWord\" TEXT," + // 3: password
                "\"phone\" TEXT," + // 4: phone
                "\"isDefault\" INTEGER NOT NULL ," + // 5: isDefault
                "\"userPhoto\" TEXT," + // 6: userPhoto
                "\"userType\" INTEGER NOT NULL ," + // 7: userType
                "\"sid\" TEXT," + // 8: sid
                "\"UID\" TEXT," + // 9: uuid
                "\"OAuthType\" INTEGER NOT NULL ," + // 10: oauthType
                "\"OpenId\" TEXT," + // 11: openId
                "\"CUid\" INTEGER NOT NULL ," + // 12: cuid
                "\"NeteaseId\" TEXT," + // 13: neteaseId
                "\"UnionId\" TEXT);"); // 14: unionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"users\"";
        db.execSQL(sql);
    }
    
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo2 entity) {
        // The statement is reused across rows, so old bindings are cleared first. A null string
        // below is then left unbound and stored as SQL NULL, instead of keeping the previous row's
        // value.
        stmt.clearBindings();
 
        // Bind indices start at 1: index n holds the property with ordinal n-1, so id goes to 1
        // and phone (ordinal 4) goes to 5.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserId());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
        // Primitive int fields are always bound, so an unset value is written as 0 rather than
        // NULL.
        stmt.bindLong(6, entity.getIsDefault());
 
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(7, userPhoto);
        }
        stmt.bindLong(8, entity.getUserType());
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(9, sid);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(10, uid);
        }
        stmt.bindLong(11, entity.getOAuthType());
 
        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(12, openId);
        }
        stmt.bindLong(13, entity.getCUid());
 
        String neteaseId = entity.getNeteaseId();
        if (neteaseId != null) {
            stmt.bindString(14, neteaseId);
        }
 
        String unionId = entity.getUnionId();
        if (unionId != null) {
            stmt.bindString(15, unionId);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, but for the platform statement type. When a
     * column is added or moved, both methods must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo2 entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserId());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
        stmt.bindLong(6, entity.getIsDefault());
 
        String userPhoto = entity.getUserPhoto();
        if (userPhoto != null) {
            stmt.bindString(7, userPhoto);
        }
        stmt.bindLong(8, entity.getUserType());
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(9, sid);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(10, uid);
        }
        stmt.bindLong(11, entity.getOAuthType());
 
        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(12, openId);
        }
        stmt.bindLong(13, entity.getCUid());
 
        String neteaseId = entity.getNeteaseId();
        if (neteaseId != null) {
            stmt.bindString(14, neteaseId);
        }
 
        String unionId = entity.getUnionId();
        if (unionId != null) {
            stmt.bindString(15, unionId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read relative to offset rather than from
        // absolute column 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo2 readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 3, nickName is
        // read from column 5 and unionId from column 17. Text columns are checked with isNull and
        // become null. Int columns are read directly because the schema makes them NOT NULL. The
        // constructor arguments follow ordinal order.
        UserInfo2 entity = new UserInfo2( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
            cursor.getInt(offset + 5), // isDefault
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userPhoto
            cursor.getInt(offset + 7), // userType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // uuid
            cursor.getInt(offset + 10), // oauthType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // openId
            cursor.getInt(offset + 12), // cuid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // neteaseId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // unionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo2 entity, int offset) {
        // Fills an existing object in place instead of creating a new one, using the same offsets
        // and null handling as the constructor version above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsDefault(cursor.getInt(offset + 5));
        entity.setUserPhoto(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserType(cursor.getInt(offset + 7));
        entity.setSid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOAuthType(cursor.getInt(offset + 10));
        entity.setOpenId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCUid(cursor.getInt(offset + 12));
        entity.setNeteaseId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUnionId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfo2 entity, long rowId) {
        // rowId is the SQLite row id of the new row, and for an INTEGER PRIMARY KEY column it
        // equals _id. Writing it back keeps the object matched to its row, and the returned value
        // is used as the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo2 entity) {
        // A null entity gives a null key rather than an exception; otherwise the long id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base DAO that rows of this table may be updated.
        return true;
    }
    
}
