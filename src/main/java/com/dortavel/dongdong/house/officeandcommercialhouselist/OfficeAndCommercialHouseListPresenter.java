/*
 * Loads paged listings of office and commercial sources for the list screen, and submits sale or
 * rent demands and collect toggles. loadData and loadMoreData set the page number on the one
 * shared request and call requestData. requestData posts that request and turns the JSON reply
 * into rows: an optional project header and demand card on page one, then the listings. Successful
 * demand and collect calls reload page one. Every callback first checks that the view is still
 * attached, so replies that arrive after it detaches are ignored.
 */
package com.dortavel.dongdong.house.officeandcommercialhouselist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.DemandApi;
import com.dortavel.api.EsfProjectApi;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.api.RentDemandApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonRentSendDemand;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonSendDemand;
import com.dortavel.entity.house.CollectInfoEntity;
import com.dortavel.entity.house.DemandInfoEntity;
import com.dortavel.entity.house.DongOfficeAndCommercialSourceSearchListRequestEntity;
import com.dortavel.entity.house.DongSourceSearchListEntity;
import com.dortavel.net.StringObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述:办公楼与商铺搜索列表presenter
 */
public class OfficeAndCommercialHouseListPresenter extends BaseUiPresenter<OfficeAndCommercialHouseListContract.View> implements OfficeAndCommercialHouseListContract.Presenter {
    /**
     * One request entity serves every page. PageIndex holds the page last asked for, and each
     * callback keeps the page it asked for to decide between replacing and appending.
     */
    private final DongOfficeAndCommercialSourceSearchListRequestEntity mRequestEntity = new DongOfficeAndCommercialSourceSearchListRequestEntity();

    @Override
    public DongOfficeAndCommercialSourceSearchListRequestEntity getRequestEntity() {
        // Returned by reference, so callers that change its fields change the next request.
        return mRequestEntity;
    }

    @Override
    public void loadData() {
        // Starting again from page one makes the reply replace the list rather than append to it.
        mRequestEntity.PageIndex = 1;
        requestData();
    }

    @Override
    public void loadMoreData() {
        // Incremented before the request, and requestData rolls the number back if this page
        // fails, so the next call asks for the same page again.
        mRequestEntity.PageIndex++;
        requestData();
    }

    @Override
    public void customSellHouse(DemandInfoEntity demandInfoEntity) {

        // Only area, price range and beds are sent, and no other demand field goes into the
        // request.
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("Area", demandInfoEntity.Area);
        map.put("PriceFrom", demandInfoEntity.PriceFrom);
        map.put("PriceTo", demandInfoEntity.PriceTo);
        map.put("Beds", demandInfoEntity.Beds);

        // sendDemandListener dismisses this dialog on both success and error.
        getUi().showLoadingDialog();
        DemandApi.sendDemand(map, sendDemandListener);
    }

    @Override
    public void customRentHouse(DemandInfoEntity demandInfoEntity) {
        // Carries the same four fields as the sale demand but goes to the rent endpoint with its
        // own listener.
        Map<String, Object> map = new HashMap<>(4);
        map.put("Area", demandInfoEntity.Area);
        map.put("PriceFrom", demandInfoEntity.PriceFrom);
        map.put("PriceTo", demandInfoEntity.PriceTo);
        map.put("Beds", demandInfoEntity.Beds);
        getUi().showLoadingDialog();
        RentDemandApi.sendRentDemand(map, sendRentListener);

    }

    @Override
    public void collectProject(CollectInfoEntity collectInfoEntity) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("ProjectId", collectInfoEntity.ProjectId);
        // Sends the opposite of the current state, so a collected project becomes uncollected and
        // the reverse.
        params.put("IsCollect", !collectInfoEntity.IsCollect);
        EsfProjectApi.collectEsfProject(params, new StringObserver() {
            @Override
            public void onNext(String response) {
                if (isDestroy()) {
                    return;
                }

                getUi().cancelLoadingDialog();
                Gson gson = new Gson();
                JsonResponse<JsonSendDemand, String> jsonGet = gson.fromJson(response, new TypeToken<JsonResponse<JsonSendDemand, String>>() {
                }.getType());
                if (jsonGet.StatsCode == 200) {
                    getUi().showToast(jsonGet.Message);
                    // A successful toggle reloads from page one, which replaces the whole list
                    // with fresh data.
                    mRequestEntity.PageIndex = 1;
                    requestData();
                } else {
                    getUi().showToast(jsonGet.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestroy()) {
                    return;
                }

                getUi().cancelLoadingDialog();
                getUi().showToast(e.getMessage());
            }
        });

    }

