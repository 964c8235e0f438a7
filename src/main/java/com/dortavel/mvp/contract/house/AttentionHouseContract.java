/*
 * Drives a list of followed second-hand houses. The presenter sets up its model, loads with
 * refresh and cache flags, opens a house's detail and releases its resources. The view gives back
 * its adapter and layout and stop-loading controls.
 */
package com.dortavel.mvp.contract.house;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.house.AttentionSecondHandHouseEntity;
import com.dortavel.module.house.AttentionHouseAdapter;

public class AttentionHouseContract {
    public interface AttentionHousePresenter extends MvpPresenter {
        void initModel();

        void finishActivity();

        /**
         * refresh and hasCache choose the kind of load.
         */
        void loadHouses(boolean refresh, boolean hasCache);

        void release();

        /**
         * Takes the tapped list entity whose detail is opened.
         */
        void openHouseDetail(AttentionSecondHandHouseEntity entity);
    }

    public interface AttentionHouseView extends MvpUi {
        Context getContext();

        void setLyoutShow(final boolean flag);

        /**
         * The presenter reaches the shown list through the adapter this returns.
         */
        AttentionHouseAdapter getAdapter();

        void stopLoad();

    }
}
