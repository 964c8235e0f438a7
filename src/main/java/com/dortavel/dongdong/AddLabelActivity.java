/*
 * Lets the user place draggable text labels over the photo given by the "path" extra, then draws
 * them into the image and writes the result back to the same path. Labels arrive from two picker
 * screens through onActivityResult, and fixed labels are added one at a time through the handler.
 * Each addLabel call places its view in a short post and then sends handler message 3, which
 * refreshes the status text. The touch and long-click listeners shared by all labels either drag a
 * label or mark one for removal through refresh. Confirming runs createBitmap, which maps
 * on-screen label positions back to bitmap pixels, then SaveBitmap and a draft record.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.db.DraftDatabase;
import com.dortavel.bean.CircleMedia;
import com.dortavel.util.ImageUtils2;
import com.dortavel.util.LogUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.DeletePopup;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LabelText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 添加标签
 */
public class AddLabelActivity extends BaseActivity {

    private ImageButton imgbtn_back;
    private FontTextView tv_title, tv_action;
    private RelativeLayout rlyt_image, rlyt_bg;
    private ImageView imgv_image;
    private LinearLayout llyt_fixed_label, llyt_customize_label;
    private FontTextView tv_status;

    /**
     * Labels in the order their placement finished; addLabel positions a new label relative to the
     * last entry, and createBitmap draws every entry.
     */
    ArrayList<LabelText> labels = new ArrayList<LabelText>();
    /**
     * Size of rlyt_image as read at the latest addLabel call; drag margins and the export scale
     * both use it.
     */
    int rlyt_width, rlyt_height;
    /**
     * Drag state: old_x/old_y hold the finger's offset inside the touched label at ACTION_DOWN,
     * and old_left/old_top hold the label's position at that moment.
     */
    int old_x = 0, old_y = 0, old_left = 0, old_top = 0;
    /**
     * Screen position of rlyt_image, filled by addLabel and read by the touch listener to turn raw
     * screen coordinates into container coordinates.
     */
    int[] Location_xy = new int[2];
    /**
     * The image file is read at start and overwritten on save.
     */
    String path = "";
    private Bitmap bm;
    /**
     * True once at least one label exists; it decides whether confirming saves anything.
     */
    boolean isAddLabel = false;
    boolean isSaved = false;

    /*
    * 添加标签
    */
    private final int REQUEST_FIXED_LABEL = 1, REQUEST_CUSTOMIZE_LABEL = 2;

    LinearLayout llyt_add_label;

    /**
     * Label last long-pressed; refresh with code 999 removes it.
     */
    View long_select_view = null;

    /**
     * isShowPop is cleared when a drag moves a label more than 20 px, so the long press ending
     * that drag opens no popup; isShowAddView tracks llyt_add_label's visibility.
     */
    boolean isShowPop = true, isShowAddView = true;

