package com.dortavel.dao.helper.dao;

import com.dortavel.dao.gen.SearchInviteDao;
import com.dortavel.dao.helper.entity.SearchInvite;
import com.dortavel.dao.helper.manager.GreenDaoManager;
import com.dortavel.entity.search.SearchInviteUserEntity;

import java.util.ArrayList;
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

    /** The users invited last, newest first, at most limit of them; like query, not kept per user. */
    public ArrayList<SearchInviteUserEntity> queryRecent(int userId, int limit) {
        List<SearchInvite> list = dao.queryBuilder().orderDesc(SearchInviteDao.Properties.createTime).limit(limit).list();
        ArrayList<SearchInviteUserEntity> users = new ArrayList<>();
        for (SearchInvite invite : list) {
            SearchInviteUserEntity user = new SearchInviteUserEntity();
            user.UserId = invite.getUserId();
            user.UserName = invite.getUserName();
            user.UserFace = invite.getUserFace();
            users.add(user);
        }
        return users;
    }

    public boolean save(SearchInvite invite) {
        return dao.insertOrReplace(invite) > 0;
    }
}
