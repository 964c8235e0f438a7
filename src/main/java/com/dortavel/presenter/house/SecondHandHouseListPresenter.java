/*
 * Backs a list screen of second-hand and rental listings. One request entity holds the filters,
 * which the view fills through getRequestEntity, and the page index, which this class moves.
 * reloadFirstPage, loadNextPage and a status-200 reply to a sale demand, rent demand or collect
 * toggle all end in loadList. loadList sends the entity to HouseSourceApi. On page 0 it builds a
 * list that can start with a collect or deal header and a demand card, followed by the listing
 * items. Later pages hold only listing items.
 */
package com.dortavel.presenter.house;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.RentDemandApi;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.api.DemandApi;
import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.mvp.contract.house.DemandContract.DemandPresenter;
import com.dortavel.mvp.contract.house.DemandContract.DemandView;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonRentSendDemand;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonSendDemand;
import com.dortavel.entity.house.CollectInfoEntity;
import com.dortavel.entity.house.DemandInfoEntity;
import com.dortavel.entity.house.DongSourceSearchListEntity;
import com.dortavel.entity.house.DongSourceSearchListRequestEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 二手房&租房需求列表页
 */
public class SecondHandHouseListPresenter extends BaseUiPresenter implements DemandPresenter {
    /**
     * Shared by every request. The view edits its filter fields, and this class sets PageIndex
     * before each load and steps it back when a load-more fails.
     */
    private DongSourceSearchListRequestEntity requestEntity = new DongSourceSearchListRequestEntity();

    @Override
    public void onUiReady(MvpUi ui) {
        attachView((DemandView) ui);
    }

    @Override
    public DongSourceSearchListRequestEntity getRequestEntity() {
        return requestEntity;
    }

    public void attachView(DemandView view) {
        super.onUiReady(view);
    }

    @Override
    public void reloadFirstPage() {
        // Page 0 makes loadList show the loading dialog and replace the list rather than append to
        // it.
        requestEntity.PageIndex = 0;
        loadList();
    }

    @Override
    public void loadNextPage() {
        // Page numbers grow by one per call. Each response handler decides between first-page and
        // load-more by whether the page it asked for is 0.
        requestEntity.PageIndex += 1;
        loadList();
    }

    @Override
    public void onDemandInfo(DemandInfoEntity demandInfo) {
        // Sale demand criteria. The dialog shown next is cancelled by secondHandCallback on either
        // outcome, as long as the view is still available.
        HashMap<String, Object> params = new HashMap<>();
        params.put("Area", demandInfo.Area);
        params.put("PriceFrom", demandInfo.PriceFrom);
        params.put("PriceTo", demandInfo.PriceTo);
        params.put("Beds", demandInfo.Beds);

        ((DemandView) getUi()).showLoadingDialog();
        DemandApi.sendDemand(params, secondHandCallback);
    }

    @Override
    public void onDemandSelected(DemandInfoEntity demandInfo) {
        // Same criteria as onDemandInfo, but sent as a rent demand and answered by rentCallback.
        Map<String, Object> params = new HashMap<>();
        params.put("Area", demandInfo.Area);
        params.put("PriceFrom", demandInfo.PriceFrom);
        params.put("PriceTo", demandInfo.PriceTo);
        params.put("Beds", demandInfo.Beds);

        ((DemandView) getUi()).showLoadingDialog();
        RentDemandApi.sendRentDemand(params, rentCallback);
    }

