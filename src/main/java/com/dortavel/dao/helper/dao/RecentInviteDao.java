package com.dortavel.dao.helper.dao;

import com.dortavel.dao.gen.SearchInviteDao;
import com.dortavel.dao.helper.entity.SearchInvite;
import com.dortavel.dao.helper.manager.GreenDaoManager;

import java.util.List;

/**
 * Reads and writes recent invites to answer a question (table searchInvite), one per question.
 */
public class RecentInviteDao {
    private final SearchInviteDao dao;

    public RecentInviteDao() {
        dao = GreenDaoManager.getDaoSession().getSearchInviteDao();
    }

    /** The invite stored for a question; the invites are not kept per user. */
    public SearchInvite query(int userId, int questionId) {
        List<SearchInvite> list = dao.queryBuilder().where(SearchInviteDao.Properties.userId.eq(questionId))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean save(SearchInvite invite) {
        return dao.insertOrReplace(invite) > 0;
    }
}
