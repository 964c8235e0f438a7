// Stand-in for uuzuche lib_zxing (com.uuzuche.lib_zxing), which no registry serves: decodes QR codes in still images with zxing core; there is no camera scan screen.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CodeUtils {

    /** Looks for a code in the image file; the callback gets its text, or onAnalyzeFailed if there is none. */
    public static void analyzeBitmap(String path, AnalyzeCallback analyzeCallback) {
        analyzeBitmap(BitmapFactory.decodeFile(path), analyzeCallback);
    }

    public static void analyzeBitmap(Bitmap bitmap, AnalyzeCallback analyzeCallback) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                Result result = new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                analyzeCallback.onAnalyzeSuccess(bitmap, result.getText());
                return;
            } catch (Exception e) {
                // no code found in the image
            }
        }
        analyzeCallback.onAnalyzeFailed();
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
