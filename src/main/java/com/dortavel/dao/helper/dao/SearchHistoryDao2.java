/*
 * Keeps a user's past search words in one greenDAO table, one row per word, filtered by user id
 * and search type. Lookups sort by createTime descending, so the newest word comes first.
 * getHistoryList applies a limit and copies each word into a SearchHotKeyEntity. findHistory
 * returns the stored row for an exact user, word and type, or null, and the write methods store or
 * remove rows by key.
 */
package com.dortavel.dao.helper.dao;

import com.dortavel.dao.gen.SearchHistoryDao;
import com.dortavel.dao.helper.entity.SearchHistory;
import com.dortavel.dao.helper.manager.GreenDaoManager;
import com.dortavel.entity.search.SearchHotKeyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the search words of a user (table searchHistory) by search type, newest first.
 */
public class SearchHistoryDao2 {
    /**
     * Taken once from the shared session at construction.
     */
    private final SearchHistoryDao dao;

    public SearchHistoryDao2() {
        dao = GreenDaoManager.getDaoSession().getSearchHistoryDao();
    }

    /**
     * Every row of the user and type, newest createTime first, with no limit.
     */
    public List<SearchHistory> getHistories(int userId, int type) {
        return dao.queryBuilder().where(SearchHistoryDao.Properties.userId.eq(userId),
                SearchHistoryDao.Properties.searchType.eq(type))
                .orderDesc(SearchHistoryDao.Properties.createTime).list();
    }

    public List<SearchHistory> queryHistory(int userId, int type) {
        return getHistories(userId, type);
    }

    /** At most limit words, as hot-key items. */
    public ArrayList<SearchHotKeyEntity> getHistoryList(int userId, int type, int limit) {
        // Same filter and order as getHistories, with the limit applied in the query: limit 10
        // with 25 stored words returns the 10 newest.
        List<SearchHistory> list = dao.queryBuilder().where(SearchHistoryDao.Properties.userId.eq(userId),
                SearchHistoryDao.Properties.searchType.eq(type))
                .orderDesc(SearchHistoryDao.Properties.createTime).limit(limit).list();
        ArrayList<SearchHotKeyEntity> result = new ArrayList<>();
        for (SearchHistory history : list) {
            SearchHotKeyEntity entity = new SearchHotKeyEntity();
            // Only the word is copied; the other fields of SearchHotKeyEntity keep their defaults.
            entity.SearchDesc = history.getSearchWord();
            result.add(entity);
        }
        return result;
    }

    public ArrayList<SearchHotKeyEntity> queryHistory(int userId, int type, int limit) {
        return getHistoryList(userId, type, limit);
    }

    public SearchHistory findHistory(int userId, String word, int type) {
        // The word must match exactly, and limit(1) returns at most one row even when duplicates
        // exist.
        List<SearchHistory> list = dao.queryBuilder().where(SearchHistoryDao.Properties.userId.eq(userId),
                SearchHistoryDao.Properties.searchWord.eq(word),
                SearchHistoryDao.Properties.searchType.eq(type)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public SearchHistory query(int userId, String word, int type) {
        return findHistory(userId, word, type);
    }

    public void insertOrReplace(SearchHistory history) {
        dao.insertOrReplace(history);
    }

    public boolean save(SearchHistory history) {
        // True when insertOrReplace returned a row id above zero.
        return dao.insertOrReplace(history) > 0;
    }

    public void delete(SearchHistory history) {
        dao.delete(history);
    }

    public void deleteAll(List<SearchHistory> histories) {
        dao.deleteInTx(histories);
    }
}
