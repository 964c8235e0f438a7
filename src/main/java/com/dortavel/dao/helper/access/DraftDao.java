package com.dortavel.dao.helper.access;

import com.dortavel.dao.gen.OwnerHouseDao;
import com.dortavel.dao.helper.entity.OwnerHouse2;
import com.dortavel.dao.helper.manager.GreenDaoManager;

import java.util.List;

/**
 * Reads and writes drafts of owner listings (table ownerhouse); type 1 for sale, 2 for rent.
 */
public class DraftDao {
    private final OwnerHouseDao dao;

    public DraftDao() {
        dao = GreenDaoManager.getDaoSession().getOwnerHouseDao();
    }

    /** Returns the new row id. */
    public long insertDraft(OwnerHouse2 draft) {
        draft.setUpdateTime(System.currentTimeMillis());
        return dao.insert(draft);
    }

    /** Saves the draft; touch also marks it as changed now. */
    public void save(OwnerHouse2 draft, boolean touch) {
        if (touch) {
            draft.setUpdateTime(System.currentTimeMillis());
        }
        dao.insertOrReplace(draft);
    }

    /** The draft with this id, if it belongs to the user. */
    public OwnerHouse2 getDraft(int userId, int id) {
        List<OwnerHouse2> list = dao.queryBuilder().where(OwnerHouseDao.Properties.id.eq(id),
                OwnerHouseDao.Properties.userId.eq(String.valueOf(userId))).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public OwnerHouse2 queryDraft(int userId, int id) {
        return getDraft(userId, id);
    }

    /** The user's latest draft of this type. */
    public OwnerHouse2 getDraft(String userId, int type) {
        List<OwnerHouse2> list = dao.queryBuilder().where(OwnerHouseDao.Properties.userId.eq(userId),
                OwnerHouseDao.Properties.type.eq(type)).orderDesc(OwnerHouseDao.Properties.updateTime).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteDraft(Long id) {
        dao.deleteByKey(id);
    }

    public void deleteById(Long id) {
        dao.deleteByKey(id);
    }
}
