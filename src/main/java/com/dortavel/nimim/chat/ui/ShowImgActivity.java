/*
 * Full-screen pager for the image messages of one chat session. On start it queries up to 1000
 * image messages before the current time, reverses them, and opens the page whose UUID matches the
 * MessageId extra. Each page loads its bitmap with Glide. A long press runs a QR scan on the shown
 * image and opens an option dialog. Choosing an option either saves the current image into the
 * cache image directory and registers it through ImageUtils, or opens a scanned http/https link.
 * Scan results come back through uiHandler, which changes the shared dialogItems list and stores
 * qrResult.
 */
package com.dortavel.nimim.chat.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.common.widget.gestureimageview.GestureImageView;
import com.dortavel.nimim.R;
import com.dortavel.nimim.chat.popup.ImageOptionDialog;
import com.dortavel.nimim.common.base.CommonActivity;
import com.dortavel.nimim.common.base.ImageDirProvider;
import com.dortavel.nimim.common.base.IntentKeys;
import com.dortavel.nimim.common.util.QrCodeScanHelper;
import com.dortavel.nimim.login.ImSessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowImgActivity extends CommonActivity {

    /**
     * Set only by a successful query callback; the pager adapter is created only after this is
     * assigned, since getCount and instantiateItem read it directly.
     */
    private List<IMMessage> messages;
    private ViewPager imagePager;
    private ImagePagerAdapter pagerAdapter;
    private ImageButton backButton;
    private TextView headerTips;
    private ImageOptionDialog actionDialog;
    // 对话框选项
    private ArrayList<String> dialogItems = new ArrayList<>();
    /**
     * Set from the UUID match after the query and from onPageSelected; the long-click handler
     * reads it to pick which attachment to check.
     */
    private int currentIndex = 0;
    /**
     * UUID of the message to open first, read from the MessageId extra.
     */
    private String messageId = "";
    /**
     * 二维码扫描剖析出来的文字
     **/
    private String qrResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img);
        // Creates the cache image directory up front, because both save paths write straight into
        // it without creating it themselves.
        File file = new File(FileUtils.getCachePath(getApplicationContext())
                + ImageDirProvider.getImageDir(ShowImgActivity.this));
        if (!file.exists()) {
            file.mkdirs();
        }
        initViews();
    }

    void initViews() {
        imagePager = (ViewPager) findViewById(R.id.vp_msg_board_imgs);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        headerTips = (TextView) findViewById(R.id.tv_header_tips);

        Intent bundle = getIntent();
        messageId = bundle.getStringExtra("MessageId");
        // An empty message stamped with the current time is the query anchor, so the query returns
        // this session's image messages from before now, capped at 1000.
        IMMessage anchor = MessageBuilder.createEmptyMessage(
                bundle.getStringExtra(IntentKeys.ACCOUNT),
                (SessionTypeEnum) bundle.getSerializableExtra(IntentKeys.SESSION_TYPE),
                System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListByType(
                MsgTypeEnum.image,
                anchor, 1000).setCallback(new RequestCallback() {

            @Override
            public void onSuccess(Object o) {
                messages = (List<IMMessage>) o;
                // The list is reversed before the UUID search, so currentIndex and pager positions
                // both refer to the reversed order.
                Collections.reverse(messages);
                // If no UUID matches, currentIndex keeps its old value, which is 0 on first load.
                for (int i = 0; i < messages.size(); i++)
                    if (messages.get(i).getUuid().equals(messageId)) {
                        currentIndex = i;
                        break;
                    }
                // Header shows the 1-based position and the total; for example, index 4 in a list
                // of 12 shows 5 and 12.
                headerTips.setText("" + (currentIndex + 1) + "" + messages.size() + "");
                pagerAdapter = new ImagePagerAdapter();
                imagePager.setAdapter(pagerAdapter);
                imagePager.setCurrentItem(currentIndex);

            }

            // A failure or exception leaves messages null and no adapter set, so the pager stays
            // empty.
            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                headerTips.setText("" + (currentIndex + 1) + ""
                        + messages.size() + "");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The dialog is built with dialogItems, and the long-click handler and uiHandler change
        // that list and then call notifyOptionsChanged.
        actionDialog = new ImageOptionDialog(this, dialogItems, R.style.notitle_dialog);
        actionDialog.setOptionSelectListener(new ImageOptionDialog.OptionSelectListener() {
            @Override
            public void selectItem(int position) {
                String item = dialogItems.get(position);
                // The dialog is dismissed before the chosen action runs, so it closes whether or
                // not the action succeeds.
                if (actionDialog != null && actionDialog.isShowing())
                    actionDialog.dismiss();

                if (item == null) {
                    return;
                } else if (item.equals("")) {
                    // This uses the pager's current item rather than currentIndex.
                    ImageAttachment attachment = (ImageAttachment) messages.get(imagePager.getCurrentItem()).getAttachment();

                    // With a remote URL the image is fetched as a bitmap through Glide and written
                    // by saveBitmap; otherwise the local file at getPath is copied.
                    if (!TextUtils.isEmpty(attachment.getUrl())) {
                        Glide.with(ShowImgActivity.this)
                                .load(attachment.getUrl())
                                .asBitmap()
                                .into(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object o, GlideAnimation animation) {
                                        onBitmapLoaded((Bitmap) o, animation);
                                    }

                                    public void onBitmapLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                        saveBitmap(bitmap);
                                    }
                                });
                    } else {
                        try {
                            String sourcePath = attachment.getPath();
                            File sourceFile = new File(sourcePath);
                            // The target is named with the current milliseconds plus .jpg inside
                            // the cache image directory, so saves made in different milliseconds
                            // get distinct names.
                            String targetPath = FileUtils.getCachePath(getApplicationContext())
                                    + ImageDirProvider.getImageDir(ShowImgActivity.this) + ""
                                    + System.currentTimeMillis() + ".jpg";
                            File targetFile = new File(targetPath);
                            copyFile(sourceFile, targetFile);
                            ToastUtils.showToast(ShowImgActivity.this, "");
                            ImageUtils.insertImage(getApplication(), targetFile, Uri.parse("file://" + targetPath), 0, "dongdong");
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(ShowImgActivity.this, "");
                        }
                    }
                } else if (item.equals("")) {
                    // Only an http or https scan result leads to an action; any other text is
                    // ignored.
                    if (!StringUtils.isEmpty(qrResult)) {
                        if (URLUtil.isHttpUrl(qrResult) || URLUtil.isHttpsUrl(qrResult)) {
                            // 该二鼏码是一个链接
                            ImSessionManager.getChatListener().openQrBrowser(ShowImgActivity.this,qrResult);
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies the whole file with one transferFrom call, starting at position 0 and using the
     * source's size. Both channels are closed in finally, even when the transfer throws, and the
     * IOException reaches the caller.
     */
    private void copyFile(File sourceFile, File targetFile) throws IOException {
        FileChannel inSource = null;
        FileChannel outTarget = null;
        try {
            inSource = new FileInputStream(sourceFile).getChannel();
            outTarget = new FileOutputStream(targetFile).getChannel();
            outTarget.transferFrom(inSource, 0, inSource.size());
        } finally {
            if (inSource != null)
                inSource.close();
            if (outTarget != null)
                outTarget.close();
        }
    }

    /**
     * Writes the bitmap as PNG into a file named by the current milliseconds inside the cache
     * image directory. An existing file of that name is deleted first. The file is then passed to
     * ImageUtils.insertImage. Write errors are printed and shown as a toast.
     */
    public void saveBitmap(Bitmap bitmap) {
        String name = "" + System.currentTimeMillis() + ".jpg";
        File file = new File(FileUtils.getCachePath(getApplicationContext())
                + ImageDirProvider.getImageDir(ShowImgActivity.this), name);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            ToastUtils.showToast(this, "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "");
        }
        // insertImage runs after the try block, whatever the outcome of the write.
        Uri uri = Uri.fromFile(file);
        ImageUtils.insertImage(getApplication(), file, uri, 0, "dongdong");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page views still held by the pager when the activity is destroyed.
        imagePager.removeAllViews();
    }

    /**
     * Provides one page per entry in messages; each page is an inflated view that is also returned
     * as its own key object.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check matches a view to
            // its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.nim_view_show_image, null);
            final ProgressBar progressBar = (ProgressBar) view
                    .findViewById(R.id.pro_view);
            final GestureImageView imageView = (GestureImageView) view
                    .findViewById(R.id.imgv_img);
            ImageAttachment imageAttachment = (ImageAttachment) messages.get(
                    position).getAttachment();
            String imageUrl;
            imageUrl = imageAttachment.getUrl() != null ? imageAttachment
                    .getUrl() : "file://" + imageAttachment.getPathForSave();

            // The progress bar is shown when loading starts and hidden when the bitmap arrives.
            Glide.with(ShowImgActivity.this).load(imageUrl).asBitmap().into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object o, GlideAnimation animation) {
                    showBitmap((Bitmap) o, animation);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    ToastUtils.showToast(ShowImgActivity.this, "");
                }

                public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImageBitmap(bitmap);
                }
            });

            // A single tap on the image closes the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ImageAttachment imageAttachment = (ImageAttachment) messages.get(
                            currentIndex).getAttachment();
                    // Without a remote URL the press is consumed here, and no scan or dialog
                    // happens.
                    if (StringUtils.isEmpty(imageAttachment.getUrl()))
                        return true;
                    // The scan reports back through uiHandler: what 200 with the decoded text on
                    // success, or what 300 on failure.
                    QrCodeScanHelper.scanQrCode(imageView, new com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback() {
                                @Override
                                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                    Message msg = uiHandler.obtainMessage();
                                    msg.what = 200;
                                    msg.obj = result;
                                    uiHandler.sendMessage(msg);
                                }

                                @Override
                                public void onAnalyzeFailed() {
                                    Message msg = uiHandler.obtainMessage();
                                    msg.what = 300;
                                    uiHandler.sendMessage(msg);
                                }
                            }
                    );
                    // The options are reset to the two base entries on every long press; a later
                    // successful scan inserts a third entry at index 1.
                    dialogItems.clear();
                    dialogItems.add("");
                    dialogItems.add("");
                    actionDialog.notifyOptionsChanged();
                    actionDialog.show();
                    // Returning false leaves the long press unconsumed after the dialog is shown.
                    return false;
                }
            });
            container.addView(view);
            return view;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and returns false instead of passing the
        // event on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built during field initialisation on the main thread, so scan callbacks are handled on the
     * UI thread, where the dialog and list are changed.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200: {
                    // The options are extended only if a long press has already filled them;
                    // qrResult is stored either way for the dialog's link branch.
                    if (dialogItems != null && !dialogItems.isEmpty()) {
                        dialogItems.add(1, "");
                        actionDialog.notifyOptionsChanged();
                    }
                    qrResult = (String) msg.obj;
                    break;
                }
            }
        }
    };
}
