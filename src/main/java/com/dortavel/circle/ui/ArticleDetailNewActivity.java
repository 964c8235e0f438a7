/*
 * Shows one forum post in a web view inside a pull-to-refresh layout, with a bottom bar for
 * comments, page switching, sharing and praise. It is the view half of an MVP pair:
 * createPresenter supplies an ArticleDetailPresenter, the activity forwards taps, scan results and
 * reply events to it, and the presenter calls back through the ArticleView methods to set counts,
 * titles, HTML, phones and the loading state. onCreate creates the web bridge before initViews,
 * builds the views before disabling actions, and only then starts the presenter; onDestroy
 * releases the receiver, the web view and the EventBus registration made in onCreate.
 */
package com.dortavel.circle.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.BaseMvpActivity;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.circle.contract.ArticleDetailContract;
import com.dortavel.circle.entity.ArticlePhoneEntity;
import com.dortavel.circle.presenter.ArticleDetailPresenter;
import com.dortavel.circle.widget.MyClassicsFooter;
import com.dortavel.circle.widget.MyClassicsHeader;
import com.dortavel.circle.widget.MyWebView;
import com.dortavel.circle.widget.PhonePopup;
import com.dortavel.circle.widget.SharePopup;
import com.dortavel.common.widget.OptionSheetDialog;
import com.dortavel.config.UserSettings;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ArticleReplySuccess;
import com.dortavel.nimim.common.util.ViewUtils;
import com.dortavel.util.AppHelper;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.WebViewBridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * 帖子详情Activity
 */
public class ArticleDetailNewActivity extends BaseMvpActivity implements View.OnClickListener, ArticleDetailContract.ArticleView {
    TextView titleView;
    View tipLayout;
    SmartRefreshLayout refreshLayout;
    MyWebView webView;
    ProgressBar progressBar;
    ImageButton actionButton;
    View phoneButton;
    /**
     * Shown instead of refreshLayout while loading or on error; setLoadingState keeps the two
     * mutually exclusive.
     */
    LoadingView loadingView;


    // 评论
    View commentLayout;
    TextView commentCount;
    ImageView commentIcon;

    // 页数
    View currentPageLayout;
    TextView currentPageText;

    // 分享
    View shareLayout;

    // 赞
    View praiseLayout;
    ImageView praiseIcon;
    TextView praiseCount;

    /**
     * Offers three font sizes; built in initFontSizeDialog with FontSizeListener handling the
     * choice.
     */
    OptionSheetDialog fontSizeDialog;
    SharePopup sharePopup;
    PhonePopup phonePopup;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    ShareReceiver shareReceiver;

    AppHelper settingsManager;
    UserSettings settings;
    /**
     * Attached to the web view in initWebView and given the presenter's web data each time HTML is
     * loaded.
     */
    private WebViewBridge webViewHelper;

    /**
     * 创建该Activity的Presenter
     *
     * @return 具体的Presenter对象
     */
    @Override
    public MvpPresenter createPresenter() {
        // Returns a new ArticleDetailPresenter on each call through buildPresenter.
        return buildPresenter();
    }

