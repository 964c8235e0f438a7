/*
 * Runs a paged community search and feeds the results to the view. resetPage and loadNextPage
 * change the shared search parameters' page index and then request that page. The response handler
 * parses the JSON with Gson. It sends page 0 to loadDataComplete and later pages to
 * loadmoreDataComplete, and enables load-more only when a full page came back.
 */
package com.dortavel.presenter.house;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.house.CollectCommunityEntity;
import com.dortavel.entity.house.CommunitySearchEntity;
import com.dortavel.entity.house.JsonCollectCommunityEntity;
import com.dortavel.mvp.contract.house.CollectCommunityContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CommunitySearchPresenter extends BaseUiPresenter<CollectCommunityContract.CollectCommunityView> implements CollectCommunityContract.CollectCommunityPresenter {

    /**
     * A single mutable parameter object that the view can edit through getSearchParams before it
     * triggers a load.
     */
    private CommunitySearchEntity searchParams = new CommunitySearchEntity();

    @Override
    public CommunitySearchEntity getSearchParams() {
        return searchParams;
    }

    @Override
    public void resetPage() {
        searchParams.PageIndex = 0;
        loadCommunities();
    }

    @Override
    public void loadNextPage() {
        // Pages count from 0, so the first call after resetPage requests page 1.
        searchParams.PageIndex = (searchParams.PageIndex + 1);
        loadCommunities();
    }

    private boolean isViewDetached() {
        if (null == getUi() || null == getUi().getContext()) {
            return true;
        }
        return false;
    }

    private void loadCommunities() {
        if (isViewDetached()) return;
        // The blocking loading dialog appears only for the first page; later pages rely on the
        // list's own load-more indicator.
        if (0 == searchParams.PageIndex) {
            getUi().showLoadingDialog();
        }
        EsfProjectApi.searchProjects(searchParams, new StringObserver() {
            private Gson gson = new Gson();
            // The TypeToken keeps the generic arguments so that Gson builds a
            // JsonCollectCommunityEntity for Data instead of a generic map.
            private final Type responseType = new TypeToken<JsonResponse<JsonCollectCommunityEntity, Object>>() {
            }.getType();

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String res) {
                if (isViewDetached()) return;

                JsonResponse data = (JsonResponse) gson.fromJson(res, responseType);
                // The list stays null on a non-200 status or a missing Data field, and the view
                // receives that null; a 200 with Data but no List gives an empty list instead.
                ArrayList<CollectCommunityEntity> list = null;
                if (data.StatsCode == 200) {
                    if (null != data.Data) {
                        JsonCollectCommunityEntity listData = (JsonCollectCommunityEntity) data.Data;
                        list = new ArrayList<>();
                        if (null != listData.List) {
                            list.addAll(listData.List);
                        }
                    }
                } else {
                    IntentNavigator.showToast(getUi().getContext().getApplicationContext(), data.Message);
                    getUi().showEmptyView(data.Message);
                }
                if (0 == searchParams.PageIndex) {
                    getUi().loadDataComplete(list);
                } else {
                    getUi().loadmoreDataComplete(list);
                }
                // Example: PageSize 20 with 20 items returned enables load-more, while 15 items
                // disables it. A missing Data or List also disables it.
                getUi().setLoadingMoreEnabled(null != data.Data && null != ((JsonCollectCommunityEntity) data.Data).List && ((JsonCollectCommunityEntity) data.Data).PageSize <= ((JsonCollectCommunityEntity) data.Data).List.size());
                getUi().cancelLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (isViewDetached()) return;
                getUi().cancelLoadingDialog();
                getUi().showEmptyView(e.getMessage());
                // The null result is sent to the same completion method that a successful load of
                // that page would use, so the view can end its refresh or load-more state.
                if (0 != searchParams.PageIndex) {
                    getUi().loadmoreDataComplete(null);
                } else {
                    getUi().loadDataComplete(null);
                }
            }
        });
    }
}
