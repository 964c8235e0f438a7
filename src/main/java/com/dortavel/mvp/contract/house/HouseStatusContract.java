/*
 * Pairs a presenter that sets up its model, loads house status entries and cancels its request
 * with a view that shows the entries and stops loading.
 */
package com.dortavel.mvp.contract.house;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.house.NewHourseStatusEntity;

import java.util.ArrayList;

public class HouseStatusContract {
    public interface HouseStatusPresenter extends MvpPresenter {
        void initModel();
        void loadHouses();
        /**
         * Cancels the presenter's pending request.
         */
        void cancelRequest();
    }

    public interface HouseStatusView extends ContextView {
        void stopLoad();
        void setHousesData(ArrayList<NewHourseStatusEntity> data);
    }
}
