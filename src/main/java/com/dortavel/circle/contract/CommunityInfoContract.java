/*
 * Joins a community detail page's presenter and view. The presenter loads project info for a
 * community id and opens sharing or a subject page. The view shows either the loaded
 * ProjectInfoNewEntity or an internet error.
 */
package com.dortavel.circle.contract;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.circle.ProjectInfoNewEntity;
import com.dortavel.entity.circle.ShareInfoEntity;

/**
 * 小区详情页MVP
 */
public class CommunityInfoContract {
    public interface CommunityInfoPresenter extends MvpPresenter {
        void loadProjectInfo(int communityId);

        void finishPage();

        void openShareCenter();

        /**
         * shareInfo is passed in here, while onCommunityShare takes nothing and only releases the
         * model.
         */
        void shareProject(final ShareInfoEntity shareInfo);

        void onCommunityShare();

        /**
         * Takes the community's type along with its id.
         */
        void openSubject(int communityId, int communityType);
    }

    /**
     * The view has two outcomes to show: the loaded project data or a network error.
     */
    public interface CommunityInfoView extends ContextView {
        void showCommunityInfo(ProjectInfoNewEntity data);

        void setInternetError();
    }
}
