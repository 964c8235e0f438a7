/*
 * Declares the presenter and the view of a community's promotion list. Each load names the group
 * pair and whether it is a refresh, and the view shows the page, the error response or the loading
 * state.
 */
package com.dortavel.mvp.contract.group;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupJsonResponse;
import com.dortavel.entity.group.GroupPromotionEntity;

import java.util.List;

/**
 * 社区活动列表
 */
public class GroupPromotionContract {

    public interface Presenter extends MvpPresenter {
        void loadPromotions(boolean refresh, int bigGroupId, int smallGroupId);
    }

    public interface Ui extends ContextView {
        /**
         * isRefresh tells the view whether data replaces the list or is added to it.
         */
        void showPromotions(List<GroupPromotionEntity> data, boolean isRefresh);

        void showError(JsonResponse<GroupJsonResponse<List<GroupPromotionEntity>>, Object> response);

        void setLoadMoreEnabled(boolean enabled);

        void resetListState();

        void showLoading();

        void hideLoading();
    }
}
