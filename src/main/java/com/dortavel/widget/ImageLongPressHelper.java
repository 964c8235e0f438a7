/*
 * Attaches a long-press menu to a WebView's images, offering to save the image and, when a QR code
 * is found in it, to act on that code. A long press on an image records its URL, shows the option
 * dialog and starts QR analysis. The analysis results and the save outcome come back as messages
 * to a Handler, which edits the menu or shows a toast. The menu list is shared with the dialog, so
 * each change to it is followed by notifyOptionsChanged.
 */
package com.dortavel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.CommentPic;
import com.dortavel.nimim.chat.popup.ImageOptionDialog;
import com.dortavel.nimim.common.util.QrCodeScanHelper;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.WeixinUtil;
import com.dortavel.utils.circle.ImageLoader2;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;

public class ImageLongPressHelper {

    private Context context;
    private ArrayList<String> menuItems = new ArrayList<String>();
    private ImageOptionDialog optionDialog;
    private String imageUrl = "";
    private String discernText = "";
    private String saveText = "";
    /**
     * Decoded QR text from the last successful analysis; it is cleared to empty on failure and
     * checked before the QR menu entry acts.
     */
    private String analyzedText;
    private ArrayList<CommentPic> commentPics;

    /**
     * 设置评论图片数据
     *
     * @param pics 图片数据
     */
    public void setCommentPics(ArrayList<CommentPic> pics) {
        commentPics = pics;
    }

    /**
     * A Handler created without a Looper binds to the thread that constructs this helper, so
     * analysis and download callbacks are replayed there. Code 200 inserts the QR entry at
     * position 1, between save and cancel, and stores the decoded text; 300 clears the text; 400
     * and 500 show the save result.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    if (menuItems != null && !menuItems.isEmpty()) {
                        menuItems.add(1, discernText);
                        optionDialog.notifyOptionsChanged();
                    }
                    analyzedText = (String) msg.obj;
                    break;
                case 300:
                    analyzedText = "";
                    break;
                case 400:
                    IntentNavigator.showToast(context, R.string.save_image_success);
                    break;
                case 500:
                    IntentNavigator.showToast(context, R.string.save_image_fail);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 给WebView绑定长按监听
     *
     * @param webView 要绑定的WebView
     */
    public void bindWebView(final WebView webView) {
        if (webView == null) {
            return;
        }
        // initMenu adds the save and cancel entries each time it runs, so binding a second WebView
        // to the same helper appends them again.
        initMenu(webView.getContext());
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (null != result) {
                    int type = result.getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {//判断被点击的类型为图片，也可以添加其它格式的响应情况
                        imageUrl = result.getExtra();//获取图片的路径
                        // The QR entry left from a previous image is removed before the dialog
                        // shows, so it reappears only if this image decodes.
                        if (menuItems.contains(discernText)) {
                            menuItems.remove(discernText);
                            optionDialog.notifyOptionsChanged();
                        }
                        optionDialog.show();
                        QrCodeScanHelper.analyzeImage(webView, new CodeUtils.AnalyzeCallback() {

                            @Override
                            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                Message msg = handler.obtainMessage();
                                msg.what = 200;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onAnalyzeFailed() {
                                Message msg = handler.obtainMessage();
                                msg.what = 300;
                                msg.obj = "";
                                handler.sendMessage(msg);
                            }
                        });
                    }
                }
                // Returning false leaves the long press unconsumed, so the WebView's own handling
                // still runs.
                return false;
            }
        });
    }

    private void initMenu(Context context) {
        // Strings and the save path use the application context, but the dialog is built with the
        // view's context, which a dialog window needs. Inside selectItem the plain name context is
        // this parameter, so sharing also uses the view's context.
        this.context = context.getApplicationContext();
        discernText = this.context.getString(R.string.discern_qr_code);
        saveText = this.context.getString(R.string.save_image);
        menuItems.add(saveText);
        menuItems.add(this.context.getString(com.dortavel.nimim.R.string.cancel));
        optionDialog = new ImageOptionDialog(context, menuItems, com.dortavel.common.R.style.notitle_dialog);
        optionDialog.setOptionSelectListener(new ImageOptionDialog.OptionSelectListener() {
            @Override
            public void selectItem(int index) {
                if (optionDialog != null && optionDialog.isShowing()) {
                    optionDialog.dismiss();
                }
                // The QR entry acts only once a decoded text exists. Saving writes to external
                // storage under dongdong/Images, with a file name made from the current time in
                // milliseconds plus .jpg. The cancel entry only closes the dialog.
                if (!StringUtils.isEmpty(analyzedText) && discernText.equals(menuItems.get(index))) {
                    WeixinUtil.shareToWeixin(context, commentPics, imageUrl, analyzedText);
                } else if (saveText.equals(menuItems.get(index))) {
                    String filename = "" + System.currentTimeMillis() + ".jpg";
                    String parentPath = FileUtils.getExternalStoragePath(ImageLongPressHelper.this.context) + "/dongdong/Images/";
                    String filePath = parentPath + filename;
                    ImageLoader2.getInstance()
                            .load(ImageLongPressHelper.this.context, imageUrl.replace("", ""))
                            .setDownloadCallback(new ImageLoader2.DownloadCallback() {
                                @Override
                                public void onSuccess() {
                                    handler.sendEmptyMessage(400);
                                }

                                @Override
                                public void onFail() {
                                    handler.sendEmptyMessage(500);
                                }
                            }).saveToFile(filePath);
                }
            }
        });
    }
}
