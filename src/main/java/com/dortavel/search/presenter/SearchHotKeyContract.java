package com.dortavel.search.presenter;

import com.dortavel.base.mvp.contract.BaseListView;
import com.dortavel.base.mvp.contract.BaseView;
import com.dortavel.dao.helper.dao.CacheDao2;

import java.util.ArrayList;

public interface SearchHotKeyContract extends BaseView {
    void loadHistory(int userId);

    void deleteHistory(int userId, String keyword);

    /**
     * The cache DAO comes from the caller. searchType selects which cache entry is read or
     * written.
     */
    void readKeyword(CacheDao2 cacheDao, int userId, int searchType);

    void saveKeyword(String keyword, CacheDao2 cacheDao, int userId, int searchType);

    void clearHistory(int userId);

    /**
     * Parses one response; isLoadMore appends to the held list instead of replacing it.
     */
    void parseData(String json, boolean isLoadMore, boolean isFromCache);

    /**
     * Number of entries held so far, the offset of the next page.
     */
    int getCount();

    public interface SearchHotKeyCallback<T> extends BaseListView<T> {
        void showHistory(ArrayList<T> histories);

        void showKeyword(String keyword);

        /**
         * Receives the raw json after it parsed with data, so the caller can cache it.
         */
        void onSearchLoaded(String keywordJson, boolean isFromCache);
    }
}
