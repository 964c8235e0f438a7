package dortavel.com.yituimageutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

import dortavel.com.yituimageutil.entity.BitmapInfo;

/**
 * Reads image files for ImageUtil: size and type, EXIF rotation, and a GIF's first frame as JPEG.
 */
class BitmapUtil {

    /**
     * Size, MIME type and type code of the image; all 0 / null when the file can't be read as an
     * image.
     */
    static BitmapInfo getBitmapInfo(String path) {
        BitmapInfo info = new BitmapInfo();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        info.imageW = Math.max(options.outWidth, 0);
        info.imageH = Math.max(options.outHeight, 0);
        info.imageMime = options.outMimeType;
        if ("image/jpeg".equals(info.imageMime)) {
            info.imageType = 1;
        } else if ("image/png".equals(info.imageMime)) {
            info.imageType = 2;
        } else if ("image/gif".equals(info.imageMime)) {
            info.imageType = 3;
        } else if ("image/webp".equals(info.imageMime)) {
            info.imageType = 4;
        }
        return info;
    }

    /**
     * The clockwise rotation (0, 90, 180 or 270) that the JPEG's EXIF orientation asks for.
     */
    static int getRotateDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the GIF's first frame as a JPEG, reduced to fit maxWidth x maxHeight (0 x 0: kept).
     * Nothing is written when the GIF can't be decoded.
     */
    static void gifToJpeg(String gifPath, String jpegPath, int maxWidth, int maxHeight, int quality) {
        Bitmap frame = BitmapFactory.decodeFile(gifPath);
        if (frame == null) {
            return;
        }
        double scale = Math.min(1, ScaleCalculator.calculateScale(maxWidth, maxHeight, frame.getWidth(), frame.getHeight()));
        Bitmap scaled = frame;
        if (scale < 1) {
            scaled = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)),
                    Math.max(1, (int) (frame.getHeight() * scale)), true);
        }
        try (FileOutputStream out = new FileOutputStream(jpegPath)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (scaled != frame) {
                scaled.recycle();
            }
            frame.recycle();
        }
    }
}