    @Override
    public MvpView createView() {
        // The activity itself is the view the presenter talks to.
        return buildView();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public ArticleDetailContract.Presenter buildPresenter() {
        return new ArticleDetailPresenter();
    }

    public ArticleDetailContract.ArticleView buildView() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Needed for the @Subscribe refresh method to receive ArticleReplySuccess events;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        MyWebView.setConfigCallback((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));


        shareReceiver = new ShareReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Both actions reach ShareReceiver, but it reacts only to action_weixin_share.
        intentFilter.addAction("action_refresh_comment");
        intentFilter.addAction("action_weixin_share");
        registerReceiver(shareReceiver, intentFilter);

        settingsManager = new AppHelper(getApplicationContext());
        settings = settingsManager.getSettings();

        // Must exist before initViews, because initWebView attaches the web view to it.
        webViewHelper = new WebViewBridge();

        initViews();
        // The bottom bar and title action start disabled and stay so until setActionsEnabled(true)
        // is called; this must follow initViews, which creates those views.
        setActionsEnabled(false);
        ((ArticleDetailContract.Presenter)getPresenter()).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing drops the page cache and the back history, so the web view keeps neither across
        // a pause.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            // WebView.onPause and onResume exist from API 11 (Honeycomb), hence the version
            // checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // webView is set in initWebView during onCreate, so no null check is made here.
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every registration made in onCreate is released here: the receiver, the web view and the
        // EventBus subscription.
        unregisterReceiver(shareReceiver);
        if (webView != null) {
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 51 with RESULT_OK is handled; the scanned text from the result extra
        // goes to the presenter.
        if (requestCode == 51 && resultCode == Activity.RESULT_OK) {
            String scanContent = data.getStringExtra("result");
            ((ArticleDetailContract.Presenter)getPresenter()).handleResult(scanContent);
        }
    }

    @Override
    public void setActionsEnabled(boolean enable) {
        // Covers the title action button and all four bottom-bar items in one switch.
        actionButton.setEnabled(enable);
        commentLayout.setEnabled(enable);
        currentPageLayout.setEnabled(enable);
        shareLayout.setEnabled(enable);
        praiseLayout.setEnabled(enable);
    }

    @Override
    public void setLoadingState(boolean show, int mode) {
        // show=true displays the loading view in the given mode and hides the content; show=false
        // does the opposite and ignores mode.
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(!show ? View.VISIBLE : View.GONE);

        if(show){
            loadingView.setMode(mode);
        }
    }

    public void showLoadingState() {
        // Passes show=false, so it hides the loading view and reveals refreshLayout; the mode 0 is
        // not applied.
        setLoadingState(false, 0);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void setPraiseCount(String count) {
        praiseCount.setText(count);
    }

    @Override
    public void setPraiseIcon(int resId) {
        praiseIcon.setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setCurrentPageText(String text) {
        currentPageText.setText(text);
    }

    @Override
    public void setCommentCount(String count, int drawableResId) {
        commentCount.setText(count);
        ViewUtils.setImage(commentIcon, drawableResId);
    }

    @Override
    public void setRefreshTexts(String refreshHeaderText,
                                String refreshHeaderSubText, 
                                String refreshFooterText,
                                String refreshFooterSubText) {
        RefreshHeader header = refreshLayout.getRefreshHeader();
        RefreshFooter footer = refreshLayout.getRefreshFooter();

        // Texts are set only when both header and footer are the custom classes; with any other
        // pair the call changes nothing.
        if (header instanceof MyClassicsHeader && footer instanceof MyClassicsFooter) {
            MyClassicsHeader myClassicsHeader = (MyClassicsHeader) header;
            MyClassicsFooter myClassicsFooter = (MyClassicsFooter) footer;

            myClassicsFooter.setTexts(refreshFooterText, refreshFooterSubText);
            myClassicsHeader.setTexts(refreshHeaderText, refreshHeaderSubText);
        }
    }

    @Override
    public void loadHtml(String html, String historyUrl) {
        // Cache and history are cleared first, so the back history starts from this load.
        webView.clearCache(true);
        webView.clearHistory();
        // Relative links and resources in the HTML resolve against this fixed base URL, and
        // historyUrl is what the history records for this page.
        webView.loadDataWithBaseURL(
                "http://bbs.forum.example/",
                html,
                "text/html",
                "utf-8",
                historyUrl);

        // The bridge gets the presenter's current web data after each load, and the refresh and
        // load-more spinners are then stopped.
        webViewHelper.setData(((ArticleDetailContract.Presenter)getPresenter()).getWebData());
        finishRefreshing();
    }

    @Override
    public void finishRefreshing() {
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void showPhones(ArrayList<ArticlePhoneEntity> phones) {
        // The phone button is shown only for a non-null, non-empty list; for an empty list the
        // popup keeps its previous setup but its button is hidden.
        boolean hasPhone = phones != null && !phones.isEmpty();
        phoneButton.setVisibility(hasPhone ? View.VISIBLE : View.GONE);

        if (hasPhone) {
            // The popup is created once and reused; setup is rerun with each new list.
            if (phonePopup == null) {
                phonePopup = new PhonePopup(this);
            }

            phonePopup.setup(new PhonePopup.Builder().
                    phones(phones).
                    listener(new PhoneSelectListener(this))
            );
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone:
                showPhonePopup();
                break;
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.rlyt_comment:
                // The event is logged before the login check, so it counts taps even from users
                // who are not logged in.
                StatService.onEvent(ArticleDetailNewActivity.this, "1155", "pass", 1);
                // Commenting and praising need a login; paging and sharing do not.
                if (UserManager.checkLogin(ArticleDetailNewActivity.this)) {
                    ((ArticleDetailContract.Presenter)getPresenter()).openComment();
                }
                break;
             // 页数
            case R.id.rlyt_current_page:
                StatService.onEvent(ArticleDetailNewActivity.this, "1157", "pass", 1);
                ((ArticleDetailContract.Presenter)getPresenter()).switchPage();
                break;
             // 点赞
            case R.id.rlyt_praise:
                StatService.onEvent(ArticleDetailNewActivity.this, "1158", "pass", 1);
                if (UserManager.checkLogin(ArticleDetailNewActivity.this)) {
                    ((ArticleDetailContract.Presenter)getPresenter()).praise();
                }
                break;
             // 分享
            case R.id.rlyt_share:
                StatService.onEvent(ArticleDetailNewActivity.this, "1159", "pass", 1);
                ((ArticleDetailContract.Presenter)getPresenter()).share();
                break;
             // 标题栏的右侧按钮
            case R.id.imgbtn_action:
                // The popup is shown with the presenter's current favorite state.
                showSharePopup(view, ((ArticleDetailContract.Presenter)getPresenter()).isFavorite());
                break;
            default:
                break;
        }
    }

    private void showPhonePopup() {
        // Does nothing until showPhones has received at least one phone, since that is where the
        // popup is created.
        if (phonePopup != null) {
            phonePopup.show(phoneButton);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        initTitleBar();
        initWebView();
        initTopViews();
        initFontSizeDialog();
    }

    /**
     * 初始化字体选择Dialog
     */
    private void initFontSizeDialog() {
        // The option index chosen in this dialog follows this order: small, medium, large.
        String[] items = new String[] { "小", "中", "大"};
        fontSizeDialog = new OptionSheetDialog(this, items, com.dortavel.common.R.style.notitle_dialog);
        fontSizeDialog.setOnItemClickListener(new FontSizeListener(this));
    }

    /**
     * 初始化操作栏相关View
     */
    private void initTopViews() {
        commentLayout = findViewById(R.id.rlyt_comment);
        commentLayout.setOnClickListener(this);

        currentPageLayout = findViewById(R.id.rlyt_current_page);
        currentPageLayout.setOnClickListener(this);

        shareLayout = findViewById(R.id.rlyt_share);
        shareLayout.setOnClickListener(this);

        praiseLayout = findViewById(R.id.rlyt_praise);
        praiseLayout.setOnClickListener(this);

        commentCount = (FontTextView) findViewById(R.id.tv_comment);
        commentIcon = (ImageView) findViewById(R.id.imgv_comment);
        praiseIcon = (ImageView) findViewById(R.id.imgv_praise);
        praiseCount = (FontTextView) findViewById(R.id.tv_praise);
        // The praise count shows 0 until the presenter sets a value.
        praiseCount.setText("0");
        currentPageText = (FontTextView) findViewById(R.id.tv_current_page);

        loadingView = (LoadingView) findViewById(R.id.pro_view);
        loadingView.setOnBtnClickListener(new ArticleRetryListener(this));
    }

    /**
     * 初始化网页浏览框
     */
    private void initWebView() {
        progressBar = (ProgressBar) findViewById(R.id.pb_web);
        // A max of 100 matches the 0 to 100 progress that WebChromeClient reports.
        progressBar.setMax(100);

        phoneButton = findViewById(R.id.iv_phone);
        phoneButton.setVisibility(View.GONE);
        phoneButton.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new ArticleRefreshListener(this));
        // Pull-down refresh and pull-up load-more are handled by separate listeners holding this
        // activity.
        refreshLayout.setOnLoadmoreListener(new LoadMoreListener(this));

        webView = (MyWebView) findViewById(R.id.my_web_view);
        webView.setLRScrollInterceptEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // JavaScript, script-opened windows and DOM storage are enabled for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setBackgroundColor(getResources().getColor(com.dortavel.nimim.R.color.bg_layout_default));
        webView.setOnCustomScroolChangeListener(new ScrollListener(this));

        webViewHelper.attach(webView);
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        webView.setWebViewClient(new WebViewClientImpl(this));
    }

    /**
     * 初始化标题栏相关组件
     */
    private void initTitleBar() {
        View backButton = findViewById(R.id.imgbtn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        actionButton = (ImageButton) findViewById(R.id.imgbtn_action);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.VISIBLE);

        tipLayout  = findViewById(R.id.flyt_show_tip);
        // The tip area has its own click listener rather than going through onClick.
        tipLayout.setOnClickListener(new TipClickListener(this));
    }

    protected void showSharePopup(View viewPopOn, boolean isFavorite) {
        // Created once and reused; setup is rerun on every show so the favorite flag reflects the
        // presenter's current state.
        if (sharePopup == null) {
            sharePopup = new SharePopup(ArticleDetailNewActivity.this);
        }

        sharePopup.setup(new SharePopup.Builder().
            favorite(isFavorite).
            listener(sharePopupListener));

        sharePopup.show(viewPopOn);
    }

    /**
     * 分享弹出框监听器
     */
    private SharePopup.Listener sharePopupListener = new SharePopupListener(this);

    /**
     * 更新评论
     */
    @Subscribe
    public void refresh(ArticleReplySuccess useCache) {
        ((ArticleDetailContract.Presenter)getPresenter()).refreshComments();
    }

    /**
     * Acts only on action_weixin_share: it reads shareId, defaulting to -1, into a local Message
     * and shows a toast; the other action registered in onCreate has no effect here.
     */
    class ShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_weixin_share".equals(intent.getAction())) {
                int shareId = intent.getIntExtra("shareId", -1);
                Message msg = new Message();
                msg.what = shareId;
                ToastUtils.show(context, "分享加积分");
            }
        }
    }

    /**
     * Drives the progress bar and switches from the loading view to the content once the page is
     * half loaded.
     */
    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 50 or more, if content is still hidden and the loading view is not gone, the
            // content is revealed and the bar is not updated; e.g. progress 30 sets the bar to 30,
            // while 60 with the loading view up calls showLoadingState instead.
            if (newProgress >= 50 && refreshLayout.getVisibility() != View.VISIBLE && loadingView.getVisibility() != View.GONE) {
                showLoadingState();
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            // The bar is hidden at 100 and also at exactly 10, so a progress of 10 is set and
            // hidden in the same call.
            if (newProgress == 100 || newProgress == 10) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