    private void requestData() {
        if (isDestroy()) {
            return;
        }
        // Captured now because PageIndex can change before the reply arrives, and the callback
        // uses this copy to choose between replace and append and to decide on a rollback.
        final int pageIndex = mRequestEntity.PageIndex;
        if (pageIndex == 1) {
            // Only a first page shows the blocking dialog, and further pages load without it.
            getUi().showLoadingDialog();
        }
        HouseSourceApi.searchBusinessSources(mRequestEntity, new StringObserver() {
            private final Gson myGson = new Gson();
            private final Type mType = new TypeToken<JsonResponse<DongSourceSearchListEntity, Object>>() {
            }.getType();

            @Override
            public void onNext(String response) {
                if (isDestroy()) {
                    return;
                }
                Logger2.e("devlog", "=====2017/9/30-14:23====>com.dortavel.dongdong.ui.OfficeAndCommercialHouseListActivity.onNext========>" + response);
                JsonResponse<DongSourceSearchListEntity, Object> jsonGet = myGson.fromJson(response, mType);
                // Stays null when the status is not 200 or Data is null, and the view then
                // receives null instead of a list.
                ArrayList<Object> items = null;
                if (jsonGet.StatsCode == 200) {
                    if (jsonGet.Data != null) {
                        DongSourceSearchListEntity dongSourceSearchListEntity = jsonGet.Data;
                        // The header row is the CollectInfo with DealInfo price fields merged in,
                        // or failing that the DealInfo itself. Either needs page one, a
                        // ProjectName and a Key other than the empty string, and a null Key also
                        // passes that check.
                        items = new ArrayList<>();
                        // 第一页且有搜索关键字时，在列表头部插入楼盘信息
                        if (dongSourceSearchListEntity.CollectInfo != null && !"".equals(mRequestEntity.Key) && pageIndex == 1 && dongSourceSearchListEntity.CollectInfo.ProjectName != null) {
                            CollectInfoEntity collectInfo = dongSourceSearchListEntity.CollectInfo;
                            if (dongSourceSearchListEntity.DealInfo != null) {
                                // An empty deal price text leaves the collect info's own text in
                                // place, while PricePer and LinkUrl are always taken from the
                                // deal.
                                if (!(StringUtils.isEmpty(dongSourceSearchListEntity.DealInfo.PriceText))) {
                                    collectInfo.PriceText = dongSourceSearchListEntity.DealInfo.PriceText;
                                }
                                collectInfo.PricePer = dongSourceSearchListEntity.DealInfo.PricePer;
                                collectInfo.LinkUrl = dongSourceSearchListEntity.DealInfo.LinkUrl;
                            }
                            items.add(collectInfo);
                        } else if (dongSourceSearchListEntity.DealInfo != null && !"".equals(mRequestEntity.Key) && pageIndex == 1 && dongSourceSearchListEntity.DealInfo.ProjectName != null) {
                            items.add(dongSourceSearchListEntity.DealInfo);
                        }
                        if (dongSourceSearchListEntity.DemandInfo != null && pageIndex == 1) {
                            // The demand card appears only when the request filled in both price
                            // bounds and the area id and the reply has a positive Area, and
                            // sourceType is copied from the request onto the card.
                            if (!(StringUtils.isEmpty(mRequestEntity.PriceFrom))
                                    && !(StringUtils.isEmpty(mRequestEntity.PriceTo))
                                    && !(StringUtils.isEmpty(mRequestEntity.AreaId))
                                    && dongSourceSearchListEntity.DemandInfo.Area > 0) {
                                dongSourceSearchListEntity.DemandInfo.sourceType = mRequestEntity.SourceType;
                                items.add(dongSourceSearchListEntity.DemandInfo);
                            }
                        }
                        if (dongSourceSearchListEntity.List != null) {
                            items.addAll(dongSourceSearchListEntity.List);
                        }
                    }
                } else {
                    //提示错误信息
                    getUi().showToast(jsonGet.Message);
                    // On failure the message is shown both as a toast and in the empty view.
                    getUi().showEmptyView(jsonGet.Message);
                    // Rolls back only if no newer call changed PageIndex. For example,
                    // loadMoreData moves it from 2 to 3 and page 3 fails, so it returns to 2; but
                    // if loadData reset it to 1 meanwhile, 1 differs from 3 and it stays at 1.
                    if (pageIndex > 1 && mRequestEntity.PageIndex == pageIndex) {
                        mRequestEntity.PageIndex--;
                    }
                }

                if (pageIndex == 1) {
                    getUi().loadDataComplete(items);
                } else {
                    getUi().loadmoreDataComplete(items);
                }
                // Load-more stays on only when a full page came back. With PageSize 20, a list of
                // 20 enables it, while a list of 12, a missing Data or a missing List disables it.
                getUi().setLoadingMoreEnabled(!(jsonGet.Data == null || jsonGet.Data.List == null || jsonGet.Data.PageSize > jsonGet.Data.List.size()));
                // Cancelled after every page, although only page one showed the dialog.
                getUi().cancelLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (isDestroy()) {
                    return;
                }
                getUi().cancelLoadingDialog();
                getUi().showEmptyView(e.getMessage());
                // Same rollback rule as for a non-200 reply.
                if (pageIndex > 1 && mRequestEntity.PageIndex == pageIndex) {
                    mRequestEntity.PageIndex--;
                }
                // Null is still delivered, so the view learns the request ended even though there
                // are no rows.
                if (pageIndex != 1) {
                    getUi().loadmoreDataComplete(null);
                } else {
                    getUi().loadDataComplete(null);
                }
                Logger2.e("devlog", "=====2017/9/30-14:23====>com.dortavel.dongdong.ui.OfficeAndCommercialHouseListActivity.onError========>" + e);
            }
        });
    }

