/*
 * Builds one working set of the eleven DAOs over a shared database. For each DAO class it copies
 * the master's config, gives the copy an identity scope of the requested type, constructs the DAO
 * on that copy, and registers the DAO under its entity class. The copies belong to one session, so
 * entities cached in one session's scopes are never visible to another session. The session must
 * be built from a map that DaoMaster has filled, and the getters hand out the finished DAOs.
 */
package com.dortavel.dao.gen;

import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.dao.helper.entity.GroupContent;
import com.dortavel.dao.helper.entity.MessageSync;
import com.dortavel.dao.helper.entity.OwnerHouse2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dao.helper.entity.SearchHistory;
import com.dortavel.dao.helper.entity.SearchHouseHistory;
import com.dortavel.dao.helper.entity.SearchInvite;
import com.dortavel.dao.helper.entity.UserInfo2;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of one session.
 * 
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One DAO per table, fixed for the life of the session; each one works on its own cloned
     * config declared below.
     */
    private final CacheDao cacheDao;
    private final GroupContentDao groupContentDao;
    private final GroupFileDao groupFileDao;
    private final MessageSyncDao messageSyncDao;
    private final OwnerHouseDao ownerHouseDao;
    private final PostDao postDao;
    private final PostImageDao postImageDao;
    private final SearchHistoryDao searchHistoryDao;
    private final SearchHouseHistoryDao searchHouseHistoryDao;
    private final SearchInviteDao searchInviteDao;
    private final UsersDao usersDao;

    /**
     * Per-session copies of the master's DaoConfig entries. The identity scope each copy carries
     * is where that DAO caches the entities it loads.
     */
    private final DaoConfig cacheIdentityScope;
    private final DaoConfig groupContentIdentityScope;
    private final DaoConfig groupFileIdentityScope;
    private final DaoConfig messageSyncIdentityScope;
    private final DaoConfig ownerHouseIdentityScope;
    private final DaoConfig postIdentityScope;
    private final DaoConfig postImageIdentityScope;
    private final DaoConfig searchHistoryIdentityScope;
    private final DaoConfig searchHouseHistoryIdentityScope;
    private final DaoConfig searchInviteIdentityScope;
    private final DaoConfig usersIdentityScope;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps the caches apart: calling initIdentityScope on the master's config
        // itself would put one shared scope into the map used by every session. If the map has no
        // entry for a class, get returns null and the clone call throws NullPointerException.
        cacheIdentityScope = daoConfigMap.get(CacheDao.class).clone();
        // With IdentityScopeType.None no cache is created, so every load builds new objects. With
        // Session, one object is kept per key.
        cacheIdentityScope.initIdentityScope(type);

        groupContentIdentityScope = daoConfigMap.get(GroupContentDao.class).clone();
        groupContentIdentityScope.initIdentityScope(type);

        groupFileIdentityScope = daoConfigMap.get(GroupFileDao.class).clone();
        groupFileIdentityScope.initIdentityScope(type);

        messageSyncIdentityScope = daoConfigMap.get(MessageSyncDao.class).clone();
        messageSyncIdentityScope.initIdentityScope(type);

        ownerHouseIdentityScope = daoConfigMap.get(OwnerHouseDao.class).clone();
        ownerHouseIdentityScope.initIdentityScope(type);

        postIdentityScope = daoConfigMap.get(PostDao.class).clone();
        postIdentityScope.initIdentityScope(type);

        postImageIdentityScope = daoConfigMap.get(PostImageDao.class).clone();
        postImageIdentityScope.initIdentityScope(type);

        searchHistoryIdentityScope = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryIdentityScope.initIdentityScope(type);

        searchHouseHistoryIdentityScope = daoConfigMap.get(SearchHouseHistoryDao.class).clone();
        searchHouseHistoryIdentityScope.initIdentityScope(type);

        searchInviteIdentityScope = daoConfigMap.get(SearchInviteDao.class).clone();
        searchInviteIdentityScope.initIdentityScope(type);

        usersIdentityScope = daoConfigMap.get(UsersDao.class).clone();
        usersIdentityScope.initIdentityScope(type);

        // The DAOs are built only after every scope is set up, because each DAO takes its identity
        // scope from the config it receives.
        cacheDao = new CacheDao(cacheIdentityScope, this);
        groupContentDao = new GroupContentDao(groupContentIdentityScope, this);
        groupFileDao = new GroupFileDao(groupFileIdentityScope, this);
        messageSyncDao = new MessageSyncDao(messageSyncIdentityScope, this);
        ownerHouseDao = new OwnerHouseDao(ownerHouseIdentityScope, this);
        postDao = new PostDao(postIdentityScope, this);
        postImageDao = new PostImageDao(postImageIdentityScope, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryIdentityScope, this);
        searchHouseHistoryDao = new SearchHouseHistoryDao(searchHouseHistoryIdentityScope, this);
        searchInviteDao = new SearchInviteDao(searchInviteIdentityScope, this);
        usersDao = new UsersDao(usersIdentityScope, this);

        // Maps each entity class to its DAO so that the base session's generic entity calls reach
        // the right table. Entity names need not match DAO names: DownloadEntity goes to
        // GroupFileDao, OwnerHouse2 to OwnerHouseDao and UserInfo2 to UsersDao.
        registerDao(CacheEntry.class, cacheDao);
        registerDao(GroupContent.class, groupContentDao);
        registerDao(DownloadEntity.class, groupFileDao);
        registerDao(MessageSync.class, messageSyncDao);
        registerDao(OwnerHouse2.class, ownerHouseDao);
        registerDao(PostEntity.class, postDao);
        registerDao(PostImage.class, postImageDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(SearchHouseHistory.class, searchHouseHistoryDao);
        registerDao(SearchInvite.class, searchInviteDao);
        registerDao(UserInfo2.class, usersDao);
    }
    
    /**
     * Returns the same DAO instance on every call; every getter below behaves the same way for its
     * own DAO.
     */
    public CacheDao getCacheDao() {
        return cacheDao;
    }

    public GroupContentDao getGroupContentDao() {
        return groupContentDao;
    }

    public GroupFileDao getGroupFileDao() {
        return groupFileDao;
    }

    public MessageSyncDao getMessageSyncDao() {
        return messageSyncDao;
    }

    public OwnerHouseDao getOwnerHouseDao() {
        return ownerHouseDao;
    }

    public PostDao getPostDao() {
        return postDao;
    }

    public PostImageDao getPostImageDao() {
        return postImageDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public SearchHouseHistoryDao getSearchHouseHistoryDao() {
        return searchHouseHistoryDao;
    }

    public SearchInviteDao getSearchInviteDao() {
        return searchInviteDao;
    }

    /**
     * The DAO for the users table, whose column mapping is defined in UsersDao.
     */
    public UsersDao getUsersDao() {
        return usersDao;
    }

}
