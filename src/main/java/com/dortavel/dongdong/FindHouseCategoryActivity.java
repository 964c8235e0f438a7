/*
 * Shows a category chooser: tapping the rent or the second-hand choice opens the matching search
 * and closes this screen, and tapping the backdrop or the close icon only closes it. Click
 * handling lives in FindHouseCategoryClickListener, which calls finish on this activity. A
 * RenderScript helper can set a blurred copy of a bitmap as a view's background. It shrinks the
 * bitmap to a quarter, blurs it, and scales the result back up by four.
 */
package com.dortavel.dongdong;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortavel.base.BaseActivity;
import com.dortavel.util.LogUtil;
import com.dortavel.widget.FontTextView;

/**
 * 找房分类页
 */

public class FindHouseCategoryActivity extends BaseActivity{
    private ImageView imgv_close;
    private FontTextView tv_find_tenement;
    private ImageView imgv_find_tenement;
    private FontTextView tv_find_secondhouse;
    private ImageView imgv_find_secondhouse;
    private RelativeLayout rlyt_findhouse_category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findhouse_category);
        imgv_close = (ImageView) findViewById(R.id.imgv_close);
        tv_find_tenement = (FontTextView) findViewById(R.id.tv_find_tenement);
        imgv_find_tenement = (ImageView) findViewById(R.id.imgv_find_tenement);
        tv_find_secondhouse = (FontTextView) findViewById(R.id.tv_find_secondhouse);
        imgv_find_secondhouse = (ImageView) findViewById(R.id.imgv_find_secondhouse);
        rlyt_findhouse_category = (RelativeLayout) findViewById(R.id.rlyt_findhouse_category);
        imgv_close.setOnClickListener(clickListener);
        tv_find_tenement.setOnClickListener(clickListener);
        imgv_find_tenement.setOnClickListener(clickListener);
        tv_find_secondhouse.setOnClickListener(clickListener);
        imgv_find_secondhouse.setOnClickListener(clickListener);
        rlyt_findhouse_category.setOnClickListener(clickListener);
    }

    /**
     * One listener instance is shared by all six targets and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new FindHouseCategoryClickListener(this);


    /**
     * ScriptIntrinsicBlur requires API 17, hence the annotation.
     */
    @TargetApi(17)
    private void blur(Bitmap bkg, View view) {
        long startMs = System.currentTimeMillis();
        // ScriptIntrinsicBlur accepts radii above 0 up to 25. Because the blur runs on a
        // quarter-size copy, a radius of 20 spreads over about 80 pixels once the copy is scaled
        // back up.
        float radius = 20;

        // Blurring the shrunk copy cuts the pixel work to about a sixteenth. For example, a
        // 1080x1920 input is blurred at 270x480.
        Bitmap overlay = small(bkg);

        // A mutable copy of the same size and config receives the blurred pixels from outAlloc.
        Bitmap bitmap = overlay.copy(overlay.getConfig(), true);
        RenderScript rs = RenderScript.create(this);

        Allocation overlayAlloc = Allocation.createFromBitmap(
                rs, overlay, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        // The output allocation reuses the input's type, so both have matching dimensions and
        // element format.
        Allocation outAlloc = Allocation.createTyped(rs, overlayAlloc.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(
                rs, Element.U8_4(rs));

        blur.setRadius(radius);
        blur.setInput(overlayAlloc);

        blur.forEach(outAlloc);
        outAlloc.copyTo(bitmap);
        // Scales the blurred copy back up by four, for example from 270x480 to 1080x1920, before
        // it becomes the background.
        bitmap=big(bitmap);
        view.setBackground(new BitmapDrawable(getResources(), bitmap));
        // Recycle
        rs.destroy();
        // Logs how many milliseconds the whole shrink, blur and enlarge took.
        LogUtil.print("zhangle", "blur take away:" + (System.currentTimeMillis() - startMs) + "ms");
    }

    /**
     * 缩放一张图片
     */
    private static Bitmap big(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Enlarges by four in both directions, the inverse of small's quarter scale.
        matrix.postScale(4f, 4f);//长和宽放大缩小的比例
        // Passing true filters the scaled bitmap, which smooths the enlarged pixels.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }
    /**
     * 缩放一张图片
     */
    private static Bitmap small(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Quarter scale in each direction; with filtering on, createBitmap rounds the size, so a
        // 1081-pixel width becomes about 270.
        matrix.postScale(0.25f, 0.25f);//长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

}
