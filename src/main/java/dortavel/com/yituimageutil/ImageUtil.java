/*
 * Compresses a local image into JPEG data through native routines and returns it in an ImageResult
 * as Base64 text, a file or raw bytes. Each public to* method stores its input path and a result
 * type in fields, then runs processImage. processImage validates the settings, copies the source
 * into the cache directory, converts the copy by image type into one JPEG file, reads that file
 * back and deletes the temporary files. JPEG and PNG go through scaleImage, which shrinks in 1/8
 * steps, then scales to the computed size, then lowers quality until a size limit is met. Because
 * the input lives in fields, one call on an instance must finish before another starts on it.
 */
package dortavel.com.yituimageutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.util.UUID;

import dortavel.com.yituimageutil.entity.BitmapInfo;
import dortavel.com.yituimageutil.entity.ImageResult;
import dortavel.com.yituimageutil.model.ScaleRatio;
import com.dortavel.common.util.file.FileUtil;

public class ImageUtil {
    private Context context;
    public int quality;
    private int maxWidth;
    private int maxHeight;
    private String imageUrl = "";
    private String filePath;
    private float maxFileSize;
    /**
     * Output kind chosen by the public method: 1 Bitmap, 2 File, 3 byte[], 4 Base64 string.
     */
    private int resultType;
    private boolean scaleGif = true;
    private float maxGifSize;
    static {
        System.loadLibrary("dortavel_img");
    }

    /**
     * Builder has no setters for scaleGif and maxGifSize, so every instance keeps GIF scaling on
     * and the GIF size check off (0).
     */
    private ImageUtil(Builder builder) {
        context = builder.context;
        quality = builder.quality;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        maxFileSize = builder.maxFileSize;
        scaleGif = builder.scaleGif;
        maxGifSize = builder.maxGifSize;
    }

    /**
     * 创建Build
     *
     * @param context 使用图片压缩功能的上下文，用于获取读写权限
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * 返回Base64字符串
     *
     * @param imageUrl 图片地址
     */
    public ImageResult<String> toBase64(String imageUrl) {
        this.imageUrl = imageUrl;
        ImageResult<String> imageResult = new ImageResult<>();
        resultType = 4;
        processImage(imageResult);
        // dispatchResult acts only on an error, and the same result is returned either way, so
        // callers must check its error field themselves.
        dispatchResult(imageResult);
        return imageResult;
    }

    /**
     * 将压缩后图片返回至file
     *
     * @param imagUrl   图片地址
     * @param cachePath 返回数据的path
     */
    public ImageResult<File> toFile(String imagUrl, String cachePath) {
        this.imageUrl = imagUrl;
        ImageResult<File> imageResult = new ImageResult<>();
        resultType = 2;
        // The destination must be non-empty, or processImage fails before any file is touched.
        filePath = cachePath;
        processImage(imageResult);
        dispatchResult(imageResult);
        return imageResult;
    }

    /**
     * 将图片以byte[]形式返回
     *
     * @param imagUrl 图片地址
     */
    public ImageResult<byte[]> toBytes(String imagUrl) {
        this.imageUrl = imagUrl;
        ImageResult<byte[]> imageResult = new ImageResult<>();
        resultType = 3;
        processImage(imageResult);
        dispatchResult(imageResult);
        return imageResult;
    }


