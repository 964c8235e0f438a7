/*
 * Base class for table helpers: subclasses supply the greenDAO DAO through getDao, and each method
 * forwards to it. Reads return the DAO's results directly and let exceptions propagate. The write
 * methods catch any exception, log it under TAG and return false, so callers must check the
 * boolean.
 */
package com.dortavel.dao.helper.base;

import com.dortavel.common.util.Logger2;
import com.dortavel.dao.gen.DaoSession;
import com.dortavel.dao.helper.manager.GreenDaoManager;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Common reads and writes of one greenDAO table; the write methods report failure as false.
 */
public abstract class BaseDao<T, K> {
    private static final String TAG = "BaseDao";
    /**
     * Taken from GreenDaoManager once at construction; the methods shown here reach the table
     * through getDao instead.
     */
    protected DaoSession daoSession;

    public BaseDao() {
        daoSession = GreenDaoManager.getDaoSession();
    }

    protected abstract AbstractDao<T, K> getDao();

    public QueryBuilder<T> queryBuilder() {
        return getDao().queryBuilder();
    }

    public List<T> loadAll() {
        return getDao().loadAll();
    }

    public T load(K key) {
        // Returns null when no row has this key.
        return getDao().load(key);
    }

    public boolean insert(T entity) {
        try {
            getDao().insert(entity);
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "insert: " + e);
            return false;
        }
    }

    public boolean update(T entity) {
        try {
            getDao().update(entity);
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "update: " + e);
            return false;
        }
    }

    public boolean delete(T entity) {
        try {
            getDao().delete(entity);
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "delete: " + e);
            return false;
        }
    }

    public boolean deleteByKey(K key) {
        try {
            getDao().deleteByKey(key);
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "deleteByKey: " + e);
            return false;
        }
    }

    public boolean deleteList(List<T> list) {
        try {
            // deleteInTx deletes the whole list in one transaction, so a failure deletes none of
            // it and returns false.
            getDao().deleteInTx(list);
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "deleteList: " + e);
            return false;
        }
    }
}