    @Override
    public void onCollectInfo(CollectInfoEntity info) {
        Map<String, Object> params = new HashMap<>();
        params.put("ProjectId", info.ProjectId);
        // Sends the opposite of the current state, so a collected project is uncollected and the
        // reverse.
        params.put("IsCollect", !info.IsCollect);

        EsfProjectApi.collectEsfProject(params, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if (isViewUnavailable()) return;
                ((DemandView) getUi()).cancelLoadingDialog();
                IntentNavigator.showToast(((DemandView) getUi()).getContext(), (Object) e.getMessage());
            }

            @Override
            public void onNext(String data) {
                handleCollectResponse(data);
            }

            private void handleCollectResponse(String response) {
                if (isViewUnavailable()) return;
                ((DemandView) getUi()).cancelLoadingDialog();
                // Only StatsCode and Message of the parsed reply are read here.
                JsonResponse<JsonSendDemand, String> jsonResponse = new Gson().fromJson(response, new TypeToken<JsonResponse<JsonSendDemand, String>>() {
                }.getType());
                // Both branches show the server's Message. Only status 200 also reloads from page
                // 0, which rebuilds the header items.
                if (jsonResponse.StatsCode == 200) {
                    //显示Toast
                    IntentNavigator.showToast(((DemandView) getUi()).getContext(), (Object) jsonResponse.Message);
                    //刷新页面
                    requestEntity.PageIndex = 0;
                    loadList();
                } else {
                    //其他错误
                    IntentNavigator.showToast(((DemandView) getUi()).getContext(), (Object) jsonResponse.Message);
                }
            }
        });
    }

    /**
     * One observer created with the presenter and reused by every onDemandInfo call.
     */
    private StringObserver secondHandCallback = new StringObserver() {
        @Override
        public void onError(Throwable e) {
            if (isViewUnavailable()) return;
            ((DemandView) getUi()).cancelLoadingDialog();
            IntentNavigator.showToast(((DemandView) getUi()).getContext(), (Object) e.getMessage());
        }

        @Override
        public void onNext(String data) {
            handleDemandResponse(data);
        }

        private void handleDemandResponse(String response) {
            if (isViewUnavailable()) return;
            ((DemandView) getUi()).cancelLoadingDialog();
            JsonResponse<JsonSendDemand, String> jsonResponse = new Gson().fromJson(response, new TypeToken<JsonResponse<JsonSendDemand, String>>() {
            }.getType());
            // On success a fixed confirmation text is shown instead of the server's Message.
            if (jsonResponse.StatsCode == 200) {
                //显示Toast
                IntentNavigator.showToast(((DemandView) getUi()).getContext(), (Object) "已定制,为您推送最新房源、最新服务");
                //刷新页面
                requestEntity.PageIndex = 0;
                loadList();
            } else {
                //其他错误
                IntentNavigator.showToast(((DemandView) getUi()).getContext(), (Object) jsonResponse.Message);
            }
        }
    };

    private StringObserver rentCallback = new StringObserver() {
        @Override
        public void onError(Throwable e) {
            if (isViewUnavailable()) return;
            ((DemandView) getUi()).cancelLoadingDialog();
            // The rent error toast shows e.toString(), which includes the exception class, while
            // the other handlers show only getMessage.
            IntentNavigator.showToast(((DemandView) getUi()).getContext(), (Object) e.toString());
        }

        @Override
        public void onNext(String data) {
            handleRentResponse(data);
        }

        private void handleRentResponse(String response) {
            if (isViewUnavailable()) return;
            ((DemandView) getUi()).cancelLoadingDialog();
            JsonResponse<JsonRentSendDemand, String> jsonResponse = new Gson().fromJson(response, new TypeToken<JsonResponse<JsonRentSendDemand, String>>() {
            }.getType());
            if (jsonResponse.StatsCode == 200) {
                //显示Toast
                IntentNavigator.showToast(((DemandView) getUi()).getContext(), (Object) "已定制,为您推送最新房源、最新服务");
                //刷新页面
                requestEntity.PageIndex = 0;
                loadList();
            } else {
                //其他错误
                IntentNavigator.showToast(((DemandView) getUi()).getContext(), (Object) jsonResponse.Message);
            }
        }
    };

    /**
     * The view counts as unavailable when it is detached or its context is null. Every handler
     * returns early in either case.
     */
    private boolean isViewUnavailable() {
        return getUi() == null || ((DemandView) getUi()).getContext() == null;
    }

    private void loadList() {
        if (isViewUnavailable()) return;
        // Copies the page this request asks for. Handlers compare it with the live PageIndex,
        // which other calls may have changed while the request was in flight.
        final int pageIndex = requestEntity.PageIndex;
        // Only a first-page load shows the blocking dialog.
        if (pageIndex == 0) {
            ((DemandView) getUi()).showLoadingDialog();
        }

        HouseSourceApi.searchDongSources(requestEntity, new StringObserver() {
            // One parser and target type per request observer, shared by its error and success
            // paths.
            private Gson gson = new Gson();
            private final Type type = new TypeToken<JsonResponse<DongSourceSearchListEntity, Object>>() {
            }.getType();

            @Override
            public void onError(Throwable e) {
                if (isViewUnavailable()) return;
                ((DemandView) getUi()).cancelLoadingDialog();
                ((DemandView) getUi()).showEmptyView(e.getMessage());
                // Steps back only if PageIndex still names the failed page. For example,
                // loadNextPage moves 2 to 3, page 3 fails, and PageIndex goes back to 2, so the
                // next loadNextPage asks for 3 again. If a reload has already set PageIndex to 0,
                // it is left alone.
                if (pageIndex > 0 && requestEntity.PageIndex == pageIndex) {
                    requestEntity.PageIndex--;
                }
                // A failure completes the matching list operation with null.
                if (pageIndex != 0) {
                    ((DemandView) getUi()).loadmoreDataComplete(null);
                } else {
                    ((DemandView) getUi()).loadDataComplete(null);
                }
                Logger2.error("devlog", "=====2017/9/30-14:23====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onError========>" + e);
            }

            @Override
            public void onNext(String obj) {
                handleListResponse(obj);
            }

            private void handleListResponse(String response) {
                if (isViewUnavailable()) return;
                Logger2.error("devlog", "=====2017/9/30-14:23====>com.dortavel.dongdong.ui.SecondHandAndRentingHouseListActivity.onNext========>" + response);
                // After this list is built, load-more stays on only when Data and its List exist
                // and the List holds at least PageSize items. For example, PageSize 20 with 20
                // items keeps it on, and 15 items turns it off.
                JsonResponse<DongSourceSearchListEntity, Object> jsonResponse = gson.fromJson(response, type);
                // Stays null when the status is not 200 or Data is missing, so the view's
                // completion call then gets null.
                ArrayList<Object> listDatas = null;
                if (jsonResponse.StatsCode == 200) {
                    if (jsonResponse.Data != null) {
                        listDatas = new ArrayList<>();
                        // A header goes in only on page 0, when Key is not the empty string (a
                        // null Key passes) and the header has a ProjectName. Collect info takes
                        // precedence over deal info. When both exist, the deal's PricePer and
                        // LinkUrl are copied onto the collect entry, and its PriceText only when
                        // it is non-empty.
                        if (jsonResponse.Data.CollectInfo != null && !"".equals(requestEntity.Key) && pageIndex == 0 && jsonResponse.Data.CollectInfo.ProjectName != null) {
                            CollectInfoEntity collectInfo = jsonResponse.Data.CollectInfo;
                            if (jsonResponse.Data.DealInfo != null) {
                                if (!StringUtils.isEmpty(jsonResponse.Data.DealInfo.PriceText)) {
                                    collectInfo.PriceText = jsonResponse.Data.DealInfo.PriceText;
                                }
                                collectInfo.PricePer = jsonResponse.Data.DealInfo.PricePer;
                                collectInfo.LinkUrl = jsonResponse.Data.DealInfo.LinkUrl;
                            }
                            listDatas.add(collectInfo);
                        } else if (jsonResponse.Data.DealInfo != null && !"".equals(requestEntity.Key) && pageIndex == 0 && jsonResponse.Data.DealInfo.ProjectName != null) {
                            listDatas.add(jsonResponse.Data.DealInfo);
                        }

                        // The demand card needs page 0, all four filters non-empty and a positive
                        // Area. It is tagged with the request's SourceType.
                        if (jsonResponse.Data.DemandInfo != null && pageIndex == 0 && !StringUtils.isEmpty(requestEntity.PriceFrom) && !StringUtils.isEmpty(requestEntity.PriceTo) &&
                                !StringUtils.isEmpty(requestEntity.UnitTypeStr) && !StringUtils.isEmpty(requestEntity.AreaId) && jsonResponse.Data.DemandInfo.Area > 0) {
                            jsonResponse.Data.DemandInfo.sourceType = requestEntity.SourceType;
                            listDatas.add(jsonResponse.Data.DemandInfo);
                        }
                        if (jsonResponse.Data.List != null) {
                            // Listing items always come after any header and demand card.
                            listDatas.addAll(jsonResponse.Data.List);
                        }
                    }
                } else {
                    // The toast uses the application context, while the empty view shows the same
                    // server message.
                    IntentNavigator.showToast(((DemandView) getUi()).getContext().getApplicationContext(), (Object) jsonResponse.Message);
                    ((DemandView) getUi()).showEmptyView(jsonResponse.Message);
                    // Same page rollback as in onError, applied to a non-200 reply.
                    if (pageIndex > 0 && requestEntity.PageIndex == pageIndex) {
                        requestEntity.PageIndex--;
                    }
                }
                // Routed by the page this request asked for: 0 replaces the list, and any other
                // value appends.
                if (pageIndex == 0) {
                    ((DemandView) getUi()).loadDataComplete(listDatas);
                } else {
                    ((DemandView) getUi()).loadmoreDataComplete(listDatas);
                }
                ((DemandView) getUi()).setLoadingMoreEnabled(jsonResponse.Data != null && jsonResponse.Data.List != null && jsonResponse.Data.PageSize <= jsonResponse.Data.List.size());
                ((DemandView) getUi()).cancelLoadingDialog();
            }
        });
    }
}
