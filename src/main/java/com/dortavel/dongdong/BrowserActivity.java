/*
 * Hosts an in-app WebView that opens the URL passed in the launching intent, sending auth and
 * user-agent headers, and links the page to native features. onCreate first offers the URL to
 * UrlRouter and customProtocol, and builds the UI and loads the page only when neither of them
 * ends the activity. A page file input is stored as a pending ValueCallback, answered through a
 * picker dialog, permission checks, the camera or the gallery, and finally onActivityResult. A
 * long press sends a message to mhandler, which scans the page for a QR code and updates an option
 * dialog, while share data and tokens pass through the JavaScript object local_obj. Login events,
 * a pay broadcast and numbered refresh codes reload the page or rebuild its headers.
 */
package com.dortavel.dongdong;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.entity.LoginSuccessEventBusEntity;
import com.dortavel.entity.ShareEntity;
import com.dortavel.module.PayWebViewClient;
import com.dortavel.net.auth.AuthHeaderBuilder;
import com.dortavel.nimim.chat.popup.ImageOptionDialog;
import com.dortavel.nimim.common.util.QrCodeScanHelper;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UriPathUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.UrlRouter;
import com.dortavel.utils.CameraUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.SelectListDialog;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class BrowserActivity extends BaseActivity {

    /**
     * Message codes that the QR scan callbacks post back to mhandler; any other code is treated as
     * a long-press href message.
     */
    private static final int PARSE_BARCODE_SUC = 200;
    private static final int PARSE_BARCODE_FAIL = 300;
    protected String url = "";
    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private ImageButton imgbtn_action;
    protected WebView wv_browser;
    protected ProgressBar pb_web;
    private LinearLayout llyt_header;
    private SelectListDialog dialog;
    private PayReceiver payReceiver;

    /**
     * Address used for "open in browser" and as the share fallback; it starts as url after initUI
     * and is replaced by refresh code 1000.
     */
    private String tempUrl;
    private PayWebViewClient customWebViewClient;
    /**
     * Path that the camera writes to; set by takePhoto and read back when
     * REQUEST_CODE_IMAGE_CAPTURE returns.
     */
    private String take_path;

    /**
     * Pending file-input callbacks: the single-Uri form used before Lollipop and the Uri[] form
     * from onShowFileChooser; each is answered once and then nulled.
     */
    private ValueCallback mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;
    private String[] dialog_text = {"", "", ""};
    /**
     * Share fields filled by getShareInfo from page script and read when the share button is
     * pressed.
     */
    private String sUrl;
    private String title = "";
    private String firstImgUrl = "";
    private String content = "";
    private int pType;
    /**
     * Headers passed to every loadUrl in this class; Authorization is set in onCreate and rebuilt
     * on login, and User-Agent is added in initUI.
     */
    private final Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 2;
    private String uploadImagePath;
    private SelectListDialog pic_dialog;
    private String[] pic_dialog_text = {"", "", ""};
    private boolean isFromQrcode;
    private String returnUrl = "";
    /**
     * Cleared by customProtocol when a login is needed first, so initUI skips the initial load and
     * loginSuccessEventBus later loads returnUrl instead.
     */
    private boolean isFirstLoadUrl = true;
    /**
     * Set by dealJinFuUrl whenever a logged-in user opens such a URL; refresh code 1000 then keeps
     * the share button hidden.
     */
    private boolean isDongDongGoleden = false;
    private ImageOptionDialog img_dialog;
    /**
     * The same list object is handed to img_dialog, so each change here must be followed by
     * notifyOptionsChanged to show up.
     */
    ArrayList<String> img_dialog_text = new ArrayList<>();
    /**
     * Written to storage by the image dialog when non-null, and recycled in onDestroy.
     */
    public Bitmap downLoadbitmap;
    /**
     * Text of the last QR code decoded from the page, loaded when the scan option is chosen.
     */
    private String decoderResultText = "";
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity; scan
     * callbacks post to it so that dialog changes happen on that thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PARSE_BARCODE_SUC:
                    // On success an extra option is inserted at index 1 while the dialog is open;
                    // the guard skips this if the list was emptied.
                    if (img_dialog_text != null && !img_dialog_text.isEmpty()) {
                        img_dialog_text.add(1, "");
                        img_dialog.notifyOptionsChanged();
                    }
                    decoderResultText = (String) msg.obj;
                    break;
                case PARSE_BARCODE_FAIL:
                    if (img_dialog_text.contains("")) {
                        img_dialog_text.remove("");
                        img_dialog.notifyOptionsChanged();
                    }
                    break;
                default:
                    // Reached by the message from onLongClick; requestFocusNodeHref fills its data
                    // bundle with the node's url, title and image src.
                    Bundle bundle = msg.getData();
                    String src = bundle.getString("src");//获取图片地址
                    //当这种类型是图片的时候加入item
                    if (!StringUtils.isEmpty(src)) {
                        // The scan runs on the whole WebView and reports back asynchronously, so
                        // the dialog shown below is updated later by a success or failure message.
                        QrCodeScanHelper.scanQrCode(wv_browser, new CodeUtils.AnalyzeCallback() {
                            @Override
                            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                Message message = mhandler.obtainMessage();
                                message.what = PARSE_BARCODE_SUC;
                                message.obj = result;
                                mhandler.sendMessage(message);
                            }

                            @Override
                            public void onAnalyzeFailed() {
                                Message message = mhandler.obtainMessage();
                                message.what = PARSE_BARCODE_FAIL;
                                mhandler.sendMessage(message);
                            }
                        });
                    }
                    // The dialog is reset to its two base options and shown at once, even when the
                    // pressed node had no image src.
                    img_dialog_text.clear();
                    img_dialog_text.add("");
                    img_dialog_text.add("");
                    img_dialog.notifyOptionsChanged();
                    img_dialog.show();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration with EventBus and the receiver happens before any early return, so
        // onDestroy can always unregister both.
        super.onCreate(savedInstanceState);
        setContentView(reSetContentView());
        initFile();
        EventBus.getDefault().register(this);
        initReceiver();
        // Built from the account, token and session id plus a sourceApp suffix;
        // loginSuccessEventBus rebuilds it with the same layout.
        additionalHttpHeaders.put("Authorization", "" + getLoginUser().getAccount() + "" + getLoginUser().getToken() + "" + AppContext.SessionId + ",sourceApp=2");

        if (this.getIntent() != null) {
            url = this.getIntent().getStringExtra("url");
            // getExtras() is dereferenced directly, so the launching intent must carry extras.
            isFromQrcode = this.getIntent().getExtras().getBoolean("isFromQrcode");
            // When the router reports true, onCreate stops here: no UI is built and wv_browser
            // stays null.
            if (UrlRouter.dispatchUrl(this, url, true))  //直接路由
            {
                return;
            }
            // For URLs that isKefuUrl accepts, user-specific query values are matched to the
            // logged-in user before anything loads.
            if (UrlRouter.isKefuUrl(this, url)) {
                dealJinFuUrl();
            }
            // customProtocol returns true only after it has finished the activity.
            if (customProtocol()) {
                return;
            }
        }
        initUI();
        tempUrl = url;
        // The directory must exist before the camera or the compressor writes into it.
        fixDirPath();
    }

    private void initFile() {
        // Folder for camera captures and their compressed copies.
        uploadImagePath = FileUtils.getRootPath(getApplication()) + "/dongdong/image/save";
    }

    private void initReceiver() {
        // Unregistered in onDestroy; a matching broadcast is forwarded to the WebView client.
        payReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_weixin_pay");
        registerReceiver(payReceiver, filter);
    }

    /**
     * Rewrites url in place and only for a logged-in user, using plain text replacement over the
     * whole URL, so every occurrence of the old value is changed. Example: u_cust_id=acme_5 with
     * user id 7 becomes acme_7. The name is replaced in URL-encoded form because getQueryParameter
     * returns the decoded value while the raw URL holds it encoded. Any exception is swallowed,
     * keeping whatever replacements were already made.
     */
    private void dealJinFuUrl() {
        if (UserSessionUtil.isLoggedIn(this)) {
            // Set even when no parameter needs changing.
            isDongDongGoleden = true;
            //如果是登陆状态时检查是否需要重置u_cust_id,和u_cust_name
            try {
                Uri uri = Uri.parse(url);
                String u_cust_id = uri.getQueryParameter("u_cust_id");
                String u_cust_name = uri.getQueryParameter("u_cust_name");

                if (!TextUtils.isEmpty(u_cust_id)) {
                    if (!u_cust_id.equals("acme_" + getLoginUser().getUserId())) {
                        url = url.replace(u_cust_id, "acme_" + getLoginUser().getUserId());
                    }
                }
                if (!TextUtils.isEmpty(u_cust_name)) {
                    url = url.replace(URLEncoder.encode(u_cust_name, "utf-8"), URLEncoder.encode(getLoginUser().getUserName(), "utf-8"));
                }

            } catch (Exception e) {

            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @JavascriptInterface
    public void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        imgbtn_action = (ImageButton) findViewById(R.id.imgbtn_action);
        imgbtn_action.setVisibility(View.GONE);
        wv_browser = (WebView) findViewById(R.id.wv_browser);
        pb_web = (ProgressBar) findViewById(R.id.pb_web);
        llyt_header = (LinearLayout) findViewById(R.id.llyt_header);

        tv_title.setMaxEms(10);
        //添加数据统计对于webview的监听
        pb_web.setMax(100);
        StatService.bindJSInterface(this, wv_browser);
        // This client is replaced at the setWebChromeClient call further down; the later one
        // subclasses it, so progress, console and file-chooser handling stay in place.
        wv_browser.setWebChromeClient(new com.dortavel.dongdong.BrowserActivity.WebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_browser.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_browser.getSettings().setDomStorageEnabled(true);
        wv_browser.getSettings().setJavaScriptEnabled(true);
        // Exposes InJavaScriptLocalObj to page script as window.local_obj.
        wv_browser.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        wv_browser.getSettings().setDomStorageEnabled(true);
        wv_browser.getSettings().setSupportZoom(true);
        wv_browser.getSettings().setBuiltInZoomControls(true);
        wv_browser.getSettings().setUseWideViewPort(true);
        wv_browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wv_browser.getSettings().setLoadWithOverviewMode(true);
        // Kept in a field so that the pay receiver and the login handler can reach it later.
        customWebViewClient = new PayWebViewClient(this, wv_browser);
        wv_browser.setWebViewClient(customWebViewClient);
        // Unqualified WebChromeClient here is the inner class, and only onReceivedTitle is added
        // to it.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(title);
            }
        };
        wv_browser.setWebChromeClient(wvcc);
        // Extends the WebView's default agent, for example "<default> IsApp=true Appversion=<code>
        // DeviceId=<id> fromyituapp=2". It is stored both in the header map and in the settings,
        // so requests the page makes by itself carry it as well.
        additionalHttpHeaders.put("User-Agent", wv_browser.getSettings().getUserAgentString() + " IsApp=true Appversion=" + AppContext.versionCode + " DeviceId=" + AppContext.IMEI + " fromyituapp=2");
        wv_browser.getSettings().setUserAgentString(additionalHttpHeaders.get("User-Agent"));
        // Downloads are handed to an external ACTION_VIEW activity rather than fetched in the app.
        wv_browser.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        wv_browser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView webView = (WebView) view;
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                // requestFocusNodeHref fills and delivers this message to mhandler asynchronously;
                // returning false lets the default long-press handling go on.
                Message message = Message.obtain();
                message.setTarget(mhandler);
                wv_browser.requestFocusNodeHref(message);
                return false;
            }
        });
        // Seeds the two base options in the list shared with img_dialog.
        img_dialog_text.clear();
        img_dialog_text.add("");
        img_dialog_text.add("");
        img_dialog = new ImageOptionDialog(this, img_dialog_text, R.style.notitle_dialog);
        img_dialog.setOptionSelectListener(new ImageOptionDialog.OptionSelectListener() {
            @Override
            public void selectItem(int position) {
                if (img_dialog != null && img_dialog.isShowing()) {
                    img_dialog.dismiss();
                }
                // The action depends on the label at the tapped position and on current state:
                // with a decoded result, only http or https text is loaded in this WebView, and
                // other scanned text is ignored.
                if (img_dialog_text.get(position).equals("") && !StringUtils.isEmpty(decoderResultText)) {
                    if (URLUtil.isHttpUrl(decoderResultText) ||
                            URLUtil.isHttpsUrl(decoderResultText)) {
                        wv_browser.loadUrl(decoderResultText);
                    }
                } else if (img_dialog_text.get(position).equals("") && downLoadbitmap != null) {
                    try {
                        // A time-based file name is saved to storage and then inserted into the
                        // system gallery; a failure shows a toast and prints the trace.
                        String fileName = "" + System.currentTimeMillis() + ".jpg";
                        String path = FileUtils.getRootPath(getApplication()) + "/dongdong/image/save" + fileName;
                        BitmapUtils.saveBitmap(downLoadbitmap, path);
                        IntentNavigator.showToast(BrowserActivity.this, "");
                        ImageUtils.insertImage(getApplication(), new File(path),
                                Uri.parse("file://" + path), 0, "dongdong");
                    } catch (Exception e) {
                        IntentNavigator.showToast(BrowserActivity.this, "");
                        e.printStackTrace();
                    }
                }
            }
        });
        // Option 0 reloads the page and option 1 opens tempUrl in an outside browser through a
        // BROWSABLE VIEW intent; the dialog closes after any choice.
        dialog = new SelectListDialog(this, dialog_text, R.style.notitle_dialog);
        dialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {
            @Override
            public void selectItem(int id) {
                switch (id) {
                    case 0:
                        wv_browser.reload();
                        break;
                    case 1:
                        Uri uri = Uri.parse(tempUrl);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setData(uri);
                        BrowserActivity.this.startActivity(intent);
                        break;
                    default:
                        break;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Option 0 goes to the camera, 1 to the album, and anything else cancels. The cancel
        // listener also answers the pending callback, so dismissing without a choice does not
        // leave the page's input waiting.
        pic_dialog = new SelectListDialog(this, pic_dialog_text, R.style.notitle_dialog);
        pic_dialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {
            @Override
            public void selectItem(int id) {
                switch (id) {
                    case 0:
                        checkPhotoPermission();
                        break;
                    case 1:
                        checkAlbumPermission();
                        break;
                    default:
                        cancelFileInput();
                        break;
                }
                if (pic_dialog.isShowing()) {
                    pic_dialog.dismiss();
                }
            }
        });
        pic_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelFileInput();
            }
        });

        imgbtn_back.setOnClickListener(clickListener);
        imgbtn_action.setOnClickListener(clickListener);

        if (isFirstLoadUrl) {
            if (url.indexOf("://") == -1) {
                if (isFromQrcode) {
                    String html = "";
                    html += TextUtils.htmlEncode(url) + "</font></body></html>";
                    wv_browser.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    return;
                } else {
                    url = "http://" + url;
                }
            }
            // The extra headers apply to this request; later in-page navigation is up to the
            // WebView client.
            wv_browser.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Also answers the ibtn_back and ibtn_action ids, so layouts returned by reSetContentView can
     * reuse this listener.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                case R.id.ibtn_back:
                    // A null or empty title always closes the activity; otherwise the title
                    // decides between going back in history with the header restored and
                    // finishing.
                    if (wv_browser != null && !TextUtils.isEmpty(wv_browser.getTitle())) {
                        if (wv_browser.getTitle().equals("")) {
                            if (wv_browser.canGoBack()) {
                                wv_browser.goBack();
                            }
                            llyt_header.setVisibility(View.VISIBLE);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }

                    break;
                case R.id.imgbtn_action:
                case R.id.ibtn_action:
                    // Falls back to tempUrl for the title and to a default image. The share screen
                    // is started after 500 ms with sUrl or tempUrl, and its result arrives as
                    // request 9.
                    if (StringUtils.isEmpty(title)) {
                        title = tempUrl;
                    }
                    if (StringUtils.isEmpty(firstImgUrl)) {
                        firstImgUrl = "http://cdn.example/Content/images/ShareLinks.png";
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String ShareUrl = TextUtils.isEmpty(sUrl) ? tempUrl : sUrl;
                            ShareEntity shareEntity = new ShareEntity(title, content, ShareUrl, firstImgUrl, pType, 8);
                            IntentNavigator.startShareForResult(BrowserActivity.this, shareEntity, 9);
                        }
                    }, 500);
                    break;
                default:
                    break;
            }
        }
    };

    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The callback is stored before the finishing check, and the picker choice or
        // onActivityResult answers it later.
        mUploadMessage = uploadMsg;
        if (isFinishing()) {
            return;
        }
        pic_dialog.show();
    }

    public void openFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessages = filePathCallback;
        if (isFinishing()) {
            return;
        }
        pic_dialog.show();
    }

    private void fixDirPath() {
        // mkdirs creates every missing parent, and its result is not checked.
        File fileDir = new File(uploadImagePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks WebView history; the header is shown again because full-screen mode
        // hides it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_browser.canGoBack()) {
            wv_browser.goBack();
            llyt_header.setVisibility(View.VISIBLE);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            llyt_header.setVisibility(View.VISIBLE);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {

        try {
            // Posted, so the decor views are removed after the current call finishes; any
            // exception is ignored so that finishing still goes ahead.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) getWindow().getDecorView()).removeAllViews();
                }
            });
        } catch (Exception e) {
        }

        // Every finish reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // wv_browser is null when onCreate returned before initUI, hence the guard; the view is
        // destroyed after its children are removed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(payReceiver);
        if (wv_browser != null) {
            wv_browser.removeAllViews();
            wv_browser.destroyDrawingCache();
            wv_browser.destroy();
        }
        if (downLoadbitmap != null && !downLoadbitmap.isRecycled()) {
            downLoadbitmap.recycle();
            downLoadbitmap = null;
        }
    }

    /**
     * true enters full screen and hides the header; false acts like the back button, stepping back
     * in history or finishing.
     */
    public void OnClickFulllScreen(boolean bolen) {
        if (bolen) {
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            llyt_header.setVisibility(View.GONE);
        } else {
            if (wv_browser.canGoBack()) {
                wv_browser.goBack();
                llyt_header.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        }
    }

    @Override
    public void refresh(Object... params) {
        super.refresh(params);

        switch (Integer.parseInt(params[0].toString())) {
            // Loads a new URL after applying the same user rewrite that onCreate uses.
            case 997:
                url = params[1].toString();
                dealJinFuUrl();
                wv_browser.loadUrl(url, additionalHttpHeaders);
                break;
            case 999:
                boolean bolen = Boolean.parseBoolean(params[1].toString());
                OnClickFulllScreen(bolen);
                break;
            // Page-ready signal: shows the share button unless it is suppressed and records the
            // page URL for sharing.
            case 1000:
                if (!isDongDongGoleden) {
                    imgbtn_action.setVisibility(View.VISIBLE);
                }
                tv_title.setText(wv_browser.getTitle());
                // The title is only filled when empty, so a title sent by getShareInfo takes
                // priority.
                if (StringUtils.isEmpty(title)) {
                    title = wv_browser.getTitle();
                }
                tempUrl = params[1].toString();
                break;
            // Saves where to return and opens login as request 5, whose result calls
            // loginSuccessEventBus.
            case 998:
                returnUrl = params[1].toString();
                IntentNavigator.startLoginForResult(this, 5);
                break;
            default:
                break;
        }
    }

    /**
     * Answers the page's pending file input with nothing, so that it can be used again.
     */
    private void cancelFileInput() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(null);
            mUploadMessages = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Before Lollipop the single-Uri callback gets a file Uri built from the real path
            // that UriPathUtils resolves.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (null == mUploadMessage) return;
                if (null == data) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                String realPath = UriPathUtils.getPath(getApplicationContext(), result);
                Uri result1 = Uri.fromFile(new File(realPath));
                mUploadMessage.onReceiveValue(result1);
                mUploadMessage = null;
            } else {
                if (null == mUploadMessages) return;
                if (null == data) {
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                String dataString = data.getDataString();
                Uri[] results = null;
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                mUploadMessages.onReceiveValue(results);
                mUploadMessages = null;
            }
        } else if (requestCode == REQUEST_CODE_IMAGE_CAPTURE && resultCode != RESULT_OK) {
            cancelFileInput();
        } else if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
            try {

                // The capture is compressed to at most 560x420 WEBP into the upload folder under
                // its own name, and both callback kinds get the same Uri. On an exception a toast
                // is shown and the method returns before reaching super.onActivityResult.
                Uri[] results = new Uri[1];
                File file = new File(take_path);

                Uri fileUri = Uri.fromFile(new Compressor(BrowserActivity.this)
                        .setMaxWidth(560).setMaxHeight(420)
                        .setQuality(100)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(uploadImagePath)
                        .compressToFile(file, file.getName()));
                results[0] = fileUri;
                if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(results[0]);
                    mUploadMessage = null;
                }
                if (null != mUploadMessages) {
                    mUploadMessages.onReceiveValue(results);
                    mUploadMessages = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                IntentNavigator.showToast(getApplicationContext(), "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
                return;
            }
        } else if (requestCode == 100) {
            if (data == null) {
                return;
            }
            if (!data.hasExtra("data")) {
                return;
            }
            Bundle bundle = data.getBundleExtra("data");
            String[] requestPermission = bundle.getStringArray("permission");
            PermissionResult result = (PermissionResult) bundle.getSerializable("result");
            if (requestPermission != null && result != null && requestPermission.length > 0
                    && requestPermission[0].equals(Manifest.permission.CAMERA)) {
                int requestResult = (Integer) result.getResults().get(requestPermission[0]);
                if (requestResult == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    cancelFileInput();
                    IntentNavigator.showToast(getApplicationContext(), "\u6ca1\u6709\u8be5\u6743\u9650\uff0c\u8bf7\u5230\u8bbe\u7f6e-\u5e94\u7528-\u6743\u9650\u4e2d\u5f00\u542f\u6743\u9650");
                }
            }
        } else if (requestCode == 101) {
            if (data == null) {
                return;
            }
            if (!data.hasExtra("data")) {
                return;
            }
            Bundle bundle = data.getBundleExtra("data");
            String[] requestPermission = bundle.getStringArray("permission");
            PermissionResult result = (PermissionResult) bundle.getSerializable("result");
            if (requestPermission != null && result != null && requestPermission.length > 0) {
                boolean isAllPermissionGranted = true;
                for (String permission : requestPermission) {
                    if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        int requestResult = (Integer) result.getResults().get(permission);
                        if (requestResult == PackageManager.PERMISSION_DENIED) {
                            isAllPermissionGranted = false;
                        }
                    }
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        int requestResult = (Integer) result.getResults().get(permission);
                        if (requestResult == PackageManager.PERMISSION_DENIED) {
                            isAllPermissionGranted = false;
                        }
                    }
                }
                if (isAllPermissionGranted) {
                    openAlbum();
                } else {
                    cancelFileInput();
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            try {
                boolean IsRefresh = data.getBooleanExtra("IsRefresh", false);
                if (IsRefresh) {
                    wv_browser.reload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            loginSuccessEventBus(null);
        }
        //OnActivityResult增加子类分发调用
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * requestIfNeeded returns true when it started a request, whose answer arrives as request 100;
     * false means the camera can be used now.
     */
    private void checkPhotoPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        HashMap<String, Object> permissionPrompts = new HashMap<>();
        permissionPrompts.put(permissions[0], 0);
        boolean hasToCheck = PermissionUtils.requestIfNeeded(this, permissions, permissionPrompts, 100);
        if (!hasToCheck) {
            takePhoto();
        }
    }

    /**
     * Same pattern as the camera check, answered as request 101.
     */
    private void checkAlbumPermission() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        HashMap<String, Object> permissionPrompts = new HashMap<>(2);
        permissionPrompts.put(permissions[0], 0);
        permissionPrompts.put(permissions[1], 0);
        boolean hasToCheck = PermissionUtils.requestIfNeeded(this, permissions, permissionPrompts, 101);
        if (!hasToCheck) {
            openAlbum();
        }
    }

    private void openAlbum() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Only openable images are offered, and the pick returns as FILECHOOSER_RESULTCODE.
        startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }

    private void takePhoto() {
        // A time-based file in the upload folder, remembered in take_path for the result handler.
        take_path = uploadImagePath + "/" + System.currentTimeMillis() + ".jpg";
        CameraUtils.startCapture(this, new File(take_path), REQUEST_CODE_IMAGE_CAPTURE);
    }

    private boolean customProtocol() {
        // Parsed from a lowercased copy, so values read from it, such as returnurl, are lowercase
        // too, while url itself stays unchanged.
        Uri uri = Uri.parse(url.toLowerCase());
        if (uri.getScheme() != null && "".equals(uri.getScheme())) {
            Logger2.error("uri", uri.toString());
            if (PayWebViewClient.customProtocol(uri, this)) {
                finish();
                return true;
            } else {
                // The login case hands the return address to refresh code 998 and clears
                // isFirstLoadUrl, so the page waits until login succeeds.
                if (uri.getHost().equals("loginaction")) {
                    String locationUrl = uri.getQueryParameter("returnurl");
                    refresh(998, locationUrl);
                    isFirstLoadUrl = false;
                }
            }
        }
        if (uri.getScheme() != null && uri.getScheme().equals("")) {
            startActivity(new Intent("android.intent.action.DIAL", uri));
            finish();
            return true;
        }
        return false;
    }

    /**
     * Forwards the pay broadcast to the WebView client.
     */
    class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_weixin_pay")) {
                customWebViewClient.weixinPayResult();
            }
        }
    }

    /**
     * Runs on the login event and from request 5: it rebuilds Authorization with the new token,
     * loads returnUrl with it and asks the client to reset its own header.
     */
    @Subscribe
    public void loginSuccessEventBus(LoginSuccessEventBusEntity mLoginSuccessEventBusEntity) {
        additionalHttpHeaders.put("Authorization", "" + getLoginUser().getAccount() + "" + getLoginUser().getToken() + "" + AppContext.SessionId + ",sourceApp=2");
        wv_browser.loadUrl(returnUrl, additionalHttpHeaders);
        if (customWebViewClient != null) {
            customWebViewClient.reSetHeader();
        }
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                pb_web.setVisibility(View.GONE);
            } else {
                if (pb_web.getVisibility() == View.GONE) {
                    pb_web.setVisibility(View.VISIBLE);
                }
                pb_web.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger2.info("onConsoleMessage", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserCallBack(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            this.openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            this.openFileChooser(valueCallback, acceptType);
        }

        /**
         * Returning true tells the WebView that this app owns filePathCallback and will answer it.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            openFileChooserCallBack(filePathCallback);
            return true;
        }
    }

    /**
     * Methods here are called by page script through the name local_obj, on a WebView thread
     * rather than the UI thread.
     */
    public final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void showSource(String src) {
            com.dortavel.dongdong.BrowserActivity.this.firstImgUrl = src;
        }

        @JavascriptInterface
        public void getShareInfo(String info) {
            if (!TextUtils.isEmpty(info)) {
                try {
                    Logger2.error("jdoe", "=====2018/1/17-16:58====>com.szhome.dongdong.InJavaScriptLocalObj.getShareInfo========>" + info);
                    JSONObject jsonObject = new JSONObject(info);
                    sUrl = jsonObject.getString("sUrl");
                    title = jsonObject.getString("title");
                    content = jsonObject.getString("content");
                    if (!TextUtils.isEmpty(jsonObject.getString("imgUrl"))) {
                        firstImgUrl = jsonObject.getString("imgUrl");
                    }
                    pType = jsonObject.getInt("pType");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public String getToken(String url) {
            Logger2.error("jdoe", "=====2018/1/12-17:37====>com.szhome.dongdong.InJavaScriptLocalObj.getToken========>" + url);
            // Returns the second element of the pair that AuthHeaderBuilder builds for the URL the
            // page passes in.
            return AuthHeaderBuilder.getTokenAuthorizationHeader(url).second;
        }
    }

    /**
     * Overridable layout; any replacement must contain the view ids that initUI looks up.
     */
    protected int reSetContentView() {
        return R.layout.activity_browser;
    }

}
