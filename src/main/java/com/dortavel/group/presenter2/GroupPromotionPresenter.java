/*
 * Loads the activity list of a group page by page through TeamApi and hands each page to the view.
 * Each call records the group ids, then resets or advances page before sending the request. The
 * reply decides whether the list or a join prompt is shown and whether load-more stays on. After a
 * refresh that returned items, the newest activity id is stored in preferences under a key built
 * from the user and the group.
 */
package com.dortavel.group.presenter2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.TeamApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupJsonResponse;
import com.dortavel.entity.group.GroupPromotionEntity;
import com.dortavel.entity.group.NewTipEvent;
import com.dortavel.mvp.contract.group.GroupPromotionContract;
import com.dortavel.net.StringObserver;
import com.dortavel.service.DongdongApplication;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserSessionUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Describe：活动页面Presenter
 */
public class GroupPromotionPresenter extends BaseUiPresenter<GroupPromotionContract.Ui> implements GroupPromotionContract.Presenter {
    private int page;
    private boolean refresh;
    private int pageSize;
    private int bigGroupId;
    private int smallGroupId;


    @Override
    public void loadPromotions(final boolean refresh, int bigGroupId, int smallGroupId) {
        this.refresh = refresh;
        this.bigGroupId = bigGroupId;
        this.smallGroupId = smallGroupId;
        if (refresh) {
            page = 0;
        } else {
            // page moves forward before the request and is not moved back on error; load-more is
            // switched off there instead.
            page++;
        }

        // Unlike the feed request, this call passes the small group id first.
        TeamApi.getTeamActivityList(smallGroupId, bigGroupId, page, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if(LifecycleUtils.isViewDetached(getUi())){
                    return;
                }

                getUi().hideLoading();
                getUi().setLoadMoreEnabled(false);
                getUi().resetListState();
                NetworkUtils.showNetworkError(DongdongApplication.getInstance());
            }

            @Override
            public void onNext(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                if(LifecycleUtils.isViewDetached(getUi())){
                    return;
                }

                JsonResponse<GroupJsonResponse<List<GroupPromotionEntity>>, Object> result = new Gson().fromJson(response,
                        new TypeToken<JsonResponse<GroupJsonResponse<List<GroupPromotionEntity>>, Object>>() {
                        }.getType());
                getUi().resetListState();
                if (result.StatsCode == 200) {
                    pageSize = result.Data.PageSize;
                    // If ShowJoin is set, a refresh shows the join error and a load-more reply
                    // shows nothing new, but the load-more state is still updated.
                    if(!result.Data.ShowJoin){
                        getUi().showPromotions(result.Data.List, refresh);
                    }else if(refresh){
                        getUi().showError(result);
                    }
                    // Example: with pageSize 10, a reply of 10 items keeps load-more on, while 7
                    // items or a null list turn it off.
                    getUi().setLoadMoreEnabled(result.Data.List != null && result.Data.List.size() >= pageSize);

                    if (refresh && result.Data.List != null && !result.Data.List.isEmpty()) {
                        saveMaxActivityId(result.Data.MaxActivityId);
                    }
                } else {
                    IntentNavigator.showToast(DongdongApplication.getInstance(), result.Message);
                    getUi().setLoadMoreEnabled(false);
                }

                // refresh in this callback is the captured parameter, not the field, so a
                // NewTipEvent goes out after every refresh reply that reaches parsing, whatever
                // its status.
                if (refresh) {
                    EventBus.getDefault().post(new NewTipEvent(false, true));
                }

                getUi().hideLoading();
            }
        });
    }

    /**
     * 保存最大ID
     */
    private void saveMaxActivityId(int maxActivityId) {
        if (DongdongApplication.getInstance() == null) {
            return;
        }
        // Uses the ids from the latest loadPromotions call. The key has the same form as the feed
        // presenter's, such as Big42|7, with MaxActivityId stored under it.
        boolean isBigGroup = bigGroupId != 0;
        String key = isBigGroup ? "Big" : "Small";
        PreferenceStore p = new PreferenceStore(DongdongApplication.getInstance(),
                key + UserSessionUtil.getDaoSession(DongdongApplication.getInstance()).getUserId() + "|" + (isBigGroup ? bigGroupId : smallGroupId));
        p.putInt("MaxActivityId", maxActivityId);
    }
}