    private boolean isDestroy() {
        // A null UI means the view has detached, and every callback returns early on this rather
        // than touch it.
        return getUi() == null;
    }


    /**
     * Shared by every sale demand request, and on success it reloads the list from page one.
     */
    private final StringObserver sendDemandListener = new StringObserver() {
        @Override
        public void onNext(String response) {
            if (isDestroy()) {
                return;
            }

            getUi().cancelLoadingDialog();
            Gson gson = new Gson();
            JsonResponse<JsonSendDemand, String> jsonGet = gson.fromJson(response, new TypeToken<JsonResponse<JsonSendDemand, String>>() {
            }.getType());
            if (jsonGet.StatsCode == 200) {
                getUi().showToast("已定制,为您推送最新房源、最新服务");
                mRequestEntity.PageIndex = 1;
                requestData();
            } else {
                getUi().showToast(jsonGet.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (isDestroy()) {
                return;
            }

            getUi().cancelLoadingDialog();
            getUi().showToast(e.getMessage());
        }
    };


    //租房定制
    private final StringObserver sendRentListener = new StringObserver() {
        // Works like the sale listener but parses the rent reply type, and reports errors with
        // toString, which includes the exception class.
        @Override
        public void onNext(String response) {
            if (isDestroy()) {
                return;
            }

            getUi().cancelLoadingDialog();
            Gson gson = new Gson();
            JsonResponse<JsonRentSendDemand, String> jsonGet = gson.fromJson(response, new TypeToken<JsonResponse<JsonRentSendDemand, String>>() {
            }.getType());
            if (jsonGet.StatsCode == 200) {
                getUi().showToast("已定制,为您推送最新房源、最新服务");
                mRequestEntity.PageIndex = 1;
                requestData();
            } else {
                getUi().showToast(jsonGet.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (isDestroy()) {
                return;
            }
            getUi().cancelLoadingDialog();
            getUi().showToast(e.toString());
        }
    };


}
