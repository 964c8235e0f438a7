package com.dortavel.ownerhouse.contract;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dao.helper.entity.OwnerHouse2;
import com.dortavel.entity.ownerhouse.OwnerHouseDetailEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseImageListEntity;

import java.util.List;

/**
 * Description：編輯放盤管理旧
 */
public class OwnerHouseEditContract {

    /**
     * Presenter for the listing edit screen: it checks whether a listing may be changed, saves
     * edits together with their image list, uploads new images and reorders existing ones.
     */
    public interface EditPresenter extends MvpPresenter {

        /**
         * 判斷放盤（或出售放盤）是否可刪除
         */
        boolean checkEditable(OwnerHouseDetailEntity item);

        /**
         * 修改房源信息
         *
         * @param ownerId        參數 OwnerHouseDetailEntity 房源
         * @param ownerHouse2    參數 OwnerHouse2 房源數據
         * @param imageListBeans 參數 List<com.dortavel.entity.ownerhouse.OwnerHouseImageListEntity> 房源图片
         */
        void saveHouse(OwnerHouseDetailEntity ownerId, OwnerHouse2 ownerHouse2, List<OwnerHouseImageListEntity> imageListBeans);

        /**
         * 上传图片
         *
         * @param imageFilePaths 上传图片地址
         * @param mAppLinkId     Connect_AppLinkTicketId
         * @param mOwnerId       Connect_OwnerId
         */
        void uploadImages(List<ImageItem> imageFilePaths, String mAppLinkId, Long mOwnerId);

        /**
         * 更新图片顺序
         *
         * @param fromPosition 开始
         * @param toPosition   结束
         */
        void updateImageOrder(int fromPosition, int toPosition);
    }

    public interface EditView extends ContextView {

        /**
         * Fills the edit form from the listing detail passed in.
         */
        void initEditData(OwnerHouseDetailEntity item);

        /**
         * 修改房源成功
         */
        void finishActivity();

        /**
         * Hides the loading indicator.
         */
        void closeLoading();
    }

}
