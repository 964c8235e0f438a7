/*
 * Publishes the current user's saved sale (type 1) or rent (type 2) listing draft in the
 * background. loadHouseDraft reads the draft from DraftDao and parses its detail and image-list
 * JSON. uploadNextImage and onImageUploaded then walk the images one at a time through the shared
 * imageIndex: local files are compressed and uploaded, images that already have a thumbnail URL
 * are kept, and both kinds are collected in uploadedImages. When the list is exhausted, the
 * listing is submitted as new, or as an edit when the detail has a sourceId above 0, and
 * uploadCallback parses the reply. finishPosting ends every path: on success it deletes temp
 * files, updates image status and deletes the draft, and it always broadcasts the result before
 * stopping.
 */
package com.dortavel.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import id.zelory.compressor.Compressor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.PhotoApi;
import com.dortavel.api.SourceApi;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.access.DraftDao;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.OwnerHouse2;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonUploadImage;
import com.dortavel.entity.ownerhouse.OwnerHouseDetailEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseImageListEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseReturnEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserRepository;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostOwnerHouseService extends IntentService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Log tag for the file-missing message in uploadNextImage and for the submit logs.
     */
    private final String tag = "PostOwnerHouseService";

    public PostOwnerHouseService() {
        super("com.dortavel.service.PostOwnerHouseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing intent or a type of 0 fails at once; in that case postType is 0, so the
        // broadcast from finishPosting carries no action.
        if (intent != null) {
            postType = intent.getIntExtra("type", 0);
            if (postType > 0) {
                loadHouseDraft(postType);
            } else {
                finishPosting(false,"");
                stopSelf();
            }
        } else {
            finishPosting(false,"");
            stopSelf();
        }
    }

    private int postType = 1; // 1:出售，2:出租
    /**
     * Cursor into imageList that is shared by uploadNextImage, the upload callbacks and
     * onImageUploaded; only dispatchUpload resets it.
     */
    private int imageIndex = 0;
    private UserRepository appDataHelper;
    private UserInfo2 userDao;
    private OwnerHouse2 houseDraft;
    private OwnerHouseDetailEntity houseDetail;
    private List<OwnerHouseImageListEntity> imageList = new ArrayList<>();
    /**
     * Images to send with the listing: new uploads, which carry the server URL, and remote images,
     * which are kept as they are. Duplicates are skipped by uuid or thumbnail URL, so a retry does
     * not add an image twice.
     */
    public List<OwnerHouseImageListEntity> uploadedImages = new ArrayList<>();
    /**
     * Starts at 1 and grows after each failed image upload, so three retries are made before the
     * fourth failure gives up.
     */
    private int retryCount = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        appDataHelper = new UserRepository(getApplicationContext());
        // Read once per service instance; the user id is the key for the draft lookup.
        userDao = appDataHelper.readUser();
    }

    private void loadHouseDraft(int houseType) {
        // This state is reset for each intent because the same instance may handle several intents
        // in turn.
        uploadedImages = new ArrayList<>();
        imageList = new ArrayList<>();
        houseDetail = null;
        retryCount = 1;
        houseDraft = new DraftDao().getDraft(String.valueOf(userDao.getUserId()), houseType);
        if (houseDraft == null) {
            // finishPosting calls stopSelf as well, so both stop calls run on this path.
            stopSelf();
            finishPosting(false,"");
            return;
        }

        Gson gson = new Gson();
        // An empty or unparsable detail leaves houseDetail null, which fails the post below; an
        // empty image list simply skips uploading.
        if (!StringUtils.isEmpty(houseDraft.getDetailJson())) {
            Type type = new TypeToken<OwnerHouseDetailEntity>() {
            }.getType();
            OwnerHouseDetailEntity detail = gson.fromJson(houseDraft.getDetailJson(), type);
            if (detail != null) {
                houseDetail = detail;
            }
        }
        if (!StringUtils.isEmpty(houseDraft.getImageListJson())) {
            Type type = new TypeToken<ArrayList<OwnerHouseImageListEntity>>() {
            }.getType();
            ArrayList<OwnerHouseImageListEntity> list = gson.fromJson(houseDraft.getImageListJson(), type);
            if (list != null) {
                this.imageList = list;
            }
        }
        if (houseDetail == null) {
            finishPosting(false,"");
            return;
        }

        dispatchUpload();
    }

    //区分是否需要上传图片或直接提交房源
    private void dispatchUpload() {
        // This is also the retry entry point: it restarts at the first image, and images already
        // in uploadedImages are skipped by the dedupe checks.
        imageIndex = 0;
        if (imageList != null && imageList.size() > 0) {
            uploadNextImage();
        } else {
            if (houseDetail.getSourceId() > 0) {
                submitEditedHouse();
            } else {
                submitHouseData();
            }
        }
    }

    //开始上传图片
    private void uploadNextImage() {
        OwnerHouseImageListEntity image = imageList.get(imageIndex);
        //没有缩略图地址的图片需要上传，有的直接加入已上传列表
        if (imageList.get(imageIndex).getThumbUrl() == null || imageList.get(imageIndex).getThumbUrl().equals("")) {
            boolean isTool = false;
            if (uploadedImages != null && uploadedImages.size() > 0) {
                for (int j = 0; j < uploadedImages.size(); j++) {
                    // Entries with an empty uuid are ignored, so they never count as a match.
                    if (uploadedImages.get(j).getUuid() != null && !uploadedImages.get(j).getUuid().equals("")) {
                        if (uploadedImages.get(j).getUuid().equals(image.getUuid())) {
                            isTool = true;
                        }
                    }
                }
            } else {
                isTool = false;
            }

            if (isTool) {
                onImageUploaded();
            } else {
                if (image instanceof OwnerHouseImageListEntity) {
                    // A local file that no longer exists is skipped: it is not added to
                    // uploadedImages and the walk moves on.
                    if (FileUtils.fileExists(imageList.get(imageIndex).getImageUrl())) {
                        Map<String, Object> params = new HashMap<>();
                        try {
                            // The image is compressed to WebP within 560x420 into the app cache,
                            // read back as base64, then URL-encoded for the request.
                            String base64 = BitmapUtils.bitmapToBase64(new Compressor(PostOwnerHouseService.this)
                                    .setMaxWidth(560) //设置最大宽度
                                    .setMaxHeight(420)
                                    .setQuality(100)
                                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                    .setDestinationDirectoryPath(FileUtils.getAppCacheDir(getApplicationContext()) + "/dongdong/cache/image/") //设置输出路径
                                    .compressToFile(new File(imageList.get(imageIndex).getImageUrl())).getPath());
                            params.put("EncodeData",URLEncoder.encode(base64));
                            params.put("UploadType",5);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            // A compression or encoding failure skips this image instead of
                            // failing the whole post.
                            onImageUploaded();
                            return;
                        }

                        PhotoApi.uploadImage(params, new StringObserver() {
                            @Override
                            public void onError(Throwable e) {
                                // A retry restarts the whole image walk. Example: failures at
                                // counts 1, 2 and 3 each retry, and the failure at count 4 ends
                                // the post with an error message.
                                if (retryCount <= 3) {
                                    dispatchUpload();
                                    IntentNavigator.showToast(PostOwnerHouseService.this, "提交房源异常，正在重试提交…");
                                } else {
                                    IntentNavigator.showToast(PostOwnerHouseService.this, e.toString());
                                    finishPosting(false,"图片发送失败,请重试");
                                }
                                NetworkUtils.checkNetwork(PostOwnerHouseService.this);
                                retryCount++;
                            }

                            @Override
                            public void onNext(String o) {
                                handleResponse(o);
                            }

                            public void handleResponse(String result) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<JsonResponse<JsonUploadImage, String>>() {
                                }.getType();
                                JsonResponse<JsonUploadImage, String> response = gson.fromJson(result, type);
                                if (response.StatsCode == 200) {
                                    // The new entry keeps the uuid, image type and default flag
                                    // from the local image but takes the server URL, so a later
                                    // retry can match it by uuid and skip it.
                                    OwnerHouseImageListEntity uploadFinish = new OwnerHouseImageListEntity();
                                    uploadFinish.setId(0);
                                    uploadFinish.setImageType(imageList.get(imageIndex).getImageType());
                                    uploadFinish.setImageUrl(response.Data.getUrl());
                                    uploadFinish.setIsDefault(imageList.get(imageIndex).getIsDefault());
                                    uploadFinish.setUuid(imageList.get(imageIndex).getUuid());

                                    uploadedImages.add(uploadFinish);
                                    onImageUploaded();
                                } else {
                                    IntentNavigator.showToast(PostOwnerHouseService.this, response.Message);
                                    finishPosting(false,"图片发送失败,请重试");
                                }
                            }
                        });
                    } else {
                        onImageUploaded();
                        Logger2.info(tag, "file not exist");
                    }
                }
            }
        } else {
            // Images that already have a thumbnail URL are on the server; they are added once,
            // matched by that URL.
            boolean isTool = false;
            if (uploadedImages != null && uploadedImages.size() > 0) {
                for (int j = 0; j < uploadedImages.size(); j++) {
                    if (uploadedImages.get(j).getThumbUrl() != null && !uploadedImages.get(j).getThumbUrl().equals("")) {
                        if (uploadedImages.get(j).getThumbUrl().equals(image.getThumbUrl())) {
                            isTool = true;
                        }
                    }
                }
            } else {
                isTool = false;
            }
            if (!isTool) {
                uploadedImages.add(imageList.get(imageIndex));
            }
            onImageUploaded();
        }
    }

    //图片上传完毕
    private void onImageUploaded() {
        imageIndex++;
        // The exact-equality branch makes the submit run only when the index moves just past the
        // last image.
        if (imageIndex < imageList.size()) {
            uploadNextImage();
        } else if (imageIndex == imageList.size()) {
            if (houseDetail.getSourceId() > 0) {
                submitEditedHouse();
            } else {
                submitHouseData();
            }
        }
    }

    //提交新建房源到服务器
    private void submitHouseData() {
        // Sale and rent requests share most fields. Sale adds RoomNum; rent adds Support, RentType
        // and PayType.
        String send_ImageList = new Gson().toJson(uploadedImages);
        HashMap<String, Object> params = new HashMap<>();
        if (postType == 0) return;
        switch (postType) {
            case 1://出售
                params.put("ProjectId", houseDetail.getProjectId());
                params.put("Price", houseDetail.getPrice());
                params.put("UnitType", houseDetail.getUnitType());
                params.put("HouseType", houseDetail.getHouseType());
                params.put("BuildingArea", houseDetail.getBuildingArea());
                params.put("FloorNum", houseDetail.getFloorNum());
                params.put("TotalFloor", houseDetail.getTotalFloor());
                params.put("RoomNum", houseDetail.getRoomNum());
                params.put("Direct", houseDetail.getDirect());
                params.put("Feature", houseDetail.getFeature());
                params.put("Desc", houseDetail.getDesc());
                params.put("ImageList", send_ImageList);
                SourceApi.addSellSource(params, uploadCallback);
                break;
            case 2://出租
                params.put("ProjectId", houseDetail.getProjectId());
                params.put("Price", houseDetail.getPrice());
                params.put("UnitType", houseDetail.getUnitType());
                params.put("HouseType", houseDetail.getHouseType());
                params.put("BuildingArea", houseDetail.getBuildingArea());
                params.put("FloorNum", houseDetail.getFloorNum());
                params.put("TotalFloor", houseDetail.getTotalFloor());
                params.put("Direct", houseDetail.getDirect());
                params.put("Feature", houseDetail.getFeature());
                params.put("Support", houseDetail.getSupport());
                params.put("ImageList", send_ImageList);
                params.put("Desc", houseDetail.getDesc());
                params.put("RentType", houseDetail.getRentType());
                params.put("PayType", houseDetail.getPayType());

                SourceApi.addRentSource(params, uploadCallback);
                break;
        }

        Logger2.info(tag, "图片列表" + send_ImageList);
        Logger2.info(tag, "上传数据" + params.toString());
    }

    //编辑租售房预发布或已经发布的房源
    private void submitEditedHouse() {
        // Drops entries that are not from the house-type library and have a nonzero id but an
        // imageId of 0. The j-- keeps the loop from skipping the element that moves into the
        // removed slot.
        for (int j = 0; j < uploadedImages.size(); j++) {
            if (!uploadedImages.get(j).isHouseTypeLibrary()) {
                if (uploadedImages.get(j).getId() != 0) {
                    if (uploadedImages.get(j).getImageId() == 0) {
                        uploadedImages.remove(j);
                        j--;
                    }
                }
            }
        }
        String send_ImageList = new Gson().toJson(uploadedImages);
        // An empty list serializes to "[]", so it is sent as an empty string.
        String ImageList = send_ImageList.replace("[]", "");

        HashMap<String, Object> params = new HashMap<>();
        if (postType == 0) return;
        switch (postType) {
            case 1://编辑出售房
                // Edits use the same add endpoints as new listings; SourceId and DefaultImageId
                // are what distinguish them.
                params.put("SourceId", houseDetail.getSourceId());
                params.put("ProjectId", houseDetail.getProjectId());
                params.put("Price", houseDetail.getPrice());
                params.put("UnitType", houseDetail.getUnitType());
                params.put("HouseType", houseDetail.getHouseType());
                params.put("BuildingArea", houseDetail.getBuildingArea());
                params.put("FloorNum", houseDetail.getFloorNum());
                params.put("TotalFloor", houseDetail.getTotalFloor());
                params.put("RoomNum", houseDetail.getRoomNum());
                params.put("Direct", houseDetail.getDirect());
                params.put("Feature", houseDetail.getFeature());
                params.put("Desc", houseDetail.getDesc());
                params.put("DefaultImageId", houseDetail.getDefaultImageId());
                params.put("ImageList", ImageList);
                SourceApi.addSellSource(params, uploadCallback);
                break;
            case 2://编辑出租房
                params.put("SourceId", houseDetail.getSourceId());
                params.put("ProjectId", houseDetail.getProjectId());
                params.put("Price", houseDetail.getPrice());
                params.put("UnitType", houseDetail.getUnitType());
                params.put("HouseType", houseDetail.getHouseType());
                params.put("BuildingArea", houseDetail.getBuildingArea());
                params.put("FloorNum", houseDetail.getFloorNum());
                params.put("TotalFloor", houseDetail.getTotalFloor());
                params.put("Direct", houseDetail.getDirect());
                params.put("Feature", houseDetail.getFeature());
                params.put("Support", houseDetail.getSupport());
                params.put("ImageList", ImageList);
                params.put("Desc", houseDetail.getDesc());
                params.put("RentType", houseDetail.getRentType());
                params.put("PayType", houseDetail.getPayType());
                params.put("DefaultImageId", houseDetail.getDefaultImageId());
                SourceApi.addRentSource(params, uploadCallback);
                break;
        }

        Logger2.info("修改上传图片数据：", ImageList);
        Logger2.info("edithouse", params.toString());
    }

    /**
     * Shared by both submit paths. A network error shows a toast and fails the post; a parsed
     * reply shows the server message whatever its status.
     */
    private StringObserver uploadCallback = new StringObserver() {
        @Override
        public void onError(Throwable e) {
            IntentNavigator.showToast(PostOwnerHouseService.this,e.toString());
            finishPosting(false,"");
        }

        @Override
        public void onNext(String o) {
            handleResponse(o);
        }

        public void handleResponse(String result) {
            Gson gson = new Gson();
            Type type = new TypeToken<JsonResponse<OwnerHouseReturnEntity, String>>() {
            }.getType();
            JsonResponse<OwnerHouseReturnEntity, String> response = gson.fromJson(result, type);
            DraftDao draftDao = new DraftDao();
            if (response.StatsCode == 200) {
                // On success the draft is deleted here and again inside finishPosting.
                draftDao.deleteDraft(houseDraft.getId());
                finishPosting(true,"");
            } else {
                finishPosting(false,response.Message);
            }
            IntentNavigator.showToast(PostOwnerHouseService.this, response.Message);
        }
    };

    //完成发布（不论成功或失败）
    private void finishPosting(boolean isSuccess, String message) {
        if (isSuccess) {
            // The temp and thumbnail files are deleted only on success, so a failed post keeps
            // them for another attempt.
            if (imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (!StringUtils.isEmpty(imageList.get(i).getImageTempPath())) {
                        FileUtils.deleteFile(imageList.get(i).getImageTempPath());
                    }
                    if (!StringUtils.isEmpty(imageList.get(i).getImageThumbPath())) {
                        FileUtils.deleteFile(imageList.get(i).getImageThumbPath());
                    }
                }
            }
            // The draft id is converted to an int here, so it must fit in an int.
            new ImageDao().updateStatus(3,Integer.parseInt(houseDraft.getId().toString()));

            new DraftDao().deleteDraft(houseDraft.getId());
        }
        Intent finishIntent = new Intent();
        // Listeners tell sale from rent by the action and read the outcome from the "isSuccess"
        // extra; the message argument is not put into the broadcast.
        if (postType == 1) {
            finishIntent.setAction("action_POST_ownerhouse_sell");
        } else if (postType == 2) {
            finishIntent.setAction("action_POST_ownerhouse_rent");
        }
        finishIntent.putExtra("isSuccess", isSuccess);
        sendBroadcast(finishIntent);

        stopSelf();
    }
}
