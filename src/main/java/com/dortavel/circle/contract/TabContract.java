package com.dortavel.circle.contract;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.utils.circle.CommunityTab;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItems;

public class TabContract {

    public interface TabView extends MvpUi {

        /**
         * The adapter and the tab array arrive together, so the view builds all of its tabs in one
         * call.
         */
        void setTabs(FragmentPagerItems pages, CommunityTab[] tabs);

        Context getContext();
    }

    public interface TabPresenter extends MvpPresenter {

        /**
         * Builds the tab pages; the house tab is added only when haveHouse is true.
         */
        void showTabs(boolean haveHouse);
    }
}