    private void processImage(ImageResult imageResult) {
        // The checks run in order and stop at the first failure; each one only sets error, before
        // any file is created.
        if (context == null) {
            imageResult.error = "缺少context";
            return;
        }
        if (!FileUtil.hasPermission(context)) {//检查是否有相关权限
            imageResult.error = "请打开文件读写权限";
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageResult.error = "图片地址不能为空";
            return;
        }
        if (resultType == 2 && TextUtils.isEmpty(filePath)) {
            imageResult.error = "返回文件时参数必须填返回路径";
            return;
        }
        // Both limits 0 means no size limit, and both positive applies the limits. A negative
        // limit, or one limit of 0 with the other set, is rejected: 800x0 fails, while 0x0 passes.
        if (maxHeight < 0 || maxWidth < 0) {
            imageResult.error = "限制宽高不能小于0";
            return;
        }
        if (((maxHeight == 0 && maxWidth != 0) || (maxHeight != 0 && maxWidth == 0))) {
            imageResult.error = "限制宽高不能有一边为0";
            return;
        }
        if (quality < 0) {
            imageResult.error = "图片质量不能小于0";
            return;
        }
        // A negative maxFileSize is clamped to 0, which scaleImage treats as no file size limit.
        // The clamped value stays in the field.
        if (maxFileSize < 0)
            maxFileSize = 0;
        BitmapInfo bitmapInfo = BitmapUtil.getBitmapInfo(imageUrl);
        if (bitmapInfo.imageH <= 0 || bitmapInfo.imageW <= 0) {
            imageResult.error = "获取图片信息失败";
            return;
        }
        imageResult.imageHeigth = bitmapInfo.imageH;
        imageResult.imageWidth = bitmapInfo.imageW;
        imageResult.imageType = bitmapInfo.imageType;
        imageResult.imageMime = bitmapInfo.imageMime;
        // As the branch comments below show, the type codes are 0 unsupported, 1 JPEG, 2 PNG, 3
        // GIF and 4 WebP. Size and type are copied into the result before this check, so they are
        // set even when it fails.
        if (bitmapInfo.imageType == 0) {
            imageResult.error = "不支持的图片类型";
            return;
        }
        //将原图复制到缓存目录
        String dirPath = context.getCacheDir().getAbsolutePath() + "/";
        // Every intermediate file shares this unique name in the cache dir with a ".j"
        // suffix, and all work is done on a copy of the original.
        String tempName = "j_" + UUID.randomUUID().toString().replace("-", "");
        String outPutPath = dirPath + tempName + ".j";
        FileUtil.copyFile(imageUrl, outPutPath);
        String jpegPath = "";
        //gif图片
        if (bitmapInfo.imageType == 3) {
            // A GIF whose size exceeds maxGifSize times 1000 fails, so a limit of 500 allows up to
            // 500000. The check is skipped when maxGifSize is 0; the scaleImage limit uses 1024
            // instead of 1000.
            if (maxGifSize != 0 && FileSizeUtil.getFileSize(outPutPath) > maxGifSize * 1000) {
                imageResult.error = "gif图过大";
                FileUtil.deleteFile(outPutPath);
                return;
            }
            jpegPath = dirPath + "gif_to_jpeg_" + tempName + ".j";
            // With scaleGif off, the copy is passed on unconverted as the final file.
            if (scaleGif)
                BitmapUtil.gifToJpeg(outPutPath, jpegPath, maxWidth, maxHeight, quality);
            else
                FileUtil.copyFile(outPutPath, jpegPath);
        }
        //webp
        if (bitmapInfo.imageType == 4) {
            String scaleJpegPath = dirPath + "webp_to_jpeg_" + tempName + ".j";
            jpegPath = scaleJpegPath;
            // The scale is capped at 1, so WebP is never enlarged. A computed 1.6 on a 1000x800
            // source keeps 1000x800, while 0.5 gives 500x400. WebP does not go through scaleImage,
            // so maxFileSize does not apply to it.
            double scale = ScaleCalculator.calculateScale(maxWidth, maxHeight, bitmapInfo.imageW, bitmapInfo.imageH);
            if (scale > 1)
                scale = 1;
            int webpToJpgCode = webpToJpg(outPutPath, scaleJpegPath,
                    (int) (bitmapInfo.imageW * scale),
                    (int) (bitmapInfo.imageH * scale),
                    quality);
            if (webpToJpgCode != 0) {
                imageResult.error = "图片压缩失败" + webpToJpgCode;
                FileUtil.deleteFile(scaleJpegPath);
                FileUtil.deleteFile(outPutPath);
                return;
            }
        }
        //png
        if (bitmapInfo.imageType == 2) {
            String jpegPathTemp = dirPath + "png_to_jpeg_" + tempName + ".j";
            // PNG is first converted at its own size, then scaleImage resizes and compresses that
            // JPEG. Each failure deletes every file created so far.
            int result = pngToJpg(outPutPath, jpegPathTemp);
            if (result != 0) {
                imageResult.error = "图片压缩失败" + result;
                FileUtil.deleteFile(jpegPathTemp);
                FileUtil.deleteFile(outPutPath);
                return;
            }
            String scaleJpegPath = dirPath + "scale_jpeg_" + tempName + ".j";

            int scaleCode = scaleImage(jpegPathTemp, scaleJpegPath, bitmapInfo);
            if (scaleCode != 0) {
                imageResult.error = "图片压缩失败" + scaleCode;
                FileUtil.deleteFile(jpegPathTemp);
                FileUtil.deleteFile(scaleJpegPath);
                FileUtil.deleteFile(outPutPath);
                return;
            }
            jpegPath = scaleJpegPath;
            FileUtil.deleteFile(jpegPathTemp);
        }
        //jpeg
        if (bitmapInfo.imageType == 1) {
            String scaleJpegPath = dirPath + "scale_jpeg_" + tempName + ".j";
            String rotateJpegPath;
            // JPEG is scaled straight from the cache copy and only then rotated.
            int scaleCode = scaleImage(outPutPath, scaleJpegPath, bitmapInfo);
            if (scaleCode != 0) {
                imageResult.error = "图片压缩失败" + scaleCode;
                FileUtil.deleteFile(scaleJpegPath);
                FileUtil.deleteFile(outPutPath);
                return;
            }
            // The angle is read from the original path, not from the scaled copy. A nonzero angle
            // writes one more file, which takes the place of the scaled one.
            int rotateDeg = BitmapUtil.getRotateDegree(imageUrl);
            if (rotateDeg != 0) {
                rotateJpegPath = dirPath + "rotate_jpeg_" + tempName + ".j";
                int rotateCode = rotateImg(scaleJpegPath, rotateJpegPath, rotateDeg);
                if (rotateCode != 0) {
                    imageResult.error = "图片压缩失败" + rotateCode;
                    FileUtil.deleteFile(scaleJpegPath);
                    FileUtil.deleteFile(rotateJpegPath);
                    FileUtil.deleteFile(outPutPath);
                    return;
                }
                FileUtil.deleteFile(scaleJpegPath);
            } else
                rotateJpegPath = scaleJpegPath;
            jpegPath = rotateJpegPath;
        }
        // After this only the final JPEG is left, and its dimensions are read before it too is
        // deleted.
        FileUtil.deleteFile(outPutPath);
        BitmapInfo jpegInfo = BitmapUtil.getBitmapInfo(jpegPath);
        byte[] jpegBytes = FileUtil.readBytes(jpegPath);
        FileUtil.deleteFile(jpegPath);
        // A null read is reported as an error, and scaleWidth and scaleHeight stay unset in that
        // case.
        if (jpegBytes == null) {
            imageResult.error = "图片压缩失败:无数据";
            return;
        }
        imageResult.scaleHeigth = jpegInfo.imageH;
        imageResult.scaleWidth = jpegInfo.imageW;

        if (resultType == 3)
            imageResult.imageData = jpegBytes;
        else if (resultType == 4)
            imageResult.imageData = Base64.encodeToString(jpegBytes, Base64.NO_WRAP);
        else if (resultType == 1)
            imageResult.imageData = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
        else if (resultType == 2 && context != null) {
            // When writeFile returns null, the write is reported as failed and imageData stays
            // null.
            imageResult.imageData = FileUtil.writeFile(jpegBytes, filePath);
            if (imageResult.imageData == null)
                imageResult.error = "文件写入失败";
        }
    }

