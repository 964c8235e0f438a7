/*
 * On an image processing error, runs the default handling and then reports the image's width,
 * height, type, error text and the device memory info through ErrorReporter. The details are sent
 * as one multi-line Throwable message.
 */
package com.dortavel.service;

import com.dortavel.common.util.MemoryInfo;
import com.dortavel.util.ErrorReporter;
import dortavel.com.yituimageutil.DefaultImageResultService;
import dortavel.com.yituimageutil.entity.ImageResult;

public class ImageResultService extends DefaultImageResultService {
    @Override
    protected void onError(ImageResult imageResult) {
        super.onError(imageResult);

        StringBuilder builder = new StringBuilder();
        builder.append("图片处理错误信息：\n");
        builder.append("imageW:");
        builder.append(String.valueOf(imageResult.imageWidth));
        builder.append("\n");

        builder.append("imageH:");
        builder.append(String.valueOf(imageResult.imageHeigth));
        builder.append("\n");

        builder.append("imageType:");
        // Type codes 2, 1 and 3 are written as png, jpeg and gif; any other code is written as
        // Unknown followed by the image's MIME string.
        if (imageResult.imageType == 2)
            builder.append("png");
        else if (imageResult.imageType == 1)
            builder.append("jpeg");
        else if (imageResult.imageType == 3)
            builder.append("gif");
        else {
            builder.append("Unknown:");
            builder.append(imageResult.imageMime);
        }
        builder.append("\n");

        builder.append("error:");
        builder.append(imageResult.error);
        builder.append("\n");
        builder.append("memory:");
        builder.append(MemoryInfo.getMemoryInfo());

        ErrorReporter
                .getInstance()
                .report(new Throwable(builder.toString()));

    }
}
