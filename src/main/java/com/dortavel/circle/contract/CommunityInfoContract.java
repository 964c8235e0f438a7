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
        void loadCommunityInfo();

        void onTabSelected(int pos);

        void loadPage(int page, int pager);

        /**
         * shareInfo is passed in here, while onCommunityShare takes nothing, so that method must
         * build its own share data.
         */
        void onShare(final ShareInfoEntity shareInfo);

        void onRefresh();

        void onCommunityShare();
    }

    public interface CommunityInfoView extends ContextView {
        void showCommunityInfo(ProjectInfoNewEntity data);

        /**
         * A single signal with no detail, so the view cannot tell one network error from another.
         */
        void setInternetError();
    }
}
