/*
 * Rebuilds the database on upgrade by discarding most tables. onUpgrade drops the listed generated
 * tables and several legacy tables, hands the users table to MigrationHelper, and then creates
 * each generated table that does not yet exist. The version numbers are passed along but never
 * read, so every upgrade takes the same path.
 */
package com.dortavel.dao.helper;

import android.content.Context;

import com.dortavel.common.util.Logger2;
import com.dortavel.dao.gen.CacheDao;
import com.dortavel.dao.gen.DaoMaster;
import com.dortavel.dao.gen.GroupContentDao;
import com.dortavel.dao.gen.GroupFileDao;
import com.dortavel.dao.gen.MessageSyncDao;
import com.dortavel.dao.gen.OwnerHouseDao;
import com.dortavel.dao.gen.PostDao;
import com.dortavel.dao.gen.PostImageDao;
import com.dortavel.dao.gen.SearchHistoryDao;
import com.dortavel.dao.gen.SearchHouseHistoryDao;
import com.dortavel.dao.gen.SearchInviteDao;
import com.dortavel.dao.gen.UsersDao;

import org.greenrobot.greendao.database.Database;

public final class ReleaseOpenHelper extends DaoMaster.DevOpenHelper {
    private Context context;

    public ReleaseOpenHelper(Context context, String name) {
        super(context, name);
        this.context = context;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger2.info("ReleaseOpenHelper", "onUpgrade执行");

        // Order matters: dropping first lets createAllTables rebuild these tables with the new
        // schema, while the users table is never dropped here and goes through the migration
        // instead.
        dropAllTables(db, oldVersion, newVersion);//删除表
        createUsersTable(db, oldVersion, newVersion);
        // With ifNotExists set to true, tables that already exist, such as the migrated users
        // table, are kept and only missing ones are created.
        DaoMaster.createAllTables(db, true);//主要是创建新版本的表结构
    }

    /**
     * 删除进行了更新的所有表
     */
    private void dropAllTables(Database db, int oldVersion, int newVersion) {
        // Passing true adds IF EXISTS, so a table absent from the old database does not make the
        // upgrade fail.
        CacheDao.dropTable(db, true);
        MessageSyncDao.dropTable(db, true);
        PostDao.dropTable(db, true);
        GroupContentDao.dropTable(db, true);
        SearchInviteDao.dropTable(db, true);
        SearchHistoryDao.dropTable(db, true);
        OwnerHouseDao.dropTable(db, true);
        PostImageDao.dropTable(db, true);
        GroupFileDao.dropTable(db, true);
        SearchHouseHistoryDao.dropTable(db, true);

        //将本地老版本表删除
        db.execSQL("DROP TABLE IF EXISTS chat");
        db.execSQL("DROP TABLE IF EXISTS chat2");
        db.execSQL("DROP TABLE IF EXISTS black");
        db.execSQL("DROP TABLE IF EXISTS chatList");
        db.execSQL("DROP TABLE IF EXISTS userPhoto");
        db.execSQL("DROP TABLE IF EXISTS dongCircle");
        db.execSQL("DROP TABLE IF EXISTS chatAudio");
        db.execSQL("DROP TABLE IF EXISTS temporary");
        db.execSQL("DROP TABLE IF EXISTS images");
        db.execSQL("DROP TABLE IF EXISTS service");

        Logger2.info("ReleaseOpenHelper", "cleanEveryUpdate执行");
    }

    private void createUsersTable(Database db, int oldVersion, int newVersion) {
        MigrationHelper.getInstance().migrate(db, UsersDao.class);
        Logger2.info("ReleaseOpenHelper", "updateDatabase执行");
    }
}
