/*
 * Reads and writes DownloadEntity rows through the session's GroupFileDao. Lists are filtered by
 * type, user and group. Batch inserts and updates go through greenDAO's InTx methods, each in one
 * transaction. findList, query and updateList are aliases.
 */
package com.dortavel.dao.helper.dao;

import com.dortavel.dao.gen.GroupFileDao;
import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.dao.helper.manager.GreenDaoManager;

import java.util.List;

/**
 * Reads and writes the group file transfer list (table groupFile); type 1 downloads, 2 uploads.
 */
public class DownloadDao {
    private final GroupFileDao dao;

    public DownloadDao() {
        dao = GreenDaoManager.getDaoSession().getGroupFileDao();
    }

    /** The transfers of a user in a group, in the order they were added. */
    public List<DownloadEntity> getFileList(int type, int userId, int groupId) {
        // Ordering by id, the auto-assigned key, returns rows in insertion order; with no match
        // the list is empty.
        return dao.queryBuilder().where(GroupFileDao.Properties.type.eq(type), GroupFileDao.Properties.userId.eq(userId),
                GroupFileDao.Properties.groupId.eq(groupId)).orderAsc(GroupFileDao.Properties.id).list();
    }

    public List<DownloadEntity> findList(int type, int userId, int groupId) {
        return getFileList(type, userId, groupId);
    }

    public List<DownloadEntity> query(int type, int userId, int groupId) {
        return getFileList(type, userId, groupId);
    }

    public DownloadEntity findEntity(String localPath, int userId, int type) {
        // The localPath argument is compared with the url column; with no match, null is returned.
        List<DownloadEntity> list = dao.queryBuilder().where(GroupFileDao.Properties.url.eq(localPath),
                GroupFileDao.Properties.userId.eq(userId), GroupFileDao.Properties.type.eq(type)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void insertAll(List<DownloadEntity> list) {
        dao.insertInTx(list);
    }

    public void update(DownloadEntity entity) {
        dao.update(entity);
    }

    public void updateAll(List<DownloadEntity> list) {
        dao.updateInTx(list);
    }

    public void updateList(List<DownloadEntity> list) {
        dao.updateInTx(list);
    }

    public boolean deleteById(Long id) {
        // The load comes first so that a null id or a missing row returns false; true means the
        // row existed and deleteByKey ran.
        if (id == null || dao.load(id) == null) {
            return false;
        }
        dao.deleteByKey(id);
        return true;
    }
}