    /**
     * Returns 0 on success, or the first nonzero native code on failure. The result is written to
     * targetImagPath, and on every path after the halving loop the intermediate originImagPath_N
     * files are deleted before returning.
     */
    private int scaleImage(String originImagPath, String targetImagPath, BitmapInfo bitmapInfo) {
        int maxWidth = this.maxWidth;
        int maxHeight = this.maxHeight;
        int halfCount = 0;
        int result = 0;
        String originJpegPath = originImagPath;
        String halfPath = originJpegPath;
        //先逐级缩小到1/8,缩减图片尺寸
        if (maxWidth > 0 && maxHeight > 0) {
            // Each pass requests 1/8 of the current size plus 1, at quality 100, chaining
            // originImagPath_1, _2 and so on, until neither side is more than 8 times its limit.
            // For example, 16000x12000 against 1000x1000 takes one pass to 2001x1501, since 2001/8
            // and 1501/8 are both under 1000.
            while (bitmapInfo.imageW * 0.125 > maxWidth || bitmapInfo.imageH * 0.125 > maxHeight) {
                halfCount++;
                halfPath = originImagPath + "_" + halfCount;
                if (halfCount == 1) {
                    result = scaleImg(originImagPath, halfPath, (int) (bitmapInfo.imageW * 0.125) + 1, (int) (bitmapInfo.imageH * 0.125) + 1, 100);
                    if (result != 0) {
                        break;
                    }
                } else {
                    result = scaleImg(originImagPath + "_" + (halfCount - 1), halfPath, (int) (bitmapInfo.imageW * 0.125) + 1, (int) (bitmapInfo.imageH * 0.125) + 1, 100);
                    if (result != 0)
                        break;
                }
                bitmapInfo = BitmapUtil.getBitmapInfo(halfPath);
            }
            if (result != 0) {
                deleteTempFiles(originImagPath, halfCount);
                return result;
            }
        } else {
            // With no limits, the image's own size serves as the limit, so the ratio is computed
            // against the image itself.
            maxWidth = bitmapInfo.imageW;
            maxHeight = bitmapInfo.imageH;
        }


        //根据压缩配置计算缩放比
        ScaleRatio scaleRatio = ScaleCalculator.calculateRatio(maxWidth, maxHeight, bitmapInfo.imageW, bitmapInfo.imageH);
        String lastPath = halfPath;

        // When the ratio needs two steps, a quality-100 intermediate at preScale is written beside
        // halfPath with a "scale" suffix. finalScale then applies to that file's measured size.
        if (!scaleRatio.singleStep) {
            String q = lastPath + "scale";
            result = scaleImg(halfPath, q,
                    (int) (scaleRatio.preScale * bitmapInfo.imageW) + 1,
                    (int) (scaleRatio.preScale * bitmapInfo.imageH) + 1, 100
            );
            if (result != 0) {
                FileUtil.deleteFile(q);
                deleteTempFiles(originImagPath, halfCount);
                return result;
            }
            bitmapInfo = BitmapUtil.getBitmapInfo(q);
            lastPath = q;
        }
        // The +1 adds one pixel to the truncated size, so 0.5 of 1001 gives 501.
        int targetWidth = (int) (scaleRatio.finalScale * bitmapInfo.imageW) + 1;
        int targetHeight = (int) (scaleRatio.finalScale * bitmapInfo.imageH) + 1;
        result = scaleImg(lastPath, targetImagPath,
                targetWidth,
                targetHeight,
                quality
        );
        if (!scaleRatio.singleStep)
            FileUtil.deleteFile(lastPath);
        if (result != 0) {
            deleteTempFiles(originImagPath, halfCount);
            return result;
        } else {
            if (maxFileSize != 0) {
                int qua = quality;
                double fileLength = FileSizeUtil.getFileSize(targetImagPath);
                // Quality steps down by 10 until the file fits within maxFileSize * 1024 or
                // quality reaches 0, so quality 70 retries at 60, 50 and so on down to 0. Each
                // retry rescales from halfPath to the same size as the first pass.
                while (fileLength > maxFileSize * 1024 && qua > 0) {
                    qua = Math.max(qua - 10, 0);
                    result = scaleImg(halfPath, targetImagPath, targetWidth, targetHeight, qua);
                    if (result != 0)
                        break;
                    fileLength = FileSizeUtil.getFileSize(targetImagPath);
                }
            }
            deleteTempFiles(originImagPath, halfCount);
        }
        return result;
    }

