/*
 * Keeps house search words in one greenDAO table. Each query matches the given city id against the
 * table's userId column, plus the source type, and sorts newest createTime first. queryKeywords
 * applies a limit and returns the bare words, and findHistory finds one row by exact word.
 */
package com.dortavel.dao.helper.dao;

import com.dortavel.dao.gen.SearchHouseHistoryDao;
import com.dortavel.dao.helper.entity.SearchHouseHistory;
import com.dortavel.dao.helper.manager.GreenDaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes house search words (table searchHouseHistory) per city and source type,
 * newest first.
 */
public class SearchHistoryDao3 {
    /**
     * Taken once from the shared session at construction.
     */
    private final SearchHouseHistoryDao dao;

    public SearchHistoryDao3() {
        dao = GreenDaoManager.getDaoSession().getSearchHouseHistoryDao();
    }

    public List<SearchHouseHistory> queryHistories(int cityId, int sourceType) {
        // The cityId argument is compared with the userId column.
        return dao.queryBuilder().where(SearchHouseHistoryDao.Properties.userId.eq(cityId),
                SearchHouseHistoryDao.Properties.sourceType.eq(sourceType))
                .orderDesc(SearchHouseHistoryDao.Properties.createTime).list();
    }

    public ArrayList<String> queryKeywords(int cityId, int limit, int sourceType) {
        // Same filter and order as queryHistories, with the limit applied in the query: limit 5
        // yields the five newest words.
        List<SearchHouseHistory> list = dao.queryBuilder().where(SearchHouseHistoryDao.Properties.userId.eq(cityId),
                SearchHouseHistoryDao.Properties.sourceType.eq(sourceType))
                .orderDesc(SearchHouseHistoryDao.Properties.createTime).limit(limit).list();
        ArrayList<String> words = new ArrayList<>();
        for (SearchHouseHistory history : list) {
            words.add(history.getSearchWord());
        }
        return words;
    }

    public SearchHouseHistory findHistory(int cityId, String word, int sourceType) {
        List<SearchHouseHistory> list = dao.queryBuilder().where(SearchHouseHistoryDao.Properties.userId.eq(cityId),
                SearchHouseHistoryDao.Properties.searchWord.eq(word),
                SearchHouseHistoryDao.Properties.sourceType.eq(sourceType)).limit(1).list();
        // Null when the word is not stored for this city and source type.
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean saveHistory(SearchHouseHistory history) {
        // True when the returned row id is above zero.
        return dao.insertOrReplace(history) > 0;
    }

    public void deleteHistories(List<SearchHouseHistory> histories) {
        dao.deleteInTx(histories);
    }
}
