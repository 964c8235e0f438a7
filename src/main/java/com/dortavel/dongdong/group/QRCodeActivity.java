/*
 * Shows a group's QR code card (name, avatar and QR image, all read from the launching intent) and
 * lets the user save the QR image into the app cache directory, then registers the file with the
 * gallery. onCreate runs initUI before initData because initData writes into the views that initUI
 * looks up. The save click and the worker thread share the volatile isSaving flag, so a tap made
 * while a save is running is ignored. The worker blocks on the image download and posts its
 * success toast back with runOnUiThread.
 */
package com.dortavel.dongdong.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dongdong.R;
import com.dortavel.utils.IntentNavigator;

import java.io.File;

public class QRCodeActivity extends BaseActivity {
    /**
     * Reference to this activity, used as the context for Glide and the toast and to call finish
     * from the listener.
     */
    private QRCodeActivity mContext = this;

    private ImageView iv_group_head;
    private ImageView iv_qr_code;
    private TextView tv_group_name, tv_save;
    private int groupId;
    private String groupImage;
    private String groupName;
    private String qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // Must follow initUI; with the order reversed, tv_group_name and the image views would
        // still be null here.
        initUI();
        initData();
    }

    private void initUI() {
        ((ImageButton) findViewById(R.id.imgbtn_back)).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.tv_title)).setText("群二维码名片");
        iv_group_head = (ImageView) findViewById(R.id.iv_group_head);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(onClickListener);
    }

    private void initData() {
        groupId = getIntent().getIntExtra("groupId", 0);
        groupImage = getIntent().getStringExtra("groupImage");
        groupName = getIntent().getStringExtra("groupName");
        qrcode = getIntent().getStringExtra("qrcode");

        tv_group_name.setText(groupName);
        // Both images load asynchronously, and bg_default_img is shown until each one arrives.
        Glide.with(mContext).load(groupImage).placeholder(R.drawable.bg_default_img).into(iv_group_head);
        Glide.with(mContext).load(qrcode).placeholder(R.drawable.bg_default_img).into(iv_qr_code);
    }

    /**
     * One listener serves the back button and the save text, told apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    mContext.finish();
                    break;
                case R.id.tv_save:
                    // A save starts only when a QR URL came with the intent; an empty or missing
                    // extra makes the tap do nothing.
                    if (!TextUtils.isEmpty(qrcode)) {
                        // The flag is checked and set on the UI thread before the thread starts,
                        // so a second tap in the gap before run begins cannot launch another save.
                        if(isSaving) return;
                        isSaving = true;
                        new Thread(runnable).start();
                    }
                    break;
            }
        }
    };

    private Handler mHandler = new Handler();
    /**
     * Volatile because the worker clears it in finally and the UI thread reads it on the next tap.
     */
    private volatile boolean isSaving;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isSaving = true;
            try {
                // Integer.MIN_VALUE requests the image at its original size
                Bitmap bitmap = Glide.with(mContext).load(qrcode).asBitmap().fitCenter().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                String path = FileUtils.getAppCachePath(getApplication()) + "/dongdong/image/save";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name comes from FileUtils with the prefix "qr_" and the suffix ".jpg", so
                // the file lands in ".../dongdong/image/save/".
                String name = FileUtils.createFileName("qr_", ".jpg");
                path = path + "/" + name;
                BitmapUtils.saveBitmap(bitmap, path);

                // path was reassigned above, so a final copy is needed for the anonymous Runnable
                // to capture it.
                final String finalPath = path;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IntentNavigator.showToast((Context) mContext, (Object) "保存成功");
                        ImageUtils.notifyGallery(getApplication(), new File(finalPath), Uri.parse("file://" + finalPath), 0, "dongdong");
                    }
                });
            } catch (Exception e) {
                // Any failure while downloading, creating the folder or writing the file is only
                // logged; no toast is shown.
                e.printStackTrace();
            } finally {
                // Cleared in finally so that a failed save does not block later taps.
                isSaving = false;
            }
        }
    };
}
