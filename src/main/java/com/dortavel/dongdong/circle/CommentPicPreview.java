/*
 * Full-screen pager for the comment images passed in the "Images" extra, opening on the one whose
 * url equals the "ImageUrl" extra, with a page counter and a per-image caption. Every load, share
 * and save uses the url with "/m/" replaced by "/o/". Tapping an image slides its caption out or
 * back. A long press opens an option dialog and starts a QR scan of the image at the same time.
 * Scan and save results return through mHandler, which updates the dialog options or shows a
 * toast. The dialog reads the shared dialog_text list, so each change to it is followed by
 * notifyOptionsChanged.
 */
package com.dortavel.dongdong.circle;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.gestureimageview.GestureImageView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.circle.CommentPic;
import com.dortavel.nimim.chat.popup.ImageOptionDialog;
import com.dortavel.nimim.common.util.QrCodeScanHelper;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.WeixinUtil;
import com.dortavel.utils.circle.ImageLoader2;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;

public class CommentPicPreview extends BaseActivity {

    private static final int PARSE_BARCODE_FAIL = 300;
    private static final int PARSE_BARCODE_SUC = 200;
    private static final String TAG = "CommentPicPreview";
    private CommentPicPreview mContext = this;
    private ViewPager vp_imgs;
    private TextView tv_page;
    private TextView tv_des;
    /**
     * Index of the image on screen. It starts at the first url match, or 0 when nothing matches,
     * and onPageSelected keeps it current. Share and save act on this index.
     */
    private int page;
    private ArrayList<CommentPic> images;

    private MyAdatper adatper;

    //二维码识别字符串
    private String decordReuslt = "";
    /**
     * The same list instance is handed to the dialog in initDialog, so edits here appear after
     * notifyOptionsChanged.
     */
    ArrayList<String> dialog_text = new ArrayList<>();
    private static final int SAVE_SUCCESS = 400;
    private static final int SAVE_FAIL = 500;
    private ImageOptionDialog dialog;
    private ObjectAnimator animationDown;
    private ObjectAnimator animationUp;
    /**
     * True while the caption is in its resting place. Each tap on an image that has a description
     * flips it, and while it is false the scroll fade is skipped.
     */
    private boolean isShow = true;
    private Bitmap bitmap;