    /**
     * 清除除原文件外的所有临时文件
     */
    private void deleteTempFiles(String originImagPath, int halfCount) {
        // A halfCount of 0 deletes nothing; the source and target files are left for the caller to
        // handle.
        for (int i = 1; i <= halfCount; i++) {
            FileUtil.deleteFile(originImagPath + "_" + i);
        }
    }

    private void dispatchResult(ImageResult imageResult) {
        // Only failures are forwarded, and only when ImageServiceConfig has a service class. The
        // service receives the whole ImageResult under "result".
        if (!TextUtils.isEmpty(imageResult.error) && ImageServiceConfig.getInstance().getServiceClass() != null) {
            Intent intent = new Intent();
            intent.putExtra("result", imageResult);
            intent.setClass(context, ImageServiceConfig.getInstance().getServiceClass());
            context.startService(intent);
        }
    }

    /**
     * Native routines. Callers treat 0 as success and append any other return value to the error
     * message.
     */
    private native int scaleImg(String originFilePath, String resultFilePath, int scaleWidth, int scaleHeight, int quality);

    private native int pngToJpg(String originFilePath, String resultFilePath);

    private native int webpToJpg(String originFilePath, String resultFilePath, int scaleWidth, int scaleHeight, int quality);

    private native int rotateImg(String originFilePath, String resultFilePath, int rotate);

    public static final class Builder {
        private Context context;
        /**
         * Defaults are quality 70 and no limit on width, height or file size.
         */
        private int quality = 70;
        private int maxWidth = 0;
        private int maxHeight = 0;
        private float maxFileSize = 0;
        private boolean scaleGif = true;
        private float maxGifSize = 0;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置图片质量
         */
        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        /**
         * 设置最大宽度
         */
        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * 设置最大高度
         */
        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        /**
         * 设置最大文件大小，单位kb,0为无限制
         */
        public Builder setMaxFileSize(float maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }


        /**
         * 创建ImageUtil
         */
        public ImageUtil build() {
            return new ImageUtil(this);
        }
    }
}
