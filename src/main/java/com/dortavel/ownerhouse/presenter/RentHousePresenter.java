/*
 * Backs the rental-listing edit screen. It checks the form fields in a fixed order and stops at
 * the first failing rule with a toast. It saves the listing as a local draft, with Gson-serialized
 * house and image JSON, and starts a background posting service if that service is not already
 * running. After submission it deletes the local image files, the image records and the draft
 * before closing the screen. updateImageOrder loads an existing listing's detail from the server
 * into the form.
 */
package com.dortavel.ownerhouse.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SourceApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.access.DraftDao;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.OwnerHouse2;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ownerhouse.OwnerHouseDetailEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseImageListEntity;
import com.dortavel.ownerhouse.contract.OwnerHouseEditContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

import java.util.List;

public class RentHousePresenter extends BaseUiPresenter<OwnerHouseEditContract.EditView> implements OwnerHouseEditContract.EditPresenter {
    /**
     * Dereferences getUi() directly, so a bound view is a precondition; with no view this throws
     * instead of returning null.
     */
    private Context getActivityContext() {
        return getUi().getContext();
    }

    /**
     * 保存草稿
     */
    @Override
    public void saveLocally(OwnerHouseDetailEntity houseEntity, OwnerHouse2 houseDraft, List<OwnerHouseImageListEntity> houseImgs) {
        if (getActivityContext() == null) return;
        Gson gson = new Gson();
        DraftDao draftDao = new DraftDao();
        // The house entity is always serialized. The image JSON is written only for a non-null
        // list, so a null list leaves any image JSON already on the draft unchanged.
        houseDraft.setHouseJson(gson.toJson(houseEntity));
        if (houseImgs != null)
            houseDraft.setImageJson(gson.toJson(houseImgs));
        draftDao.save(houseDraft, true);
        // The service is started only when it is not already running, with the argument 2, whereas
        // the sale presenter passes 1.
        if(!TaskUtils.isServiceRunning(getActivityContext(), "com.dortavel.service.PostOwnerHouseService") )
            IntentNavigator.startPostOwnerHouseService(getActivityContext(), 2);
    }

    @Override
    public boolean checkEditable(OwnerHouseDetailEntity houseEntity) {
        // A null entity or missing context fails quietly with no toast. Every later rule shows its
        // own toast and returns at the first failure.
        if (houseEntity == null || getActivityContext() == null) return false;
        if (houseEntity.getProjectId() == 0) {
            IntentNavigator.showToast(getActivityContext(), "请填写楼盘");
            return false;
        }
        // Price must be strictly positive, while the selection fields that follow are treated as
        // unset when they equal 0.
        if (houseEntity.getPrice() <= 0) {
            IntentNavigator.showToast(getActivityContext(), "请输入价格");
            return false;
        }

        if (houseEntity.getRentType() == 0) {
            IntentNavigator.showToast(getActivityContext(), "请选择出租方式");
            return false;
        }

        if (houseEntity.getPayType() == 0) {
            IntentNavigator.showToast(getActivityContext(), "请选择支付方式");
            return false;
        }

        if (houseEntity.getUnitType() == 0) {
            IntentNavigator.showToast(getActivityContext(), "请选择户型");
            return false;
        }

        if (houseEntity.getHouseType() == 0) {
            IntentNavigator.showToast(getActivityContext(), "请选择楼型");
            return false;
        }

        if (houseEntity.getBuildingArea() == 0) {
            IntentNavigator.showToast(getActivityContext(), "请填写面积");
            return false;
        }

        if (houseEntity.getFloorNum() == 0 || houseEntity.getTotalFloor() == 0) {
            IntentNavigator.showToast(getActivityContext(), "请输入楼层");
            return false;
        }

        if (houseEntity.getTotalFloor() == 0) {
            IntentNavigator.showToast(getActivityContext(), "请输入总楼层");
            return false;
        }

        // A floor above the total is rejected, for example floor 12 of 10, while floor 10 of 10
        // passes.
        if (houseEntity.getFloorNum() > houseEntity.getTotalFloor()) {
            IntentNavigator.showToast(getActivityContext(), "楼层应小于总楼层数");
            return false;
        }

        if (houseEntity.getDirect() == 0) {
            IntentNavigator.showToast(getActivityContext(), "请选择朝向");
            return false;
        }
        // getDesc() must be non-null. The matching is case-sensitive, so only the all-lower and
        // all-upper spellings of these fragments are caught.
        if (houseEntity.getDesc().contains("http:") || houseEntity.getDesc().contains("www.") || houseEntity.getDesc().contains(".com") || houseEntity.getDesc().contains("HTTP:") ||
                houseEntity.getDesc().contains("WWW.") || houseEntity.getDesc().contains(".COM")) {
            IntentNavigator.showToast(getActivityContext(), "房源描述不能包含网址!");
            return false;
        }


        return true;
    }

    @Override
    public void onSubmitFinished(List<ImageItem> imgs, int userId, Long draftId) {
        // With no image list, or no view, nothing is cleaned up; the screen is still closed if a
        // view exists.
        if (imgs == null || getUi() == null) {
            if (getUi() != null)
                getUi().finishActivity();
            return;
        }
        if (imgs.size() > 0)
            for (int i = 0; i < imgs.size(); i++) {
                // Both the full image and its thumbnail are removed from storage, and blank paths
                // are skipped.
                if (!StringUtils.isEmpty(imgs.get(i).getImagePath())) {
                    FileUtils.deleteFile(imgs.get(i).getImagePath());
                }
                if (!StringUtils.isEmpty(imgs.get(i).getThumbPath())) {
                    FileUtils.deleteFile(imgs.get(i).getThumbPath());
                }
            }
        // draftId must be non-null and fit in an int. Otherwise toString throws
        // NullPointerException or parseInt throws NumberFormatException before the draft row is
        // deleted.
        new ImageDao().deleteByModule(3, Integer.parseInt(draftId.toString()));
        new DraftDao().deleteById(draftId);
        // The screen is closed only after the image records and the draft are gone.
        getUi().finishActivity();
    }

    /**
     * 获取房源详情
     */
    @Override
    public void updateImageOrder(int houseID, final int reviewState) {
        // Despite its name, this method requests the listing detail for houseID and reviewState
        // and fills the edit form with the result.
        SourceApi.getSourceDetail(houseID, reviewState, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isViewDetached(getUi()))
                    return;
                // The exception's own text is shown to the user, and the loading indicator is
                // closed after it.
                IntentNavigator.showToast(getActivityContext(), e.toString());
                getUi().closeLoading();
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String body) {
                if (LifecycleUtils.isViewDetached(getUi()))
                    return;
                JsonResponse<OwnerHouseDetailEntity, String> jsonResponse = new Gson().fromJson(body, new TypeToken<JsonResponse<OwnerHouseDetailEntity, String>>() {
                }.getType());
                if (jsonResponse.StatsCode == 200) {
                    // A success response without Data leaves the form as it was.
                    if (jsonResponse.Data != null)
                        getUi().initEditData(jsonResponse.Data);
                } else {
                    IntentNavigator.showToast(getActivityContext(), jsonResponse.Message);
                }
                // The loading indicator closes after both the success and the failure code paths.
                getUi().closeLoading();
            }
        });
    }
}