    DeletePopup delete_pop;
    Handler handler;
    /**
     * Fixed labels from the picker, consumed one per message by the handler; postion is the next
     * index to add.
     */
    String[] arrayLable;
    int postion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_label);
        initUI();
    }

    void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        rlyt_image = (RelativeLayout) findViewById(R.id.rlyt_image);
        rlyt_bg = (RelativeLayout) findViewById(R.id.rlyt_bg);
        imgv_image = (ImageView) findViewById(R.id.imgv_image);
        llyt_add_label = (LinearLayout) findViewById(R.id.llyt_add_label);
        llyt_fixed_label = (LinearLayout) findViewById(R.id.llyt_fixed_label);
        llyt_customize_label = (LinearLayout) findViewById(R.id.llyt_customize_label);
        tv_status = (FontTextView) findViewById(R.id.tv_status);

        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        llyt_fixed_label.setOnClickListener(clickListener);
        llyt_customize_label.setOnClickListener(clickListener);
        imgv_image.setOnClickListener(clickListener);

        delete_pop = new DeletePopup(this);

        // Layout is deferred by 500 ms because rlyt_bg.getHeight() returns 0 before the first
        // layout pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 adds arrayLable[postion], skipping empty entries, and sends itself
                // again 100 ms later until the array is used up, then resets postion. The gap
                // gives each label's 5 ms placement post time to finish, so the next label finds
                // it in labels. Message 3 refreshes the status text.
                switch (msg.what) {
                    case 1:
                        if (postion < arrayLable.length) {
                            if (!StringUtils.isEmpty(arrayLable[postion])) {
                                addLabel(arrayLable[postion]);
                            }
                            postion++;
                            handler.sendEmptyMessageDelayed(1, 100);
                        } else {
                            postion = 0;
                        }

                        break;
                    case 3:
                        isAddLabel();
                        break;
                }
            }
        };
    }

    void initData() {
        tv_title.setText("添加标签");
        tv_action.setVisibility(View.VISIBLE);
        tv_action.setText(getResources().getString(R.string.sure));

        // A missing or empty path closes the activity with a toast before any decoding.
        if (getIntent().getExtras() != null) {
            path = getIntent().getStringExtra("path");
        }

        if (StringUtils.isEmpty(path)) {
            ToastUtil.show((Context) this, "图片路径有误！");
            finish();
            return;
        }

        isAddLabel();

        // The file is decoded down-sampled against 640x640, then rotated by whatever positive
        // degree ImageUtils2 reports for it.
        bm = ImageUtils2.decodeSampledBitmap(path, 640, 640);
        int degree = ImageUtils2.getRotationDegree(path);
        if (degree >0 ) {
            bm = ImageUtils2.rotateBitmap(degree, bm);
        }

        // Fits the bitmap into the screen width and rlyt_bg's height, keeping its aspect ratio.
        // Example with screenWidth 1080: a 640x480 image gets 1080x810. A 480x640 image gets
        // 1080x1440 if bg_h is at least 1440; with bg_h 1200 it gets 900x1200 instead.
        int bg_h = rlyt_bg.getHeight();
        int bg_w = screenWidth;
        int w = bg_w, h = bg_h;
        if (bm.getWidth() >= bm.getHeight()) {
            h = bm.getHeight() * bg_w / bm.getWidth();
        } else {
            if (bm.getHeight() * bg_w / bm.getWidth() <= bg_h) {
                h = bm.getHeight() * bg_w / bm.getWidth();
            } else {
                h = bg_h;
                w = bm.getWidth() * bg_h / bm.getHeight();
            }
        }

        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(w,
                h);
        imgv_image.setLayoutParams(imageParam);
        imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgv_image.setImageBitmap(bm);

        // rlyt_image, which holds the labels, gets the same size and centring as the image, so
        // label coordinates inside it are coordinates on the shown picture.
        RelativeLayout.LayoutParams rlytParams = new RelativeLayout.LayoutParams(w,
                h);
        rlytParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlyt_image.setLayoutParams(rlytParams);
    }

    /**
     * 添加标签
     *
     * @param text
     */
    void addLabel(final String text) {
        // The container's size and screen position are read again on every call, because dragging
        // and export depend on them.
        rlyt_width = rlyt_image.getWidth();
        rlyt_height = rlyt_image.getHeight();

        rlyt_image.getLocationOnScreen(Location_xy);

        final LabelText tagView = new LabelText(AddLabelActivity.this);
        tagView.setMaxW(rlyt_width - 100);
        tagView.setText(text, TextView.BufferType.NORMAL);
        tagView.setOnTouchListener(touchListener);
        tagView.setOnLongClickListener(longClickListener);

        // The label first sits in the bottom-right corner with 20 px margins so it can be
        // measured; the posted runnable then gives it explicit left/top margins.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tagView.setLayoutParams(lp);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, 20, 20);
        tagView.setTag(labels.size());
        rlyt_image.addView(tagView);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // h holds the measured width and v the measured height. The first label goes 20 px
                // in from the bottom-right corner. A later label goes 20 px left of the last label
                // when that label's x minus 40 is at least h; otherwise it starts a new row at the
                // right edge, 20 px above the last label. Example with a 1080x1080 container and
                // 200x60 labels: the first lands at (860, 1000), the second at (640, 1000).
                tagView.measure(View.MeasureSpec.makeMeasureSpec(rlyt_width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(rlyt_height, View.MeasureSpec.AT_MOST));
                int h = tagView.getMeasuredWidth(), v = tagView.getMeasuredHeight();

                int left = 0, top = 0;

                RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (labels.size() == 0) {
                    left = rlyt_width - h - 20;
                    top = rlyt_height - v - 20;
                } else {
                    LabelText oldLabel = labels.get(labels.size() - 1);
                    if ((oldLabel.getX() - 40) >= h) {
                        left = (int) (oldLabel.getX() - 20 - h);
                        top = (int) oldLabel.getY();
                    } else {
                        left = rlyt_width - h - 20;
                        top = (int) oldLabel.getY() - v - 20;
                    }
                }

                tp.setMargins(left, top, 0, 0);

                tagView.setLayoutParams(tp);
                // The label joins the list only now, once it has a position, and message 3 then
                // updates the status.
                labels.add(tagView);
                handler.sendEmptyMessage(3);
            }
        }, 5);
    }

    /**
     * Sets isAddLabel from whether any label exists and shows the matching status text; it runs at
     * start and after each addition or removal.
     */
    final void isAddLabel() {
        if (labels.size() == 0) {
            tv_status.setText("请添加固定标签或者自定义标签");
            isAddLabel = false;
        } else {
            tv_status.setText("已添加标签");
            isAddLabel = true;
        }
    }

    /**
     * Composites the labels onto a copy of bm at bm's own resolution.
     */
    final void createBitmap() {
        if (bm == null) {
            return;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();

        // scale is the displayed width over the bitmap width. Dividing a label's on-screen x/y by
        // it gives bitmap pixels, and each label's image is shrunk by the inverse. Example: bm 640
        // wide shown 1080 wide gives scale 1.6875, so a label at x 540 lands at 320 and is drawn
        // at 640/1080 of its size.
        float scale = rlyt_width / (w * 1.0f);

        // RGB_565 has no alpha channel, so the output image is opaque.
        Bitmap.Config cfg = Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, cfg);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bm, 0, 0, null);

        for (int i = 0; i < labels.size(); i++) {

            LabelText labelText = labels.get(i);
            // The drawing cache supplies the label as a bitmap and is switched off again after
            // use.
            labelText.setDrawingCacheEnabled(true);
            Bitmap label_Bitmap = labels.get(i).getDrawingCache();
            LogUtil.e("dongdong", "sc:" + (w / (rlyt_width * 1.0f)));

            canvas.drawBitmap(zoomBitmap(label_Bitmap, (w / (rlyt_width * 1.0f))), (int) (labelText.getX() / scale), (int) (labelText.getY() / scale), null);

            labelText.setDrawingCacheEnabled(false);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // SaveBitmap recycles bitmap, so nothing here touches it afterwards.
        SaveBitmap(bitmap);
    }

    /**
     * Scales bitmap by scale on both axes through a Matrix, with filtering turned on.
     */
    public Bitmap zoomBitmap(Bitmap bitmap, float scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);

        return resizedBitmap;
    }

    /**
     * Writes PNG, which is lossless. Failures are printed and leave isSaved false. bmp is recycled in every case, so
     * callers must not use it afterwards.
     */
    private void SaveBitmap(Bitmap bmp) {

        // isSaved is reset first, so a failed write cannot report an earlier success; any existing
        // file at path is deleted before writing.
        File file = new File(path);
        isSaved = false;

        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos;

        try {

            fos = new FileOutputStream(file);
            boolean ok = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();

            fos.close();
            // isSaved takes compress's result only when flush and close also succeed.
            isSaved = ok;

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {
            bmp.recycle();
        }
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        // Code 999 removes the label stored by the long-click listener from both the container and
        // the list, then refreshes the status through message 3.
        switch (Integer.parseInt(param[0].toString())) {
            case 999:
                if (long_select_view != null) {
                    rlyt_image.removeView(long_select_view);
                    labels.remove(long_select_view);
                    long_select_view = null;
                    handler.sendEmptyMessage(3);
                }
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.tv_action:
                    // With no labels the screen just closes. With labels it composites and saves;
                    // on failure it shows a toast and stays open. A saved image is recorded in
                    // DraftDatabase through createMedia(2, path) with status 1 before the screen
                    // closes.
                    if (isAddLabel) {
                        createBitmap();
                        if (!isSaved) {
                            ToastUtil.show((Context) AddLabelActivity.this, "图片保存失败！");
                            break;
                        }

                        DraftDatabase dd = new DraftDatabase(getApplicationContext());
                        CircleMedia media = dd.createMedia(2, path);
                        media.setStatus(1);
                        dd.saveMedia(media);
                        dd.close();
                    }
                    finish();
                    break;
                case R.id.imgv_image:
                    // Tapping the image toggles the add-label panel.
                    if (isShowAddView) {
                        llyt_add_label.setVisibility(View.GONE);
                        isShowAddView = false;
                    } else {
                        llyt_add_label.setVisibility(View.VISIBLE);
                        isShowAddView = true;
                    }
                    break;
                case R.id.llyt_fixed_label:
                    // Each picker hides the panel; its result comes back in onActivityResult under
                    // the matching request code.
                    ToastUtil.openFixedLabel(AddLabelActivity.this, REQUEST_FIXED_LABEL);
                    llyt_add_label.setVisibility(View.GONE);
                    isShowAddView = false;
                    break;
                case R.id.llyt_customize_label:
                    ToastUtil.openCustomizeLabel(AddLabelActivity.this, REQUEST_CUSTOMIZE_LABEL);
                    llyt_add_label.setVisibility(View.GONE);
                    isShowAddView = false;
                    break;
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            // The view is stored even when the popup is suppressed, so a later refresh with 999
            // still removes it.
            long_select_view = v;

            if (isShowPop) {
                delete_pop.show(v);
            }
            // Returning true consumes the long press.
            return true;
        }
    };

    /**
     * 设置标签拖动
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            int x = 0, y = 0;
            // only moves are consumed, so the view still gets long clicks
            boolean handled = false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Offset of the finger inside the label in container coordinates: the raw
                    // screen position minus the container's screen origin minus the label's left
                    // or top.
                    old_x = (int) event.getRawX() - Location_xy[0]
                            - v.getLeft();
                    old_y = (int) event.getRawY() - Location_xy[1]
                            - v.getTop();

                    old_left = v.getLeft();
                    old_top = v.getTop();
                    isShowPop = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The new left/top keep that offset under the finger, and the right/bottom
                    // margins take the remaining space, so l plus width plus r equals rlyt_width.
                    // Example: a label 200 wide at l 300 in a 1080 container gives r 580.
                    int l = x - old_x - Location_xy[0];
                    int t = y - old_y - Location_xy[1];
                    int r = rlyt_width - l - v.getWidth();
                    int b = rlyt_height - t - v.getHeight();

                    params.setMargins(l, t, r, b);
                    v.setLayoutParams(params);

                    // A move of more than 20 px from the start position on either axis counts as a
                    // drag and suppresses the delete popup.
                    if (Math.abs(l - old_left) > 20
                            || Math.abs(t - old_top) > 20) {
                        isShowPop = false;
                    }

                    handled = true;
                    break;
            }
            return handled;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FIXED_LABEL:
                if (resultCode == RESULT_OK) {
                    // LabelData is a comma-separated list; the handler adds its entries 100 ms
                    // apart, starting at index 0.
                    arrayLable = data.getStringExtra("LabelData").split(",");

                    postion = 0;
                    handler.sendEmptyMessage(1);
                }
                break;
            case REQUEST_CUSTOMIZE_LABEL:
                if (resultCode == RESULT_OK) {
                    String label = data.getStringExtra("label");
                    // An empty custom label is ignored.
                    if (!StringUtils.isEmpty(label)) {
                        addLabel(label);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only bm is recycled here; the composite bitmap is recycled in SaveBitmap.
        if(bm != null && !bm.isRecycled()){
            bm.recycle();
            bm = null;
        }
    }
}
