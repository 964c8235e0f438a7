/*
 * Looks up and stores CacheEntry rows through the session's CacheDao, matching on type and userId,
 * and also on key in the three-argument query. Several public methods are aliases. findEntry,
 * queryCache, query(type, userId) and getEntry all call find, findByKey calls query with a key,
 * and insertCache and updateCache repeat insert and update.
 */
package com.dortavel.dao.helper.dao;

import com.dortavel.dao.gen.CacheDao;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.dao.helper.manager.GreenDaoManager;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * Reads and writes cached texts (table cache), found by cache type and user, and optionally a key.
 */
public class CacheDao2 {
    private final CacheDao dao;

    public CacheDao2() {
        dao = GreenDaoManager.getDaoSession().getCacheDao();
    }

    public CacheEntry find(int type, int userId) {
        return first(CacheDao.Properties.type.eq(type), CacheDao.Properties.userId.eq(userId));
    }

    public CacheEntry findEntry(int type, int userId) {
        return find(type, userId);
    }

    public CacheEntry queryCache(int type, int userId) {
        return find(type, userId);
    }

    public CacheEntry query(int type, int userId) {
        return find(type, userId);
    }

    /**
     * Takes userId first, the reverse of find, and swaps the two back in the call.
     */
    public CacheEntry getEntry(int userId, int type) {
        return find(type, userId);
    }

    public CacheEntry query(int type, int userId, String key) {
        return first(CacheDao.Properties.type.eq(type), CacheDao.Properties.userId.eq(userId),
                CacheDao.Properties.key.eq(key));
    }

    public CacheEntry findByKey(int type, int userId, String key) {
        return query(type, userId, key);
    }

    public void insert(CacheEntry entry) {
        dao.insert(entry);
    }

    public void insertCache(CacheEntry entry) {
        dao.insert(entry);
    }

    public void update(CacheEntry entry) {
        dao.update(entry);
    }

    public void updateCache(CacheEntry entry) {
        dao.update(entry);
    }

    private CacheEntry first(WhereCondition cond, WhereCondition... more) {
        // No order is set, so when several rows match, SQLite decides which one is returned; an
        // empty result gives null.
        List<CacheEntry> list = dao.queryBuilder().where(cond, more).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }
}
