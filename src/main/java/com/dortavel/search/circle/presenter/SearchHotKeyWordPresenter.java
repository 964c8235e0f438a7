/*
 * Backs the search screen's hot keywords and search history. loadData fetches hot keywords from
 * SearchApi and hands the JSON to a SearchHotKeyContract model. onRefresh instead has the model
 * read a cached copy through CacheDao2; that copy comes back in showKeyword and is parsed with the
 * cache flag set. onSearchLoaded lets the model write fresh data to the same cache. The history
 * methods load, clear or delete the current user's entries, and saveHistory writes on a new thread
 * and then posts a HotKeyHistoryEvent.
 */
package com.dortavel.search.circle.presenter;

import android.text.TextUtils;

import com.dortavel.api.SearchApi;
import com.dortavel.base.mvp.BaseMvpPresenter;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dao.helper.dao.CacheDao2;
import com.dortavel.dao.helper.dao.SearchHistoryDao2;
import com.dortavel.dao.helper.entity.SearchHistory;
import com.dortavel.entity.event.search.HotKeyHistoryEvent;
import com.dortavel.entity.search.SearchHotKeyEntity;
import com.dortavel.ui.contract.generic.ListRefreshContract;
import com.dortavel.search.presenter.SearchHotKeyContract;
import com.dortavel.search.presenter.SearchHotKeyPresenter;
import com.dortavel.net.StringObserver;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class SearchHotKeyWordPresenter extends BaseMvpPresenter
        implements ListRefreshContract.ListRefreshPresenter, SearchHotKeyContract.SearchHotKeyCallback<SearchHotKeyEntity> {
    @Override
    public BaseModel createModel() {
        return createHotKeyModel();
    }

    public SearchHotKeyContract createHotKeyModel() {
        // The model is SearchHotKeyPresenter, constructed with this object as its callback.
        return new SearchHotKeyPresenter(this);
    }

    @Override
    public void loadData() {
        // The request is sent only when isUiDetached() returns false. The view updates below follow
        // the same rule.
        if (isUiDetached()) {
            return;
        }
        SearchApi.getSearchDataList(new StringObserver() {
            @Override
            public void onNext(String result) {
                // Network data is parsed with the last flag false. Cached data in showKeyword is
                // parsed with true.
                Logger2.info("SearchHotKeyWordP", result);
                ((SearchHotKeyContract) getModel()).parseData(result, false, false);
            }

            @Override
            public void onError(Throwable e) {
                if (!isUiDetached()) {
                    // Offline failures pass the exception's message to the view. Other failures
                    // only hide loading.
                    if (!NetworkUtils.isNetworkConnected(((ListRefreshContract.ListRefreshView) getUi()).getContext())) {
                        ((ListRefreshContract.ListRefreshView) getUi()).showError(e.getMessage());
                    } else {
                        ((ListRefreshContract.ListRefreshView) getUi()).hideLoading();
                    }
                }
            }
        });
    }

    @Override
    public void setRefreshState(boolean isRefreshComplete, boolean hasMore, boolean isRefreshError) {
        if (!isUiDetached()) {
            ((ListRefreshContract.ListRefreshView) getUi()).setRefreshState(isRefreshComplete, hasMore, isRefreshError);
        }
    }

    @Override
    public void showData(ArrayList<SearchHotKeyEntity> data) {
        if (!isUiDetached()) {
            ((ListRefreshContract.ListRefreshView) getUi()).showData(data);
        }
    }

    @Override
    public void showError(String error) {
        if (!isUiDetached()) {
            ((ListRefreshContract.ListRefreshView) getUi()).showError(error);
        }
    }

    @Override
    public void onRefresh() {
        if (!isUiDetached()) {
            // The cache is read with the value 74 and the user's id. The same value 74 is passed
            // to saveKeyword in onSearchLoaded.
            CacheDao2 dao = new CacheDao2();
            int userId = getUser().getUserId();
            ((SearchHotKeyContract) getModel()).readKeyword(dao, 74, userId);
        }
    }

    @Override
    public void showKeyword(String result) {
        if (!isUiDetached()) {
            // A null or empty cache string stops here, so the model is never asked to parse it.
            if(TextUtils.isEmpty(result)) return;
            Logger2.debug("SearchHotKeyWordP", "onSearchHotKeyWordCacheData:" + result);
            ((SearchHotKeyContract) getModel()).parseData(result, false, true);
        }
    }

    /**
     * Does nothing. Hot keywords are loaded through loadData and onRefresh instead.
     */
    @Override
    public void refreshData() {

    }


    @Override
    public void onSearchLoaded(String data, boolean isCacheEmpty) {
        if (!isUiDetached()) {
            // The cache is written only when isCacheEmpty is false. With true, nothing is saved.
            if (!isCacheEmpty) {
                CacheDao2 dao = new CacheDao2();
                int userId = getUser().getUserId();
                ((SearchHotKeyContract) getModel()).saveKeyword(data, dao, userId, 74);
            }

        }
    }

    @Override
    public void loadHistory() {
        if (!isUiDetached()) {
            // History is loaded for the current user's id and returned through showHistory.
            int userId = getUser().getUserId();
            ((SearchHotKeyContract) getModel()).loadHistory(userId);
        }
    }

    @Override
    public void saveHistory(final String historyKey) {
        if (!isUiDetached()) {
            // The event is posted on the worker thread after the save, so subscribers read the new
            // entry.
            // The database write runs off the calling thread. Its boolean result is not used.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveHotKeyHistory(historyKey);
                    HotKeyHistoryEvent event = new HotKeyHistoryEvent();
                    EventBus.getDefault().post(event);
                }
            }).start();
        }
    }

    // Updates the stored entry for this keyword, or creates one for the current user
    private boolean saveHotKeyHistory(String loc) {
        // Runs on the worker thread started by saveHistory. If the view is detached by then, the
        // write is skipped and false is returned.
        if (!isUiDetached()) {
            SearchHistoryDao2 dao = new SearchHistoryDao2();
            // Looks up an entry by user, keyword and type 0. A found entry is reused, with only
            // its time, keyword and type set again.
            SearchHistory history = dao.query(getUser().getUserId(), loc, 0);
            if (history == null) {
                history = new SearchHistory();
                history.setUserId(getUser().getUserId());
            }
            // The time is set on every save, so searching a keyword again moves its timestamp to
            // now.
            history.setTime(System.currentTimeMillis());
            history.setKeyword(loc);
            history.setType(0);
            return dao.save(history);
        }
        return false;
    }

    @Override
    public void showHistory(ArrayList<SearchHotKeyEntity> dataList) {
        // History entries go to the view's history list, separate from the hot keyword data shown
        // by showData.
        if (!isUiDetached()) {
            ((ListRefreshContract.ListRefreshView) getUi()).setHistoryList(dataList);
        }
    }

    @Override
    public void clearHistory() {
        if (!isUiDetached()) {
            // Clearing and single deletes are both limited to the current user's id.
            int userId = getUser().getUserId();
            ((SearchHotKeyContract) getModel()).clearHistory(userId);
        }
    }

    @Override
    public void deleteHistory(String data) {
        if (!isUiDetached()) {
            // The keyword string itself identifies the entry to delete for this user.
            int userId = getUser().getUserId();
            ((SearchHotKeyContract) getModel()).deleteHistory(userId, data);
        }
    }

}
