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
     * Presenter for the listing edit screen: it checks the form, saves edits together with their
     * image list as a draft for the upload service, deletes a draft and loads a listing's detail.
     */
    public interface EditPresenter extends MvpPresenter {

        /**
         * 判斷放盤（或出售放盤）是否可刪除
         */
        boolean checkEditable(OwnerHouseDetailEntity item);

        /**
         * 保存草稿，启动发布服务
         *
         * @param ownerId        參數 OwnerHouseDetailEntity 房源
         * @param ownerHouse2    參數 OwnerHouse2 房源數據
         * @param imageListBeans 參數 List<com.dortavel.entity.ownerhouse.OwnerHouseImageListEntity> 房源图片
         */
        void saveLocally(OwnerHouseDetailEntity ownerId, OwnerHouse2 ownerHouse2, List<OwnerHouseImageListEntity> imageListBeans);

        /**
         * 删除草稿（图片文件、图片记录和草稿），关闭页面
         *
         * @param imageFilePaths 草稿的图片
         * @param userId         用户id
         * @param mOwnerId       草稿id
         */
        void onSubmitFinished(List<ImageItem> imageFilePaths, int userId, Long mOwnerId);

        /**
         * 获取房源详情
         */
        void updateImageOrder(int houseId, int reviewState);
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
