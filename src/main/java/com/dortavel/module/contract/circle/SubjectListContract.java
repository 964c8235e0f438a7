package com.dortavel.module.contract.circle;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.module.circle.CommunityPostAdapter;

/**
 * Contract for a circle's post list (Community/GetCommunityContent).
 */
public interface SubjectListContract {

    interface SubjectListPresenter extends MvpPresenter {

        void onStart();

        /**
         * @param pageStart   offset of the first item, 0 for the first page
         * @param communityId the circle
         * @param sortType    0 全部, 1 最新, 2 精华
         * @param subjectId   tag filter, sent as TagId
         */
        void loadSubjectList(int pageStart, int communityId, int sortType, int subjectId);
    }

    interface SubjectListView extends ContextView {

        void hideLoading();

        void setLoadMoreEnabled(boolean loadMoreEnable);

        CommunityPostAdapter getAdapter();

        void showEmpty();

        void showError(String msg);

        void showNetworkError();
    }
}
