/*
 * Pairs the view and presenter interfaces for the office and commercial listing screen. The
 * presenter owns the search request and its paging. It calls back into the view to show or hide
 * loading, hand over a first or further page of mixed row objects, switch load-more on or off, and
 * report empty results or messages.
 */
package com.dortavel.dongdong.house.officeandcommercialhouselist;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.house.CollectInfoEntity;
import com.dortavel.entity.house.DemandInfoEntity;
import com.dortavel.entity.house.DongOfficeAndCommercialSourceSearchListRequestEntity;

import java.util.ArrayList;

/**
 *
 * 办公楼与商铺列表契约类
 */
public class OfficeAndCommercialHouseListContract {

  public interface View extends MvpUi {
    void showLoadingDialog();

    void cancelLoadingDialog();

    void loadmoreDataComplete(ArrayList<Object> items);

    void loadDataComplete(ArrayList<Object> dongSourceSearchListEntity);

    void setLoadingMoreEnabled(boolean enabled);

    void showEmptyView(String reason);

    void showToast(String msg);
  }

  public interface Presenter extends MvpPresenter {

    DongOfficeAndCommercialSourceSearchListRequestEntity getRequestEntity();

    void loadData();
    void loadMoreData();
    void customSellHouse(DemandInfoEntity demandInfoEntity);
    void customRentHouse(DemandInfoEntity demandInfoEntity);
    void collectProject(CollectInfoEntity collectInfoEntity);
  }
}
