/*
 * Keeps message-sync rows in a greenDAO table through the shared BaseDao helpers: rows are found,
 * counted or deleted by code or id, and a new row gets an id one past the last loaded row.
 */
package com.dortavel.dao;

import com.dortavel.dao.gen.MessageSyncDao;
import com.dortavel.dao.helper.base.BaseDao;
import com.dortavel.dao.helper.entity.MessageSync;

import java.util.List;

public class MessageSyncStore extends BaseDao<MessageSync, Long> {
    private String tableName = "messageSync";

    public void removeById(long id) {
        // The id is matched as its decimal string, so 42 becomes "42", and every row the query
        // returns goes to deleteList in one call.
        deleteList(queryBuilder().where(MessageSyncDao.Properties.id.eq(String.valueOf(id))).list());
    }

    public boolean insertNew(MessageSync obj) {
        List<MessageSync> list = loadAll();

        // Next id follows the last stored row; an empty table starts at 0
        long nextId = 0;
        if (list != null && !list.isEmpty()) {
            // If the last loaded row has id 7, the new row gets 8; which row is last depends on
            // the order loadAll returns.
            nextId = list.get(list.size() - 1).getId() + 1;
        }
        obj.setId(nextId);
        return insert(obj);
    }

    public List<MessageSync> findByCode(String code) {
        List<MessageSync> list = queryBuilder().where(MessageSyncDao.Properties.code.eq(code)).list();
        return list;
    }

    public boolean remove(MessageSync obj) {
        return update(obj);
    }

    public int countByCode(String code) {
        List<MessageSync> list = findByCode(code);
        // Loads the full list through findByCode only to count it; a null list counts as 0.
        return list == null ? 0 : list.size();
    }


    @Override
    protected org.greenrobot.greendao.AbstractDao<MessageSync, Long> getDao() {
        return daoSession.getMessageSyncDao();
    }
}