    /**
     * Created on the thread that builds the activity, so scan and save callbacks touch views and
     * dialogs only through messages handled here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_SUCCESS:
                    IntentNavigator.showToast(getApplicationContext(), (Object) "保存成功！");
                    break;
                case SAVE_FAIL:
                    IntentNavigator.showToast(getApplicationContext(), (Object) "保存失败！");
                    break;
                case PARSE_BARCODE_FAIL:
                    break;
                // The entry is inserted at index 2, which
                // puts it before "取消" in the three-entry list built on long press. If the list is
                // empty, nothing is added.
                case PARSE_BARCODE_SUC:
                    // The list is empty only before any long press, because each press refills it
                    // before showing the dialog.
                    if (dialog_text != null && !dialog_text.isEmpty()) {
                        dialog_text.add(2, "识别二维码");
                        dialog.notifyOptionsChanged();
                    }
                    // The result is stored even when no option was inserted, and it is replaced
                    // only by a later successful scan.
                    decordReuslt = (String) msg.obj;
                    break;
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    mContext.finish();
                    break;
                case R.id.imgbtn_share:
                    // With an empty list, share does nothing. Without a network it shows a toast
                    // and returns before canShare is changed.
                    if (images.size() > 0) {
                        if (!NetworkUtils.isNetworkConnected(CommentPicPreview.this)) {
                            IntentNavigator.showToast((Context) CommentPicPreview.this, (Object) getText(R.string.network_not_connected).toString());
                            return;
                        }

                        // A press always clears canShare and reposts runnable 500 ms later. For
                        // example, two presses 200 ms apart start one share, and a third press 800
                        // ms after the first starts another.
                        if (canShare) {
                            ShareEntity shareEntity = new ShareEntity(images.get(page).url.replace("/m/", "/o/"), 15);
                            IntentNavigator.startShareForResult(CommentPicPreview.this, shareEntity, 0);
                        }
                        canShare = false;
                        mHandler.postDelayed(runnable, 500);
                    }
                    break;
                case R.id.imgbtn_download:
                    saveImage();
                    break;
            }
        }
    };

    /**
     * Share throttle shared by the share button and the dialog's share option.
     */
    private boolean canShare = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_pic_preview);
        initUI();
        initData();
    }

    private void initUI() {
        findViewById(R.id.imgbtn_back).setOnClickListener(onClickListener);
        vp_imgs = (ViewPager) findViewById(R.id.vp_imgs);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_page = (TextView) findViewById(R.id.tv_page);
        View img_btn_download = findViewById(R.id.imgbtn_download);
        View img_btn_ = findViewById(R.id.imgbtn_share);
        img_btn_download.setOnClickListener(onClickListener);
        img_btn_.setOnClickListener(onClickListener);
        initDialog();
        initAnimation();
    }

    private void initAnimation() {
        // The caption slides 150 dp down and back in 300 ms. dip2px converts the distance to
        // pixels for translationY.
        float dis = DensityUtils.dip2px(mContext, 150);
        animationDown = ObjectAnimator.ofFloat(tv_des, "translationY", 0, dis);
        animationUp = ObjectAnimator.ofFloat(tv_des, "translationY", dis, 0);
        animationDown.setDuration(300);
        animationUp.setDuration(300);
    }

    private void initData() {

        // Null when the extra is absent, in which case the adapter reports 0 pages.
        images = getIntent().getParcelableArrayListExtra("Images");
        String selectUrl = getIntent().getStringExtra("ImageUrl");
        if (images != null) {
            // The first url match wins.
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).url.equals(selectUrl)) {
                    page = i;
                    break;
                }
            }
        }

        adatper = new MyAdatper();
        vp_imgs.setAdapter(adatper);
        vp_imgs.addOnPageChangeListener(onPageChangeListener);
        // setPageAndBG is called directly so the counter and caption are filled for the opening
        // page without waiting for a page-change event.
        vp_imgs.setCurrentItem(page);
        setPageAndBG(page);


    }

    private void setPageAndBG(int position) {
        // An empty list or an out-of-range position leaves the counter and caption unchanged. For
        // example, position 2 of 5 images shows "3/5".
        if (images.size() == 0 || position >= images.size()) {
            return;
        }
        tv_page.setText((position + 1) + "/" + images.size());
        CommentPic picInfo = images.get(position);
        String des = picInfo.des;
        // An empty description gets a transparent background, so no blank caption bar is drawn.
        if (TextUtils.isEmpty(des)) {
            tv_des.setBackgroundColor(Color.TRANSPARENT);
        } else {
            tv_des.setBackgroundColor(getResources().getColor(R.color.bg_comment_pic_des));
        }
        tv_des.setText(des);

    }


    class MyAdatper extends PagerAdapter {

        @Override
        public int getCount() {
            if (images == null) {
                return 0;
            }
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged instead of
            // keeping existing ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_show_image, null);
            final ProgressBar pro_view = (ProgressBar) view.findViewById(R.id.pro_view);
            pro_view.setVisibility(View.VISIBLE);

            final GestureImageView image = (GestureImageView) view.findViewById(R.id.imgv_img);

            // The progress bar hides on whichever callback arrives: stop, failure or ready.
            ImageLoader2.getInstance().load(mContext, images.get(position).url.replace("/m/", "/o/"))
                    .noPlaceholder()  //取消默认图
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onStop() {
                            super.onStop();
                            pro_view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            pro_view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            pro_view.setVisibility(View.GONE);
                            image.setImageDrawable(drawable);
                        }
                    });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps on images without a description are ignored, so isShow only changes
                    // when there is a caption to move.
                    if (TextUtils.isEmpty(images.get(position).des)) {
                        return;
                    }
                    if (isShow) {
                        animationDown.start();
                    } else {
                        animationUp.start();
                    }
                    isShow = !isShow;

                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The scan runs while the dialog is shown. If it succeeds, the handler inserts
                    // the QR option into the list already on screen.
                    QrCodeScanHelper.scanQrCode(image, new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap b, String result) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = PARSE_BARCODE_SUC;
                            msg.obj = result;

                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onAnalyzeFailed() {
                            Message msg = mHandler.obtainMessage();
                            msg.what = PARSE_BARCODE_FAIL;
                            mHandler.sendMessage(msg);
                        }
                    });
                    // Rebuilt on every long press, which drops a QR option from an earlier press
                    // until this press's scan succeeds.
                    dialog_text.clear();
                    dialog_text.add("分享");
                    dialog_text.add("保存到手机");
                    dialog_text.add("取消");
                    dialog.notifyOptionsChanged();
                    dialog.show();
                    return false;
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            page = position;
            setPageAndBG(position);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!isShow) {
                return;
            }

            // When position is at or after the current item (swiping forward), alpha is 1 minus
            // the offset, so an offset of 0.3 gives 0.7. Swiping back, position is the previous
            // page and alpha equals the offset, falling as the previous page slides in.
            float alpha = Math.abs(positionOffset);
            if (position >= vp_imgs.getCurrentItem()) {
                alpha = 1 - alpha;
            }
            // Snaps to fully opaque near rest, where the offset is 0 or the computed alpha exceeds
            // 0.99.
            if (alpha > 0.99 || alpha == 0) {
                alpha = 1;
            }

            tv_des.setAlpha(alpha);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initDialog() {
        dialog = new ImageOptionDialog(mContext, dialog_text, R.style.notitle_dialog);
        dialog.setOptionSelectListener(new ImageOptionDialog.OptionSelectListener() {
            @Override
            public void selectItem(int position) {
                // Matches on the label rather than the index, because inserting the QR option
                // shifts the index of "取消".
                String text = dialog_text.get(position);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (text == null) {
                    return;
                }
                if (text.equals("保存到手机")) {
                    saveImage();
                } else if (text.equals("识别二维码")) {
                    // Acts only if some long press's scan has stored a non-empty result.
                    if (!StringUtils.isEmpty(decordReuslt)) {
                        WeixinUtil.shareToWeixin(CommentPicPreview.this, images, images.get(page).url.replace("/m/", "/o/"), decordReuslt);

                    }
                } else if (text.equals("分享")) {
                    if (!NetworkUtils.isNetworkConnected(CommentPicPreview.this)) {
                        IntentNavigator.showToast((Context) CommentPicPreview.this, (Object) getText(R.string.network_not_connected).toString());
                        return;
                    }

                    if (canShare) {
                        ShareEntity shareEntity = new ShareEntity(images.get(page).url.replace("/m/", "/o/"), 15);
                        IntentNavigator.startShareForResult(CommentPicPreview.this, shareEntity, 0);
                    }
                    canShare = false;
                    mHandler.postDelayed(runnable, 500);
                }
            }
        });
    }

    /**
     * Re-enables sharing when it runs, 500 ms after a share press.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            canShare = true;
        }
    };


    /**
     * Downloads the current page's rewritten url to a file named pic_ plus the current
     * milliseconds and .jpg under the storage path. The outcome comes back as SAVE_SUCCESS or
     * SAVE_FAIL through mHandler, which shows a toast.
     */
    private void saveImage() {
        if (images.size() > 0) {

            String FileName = "pic_" + System.currentTimeMillis() + ".jpg";

            String filePath = FileUtils.getStoragePath(getApplication()) + "/dongdong/Images/" + FileName;
            ImageLoader2.getInstance().load(getApplicationContext(), images.get(page).url.replace("/m/", "/o/"))
                    .setDownloadCallback(new ImageLoader2.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            mHandler.sendEmptyMessage(SAVE_SUCCESS);
                        }

                        @Override
                        public void onFail() {
                            mHandler.sendEmptyMessage(SAVE_FAIL);
                        }
                    })
                    .saveToFile(filePath);

        }
    }

}
