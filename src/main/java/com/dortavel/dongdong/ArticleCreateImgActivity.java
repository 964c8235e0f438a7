/*
 * Shows a share card for an article passed in the intent: title, description, an optional
 * formatted date and a QR code of its URL. Tapping the download icon snapshots the card layout
 * into a JPEG under the app storage folder, adds it to the gallery and closes the screen; tapping
 * the outer area closes it, while taps on the card itself are absorbed. The isSaving flag stops a
 * new save from starting while one is running.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.entity.ShareEntity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.WeixinUtil;

import java.io.File;

// 富文本分享图片窗口
public class ArticleCreateImgActivity extends Activity {
    @BindView(R.id.llyt_code)
    LinearLayout llyt_code;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.imgv_load)
    ImageView imgv_load;
    @BindView(R.id.iv_qr_code)
    ImageView iv_qr_code;
    @BindView(R.id.llyt_load)
    LinearLayout llyt_load;
    @BindView(R.id.llyt_create_img)
    LinearLayout llyt_create_img;

    private ShareEntity shareEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_article_create_img);
        // Must follow setContentView so the annotated fields can be found in the inflated layout.
        ButterKnife.bind(this);

        if (getWindow() != null) {
            // Centred, full width and content height, so the screen sits like a dialog over the
            // one behind.
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        initData();
    }

    private void initData() {
        // With no extras the views keep their layout defaults and no QR code is made.
        if (getIntent().getExtras() == null) {
            return;
        }
        shareEntity = (ShareEntity) getIntent().getParcelableExtra("share_entity_par");
        if (shareEntity != null) {
            // The code is drawn 57 dp square, converted to pixels for the screen density; if
            // creation fails a placeholder image and a toast are shown instead.
            Bitmap code = WeixinUtil.createQrCode(shareEntity.url, DensityUtils.dpToPx(this, 57.0F), DensityUtils.dpToPx(this, 57.0F), null);
            if (code != null) {
                iv_qr_code.setImageBitmap(code);
            } else {
                iv_qr_code.setImageResource(R.drawable.ic_broker_man_head);
                IntentNavigator.showToast(this, "获取二维码失败");
            }
            tv_title.setText(shareEntity.title);
            tv_content.setText(shareEntity.desc);
            // The date is set only when marks is non-empty; otherwise the layout text stays.
            if (!TextUtils.isEmpty(shareEntity.marks)) {
                tvTime.setText(DateUtils.formatDate(shareEntity.marks));
            }
        }
    }

    @OnClick({R.id.llyt_code, R.id.imgv_load, R.id.llyt_create_img})
    void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_load: // 保存图片
                if (isSaving) {
                    return;
                }
                // Posting defers the snapshot to a later pass of the message loop instead of
                // running it inside the click.
                new Handler().post(runnable);
                break;
            case R.id.llyt_code: // 防止点击图片关闭页面

                break;
            case R.id.llyt_create_img:
                finish();
                break;
        }
    }

    /// 创建图片
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            viewSaveToImage(llyt_code);
        }
    };

    /**
     * True from the start of a save until its finally block, so a repeat tap on the icon returns
     * early.
     */
    private boolean isSaving;

    /**
     * 保存图片
     */
    private void viewSaveToImage(View shareView) {
        isSaving = true;
        // The drawing cache must be enabled before getDrawingCache returns a bitmap of the card;
        // it is released after the save attempt.
        shareView.setDrawingCacheEnabled(true);
        shareView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //获得截图
        Bitmap finalBitmap = shareView.getDrawingCache();
        //存储图片
        String saveImgPath;
        String saveFolder;
        try {
            String dir = FileUtils.getStorageDir(getApplication());
            saveFolder = dir + "/dongdong/image/save";
            File folderFile = new File(saveFolder);
            if (!folderFile.exists()) { //如果文件夹不存在
                folderFile.mkdirs();    //创建文件夹
            }
            // createTempFileName builds the name from the qr_ prefix and .jpg suffix.
            saveImgPath = saveFolder + "/" + FileUtils.createTempFileName("qr_", ".jpg");
            BitmapUtils.saveBitmap(finalBitmap, saveImgPath);
            // Copied into final locals so the anonymous Runnable can capture them.
            final File finalFolderFile = folderFile;
            final String finalSavaImgPath = saveImgPath;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IntentNavigator.showToast(ArticleCreateImgActivity.this, "图片保存成功");
                    //通知相册更新
                    ImageUtils.addImageToGallery(getApplication(), finalFolderFile, Uri.parse("file://" + finalSavaImgPath), 0, "dongdong");
                    ArticleCreateImgActivity.this.finish();
                }
            });
        } catch (Exception e) {
            // On any failure the error is printed, a failure toast is shown and the screen stays
            // open; the finally block still clears isSaving.
            e.printStackTrace();
            IntentNavigator.showToast(ArticleCreateImgActivity.this, "图片保存失败");
        } finally {
            isSaving = false;
        }

        //回收截图缓存
        shareView.destroyDrawingCache();
    }
}
