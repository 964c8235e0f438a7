/*
 * Dialog that shows a store card as a QR code built from the card's share link, together with the
 * nickname, avatar, VIP label, company and service area. onCreate sets the layout and binds views
 * through ButterKnife before filling them, because the bound fields are null until binding.
 * Tapping llyt_load closes the dialog. Tapping imgv_load posts a task that renders llyt_code
 * through its drawing cache and writes it as a JPEG under the app directory. On success it closes
 * the dialog, shows a toast and adds the file to the gallery.
 */
package com.dortavel.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.common.R;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.entity.DongStoreCardEntity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.WeixinUtil;

import java.io.File;

public class DongStoreCodeDialog extends Dialog {
    @BindView(com.dortavel.dongdong.R.id.llyt_code)
    LinearLayout llyt_code;// 保存控件
    @BindView(com.dortavel.dongdong.R.id.tv_name)
    TextView tv_name;
    @BindView(com.dortavel.dongdong.R.id.view_userlable)
    UserLableView view_userlable;
    @BindView(com.dortavel.dongdong.R.id.tv_company)
    TextView tv_company;
    @BindView(com.dortavel.dongdong.R.id.tv_area)
    TextView tv_area;
    @BindView(com.dortavel.dongdong.R.id.iv_head)
    ImageView iv_head;// 头像
    @BindView(com.dortavel.dongdong.R.id.imgv_load)
    ImageView imgv_load;
    @BindView(com.dortavel.dongdong.R.id.imgv_code)
    ImageView imgv_code;
    @BindView(com.dortavel.dongdong.R.id.llyt_load)
    LinearLayout llyt_load;

    private DongStoreCardEntity card;
    private Context context;
    /**
     * True only while saveViewAsImage is running; a load tap seen while it is set is ignored.
     */
    private boolean saving;// 保存图片中

    public DongStoreCodeDialog(Context context, DongStoreCardEntity card) {
        super(context, R.style.notitle_dialog);
        this.card = card;
        // Kept apart from getContext because saveViewAsImage casts it to Activity, so callers must
        // pass an Activity.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dortavel.dongdong.R.layout.dialog_dong_store_code);

        ButterKnife.bind(this);

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            // Full width, with the height wrapping the content, centred on screen.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        bindData();
    }

    private void bindData() {
        // With a null card, every view keeps its layout defaults.
        if (card != null) {
            // 生成二维码
            Bitmap code = WeixinUtil.createQrCode(card.ShareInfo.Link, DensityUtils.dip2px(context, 192.0F), DensityUtils.dip2px(context, 192.0F), null);
            // createQrCode is asked for a square that is 192 dp on each side, converted to pixels.
            // When it returns null, the head drawable is shown instead and a toast reports the
            // failure.
            if (code != null) {
                imgv_code.setImageBitmap(code);
            } else {
                imgv_code.setImageResource(com.dortavel.dongdong.R.drawable.ic_broker_man_head);
                IntentNavigator.showToast(context, (Object) "获取二维码失败");
            }

            // 经纪人信息
            tv_name.setText(card.NickName);
            // 头像
            com.bumptech.glide.Glide.with(context).load(card.UserFace).placeholder(com.dortavel.dongdong.R.drawable.ic_broker_man_head)
                    .error(com.dortavel.dongdong.R.drawable.ic_broker_man_head).into(iv_head);
            // 标签
            UserLableView.LabelInfo labelInfo = view_userlable.createLabelInfo();
            // Only the VIP flag is set on the label info from createLabelInfo; the other fields
            // keep whatever that method fills in.
            labelInfo.vip = card.IsVip;
            view_userlable.setConfig(labelInfo);
            // 公司
            tv_company.setText(card.Company);
            // 所在城市
            tv_area.setText("");
            // This second setText replaces the empty text. String.format writes "null" when Area
            // is null.
            tv_area.setText(String.format("服务区域：%s", card.Area));
        }
    }

    @OnClick({com.dortavel.dongdong.R.id.imgv_load, com.dortavel.dongdong.R.id.llyt_load})
    void OnViewClick(View v) {
        // Both ids reach this method through ButterKnife's debounced click listeners.
        switch (v.getId()) {
            case com.dortavel.dongdong.R.id.llyt_load:
                if (isShowing())
                    dismiss();
                break;
            case com.dortavel.dongdong.R.id.imgv_load:
                if (saving) {
                    return;
                }
                // The save is posted to a Handler on the current thread rather than run inline, so
                // click handling returns before the view is rendered.
                new Handler().post(saveRunnable);
                break;
        }
    }

    final Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            saveViewAsImage(llyt_code);
        }
    };

    /**
     * 将view保存为图片
     */
    private void saveViewAsImage(View view) {
        saving = true;
        // Enabling the cache and reading it renders the view into a bitmap at its current size.
        // The cache is destroyed at the end whether or not the write succeeded.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = view.getDrawingCache();
        try {
            String dir = FileUtils.getAppDir(getContext()) + "/dongdong/image/save";
            File file = new File(dir);
            // The save folder and any missing parents are created on first use.
            if (!file.exists())
                file.mkdirs();
            // createFileName builds the name from the qr_ prefix and the .jpg suffix. The full
            // path is kept for the gallery update.
            final String filename = dir + "/" + FileUtils.createFileName("qr_", ".jpg");
            // Once the bitmap is written, the UI steps follow: close the dialog, show the success
            // toast and register the file with the gallery. runOnUiThread runs them at once when
            // already on the main thread.
            BitmapUtils.saveBitmap(bitmap, filename);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 关闭窗口
                    if (isShowing()) {
                        dismiss();
                    }
                    IntentNavigator.showToast(context, (Object) "保存成功");
                    // 图片更新到相册中
                    ImageUtils.updateGallery(context, new File(filename), Uri.parse("file://" + filename), 0, "dongdong");
                }
            });
        } catch (Exception e) {
            // Failures are printed and reported with a toast; the dialog stays open.
            e.printStackTrace();
            IntentNavigator.showToast(getContext(), (Object) "保存失败");
        } finally {
            // Reset in finally so that a failed save does not block later taps.
            saving = false;
        }
        view.destroyDrawingCache();
    }
}
