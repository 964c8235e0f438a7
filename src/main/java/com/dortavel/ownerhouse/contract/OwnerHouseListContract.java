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
     * Presenter for the owner's listing list. deleteHouse and confirmDelete are separate calls, so
     * a confirmation step can sit between them. adjustPrice takes the new price as a whole number.
     * The two check methods read the EditText passed in.
     */
    public interface OwnerHouseListPresenter extends MvpPresenter {

        /**
         * 加载第一页
         */
        void loadHouseList();

        /**
         * 刷新（第一页）
         */
        void refreshHouseList();

        /**
         * 加载指定页
         */
        void loadPage(int page);

        /**
         * 删除房源
         */
        void deleteHouse(OwnerHouseEntity entity);

        /**
         * 编辑房源
         */
        void editHouse(OwnerHouseEntity entity);

        /**
         * 确定删除房源
         */
        void confirmDelete(OwnerHouseEntity entity);

        /**
         * 取消弹窗
         */
        void cancelDialog();

        /**
         * 调整房源价格
         */
        void adjustPrice(OwnerHouseEntity entity, int newPrice);

        /**
         * 检查填写价格
         */
        void checkPriceInput(EditText mEtNewPrice);

        /**
         * 检查用户输入面积
         */
        void checkAreaInput(EditText mEtNewArea);

        /**
         * 选择Tab
         */
        void selectTab(int tabId);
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
