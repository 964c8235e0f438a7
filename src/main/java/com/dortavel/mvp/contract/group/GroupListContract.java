/*
 * Declares the presenter, the view and the model for the list of groups under one big section.
 * setGroupId selects the section, and refresh and loadNextPage page through it. The model fetches
 * one page and reports the parsed response or a failure through its callback.
 */
package com.dortavel.mvp.contract.group;

import android.content.Context;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupEntity;
import com.dortavel.entity.group.GroupListEntity;

import java.util.List;

/**
 * 大版块的群列表
 */
public class GroupListContract {

    public interface Presenter extends MvpPresenter {
        void refresh();

        void loadNextPage();

        void setGroupId(int id);
    }

    public interface View2 extends ContextView {
        void showMessage(String message);

        void stopLoading();

        /**
         * append selects whether result is added to the rows already shown or replaces them.
         */
        void showGroups(List<GroupEntity> result, boolean append);

        void enableLoadMore(boolean isEnable);

        void showLoadFailed();
    }

    public interface GroupListModel extends BaseModel {
        /**
         * page selects which page of groupId's list is requested; the result comes back only
         * through the callback.
         */
        void loadGroupList(Context context, int groupId, int page, GroupListCallback callback);

        interface GroupListCallback {
            void onSuccess(JsonResponse<GroupListEntity, Object> res);

            void onFailure();
        }
    }
}
