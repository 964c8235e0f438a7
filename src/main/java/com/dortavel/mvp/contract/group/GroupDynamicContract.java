/*
 * Declares the presenter and the view of a community's dynamic list. The presenter is given a big
 * and a small group id, then loads pages, deletes and praises items, and manages drafts kept in a
 * local cache. The view receives the lists, the group tip response and the loading and error
 * states.
 */
package com.dortavel.mvp.contract.group;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupDynamic;
import com.dortavel.entity.group.GroupDynamicEntity;

import java.util.List;

/**
 * 社区动态列表
 */
public class GroupDynamicContract {

    public interface Presenter extends MvpPresenter {
        void setGroupIds(int bigGroupId, int smallGroupId);

        /**
         * 重新读取草稿，isRefresh 时再从第一页加载
         */
        void reload(boolean isRefresh);

        void loadDynamics(boolean isRefresh);

        void deleteDynamic(int id);

        void praise(int id, boolean beingPraised);

        /**
         * One call carries every change to a single dynamic, identified by id: whether it was
         * deleted, its new comment and praise counts, and its praise state.
         */
        void updateDynamicCounts(boolean delete, int id, int commentCount, int praiseCount, boolean beingPraised);

        /**
         * The flag selects whether entries already shown are dropped before the cached ones are
         * shown.
         */
        void loadFromCache(boolean removePrevious);

        /**
         * 重新发送草稿
         */
        void clearCachedState(int id);

        /**
         * 删除草稿
         */
        void removeCachedDynamic(int id);
    }

    public interface View2 extends ContextView {
        void showDynamics(List<GroupDynamicEntity> list);

        void showGroupTip(JsonResponse<GroupDynamic, String> response);

        void setLoadMoreEnabled(boolean isEnable);

        void finishLoading();

        void notifyDataChanged();

        void updateDynamics(List<GroupDynamicEntity> result);

        void showLoadError();

        void showContent();
    }
}
