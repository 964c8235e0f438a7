package com.dortavel.nimim.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * Looks for a QR code in what a view shows (the picture of an ImageView, else the view drawn into
 * a bitmap) and reports the result to the callback.
 */
public class QrCodeScanHelper {

    public static void scanQrCode(View view, CodeUtils.AnalyzeCallback callback) {
        Bitmap bitmap = null;
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        if (bitmap == null) {
            bitmap = capture(view);
        }
        if (bitmap == null) {
            callback.onAnalyzeFailed();
            return;
        }
        CodeUtils.analyzeBitmap(bitmap, callback);
    }

    public static void analyzeImage(View view, CodeUtils.AnalyzeCallback callback) {
        scanQrCode(view, callback);
    }

    private static Bitmap capture(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
