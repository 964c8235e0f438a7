/*
 * Presenter for a house keyword search screen. It runs keyword searches through DemandApi and
 * keeps a local keyword history per city and per source type. When bound, it reads the source type
 * from the launching Activity's intent. History reads and writes run off the main thread, and
 * their results reach the view through updateListDate, whose flags tell history lists apart from
 * search results. Saving a keyword also opens the results screen that matches the source type, so
 * bindUi must run first for the right screen and history rows to be used.
 */
package com.dortavel.presenter.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dortavel.api.DemandApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.Logger2;
import com.dortavel.dao.helper.dao.SearchHistoryDao3;
import com.dortavel.dao.helper.entity.SearchHouseHistory;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ProjectEntity;
import com.dortavel.mvp.contract.house.ProjectListContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseSearchPresenter extends BaseUiPresenter
        implements ProjectListContract.ProjectListPresenter {

    /**
     * Stays 1 until bindUi reads the extra. It picks which history rows are read, written and
     * deleted, and which screen saveHistory opens.
     */
    private int sourceType = 1;

    @Override
    public void onUiReady(MvpUi ui) {
        // Goes through bindUi so the base binding and the intent read always happen together.
        bindUi((ProjectListContract.ProjectListView) ui);
    }

    public void bindUi(ProjectListContract.ProjectListView ui) {
        super.onUiReady(ui);

        // The bound view must also be an Activity, or this cast throws ClassCastException.
        Intent intent = ((Activity) getUi()).getIntent();
        sourceType = intent.getIntExtra("extra_source_type", 1);
    }

    @Override
    public void searchHouses(String key) {
        // With no view or no context there is nowhere to show results, so no request is sent.
        if (isUiUnavailable()) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("Keyword", key);
        DemandApi.getProjectListByKey(params, new StringObserver() {

            @Override
            public void onNext(String o) {
                handleSearchResult(o);
            }

            public void handleSearchResult(String json) {
                // The screen can go away while the request is in flight, so the view is checked
                // again before the response is parsed.
                if (isUiUnavailable()) {
                    return;
                }

                Logger2.e("jdoe", "=====2017/10/18-10:44====>com.dortavel.mvp.presenter.presenter.SearchHousePresenter.onNext========>" + json);
                // Gson returns null for empty input, which the null check covers. A non-200 status
                // or null Data leaves the list as it was. Passing false for both flags marks the
                // list as search results rather than history.
                JsonResponse<ArrayList<ProjectEntity>, String> response = new Gson().fromJson(json, new TypeToken<JsonResponse<ArrayList<ProjectEntity>, String>>() {
                }.getType());
                if (response != null && response.StatsCode == 200 && response.Data != null) {
                    ((ProjectListContract.ProjectListView) getUi()).updateListDate(response.Data, false, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isUiUnavailable()) {
                    return;
                }

                IntentNavigator.showToast(((ProjectListContract.ProjectListView) getUi()).getContext(), (Object) e.getMessage());
            }
        });
    }

    @Override
    public void loadHistory() {
        // doInBackground runs queryHistory on a worker thread, and onPostExecute hands the list to
        // updateHistory on the main thread.
        new AsyncTask<String, Void, ArrayList<ProjectEntity>>() {

            @Override
            protected ArrayList<ProjectEntity> doInBackground(String... params) {
                return queryHistory(params);
            }

            @Override
            protected void onPostExecute(ArrayList<ProjectEntity> projectList) {
                updateHistory(projectList);
            }

            // The limit argument is 20. Each stored keyword is wrapped in a ProjectEntity with
            // only ProjectName set, so history rows can use the same list view as search results.
            protected ArrayList<ProjectEntity> queryHistory(String... params) {
                SearchHistoryDao3 dao = new SearchHistoryDao3();
                ArrayList<String> list = dao.queryKeywords(getCityInfo().getCityId(), 20, sourceType);
                int oSize = list.size();
                ArrayList<ProjectEntity> entities = new ArrayList<ProjectEntity>();
                for (int i = 0; i < oSize; i++) {
                    ProjectEntity p = new ProjectEntity();
                    p.ProjectName = list.get(i);
                    entities.add(p);
                }

                return entities;
            }

            // The second flag is true only when there is at least one history entry. The third
            // flag, true, marks the list as history.
            protected void updateHistory(ArrayList<ProjectEntity> projectList) {
                if (isUiUnavailable()) {
                    return;
                }

                ((ProjectListContract.ProjectListView) getUi()).updateListDate(projectList, !projectList.isEmpty(), true);
            }
        }.execute("");
    }

    @Override
    public void clearHistory() {
        // The delete runs on a plain thread and is not awaited, so the view is emptied right after
        // start, possibly before the rows are gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchHistoryDao3 dao = new SearchHistoryDao3();
                List<SearchHouseHistory> l = dao.queryHistories(getCityInfo().getCityId(), sourceType);
                // A null result means nothing is deleted.
                if (l != null) {
                    dao.deleteHistories(l);
                }
            }
        }).start();

        ((ProjectListContract.ProjectListView) getUi()).updateListDate(new ArrayList<ProjectEntity>(), false, true);
    }

    @Override
    public void saveHistory(String key) {
        // The keyword is saved in the background. The navigation below starts at once and does not
        // wait for the save.
        new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                return saveKeyword(params);
            }

            protected Boolean saveKeyword(String... params) {
                String text = params[0];
                boolean result = false;
                SearchHistoryDao3 dao = new SearchHistoryDao3();
                // A row already stored for this city, keyword and source type is reused and
                // restamped, so no second row is created for it.
                SearchHouseHistory entity = dao.findHistory(getCityInfo().getCityId(), text, sourceType);
                if (entity == null) {
                    entity = new SearchHouseHistory();
                    entity.setCityId(getCityInfo().getCityId());
                }
                // Every save, new or reused, takes the current time.
                entity.setSearchTime(System.currentTimeMillis());
                entity.setKeyword(text);
                entity.setSourceType(sourceType);

                result = dao.saveHistory(entity);
                return result;
            }
        }.execute(key);

        // sourceType 2, 3 and 4 each open their own screen. Any other value, including the default
        // 1, opens the renting screen.
        if (sourceType == 2) {
            IntentNavigator.startSecondHandAndRentingByKey(((ProjectListContract.ProjectListView) getUi()).getContext(), key);
        } else if (sourceType == 3) {
            IntentNavigator.startFindCommunityByKey(((ProjectListContract.ProjectListView) getUi()).getContext(), key);
        }  else if (sourceType == 4) {
            // The sub-type comes from the "extra_type" intent extra and falls back to 0.
            int type = ((Activity) getUi()).getIntent().getIntExtra("extra_type", 0);
            IntentNavigator.startOfficeAndCommercialByType(((ProjectListContract.ProjectListView) getUi()).getContext(), key, type);
        } else {
            IntentNavigator.startRentingByKey(((ProjectListContract.ProjectListView) getUi()).getContext(), key);
        }
    }

    /**
     * True when there is no view or its context is null. Every asynchronous path checks this
     * because its result can arrive after the screen has gone.
     */
    private boolean isUiUnavailable() {
        return getUi() == null || ((ProjectListContract.ProjectListView) getUi()).getContext() == null;
    }

    /**
     * With no view, a blank UserInfo2 is returned instead of null, so callers' getCityId calls do
     * not throw.
     */
    private UserInfo2 getCityInfo() {
        if (isUiUnavailable()) {
            return new UserInfo2();
        }

        Context appContext = ((ProjectListContract.ProjectListView) getUi()).getContext().getApplicationContext();
        return UserSessionUtil.getDaoSession(appContext);
    }
}
