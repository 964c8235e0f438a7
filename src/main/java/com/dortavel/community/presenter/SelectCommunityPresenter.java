/*
 * Backs the community search screen. It opens a preference store named dk_Local the first time a
 * method receives a context, and uses the latitude and longitude saved there to query communities
 * for a keyword and city. Replies are decoded with Gson and sent to the SearchCallback passed with
 * each query. loadDefaultCommunities hands the search back to the list view. initDao loads the
 * user session into a field, and release clears it.
 */
package com.dortavel.community.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.QuestionApi;
import com.dortavel.circle.contract.CommunitySearchContract;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.SelectCommunityEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserSessionUtil;

import java.util.ArrayList;

public class SelectCommunityPresenter implements CommunitySearchContract.CommunitySearchPresenter {

    /**
     * Created by setContext, queryCommunities or onLocationChanged, whichever runs first, then
     * reused.
     */
    private PreferenceStore prefs;
    /**
     * Set by initDao from the session util and cleared by release.
     */
    private UserInfo2 dao;

    private CommunitySearchContract.CommunitySearchListView listView;

    public SelectCommunityPresenter(CommunitySearchContract.CommunitySearchListView listView) {
        this.listView = listView;
        initLocation();
    }

    @Override
    public void setContext(Context context) {
        if (prefs == null) {
            prefs = new PreferenceStore(context, "dk_Local");
        }
        // The session is reloaded on every call, even when the store already exists.
        initDao(context);
    }

    /**
     * Opens the store, then has the list search from the start with its keyword, still empty.
     */
    @Override
    public void loadDefaultCommunities(Context context, String keyword, String typeName) {
        setContext(context);
        listView.searchCommunities(true, 0);
    }

    @Override
    public void release() {
        dao = null;
    }

    @Override
    public void queryCommunities(Context context, String keyword, int cityId, final SearchCallback view) {
        if (prefs == null) {
            prefs = new PreferenceStore(context, "dk_Local");
        }
        // Coordinates are stored as strings; when none are saved, the fixed defaults here are used
        // instead. Double.parseDouble throws NumberFormatException if a stored value is not
        // numeric.
        QuestionApi.getYezhuProject(keyword,
                Double.parseDouble(prefs.getString("lat", "22.541")),
                Double.parseDouble(prefs.getString("lng", "114.062")), cityId, new StringObserver() {

                    @Override
                    public void onNext(String o) {
                        handleResponse(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onException((Exception) e);
                    }

                    public void handleResponse(String json) {
                        Gson gson = new Gson();
                        JsonResponse<ArrayList<SelectCommunityEntity>, Object> response = gson.fromJson(json,
                                new TypeToken<JsonResponse<ArrayList<SelectCommunityEntity>, Object>>() {
                                }.getType());
                        // A 200 status sends the list to onSuccess; any other status sends the
                        // reply's Message to onFail.
                        if (response.StatsCode == 200) {
                            view.onSuccess(response.Data, false);
                        } else {
                            view.onFail(response.Message);
                        }
                    }
                });
    }

    @Override
    public void onLocationChanged(Context context, String latitude, String longtitude) {
        if (prefs == null) {
            prefs = new PreferenceStore(context, "dk_Local");
        }
        // The latitude and longitude passed in are not stored here; the method only makes sure the
        // store exists before refreshCommunity runs.
        refreshCommunity();
    }

    @Override
    public void initDao(Context context) {
        dao = UserSessionUtil.getDaoSession(context);
    }

    @Override
    public void onDestroy() {

    }

    private void initLocation() {
    }

    public void refreshCommunity() {
    }
}
