/*
 * Drives a paged list of housing demands. The presenter holds the request entity and reloads or
 * advances pages. Results reach the view as a first page through loadDataComplete or a further
 * page through loadmoreDataComplete, together with loading-dialog, load-more and empty-view calls.
 * It also takes a demand to send as a buy or rent requirement, or a collect entry.
 */
package com.dortavel.mvp.contract.house;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.house.CollectInfoEntity;
import com.dortavel.entity.house.DemandInfoEntity;
import com.dortavel.entity.house.DongSourceSearchListRequestEntity;

import java.util.ArrayList;

/**
 * 需求委托列表
 */
public class DemandContract {
    public interface DemandPresenter extends MvpPresenter {
        /**
         * Returns the request entity that describes what is listed.
         */
        DongSourceSearchListRequestEntity getRequestEntity();

        void reloadFirstPage();

        void loadNextPage();

        /**
         * Sends the demand as a second-hand (buy) requirement.
         */
        void onDemandInfo(DemandInfoEntity demandInfo);

        /**
         * Sends the demand as a rent requirement.
         */
        void onDemandSelected(DemandInfoEntity demandInfo);

        /**
         * Takes a CollectInfoEntity, unlike the two demand methods, which take a DemandInfoEntity.
         */
        void onCollectInfo(CollectInfoEntity collectInfo);
    }

    public interface DemandView extends MvpUi {
        /**
         * Rows arrive as a list of Object for a first page; loadmoreDataComplete takes the same
         * type for later pages.
         */
        void loadDataComplete(final ArrayList<Object> data);

        void loadmoreDataComplete(final ArrayList<Object> data);

        void setLoadingMoreEnabled(boolean flag);

        Context getContext();

        void cancelLoadingDialog();

        void showLoadingDialog();

        void showEmptyView(final String text);
    }
}
