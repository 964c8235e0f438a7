/*
 * Loads a paged list of groups for one group id through GroupListModelImpl and shows each page in
 * the view. refresh and loadNextPage share one page counter and one callback. The callback tells
 * the view to append when page is not 0, and it turns load-more on only for a full page. groupId
 * is read each time a request is sent, so setGroupId has to run before the first load.
 */
package com.dortavel.group.presenter2;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.ModelPresenter;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupEntity;
import com.dortavel.entity.group.GroupListEntity;
import com.dortavel.mvp.contract.group.GroupListContract;
import com.dortavel.mvp.model.group.GroupListModelImpl;
import com.dortavel.utils.LifecycleUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListPresenter extends ModelPresenter implements GroupListContract.Presenter {
    private int groupId;
    private int page;
    private GroupListContract.GroupListModel.GroupListCallback listCallback = new GroupListContract.GroupListModel.GroupListCallback() {
        @Override
        public void onSuccess(JsonResponse<GroupListEntity, Object> res) {
            if (LifecycleUtils.isViewDetached((ContextView) getUi())) return;
            ((GroupListContract.View2) getUi()).stopLoading();
            GroupListEntity groupListEntity = res.Data;
            if (res.StatsCode == 200 && groupListEntity != null) {
                List<GroupEntity> entities = new ArrayList<>();
                entities.addAll(groupListEntity.List);
                ((GroupListContract.View2) getUi()).showGroups(entities, page != 0);
                // Example: with PageSize 20, a reply with 20 groups leaves load-more on, while 12
                // marks the last page and turns it off.
                if (groupListEntity.List.size() >= groupListEntity.PageSize) {
                    ((GroupListContract.View2) getUi()).enableLoadMore(true);
                } else {
                    ((GroupListContract.View2) getUi()).enableLoadMore(false);
                }
            } else {
                ((GroupListContract.View2) getUi()).showMessage(res.Message);
            }
        }

        @Override
        public void onFailure() {
            // page is stepped back before the detached check, so a failed next page is retried
            // with the same number even if the view has gone; page 0 stays at 0.
            if (page > 0) page--;
            if (LifecycleUtils.isViewDetached((ContextView) getUi())) return;
            ((GroupListContract.View2) getUi()).stopLoading();
            NetworkUtils.showNetworkError(((GroupListContract.View2) getUi()).getContext());
            ((GroupListContract.View2) getUi()).showLoadFailed();
        }
    };

    @Override
    public BaseModel createModel() {
        return newListModel();
    }

    public GroupListContract.GroupListModel newListModel() {
        return new GroupListModelImpl();
    }

    @Override
    public void refresh() {
        page = 0;
        ((GroupListContract.GroupListModel) getModel()).loadGroupList(((GroupListContract.View2) getUi()).getContext(), groupId, page, listCallback);
    }

    @Override
    public void loadNextPage() {
        // The counter is advanced before the request is sent, and onFailure steps it back.
        page++;
        ((GroupListContract.GroupListModel) getModel()).loadGroupList(((GroupListContract.View2) getUi()).getContext(), groupId, page, listCallback);
    }

    @Override
    public void setGroupId(int id) {
        this.groupId=id;
    }
}
