package com.dortavel.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.Logger2;

/**
 * The older screens' entry to BitmapUtils: sampled decoding, rotation and jpeg compression of
 * local images. The methods return null instead of throwing.
 */
public class ImageUtils2 {

    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        try {
            return BitmapUtils.decodeSampledBitmap(path, width, height);
        } catch (Exception e) {
            Logger2.error("ImageUtils2", "decode " + path + ": " + e);
            return null;
        }
    }

    public static int getRotationDegree(String path) {
        return BitmapUtils.readImageRotation(path);
    }

    public static int getImageDegree(String path) {
        return BitmapUtils.readImageRotation(path);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        return BitmapUtils.rotateBitmap(degree, bitmap);
    }

    /**
     * The image decoded to fit width x height, turned by degree, as jpeg bytes of the quality.
     */
    public static byte[] compressImage(String path, int degree, int width, int height, int quality) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return bitmap == null ? null : BitmapUtils.compressBitmapToBytes(degree, bitmap, quality);
        } catch (Exception e) {
            Logger2.error("ImageUtils2", "compress " + path + ": " + e);
            return null;
        }
    }

    public static byte[] loadThumbnail(String path, int width, int height, int quality) {
        return loadImage(path, width, height, quality);
    }

    public static byte[] loadImage(String path, int width, int height, int quality) {
        try {
            return BitmapUtils.compressFileToBytes(path, width, height, quality);
        } catch (Exception e) {
            Logger2.error("ImageUtils2", "load " + path + ": " + e);
            return null;
        }
    }

    public static String encodeImage(String path) {
        return BitmapUtils.bitmapToBase64(path);
    }

    /**
     * Width and height of the image file, without decoding its pixels.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Opens the gallery to pick one image; the result comes to onActivityResult with requestCode.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
