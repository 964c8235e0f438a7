/*
 * Declares the find-house tab. The host fragment forwards activity results and clicks for the
 * second-hand list, requests, entrusting, services, tools, news, history and customer service to
 * HouseTabPresenter. The presenter also builds the tab fragments and titles and tracks the tab
 * index. The view only shows a message dialog and hands out its Activity.
 */
package com.dortavel.mvp.contract.house;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;

public class HouseTabContract {
    /**
     * The find-house tab's actions: the host fragment forwards its clicks and activity results
     * here.
     */
    public interface HouseTabPresenter extends MvpPresenter {

        void handleActivityResult(int requestCode, int resultCode, Intent data);

        void openSecondHandList();

        void openHouseRequest();

        void openHouseEntrust();

        void openMoreServices();

        void openTool();

        void openToolCenter();

        void openHouseNews();

        void openHistoryList();

        void callCustomerService();

        void checkViewAttached();

        /**
         * Returns the tab fragments in a SparseArrayCompat keyed by int.
         */
        SparseArrayCompat<Fragment> createFragments();

        /**
         * History titles and tab titles are separate arrays; getCurrentHistoryTitle returns one
         * history title as a String.
         */
        String[] getHistoryTitles();

        String[] getTabTitles();

        /**
         * Sets the tab index held by the presenter.
         */
        void setTabIndex(int tabIndex);

        String getCurrentHistoryTitle();
    }

    public interface HouseTabView extends MvpUi {
        void showMessageDialog();

        Activity getUiActivity();
    }
}
