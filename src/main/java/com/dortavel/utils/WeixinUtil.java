/*
 * Two helpers for WeChat. shareToWeixin decides what a tapped picture link does: it copies a
 * matching WeChat account description to the clipboard and launches WeChat, or opens other links
 * in the browser. createQrCode renders a black-and-white QR bitmap with ZXing and paints a logo
 * over its centre, scaled by scaleLogo to fit a fifth of the code size.
 */
package com.dortavel.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.circle.CommentPic;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 微信相关
 *
 */
public final class WeixinUtil {
    /**
     * 微信链接：复制对应图片的微信账号并打开微信；其他链接直接打开
     * @param context
     */
    public static void shareToWeixin(Context context, ArrayList<CommentPic> content1, String picHref2, String picHref1) {
        // A null link does nothing.
        if(picHref1 == null)
            return;

        String comment = "";
        // Lowercased only for the host check; the browser gets the original link.
        String picHrefStr = picHref1.toLowerCase();
        boolean isWeixin = picHrefStr.contains("http://weixin.qq.com/") || picHrefStr.contains("https://weixin.qq.com/");
        // The description is looked up only for WeChat links, by matching picHref2 against each
        // picture's url; the first match wins.
        if (picHref2 != null && content1 != null && isWeixin) {
            for (CommentPic commentPic : content1) {
                if(picHref2.equals(commentPic.url)){
                    comment = commentPic.des;
                    break;
                }
            }
        }
        // des may be null; a blank description counts as none.
        if (comment != null && !"".equals(comment.trim())) {
            IntentNavigator.showToast(context, "已复制该微信账号,请粘贴至微信至微信搜索");
            StringUtils.copyToClipboard(context, comment);
            openWeixin(context);
        } else if(isWeixin) {
            openWeixin(context);
        }else{
            // Non-WeChat links open in the browser with the QR flag set.
            IntentNavigator.startBrowserWithQrFlag(context, picHref1, true);
        }
    }

    /**
     * 打开微信
     * @param context
     */
    private static void openWeixin(Context context) {
        // The launch intent is null when the package is not installed, so a toast is shown
        // instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            context.startActivity(intent);
        } else {
            IntentNavigator.showToast(context, "未安装微信，请先下载微信后打开！");
        }
    }

    /**
     * 生成带logo的二维码图片
     * @param url 二维码内容
     * @param widthPix
     * @param heightPix
     * @param logoBm
     * @return
     */
    public static Bitmap createQrCode(String url, int widthPix, int heightPix, Bitmap logoBm){
        try {
            Bitmap newLogoBitmap = scaleLogo(logoBm,widthPix,heightPix);
            // Without a logo both offsets stay 0, and the pixel loop treats zero offsets as no
            // logo. Example: 500x500 with a 100x50 scaled logo gives offsets 200 and 225.
            int offsetX=0,offsetY=0;
            if(newLogoBitmap!=null){
                offsetX =( widthPix-newLogoBitmap.getWidth())/2;
                offsetY =( heightPix-newLogoBitmap.getHeight())/2;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            // The UTF-8 hint lets non-ASCII content be encoded.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符编码
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Inside the logo rectangle the logo pixel wins unless it is 0 (fully
                    // transparent), where the QR module shows through.
                    if(offsetX!=0 && offsetY!=0 && x >= offsetX && x < newLogoBitmap.getWidth() + offsetX && y >= offsetY && y < newLogoBitmap.getHeight() + offsetY){
                        int pixel =  newLogoBitmap.getPixel(x - offsetX, y - offsetY);
                        if(pixel == 0) {
                            pixel = matrix.get(x, y)? Color.BLACK : Color.WHITE;
                        }
                        // Row-major index y * widthPix + x matches setPixels with stride widthPix.
                        pixels[y * widthPix + x] = pixel;
                    }else{
                        if (matrix.get(x, y)) {
                            pixels[y * widthPix + x] = Color.BLACK;
                        } else {
                            pixels[y * widthPix + x] = Color.WHITE;
                        }
                    }

                }
            }
            Bitmap bm = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bm.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bm;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when ZXing cannot encode the content.
        return null;
    }

    /**
     * 根据容器缩放logo
     * @param logoBm
     * @param widthPix
     * @param heightPix
     * @return
     */
    private static Bitmap scaleLogo(Bitmap logoBm,int widthPix, int heightPix) {
        if (logoBm == null)
            return null;
        Matrix m = new Matrix();
        // Float math keeps the fraction: a fifth of the side divided by the logo side, e.g.
        // 500/5/200 = 0.5.
        float sx = (float) 1 * widthPix / 5 / logoBm.getWidth();
        float sy = (float) 1 * heightPix / 5 / logoBm.getHeight();
        // The smaller factor on both axes keeps the aspect ratio and fits the logo within a fifth
        // of both sides; a 200x100 logo on 500x500 becomes 100x50.
        m.postScale(Math.min(sx, sy),Math.min(sx, sy));// 设置缩放比例
        return Bitmap.createBitmap(logoBm, 0, 0, logoBm.getWidth(), logoBm.getHeight(), m, true);
    }
}
