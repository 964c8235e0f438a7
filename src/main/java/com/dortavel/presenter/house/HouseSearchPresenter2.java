/*
 * Drives a project search screen. The view's search and filter calls write into one shared
 * parameter map and send it through SecondHouseSourceApi. The raw response goes to a
 * SecondHouseSearchPresenter created in attachView, which answers through the callback methods
 * here, and those forward to the view. Because every filter writes into the same map, each request
 * still carries all values stored earlier until one is overwritten. attachView must run before any
 * request or callback, since it creates the model.
 */
package com.dortavel.presenter.house;

import com.dortavel.api.SecondHouseSourceApi;
import com.dortavel.api.TopicApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.mvp.contract.house.SearchProjectContract.SearchProjectPresenter;
import com.dortavel.mvp.contract.house.SearchProjectContract.SearchProjectView;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;
import com.dortavel.house.presenter.SecondHouseSearchContract;
import com.dortavel.house.presenter.SecondHouseSearchContract.SecondHouseSearchCallback;
import com.dortavel.house.presenter.SecondHouseSearchPresenter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.house.HouseListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * project或houseSearch
 *
 */
public class HouseSearchPresenter2 extends BaseUiPresenter implements SearchProjectPresenter, SecondHouseSearchCallback {

    /**
     * Cached user session. getUserInfoDao and onLoginChanged keep it in step with currentUserId,
     * the id last seen from it.
     */
    private UserInfo2 userInfoDao;
    private int currentUserId;
    //保留一个参数的HashMap，重新刷新上一次搜索条件。
    private HashMap<String, Object> searchParams = new HashMap<>();

    private SecondHouseSearchContract projectSearchModel;

    /**
     * Routes through attachView. attachView calls super.onUiReady rather than this override, so
     * the two do not recurse.
     */
    @Override
    public void onUiReady(MvpUi ui) {
        attachView((SearchProjectView) ui);
    }

    /**
     * Reloads the session when nothing is cached or the cached object's user id no longer equals
     * currentUserId. After a reload both fields agree, so later calls return the cached object
     * until the id differs.
     */
    private UserInfo2 getUserInfoDao() {
        if (userInfoDao == null || currentUserId != userInfoDao.getUserId()) {
            userInfoDao = UserSessionUtil.getDaoSession(((SearchProjectView) getUi()).getContext());
            currentUserId = userInfoDao.getUserId();
        }
        return userInfoDao;
    }

    /**
     * Network callbacks arrive later, when the screen may already be gone, so each of them checks
     * this before touching the view.
     */
    private boolean isViewUnavailable() {
        return LifecycleUtils.isViewDetached((ContextView) getUi());
    }

    /**
     * The model receives this presenter as its callback. Results come back through
     * onCachedListLoaded, onProjectsLoaded, onLoadError and onValidationError.
     */
    public void attachView(SearchProjectView view) {
        // Stores the view first, so getUi works inside getUserInfoDao, which reads the context
        // from it.
        super.onUiReady(view);
        projectSearchModel = new SecondHouseSearchPresenter(this);
        getUserInfoDao();
    }

    @Override
    public void showSortOptions() {
        // Reads the sort labels from resources on every call and copies them into a list the
        // adapter can hold.
        String[] mStrings = ((SearchProjectView) getUi()).getContext().getResources().getStringArray(R.array.second_hand_house_filter);
        ArrayList<String> dataSource = new ArrayList<>(Arrays.asList(mStrings));
        ((SearchProjectView) getUi()).setSortAdapter(dataSource);
    }

    @Override
    public void loadSearchProjects() {
        // The model replies through onCachedListLoaded.
        projectSearchModel.deliverCachedList();
    }

    @Override
    public void onCachedListLoaded(ArrayList<SecondHouseSearchProjectDataEntity> data) {
        if (isViewUnavailable()) return;
        ((SearchProjectView) getUi()).onInitSearchProjectAdapter(data);
    }

    @Override
    public void searchFirstPage() {
        // Only the page index is reset; every other filter already in the map stays in effect.
        searchParams.put(HouseListUtils.pageIndexKey, 0);
        requestHouseSearch(searchParams, false);
    }

    @Override
    public void onRawResponse(String response) {

    }

    @Override
    public void onEmpty() {

    }

    /**
     * Sends nothing if the view is gone. The response string and loadMore go unchanged to the
     * model's loadProjects, whose result comes back through onProjectsLoaded or onLoadError.
     */
    public void requestHouseSearch(HashMap<String, Object> params, final boolean loadMore) {
        if (isViewUnavailable()) return;
        SecondHouseSourceApi.getSearchProjectData(new StringObserver() {
            @Override
            public void onError(Throwable e) {
                // A transport failure is only logged and reported to the view; no toast is shown,
                // unlike onLoadError.
                Logger2.debug("SecondHandHouseActP", "loadHouseSearchData_onException:" + e.getMessage());
                if (!isViewUnavailable()) {
                    ((SearchProjectView) getUi()).onSearchProjectDataFail();
                }
            }

            @Override
            public void onNext(String data) {
                handleSearchResponse(data);
            }

            private void handleSearchResponse(String response) {
                Logger2.debug("SecondHandHouseActP", "loadHouseSearchData_onComplete:" + response);
                projectSearchModel.loadProjects(response, loadMore, false);
            }
        }, params);
    }


    @Override
    public void filterBySort(final int sortType) {
        searchParams.put(HouseListUtils.pageIndexKey, sortType);
        requestHouseSearch(searchParams, true);
    }

