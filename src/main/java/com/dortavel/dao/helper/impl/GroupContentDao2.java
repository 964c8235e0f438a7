package com.dortavel.dao.helper.impl;

import com.dortavel.dao.gen.GroupContentDao;
import com.dortavel.dao.helper.entity.GroupContent;
import com.dortavel.dao.helper.manager.GreenDaoManager;

import java.util.List;

/**
 * Reads and writes group dynamics and promotions kept locally until sent (table groupContent).
 * Status: -1 being written, 0 sending, 1 failed.
 */
public class GroupContentDao2 {
    private final GroupContentDao dao;

    public GroupContentDao2() {
        dao = GreenDaoManager.getDaoSession().getGroupContentDao();
    }

    /** Returns the new row id. */
    public long insert(GroupContent content) {
        return dao.insert(content);
    }

    public void update(GroupContent content) {
        dao.update(content);
    }

    public GroupContent getById(int id) {
        return dao.load((long) id);
    }

    public GroupContent queryById(int id) {
        return dao.load((long) id);
    }

    public void delete(Long id) {
        dao.deleteByKey(id);
    }

    public void deleteById(Long id) {
        dao.deleteByKey(id);
    }

    /** The contents of a user in a group that are being sent or failed, oldest first. */
    public List<GroupContent> queryGroupContents(int type, String userId, int groupId) {
        return dao.queryBuilder().where(GroupContentDao.Properties.type.eq(type),
                GroupContentDao.Properties.userId.eq(userId), GroupContentDao.Properties.groupId.eq(groupId),
                GroupContentDao.Properties.status.ge(0)).orderAsc(GroupContentDao.Properties.id).list();
    }
}
