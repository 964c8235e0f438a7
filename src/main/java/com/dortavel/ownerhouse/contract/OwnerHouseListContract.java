package com.dortavel.ownerhouse.contract;

import android.widget.EditText;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.ownerhouse.OwnerHouseCallBackEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseListEntity;

/**
 * Description：房源管理/刊盘管理旧old
 */
public class OwnerHouseListContract {

    /**
     * Presenter for the owner's listing list. adjustPrice takes the new price as a whole number;
     * increaseValue and decreaseValue step the price in the EditText passed in.
     */
    public interface OwnerHouseListPresenter extends MvpPresenter {

        /**
         * 加载房源列表
         */
        void fetchHouseList();

        /**
         * 发布出售房源
         */
        void openAddSaleHouse();

        /**
         * 发布出租房源
         */
        void openAddRentHouse();

        /**
         * 删除房源
         */
        void deleteHouse(OwnerHouseEntity entity);

        /**
         * 撤销房源
         */
        void removeHouse(OwnerHouseEntity entity);

        /**
         * 已售/已租
         */
        void updatePrice(OwnerHouseEntity entity);

        /**
         * 调整房源价格
         */
        void adjustPrice(OwnerHouseEntity entity, int newPrice);

        /**
         * 价格加一步
         */
        void increaseValue(EditText mEtNewPrice);

        /**
         * 价格减一步
         */
        void decreaseValue(EditText mEtNewPrice);

        /**
         * 设置步长
         */
        void setStepSize(int stepSize);

        /**
         * 设置价格最大位数
         */
        void setMaxLength(int maxLength);
    }

    /**
     * Delete and price-change results reach the view with the server's callback entity.
     */
    public interface OwnerHouseListView extends ContextView {

        /**
         * Receives one loaded page of listings.
         */
        void onGetHouseListSuccess(OwnerHouseListEntity ownerHouseListEntity);

        /**
         * 成功删除房源
         */
        void onDeleteHouseSucceuss(OwnerHouseCallBackEntity callBack);

        /**
         * 修改成功
         */
        void onAdjustpriceSucceuss(OwnerHouseCallBackEntity callBack);

        /**
         * 取消弹窗
         */
        void cancleDialog();

    }
}