    @Override
    public void onProjectsLoaded(ArrayList<SecondHouseSearchProjectDataEntity> projectList, boolean isInitial,
                                 int totalCount, boolean isEmpty) {
        if (isViewUnavailable()) return;
        ((SearchProjectView) getUi()).onParseSearchProjectSuccess(projectList, isInitial, totalCount, isEmpty);
    }

    @Override
    public void onLoadError(String msg) {
        if (!isViewUnavailable()) {
            // A model-reported error shows the message as a toast, then puts the view into the
            // same failure state as a network error.
            IntentNavigator.showToast(((SearchProjectView) getUi()).getContext(), (Object) msg);
            ((SearchProjectView) getUi()).onSearchProjectDataFail();
        }
    }

    @Override
    public void requestAttention(boolean isAttention, int projectId, final int position) {
        // true sends a collect request, false a cancel. Both send the reply and the row position
        // to validateResponse, so a rejected change comes back to onValidationError with that row.
        if (isAttention) {
            TopicApi.collectTopic(projectId, new StringObserver() {
                @Override
                public void onError(Throwable e) {
                    if (!isViewUnavailable()) {
                        NetworkUtils.showNetworkError(((SearchProjectView) getUi()).getContext());
                    }
                }

                @Override
                public void onNext(String data) {
                    handleAttentionResponse(data);
                }

                private void handleAttentionResponse(String response) {
                    // position is captured from the enclosing call, so the reply is matched to the
                    // row that was tapped.
                    projectSearchModel.validateResponse(response, position);
                }
            });
        } else {
            TopicApi.cancelTopic(projectId, new StringObserver() {
                @Override
                public void onError(Throwable e) {
                    if (!isViewUnavailable()) {
                        NetworkUtils.showNetworkError(((SearchProjectView) getUi()).getContext());
                    }
                }

                @Override
                public void onNext(String data) {
                    handleAttentionResponse(data);
                }

                private void handleAttentionResponse(String response) {
                    projectSearchModel.validateResponse(response, position);
                }
            });
        }
    }

    @Override
    public void onValidationError(String msg, int attentionProjectPosition) {
        if (!isViewUnavailable()) {
            // Gives the view the row position so it can update that row's attention state.
            IntentNavigator.showToast(((SearchProjectView) getUi()).getContext(), (Object) msg);
            ((SearchProjectView) getUi()).upDateAttentionUiState(attentionProjectPosition);
        }
    }

    @Override
    public void queryNearbyArea(int areaId) {
        Logger2.debug("SecondHandHouseActP", "queryNearbyAreaHouseData---------LONG:" + HouseListUtils.longitude + "--------LAT:" + HouseListUtils.latitude);
        // Without a stored location, no request is sent and the view gets queryAreaFail with the
        // area id. Unlike queryByArea, this branch leaves the page index as it was.
        if (!HouseListUtils.isLocationUnset()) {
            searchParams.put(HouseListUtils.areaIdKey, areaId);
            searchParams.put(HouseListUtils.latKey, HouseListUtils.latitude);
            searchParams.put(HouseListUtils.lngKey, HouseListUtils.longitude);
            requestHouseSearch(searchParams, false);
            // Checked after the request has been sent, so this search still uses the current
            // coordinates before the view is given "0", "0".
            if (HouseListUtils.isDefaultLocation()) {
                Logger2.debug("SecondHandHouseActP", "上一次定位失败使用深圳市中心坐标，下次重新获取坐标");
                ((SearchProjectView) getUi()).onSetLocation("0", "0");
            }
        } else {
            ((SearchProjectView) getUi()).queryAreaFail(areaId);
        }
    }

    @Override
    public void queryByArea(int areaId) {
        // Setting the area and returning to page 0 starts the new area from the beginning, keeping
        // the other filters.
        searchParams.put(HouseListUtils.areaIdKey, areaId);
        searchParams.put(HouseListUtils.pageIndexKey, 0);
        requestHouseSearch(searchParams, false);
        Logger2.debug("SecondHandHouseActP", "queryAreaHouseSearchData:areaId-----" + areaId);
    }

    @Override
    public void filterByDistrict(int regionId) {
        searchParams.put(HouseListUtils.priceKey, regionId);
        searchParams.put(HouseListUtils.pageIndexKey, 0);
        requestHouseSearch(searchParams, false);
    }

    @Override
    public void searchWithCurrentFilter() {
        // Resends the map unchanged, including whatever page index was stored last.
        requestHouseSearch(searchParams, false);
    }

    /**
     * 重置数据
     */
    @Override
    public void onLoginChanged() {
        // Reads a fresh session and compares its id with currentUserId. Only when they differ are
        // the cache and id replaced and page 0 reloaded; for the same user nothing happens.
        UserInfo2 uInfoDao = UserSessionUtil.getDaoSession(((SearchProjectView) getUi()).getContext());
        int userId = uInfoDao.getUserId();
        Logger2.debug("SecondHandHouseActP", "loginChangeRequest__mUserId:" + currentUserId + "--------currentUserId:" + uInfoDao.getUserId());
        if (currentUserId != userId) {
            currentUserId = userId;
            userInfoDao = uInfoDao;
            searchFirstPage();
        }
    }

    @Override
    public void filterByPrice(int tagId) {
        searchParams.put(HouseListUtils.orderTypeKey, tagId);
        // Goes back to page 0 so the new filter starts from the first page.
        searchParams.put(HouseListUtils.pageIndexKey, 0);
        requestHouseSearch(searchParams, false);
    }

}
