/*
 * Fetches community content filtered by one tag and shows it in a SearchView. loadListByTag builds
 * the request with CommunityId fixed at 0 and the given tag, tag type, offset and sort order. The
 * observer parses the JSON with Gson into a SearchListByTagIdEntity page.
 */
package com.dortavel.search.circle.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommunityApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.search.SearchListByTagIdEntity;
import com.dortavel.ui.contract.generic.SearchContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SearchListByTagPresenter extends BaseUiPresenter<SearchContract.SearchView> implements SearchContract.SearchPresenter {
    /**
     * Log tag used when the raw response is written to the debug log.
     */
    private final String tag = "SearchListByTagPresenter";

    @Override
    public void loadListByTag(int start, int keyId, int type, int sortType) {
        // Both the view and its context must be present. The callbacks repeat this check because
        // they may run after the view is gone.
        if (getUi() == null || getUi().getContext() == null) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("CommunityId", 0);
        params.put("TagId", keyId);
        params.put("TagType", type);
        params.put("Start", start);
        params.put("SortType", sortType);
        CommunityApi.getCommunityContent(new StringObserver() {
            @Override
            public void onNext(String obj) {
                handleResponse(obj);
            }

            public void handleResponse(String result) {
                Logger2.debug(tag, result);
                if (getUi() == null || getUi().getContext() == null) return;

                Type type = new TypeToken<JsonResponse<SearchListByTagIdEntity, Object>>() {
                }.getType();
                JsonResponse<SearchListByTagIdEntity, Object> response = new Gson().fromJson(result, type);
                if (response.StatsCode == 200) {
                    // With status 200 but null Data, nothing is sent to the view.
                    if (response.Data != null) {
                        // hasMore is true when a full page came back. With PageSize 10, 10 items
                        // give true and 7 give false, and a null List gives false.
                        boolean hasMore = (response.Data.List != null && response.Data.List.size() >= response.Data.PageSize);
                        getUi().showTagData(response.Data, hasMore);
                    }
                } else {
                    // A non-200 response shows the server message as a toast and ends loading.
                    IntentNavigator.showToast(getUi().getContext(), (Object) response.Message);
                    getUi().onLoadComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getUi() == null || getUi().getContext() == null) return;

                NetworkUtils.isNetworkConnected(getUi().getContext());
                // After a failure the view only gets onLoadComplete. The connectivity result is
                // not used to pick a message.
                getUi().onLoadComplete();
            }
        }, params);
    }
}
