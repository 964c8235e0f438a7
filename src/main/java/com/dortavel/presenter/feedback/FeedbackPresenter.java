/*
 * Builds and stores an image record for a feedback entry, then starts the feedback upload service.
 * saveFeedbackImage writes a thumbnail of at most 250×250 WEBP into the given directory and
 * inserts the record with that thumbnail path. startFeedbackService hands the text and at most one
 * image to FeedbackImgService through Intent extras.
 */
package com.dortavel.presenter.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.mvp.contract.collect.CollectContract;
import com.dortavel.service.helpcenter.FeedbackImgService;

import java.io.File;
import java.util.LinkedList;

public class FeedbackPresenter extends BaseUiPresenter<CollectContract.CollectView> implements CollectContract.CollectPresenter {

    private Context getContext() {
        return getUi().getContext();
    }

    @Override
    public void saveFeedbackImage(String feedbackId, String path) {
        // The record keeps feedbackId as its path, and the compressor below reads its source file
        // from that same path.
        ImageDao imageDao = new ImageDao();
        ImageItem imageItem = new ImageItem();
        imageItem.setType(7);
        imageItem.setPath(feedbackId);
        imageItem.setStatus(0);
        imageItem.setOrder(0);
        imageItem.setSelected("true");
        // The thumbnail gets a generated name with an "s_" prefix; smallFile is that name appended
        // directly to the path string.
        String destSmallFileName = FileUtils.createFileName("s_", ".j");
        String smallFile = path + destSmallFileName;
        try {
            id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(getContext());
            compressor.setMaxWidth(250)
                    .setMaxHeight(250)
                    .setQuality(100)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setDestinationDirectoryPath(path).compressToFile(new File(imageItem.getPath()), destSmallFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
            // 压缩失败时直接复制原图
            FileUtils.copyFile(imageItem.getPath(), smallFile);
        }
        imageItem.setThumbPath(smallFile);
        imageDao.insert(imageItem);
    }

    @Override
    public void startFeedbackService(String content, LinkedList<ImageItem> imageDataList) {
        // Only the first list element goes into the "Image" extra; a null or empty list sends the
        // content alone.
        Intent feddbackService = new Intent(getContext(), FeedbackImgService.class);
        if (imageDataList != null && imageDataList.size() != 0)
            feddbackService.putExtra("Image", imageDataList.get(0));
        feddbackService.putExtra("Content", content);
        getContext().startService(feddbackService);
    }
}
