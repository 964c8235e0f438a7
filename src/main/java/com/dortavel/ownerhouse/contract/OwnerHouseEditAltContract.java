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
public class OwnerHouseEditAltContract {

    /**
     * Same edit operations as OwnerHouseEditContract.EditPresenter, with isEditable and moveImage
     * standing where checkEditable and updateImageOrder are.
     */
    public interface AltEditPresenter extends MvpPresenter {

        /**
         * 判斷放盤（或出售放盤）是否可刪除
         */
        boolean isEditable(OwnerHouseDetailEntity items);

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
        void moveImage(int fromPosition, int toPosition);
    }

    /**
     * View side of this edit contract; its methods match EditView one for one.
     */
    public interface AltEditView extends ContextView {

        /**
         * Fills the edit form from the listing detail passed in.
         */
        void initEditData(OwnerHouseDetailEntity mOwerHouse);

        /**
         * 修改房源成功
         */
        void finishActivity();

        void closeLoading();
    }

}
