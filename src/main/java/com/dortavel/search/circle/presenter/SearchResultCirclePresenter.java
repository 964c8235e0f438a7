/*
 * Fetches community search results page by page and hands the accumulated list to the view.
 * loadCircles records the requested start and sends Start and Keyword to
 * CommunityApi.searchCommunity. The callback ignores replies when the view is detached or when a
 * newer start has been requested. Start 0 replaces the list, and any other start appends to it.
 */
package com.dortavel.search.circle.presenter;

import com.dortavel.api.CommunityApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.search.SearchCircleEntity;
import com.dortavel.ui.contract.generic.ObjectListContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultCirclePresenter extends BaseUiPresenter<ObjectListContract.ObjectListView> implements ObjectListContract.ObjectListPresenter {

    private final String tag = "SearchResultCirclePresenter";

    private int pageStart;

    /**
     * Accumulator kept across pages; the same list instance is passed to showCircles on every
     * update.
     */
    private List<Object> circles = new ArrayList<>();

    @Override
    public void loadCircles(int pageStart, String keywords) {
        // Without a view or its context, no request is sent.
        if (getUi() == null || getUi().getContext() == null) return;

        // The callback compares this field with the start of the request being answered, so a
        // response to an earlier call is ignored once a newer call has been made.
        this.pageStart = pageStart;
        final int requestStart = pageStart;
        HashMap<String, Object> map = new HashMap<>();
        map.put("Start", this.pageStart);
        map.put("Keyword", keywords);

        CommunityApi.searchCommunity(new StringObserver() {
            @Override
            public void onNext(String s) {
                this.handleResponse(s);
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleResponse(String response) {
                if (LifecycleUtils.isViewDetached(getUi())) {
                    return;
                }
                if (requestStart != SearchResultCirclePresenter.this.pageStart) {
                    return;
                }

                JsonResponse<SearchCircleEntity, Object> jSearchCircle = new Gson().fromJson(response, new TypeToken<JsonResponse<SearchCircleEntity, Object>>() {
                }.getType());
                if (jSearchCircle.StatsCode == 200) {
                    // A 200 reply with no Data or no List returns without touching the list or the
                    // view.
                    if (jSearchCircle.Data == null || jSearchCircle.Data.List == null)
                        return;
                    // Start 0 means a fresh search, so earlier pages are cleared before the new
                    // items are added.
                    if (requestStart == 0)
                        circles.clear();
                    circles.addAll(jSearchCircle.Data.List);
                    // The more-pages flag is true when the page came back full: with PageSize 20,
                    // 20 items give true and 7 give false.
                    getUi().showCircles(circles, jSearchCircle.Data.List.size() >= jSearchCircle.Data.PageSize, jSearchCircle.Data.PageSize);
                } else {
                    // Non-200 codes show the server's Message as a toast and leave the list
                    // unchanged.
                    IntentNavigator.showToast(getUi().getContext(), jSearchCircle.Message);
                }
            }
        }, map);
    }
}
