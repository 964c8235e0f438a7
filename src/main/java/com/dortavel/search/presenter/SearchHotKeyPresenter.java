/*
 * Serves the hot-keyword search screen. It decodes the hot keyword list from JSON, shows the saved
 * search keyword, and reads, writes and deletes per-user search history. parseData skips a network
 * reply identical to the last one that decoded with data while a list is held. readKeyword runs on
 * the caller's thread; the history and save methods each start their own background work and share
 * nothing with parseData beyond the callback.
 */
package com.dortavel.search.presenter;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.Logger2;
import com.dortavel.dao.helper.dao.CacheDao2;
import com.dortavel.dao.helper.dao.SearchHistoryDao2;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.dao.helper.entity.SearchHistory;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.search.SearchHotKeyEntity;
import com.dortavel.entity.search.SearchHotKeyResponse;
import com.dortavel.utils.JsonResponseUtils;
import com.dortavel.utils.search.SearchUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchHotKeyPresenter implements SearchHotKeyContract {

    private SearchHotKeyCallback<SearchHotKeyEntity> callback;
    private ArrayList<SearchHotKeyEntity> keywordList = new ArrayList<>();
    /**
     * Holds the last whole JSON reply that decoded with data, compared in full against new
     * replies.
     */
    private String lastKeyword;

    public SearchHotKeyPresenter(SearchHotKeyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void parseData(String json, boolean isLoadMore, boolean isFromCache) {
        // A network reply equal to lastKeyword is skipped while keywordList is non-empty, so the
        // view keeps its list, while cache replies are always parsed. json must not be null when
        // isFromCache is false, since equals is called on it.
        if (!isFromCache && json.equals(lastKeyword) && keywordList.size() > 0) {
            Logger2.debug("SearchHotKeyWordReposit", "not parseSearchData");
        } else {
            Logger2.debug("SearchHotKeyWordReposit", "parseData____isCache:" + isFromCache + "------json:" + json);
            // The list is cleared before decoding. A failed reply therefore leaves it empty and
            // does not update lastKeyword, so the next identical network reply is parsed again.
            keywordList.clear();
            final Type type = new TypeToken<JsonResponse<SearchHotKeyResponse, String>>() {
            }.getType();
            JsonResponse<SearchHotKeyResponse, String> response = new Gson().fromJson(json, type);
            if (JsonResponseUtils.hasData(response)) {
                lastKeyword = json;
                callback.onSearchLoaded(json, isFromCache);
                // No paging here: hasMore is always passed as false, and getCount returns 0.
                callback.setRefreshState(false, isLoadMore, isFromCache);
                if (response.Data.SearchWordList != null) {
                    keywordList.addAll(response.Data.SearchWordList);
                    callback.showData(keywordList);
                }
            } else {
                callback.showError(response.Message);
            }
        }
    }

    @Override
    public void readKeyword(CacheDao2 cacheDao, int userId, int searchType) {
        CacheEntry entry = cacheDao.getEntry(userId, searchType);
        // A missing cache entry shows an empty keyword instead of null.
        String keyword = entry != null ? entry.getContent() : "";
        callback.showKeyword(keyword);
    }

    @Override
    public void saveKeyword(final String keyword, final CacheDao2 cacheDao, final int userId, final int searchType) {
        // Recording runs on a plain thread, and no result or error is reported back to the
        // callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("SearchHotKeyWordReposit", "saveSearchHotKeyWordData:" + keyword + "----------USERID:" + userId);
                SearchUtils.recordHistory(cacheDao, "热搜", keyword, userId, searchType);
            }
        }).start();
    }

    @Override
    public void loadHistory(final int userId) {
        new AsyncTask<Integer, Integer, ArrayList<SearchHotKeyEntity>>() {

            @Override
            protected ArrayList<SearchHotKeyEntity> doInBackground(Integer... params) {
                // The query runs on the AsyncTask's background thread, and its size is logged
                // before the main-thread step.
                ArrayList<SearchHotKeyEntity> histories = new SearchHistoryDao2().queryHistory(userId, 0, 9);
                Logger2.debug("SearchHotKeyWordReposit", "SIZE:" + histories.size());
                return histories;
            }

            @Override
            protected void onPostExecute(ArrayList<SearchHotKeyEntity> searchHotKeyEntities) {
                // An empty history calls nothing, so the view keeps whatever history it already
                // showed.
                if (searchHotKeyEntities.size() > 0) {
                    callback.showHistory(searchHotKeyEntities);
                }
            }
        }.execute();
    }

    @Override
    public void deleteHistory(final int userId, final String keyword) {
        Logger2.debug("SearchHotKeyWordReposit", "deleteHistory:" + keyword);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchHistoryDao2 dao = new SearchHistoryDao2();
                // Deletes only when a matching record is found, and reports nothing either way.
                SearchHistory history = dao.findHistory(userId, keyword, 0);
                if (history != null) {
                    dao.delete(history);
                }
            }
        }).start();
    }

    @Override
    public void clearHistory(final int userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchHistoryDao2 dao = new SearchHistoryDao2();
                // Fetches the user's records, then removes them in one deleteAll call; a null
                // result deletes nothing.
                List<SearchHistory> histories = dao.queryHistory(userId, 0);
                if (histories != null) {
                    dao.deleteAll(histories);
                }
            }
        }).start();
    }

    @Override
    public int getCount() {
        // Always 0, since this presenter tracks no paging offset.
        return 0;
    }
}
