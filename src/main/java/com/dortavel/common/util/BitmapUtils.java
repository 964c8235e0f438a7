/*
 * Helpers that move Android bitmaps between files, drawables, views, byte arrays and Base64 text.
 * The main loading path runs through four methods. loadRoundedScaledDrawable calls
 * compressFileToBytes, which calls decodeSampledBitmap to decode a size-reduced copy of the file
 * and apply its EXIF rotation. It then calls compressBitmapToBytes to get JPEG bytes under about 1
 * MB, and decodeBytes turns those bytes back into a bitmap for an optional rounded-corner
 * drawable. The class keeps no state. Several methods recycle the bitmap they are given, so
 * callers must not reuse it afterwards.
 */
package com.dortavel.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class BitmapUtils {

    public static boolean saveBitmap(Bitmap bmp, String strFileName) {
        File file = new File(strFileName);
        return saveBitmapToFile(bmp, file);
    }

    /**
     * Writes PNG data to the file, creating the file first if needed, and closes the stream in
     * every case. Returns false for a null bitmap; otherwise true means no exception was thrown.
     */
    public static boolean saveBitmapToFile(Bitmap bmp, File file) {
        if (null == bmp) return false;

        boolean result = false;
        FileOutputStream out = null;
        try {
            if (!file.exists())
                file.createNewFile();
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return result;
    }

    /**
     * Returns the clockwise rotation in degrees that the EXIF orientation tag calls for. Normal,
     * flipped or transposed orientations give 0, and so does a file whose tags cannot be read.
     */
    public static int readImageRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    public static Bitmap captureView(View view) {
        // An UNSPECIFIED spec with size 0 lets the view take whatever size it wants. That measured
        // size is then used to lay it out at the origin, so this also works for views that were
        // never attached.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        // The bitmap belongs to the view's drawing cache and can be null if the cache could not be
        // built.
        return view.getDrawingCache();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Translucent or transparent drawables need ARGB_8888 to keep alpha. Opaque ones use
        // RGB_565, which takes two bytes per pixel.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle, so they are set to its
        // intrinsic size before drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Quality 90 and radius 0, so the drawable is scaled but keeps square corners.
     */
    public static Drawable loadScaledDrawable(String path, int width, int height) {
        return loadRoundedScaledDrawable(path, width, height, 90, 0);
    }

    /**
     * Returns null if any step fails. Exceptions, including those thrown while decoding or
     * sampling the file, are logged rather than rethrown.
     */
    public static Drawable loadRoundedScaledDrawable(String path, int width, int height, int quality, int cornersRadius) {
        BitmapDrawable drawable = null;

        try {
            // The file is decoded, rotated and JPEG-compressed first, then decoded again from
            // those bytes. The drawable is therefore built from the compressed image, not the raw
            // file.
            byte[] bytes = compressFileToBytes(path, width, height, quality);
            if (bytes != null) {
                Bitmap bitmap = decodeBytes(bytes);
                if (bitmap != null) {
                    if (cornersRadius > 0)
                        drawable = roundCorners(new BitmapDrawable(null, bitmap), cornersRadius);
                    else
                        drawable = new BitmapDrawable(null, bitmap);
                }
            }

            System.gc();
        } catch (Exception ex) {
            Logger2.error("BitmapUtil_getScalePictureFormFile", ex.getMessage()
                    + ex.getStackTrace());
        }

        return drawable;
    }

    /**
     * The source bitmap inside bd is recycled after the rounded copy is made, so the passed
     * drawable must not be drawn again.
     */
    public static BitmapDrawable roundCorners(BitmapDrawable bd, int cornersRadius) {
        BitmapDrawable drawable = null;
        try {
            Bitmap sourceBmp = bd.getBitmap();
            drawable = new BitmapDrawable(roundCorners(sourceBmp, cornersRadius));

            if (sourceBmp != null) {
                sourceBmp.recycle();
                System.gc();
            }
        } catch (Exception ex) {
            Logger2.error("BitmapUtil_toRoundCorner", ex.getMessage()
                    + ex.getStackTrace());
        }

        return drawable;
    }

    /**
     * Returns null if creating the output fails. The source bitmap is left untouched.
     */
    public static Bitmap roundCorners(Bitmap sourceBitmap, int cornersRadius) {
        Bitmap output = null;

        try {
            output = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, sourceBitmap.getWidth(),
                    sourceBitmap.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = (float) cornersRadius;

            paint.setAntiAlias(true);
            // The canvas is cleared to fully transparent so that pixels outside the rounded shape
            // stay transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // The rounded rectangle acts as a mask. Only its colour's alpha matters once SRC_IN is
            // applied.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // SRC_IN keeps the source pixels only where the mask already has coverage, which cuts
            // the corners away.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(sourceBitmap, rect, rect, paint);
        } catch (Exception ex) {
            Logger2.error("BitmapUtil_toRoundCorner", ex.getMessage()
                    + ex.getStackTrace());
        }

        return output;
    }

    /**
     * Rotates about the origin with filtering. If rotation runs out of memory, the original bitmap
     * is returned unchanged.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmapOrg) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        Bitmap bitmapNew = null;

        try {
            bitmapNew = Bitmap.createBitmap(bitmapOrg, 0, 0,
                    bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (bitmapNew == null)
            bitmapNew = bitmapOrg;

        // The original is recycled only when a separate bitmap came back, so a returned original
        // stays usable.
        if (bitmapOrg != bitmapNew)
            bitmapOrg.recycle();

        return bitmapNew;
    }

    public static Bitmap decodeBytes(byte[] bytes) {
        try {
            // An empty array gives null without calling the decoder. A null array throws a
            // NullPointerException, which is caught and logged, so null is returned as well.
            if (bytes.length != 0) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            Logger2.error("BitmapUtil_byteToBitmap", e.toString());
        }

        return null;
    }

    /**
     * 本地图片转换为base64字符串
     */
    public static String bitmapToBase64(String path) {
        if (path == null || path.equals("")) return null;

        String result = null;
        ByteArrayOutputStream baos = null;

        try {
            // Decodes at full resolution with no sampling, then re-encodes as JPEG at quality 90.
            // Base64.DEFAULT inserts line breaks into the output.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != baos) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Picks an inSampleSize from the larger overshoot and rounds some ratios up to the next power
     * of two. For example, 1000x800 into 400x300 gives 1000/400 = 2 with efficient 2.5, which
     * stays 2. A width of 700 for 400 gives 1 with efficient 1.75, which becomes 2. A width of
     * 1400 for 400 gives 3 with efficient 3.5, which becomes 4.
     */
    private static int calculateSampleSize(int reqw, int reqh, int actualw, int actualh) {
        int sampleSize = 1;
        float efficient = 1f;
        // When both sides exceed the request, the longer actual side decides the ratio.
        if (actualw > reqw && actualh > reqh) {
            if (actualw > actualh) {
                sampleSize = actualw / reqw;
                efficient = (float) actualw / (reqw * 1f);
            } else {
                sampleSize = actualh / reqh;
                efficient = (float) actualh / (reqh * 1f);
            }
        } else if (actualw > reqw) {
            sampleSize = actualw / reqw;
            efficient = (float) actualw / (reqw * 1f);
        } else if (actualh > reqh) {
            sampleSize = actualh / reqh;
            efficient = (float) actualh / (reqh * 1f);
        }

        if (efficient >= 1.5 && efficient < 2) sampleSize = 2;
        else if (efficient >= 3 && efficient < 4) sampleSize = 4;
        else if (efficient >= 6 && efficient < 8) sampleSize = 8;

        return sampleSize;
    }

    /**
     * The bitmap is decoded with RGB_565, so alpha is dropped. When EXIF asks for rotation, the
     * result is already rotated.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth,
                                             int reqHeight) throws Exception {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateSampleSize(reqWidth, reqHeight,
                options.outWidth, options.outHeight);
        // Must be reset before the real decode, or the second call would again return no bitmap.
        options.inJustDecodeBounds = false;

        int rotateAngle = readImageRotation(path);

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        if (rotateAngle != 0)
            bitmap = rotateBitmap(rotateAngle, bitmap);

        return bitmap;
    }

    /**
     * Passes 0 as the angle because decodeSampledBitmap has already applied the EXIF rotation.
     */
    public static byte[] compressFileToBytes(String path, int reqWidth, int reqHeight, int quality) throws Exception {
        Bitmap bitmap = decodeSampledBitmap(path, reqWidth, reqHeight);
        return compressBitmapToBytes(0, bitmap, quality);
    }

    /**
     * Returns null if compression throws. When the angle is non-zero, the passed bitmap may be
     * recycled by rotateBitmap.
     */
    public static byte[] compressBitmapToBytes(int rotateAngle, Bitmap bitmap, int quality) {
        byte[] b = null;
        ByteArrayOutputStream byteoutputstream = null;
        try {
            if (rotateAngle != 0)
                bitmap = rotateBitmap(rotateAngle, bitmap);

            byteoutputstream = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteoutputstream)) {
                b = byteoutputstream.toByteArray();
                byteoutputstream.flush();
                byteoutputstream.close();
            }
            // retry with lower quality while the result is larger than 1 MB
            if (b != null && b.length > 1024 * 1024) {
                // Each pass lowers quality by 10. For example, 90 producing 1.3 MB is retried at
                // 80, then at 70, until the result fits.
                quality = quality - 10;
                // The angle 0 stops the already rotated bitmap from being rotated again on each
                // retry.
                b = compressBitmapToBytes(0, bitmap, quality);
            }

            return b;
        } catch (Exception e) {
            Logger2.error("BitmapUtil_compressBitmap", e.toString());
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality 100 has no effect on size.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        // Recycling after compress is fine because the encoded bytes are already in the stream.
        if (isRecycle)
            bitmap.recycle();

        byte[] bytes = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }
}
