/*
 * Joins a house filter's presenter with a view that holds four lists: areas, sub-areas, orders and
 * prices. The presenter loads the areas, or the data of one area.
 */
package com.dortavel.mvp.contract.house;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.house.HouseAreaData;
import com.dortavel.entity.house.HouseSearchData;

import java.util.List;

public class HouseFilterContract {
    public interface Presenter extends MvpPresenter {
        void loadAreas();

        /**
         * areaId selects the area whose data is loaded; the view's sub-area list takes
         * HouseAreaData rather than HouseSearchData.
         */
        void loadAreaData(int areaId);
    }
    public interface HouseFilterView extends MvpUi {
        void setAreaAdapter(List<HouseSearchData> houseAreaDatas);
        void setAreaSecondaryAdapter(List<HouseAreaData> houseAreaDatas);
        void setOrderAdapter(List<HouseSearchData> houseSearchDatas);
        void setPriceAdapter(List<HouseSearchData> houseSearchDatas);

        Context getContext();
    }
}
