/*
 * Displays a comment thread as HTML in a WebView and acts as the view half of an MVP pair with
 * CommentDetailPresenter. Clicks on the tabs, the bottom bar, the action popup and the refresh
 * layout are forwarded to the presenter. The presenter answers through the IView setters such as
 * loadHtml, setPraiseCount and setActionsEnabled. onCreate disables every action until the
 * presenter has data, and a broadcast receiver reloads the thread or acknowledges a share for as
 * long as the activity lives. Page-load progress drives a progress bar and decides when the
 * loading view gives way to the refreshable content.
 */
package com.dortavel.circle.ui;

import android.annotation.SuppressLint;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.BaseMvpActivity;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.circle.contract.CommentDetailContract;
import com.dortavel.circle.presenter.CommentDetailPresenter;
import com.dortavel.circle.widget.CommentActionPopup;
import com.dortavel.circle.widget.MyClassicsFooter;
import com.dortavel.circle.widget.MyClassicsHeader;
import com.dortavel.circle.widget.MyWebView;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.data.UserSettings;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.utils.ViewUtils;
import com.dortavel.utils.AppHelper;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.WebViewBridge;

public class CommentDetailActivity extends BaseMvpActivity implements
        View.OnClickListener,
        CommentDetailContract.IView, CommentActionPopup.OnActionClickListener {
    public static final Integer[] pageIds = {310010, 310020, 310030, 310040, 310050, 310060, 310070, 310080, 310090,
            310110, 310150, 310130, 310100};

    AppHelper helper;
    UserSettings dataHelper;

    RefreshReceiver receiver;

    View actionButton;
    View viewAllButton;
    View viewAuthorButton;
    View viewReplyButton;
    View commentButton;
    View currentPageButton;
    View shareButton;
    View praiseButton;
    View tipView;

    /**
     * 评论次数
     */
    TextView commentCountView;
    /**
     * 评论图标
     */
    ImageView commentIcon;
    /**
     * 赞图标
     */
    ImageView praiseIcon;
    /**
     * 赞次数
     */
    TextView praiseCountView;
    TextView currentPageView;
    LinearLayout tabLayout;

    LoadingView loadingView;

    SmartRefreshLayout refreshLayout;
    MyWebView webView;
    ProgressBar progressBar;

    private WebViewBridge webHelper;
    ActionSheetDialog fontDialog;
    CommentActionPopup actionPopup;

    /**
     * Every cast of getPresenter() to CommentDetailContract.Presenter in this class depends on
     * this returning the object built by newPresenter.
     */
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpView getMvpView() {
        return asView();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public CommentDetailContract.Presenter newPresenter() {
        return new CommentDetailPresenter();
    }

    public CommentDetailContract.IView asView() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);

        getWindow().setFlags(0x01000000, 0x01000000);
        // Passes the application context's window manager to MyWebView's static configuration
        // before the web view is set up.
        MyWebView.setConfigCallback((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));

        // Registered for the refresh and share actions until onDestroy.
        receiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh_comment");
        intentFilter.addAction("action_weixin_share");
        registerReceiver(receiver, intentFilter);

        helper = new AppHelper(getApplicationContext());
        dataHelper = helper.getSettings();
        // webHelper must exist before initViews, because initWebView binds it to the web view.
        webHelper = new WebViewBridge();
        initViews();
        // initViews must run first, since this touches each of the eight controls. They stay
        // disabled until the presenter enables them.
        setActionsEnabled(false);
        ((CommentDetailContract.Presenter) getPresenter()).loadData();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        // Every pause drops the web view's cache and history, then pauses it on API 11 and later.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            if (Build.VERSION.SDK_INT >= 11) {
                webView.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        if (webView != null) {
            webView.destroy();
        }
    }

    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh broadcast moves the highlight back to the "all" tab before reloading, so
            // the tab matches what is reloaded.
            if (intent.getAction().equals("action_refresh_comment")) {
                setTabSelected(R.id.tv_view_all);
                ((CommentDetailContract.Presenter) getPresenter()).reload();
            } else if ("action_weixin_share".equals(intent.getAction())) {
                // 分享到微信和朋友圈成功后推送
                int shareId = intent.getIntExtra("shareId", -1);
                // For a share broadcast, the only visible effect is the toast.
                Message message = new Message();
                message.what = shareId;
                ToastUtils.showToast(context, (Object) "分享加积分");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 51 with RESULT_OK is handled, and the "result" string reaches
        // jumpToPage unchanged.
        if (requestCode == 51 && resultCode == RESULT_OK) {
            String pageNo = data.getStringExtra("result");
            ((CommentDetailContract.Presenter) getPresenter()).jumpToPage(pageNo);
        }
    }

    @Override
    public void setActionsEnabled(boolean enabled) {
        // All eight controls are switched together. The web view's scroll listener later sets the
        // reply tab on its own.
        actionButton.setEnabled(enabled);
        viewAllButton.setEnabled(enabled);
        viewAuthorButton.setEnabled(enabled);
        viewReplyButton.setEnabled(enabled);
        commentButton.setEnabled(enabled);
        currentPageButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);
        praiseButton.setEnabled(enabled);
    }

    @Override
    public void showLoadingView(boolean isShowLoading, int mode) {
        // The loading view and refresh layout are shown alternately, never both. The mode changes
        // only when the loading view is being shown.
        loadingView.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(isShowLoading ? View.GONE : View.VISIBLE);
        if (isShowLoading)
            loadingView.setMode(mode);
    }

    /**
     * Mode 0 is never applied, since showLoadingView ignores the mode when hiding.
     */
    public void hideLoadingView() {
        showLoadingView(false, 0);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void setPraiseCount(String commentPraiseCount) {
        praiseCountView.setText(commentPraiseCount);
    }

    @Override
    public void setPraiseIcon(int res) {
        praiseIcon.setImageDrawable(getResources().getDrawable(res));
    }

    @Override
    public void setCurrentPage(String currentPageStr) {
        currentPageView.setText(currentPageStr);
    }

    @Override
    public void setCommentCount(String commentCount, int res) {
        commentCountView.setText(commentCount);
        ViewUtils.setImage(commentIcon, res);
    }

    @Override
    public void setRefreshTexts(String headerText, String stateText, String loadingText,
                  String noMoreText) {
        // The texts are applied only when both header and footer are the custom classes. With any
        // other pair, the call does nothing.
        Object header = refreshLayout.getRefreshHeader();
        Object footer = refreshLayout.getRefreshFooter();
        if (header instanceof MyClassicsHeader &&
                footer instanceof MyClassicsFooter) {
            MyClassicsHeader classicsHeader = (MyClassicsHeader) header;
            MyClassicsFooter classicsFooter = (MyClassicsFooter) footer;
            classicsFooter.setTexts(loadingText, noMoreText);
            classicsHeader.setTexts(headerText, stateText);
        }
    }

    @Override
    public void loadHtml(String loadHtml, String url) {
        // Cache and history are cleared before every load. The HTML resolves relative links
        // against the fixed base URL, and url is recorded as the history entry. Afterwards the
        // bridge gets the presenter's current data and any running refresh or load-more is ended.
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadDataWithBaseURL("http://bbs.forum.example/", loadHtml,
                "text/html", "utf-8", url);
        webHelper.setData(((CommentDetailContract.Presenter) getPresenter()).getBridgeData());
        finishRefresh();
    }

    @Override
    public void finishRefresh() {
        // Both gestures are ended, since this may follow either a pull-down or a pull-up.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onClick(View v) {
        // Most branches log a StatService event and then hand off to the presenter. Commenting and
        // praising go through only when UserManager.checkLogin passes. The three tab branches move
        // the highlight before changing the view mode.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_view_all:
                StatService.onEvent(this, "1160", "查看全部", 1);
                setTabSelected(R.id.tv_view_all);
                ((CommentDetailContract.Presenter) getPresenter()).viewAll();

                break;
            case R.id.tv_view_author:
                StatService.onEvent(this, "1160", "只看楼主", 1);
                setTabSelected(R.id.tv_view_author);
                ((CommentDetailContract.Presenter) getPresenter()).viewAuthorOnly();

                break;
            case R.id.tv_view_reply:
                setTabSelected(R.id.tv_view_reply);
                ((CommentDetailContract.Presenter) getPresenter()).viewReplies();

                break;
            case R.id.imgbtn_action:
                // The popup is built from the presenter's current collected state and order type.
                boolean isCollected = ((CommentDetailContract.Presenter) getPresenter()).isCollected();
                int orderType = ((CommentDetailContract.Presenter) getPresenter()).getOrderType();
                showActionPopup(v, ((CommentDetailContract.Presenter) getPresenter()).isReversed(), isCollected, orderType);
                break;
            case R.id.rlyt_comment:
                StatService.onEvent(this, "1164", "pass", 1);
                if (UserManager.checkLogin(this))
                    ((CommentDetailContract.Presenter) getPresenter()).comment();

                break;
            case R.id.rlyt_current_page:
                StatService.onEvent(this, "1165", "pass", 1);
                ((CommentDetailContract.Presenter) getPresenter()).selectPage();

                break;
            case R.id.rlyt_praise:
                StatService.onEvent(this, "1166", "pass", 1);
                if (UserManager.checkLogin(this))
                    ((CommentDetailContract.Presenter) getPresenter()).praise();

                break;
            case R.id.rlyt_share:
                StatService.onEvent(this, "1167", "pass", 1);
                ((CommentDetailContract.Presenter) getPresenter()).share();

                break;
        }
    }

    @Override
    public void onActionClick(int resId) {
        switch (resId) {
            case R.id.llyt_collect:
                StatService.onEvent(this, "1168", "收藏", 1);
                if (UserManager.checkLogin(this))
                    ((CommentDetailContract.Presenter) getPresenter()).collect();

                break;
            case R.id.llyt_font:
                StatService.onEvent(this, "1168", "字体", 1);
                // A font dialog already on screen is dismissed and shown again rather than opened
                // twice.
                if (fontDialog.isShowing()) {
                    fontDialog.dismiss();
                }
                fontDialog.show();
                break;
            case R.id.llyt_reversed_order:
                StatService.onEvent(this, "1168", "逆序", 1);
                ((CommentDetailContract.Presenter) getPresenter()).reverseOrder();

                break;
            case R.id.llyt_report:
                StatService.onEvent(this, "1168", "举报", 1);
                ((CommentDetailContract.Presenter) getPresenter()).report();

                break;
        }
    }

    private void initViews() {
        initTopViews();
        initWebView();
        initTabViews();
        initFontDialog();
    }

    private void initFontDialog() {
        fontDialog = new ActionSheetDialog(this,
                new String[]
                        {
                                "小",
                                "中",
                                "大"
                        },
                com.dortavel.common.R.style.notitle_dialog);
        fontDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Positions 0, 1 and 2 map to the smallest, normal and larger web text sizes, and
                // any other index changes nothing.
                switch (index) {
                    case 0:
                        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                    case 1:
                        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 2:
                        webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                        break;
                }
            }
        });
    }

    private void initTabViews() {
        commentButton = findViewById(R.id.rlyt_comment);
        commentButton.setOnClickListener(this);
        currentPageButton = findViewById(R.id.rlyt_current_page);
        currentPageButton.setOnClickListener(this);
        shareButton = findViewById(R.id.rlyt_share);
        shareButton.setOnClickListener(this);
        praiseButton = findViewById(R.id.rlyt_praise);
        praiseButton.setOnClickListener(this);
        commentCountView = (FontTextView) findViewById(R.id.tv_comment);
        commentIcon = (ImageView) findViewById(R.id.imgv_comment);
        praiseIcon = (ImageView) findViewById(R.id.imgv_praise);
        praiseCountView = (FontTextView) findViewById(R.id.tv_praise);
        // Starts at "0" until the presenter sets the real count.
        praiseCountView.setText("0");
        currentPageView = (FontTextView) findViewById(R.id.tv_current_page);
        tabLayout = (LinearLayout) findViewById(R.id.llyt_tab);
        loadingView = (LoadingView) findViewById(R.id.pro_view);
        // The loading view's button retries the initial load.
        loadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                ((CommentDetailContract.Presenter) getPresenter()).loadData();
            }
        });
    }

    private void initWebView() {
        progressBar = (ProgressBar) findViewById(R.id.pb_web);
        progressBar.setMax(100);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Both gestures go to the presenter. Their indicators stop when finishRefresh runs, which
        // loadHtml also calls.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                ((CommentDetailContract.Presenter) getPresenter()).loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                ((CommentDetailContract.Presenter) getPresenter()).refresh();
            }
        });
        webView = (MyWebView) findViewById(R.id.my_web_view);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(getResources().getColor(com.dortavel.nimim.R.color.bg_layout_default));
        webView.setOnCustomScroolChangeListener(new MyWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Any scroll away from the top disables the reply tab until the page is back at
                // offset 0. For that one control this overrides setActionsEnabled.
                boolean top = t == 0;
                viewReplyButton.setEnabled(top);
            }
        });
        webHelper.bind(webView);

        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(
                    WebView view,
                    String url) {
                // Returning true means the presenter has taken the link and the WebView does not
                // load it. Returning false lets the WebView navigate.
                return ((CommentDetailContract.Presenter) getPresenter()).handleUrl(url);
            }


        });
    }

    private void initTopViews() {
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        actionButton = findViewById(R.id.imgbtn_action);
        actionButton.setOnClickListener(this);
        viewAllButton = findViewById(R.id.tv_view_all);
        viewAllButton.setActivated(true);
        viewAllButton.setOnClickListener(this);
        viewAuthorButton = findViewById(R.id.tv_view_author);
        viewAuthorButton.setOnClickListener(this);
        viewReplyButton = findViewById(R.id.tv_view_reply);
        viewReplyButton.setOnClickListener(this);
        tipView = findViewById(R.id.flyt_show_tip);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the tip and records in the settings that it should no longer be shown.
                findViewById(R.id.flyt_show_tip).setVisibility(View.GONE);
                helper.getSettings().setShowCommentTip(false);
            }
        });
    }

    class ProgressChromeClient extends
            WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Once progress reaches 50 while the loading view is still up, the loading view is
            // hidden. Trace: 30 shows the bar at 30; 60 with the loading view up hides it and
            // skips the bar update; a later 80 updates the bar; 100 hides the bar.
            if (newProgress >= 50 && refreshLayout.getVisibility() != View.VISIBLE &&
                    loadingView.getVisibility() != View.GONE) {
                hideLoadingView();
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    protected void showActionPopup(View parentView, boolean isOrderReversed, boolean isCollected, int orderType) {
        // Created once and reused, while its config is rebuilt on every show so it reflects the
        // current state.
        if (actionPopup == null) {
            actionPopup = new CommentActionPopup(this);
        }
        actionPopup.setConfig(new CommentActionPopup.Builder()
                .setCollected(isCollected)
                .setOrderType(orderType)
                .setOnActionClickListener(CommentDetailActivity.this));
        actionPopup.show(parentView);
    }

    @Override
    public void setReplyTabVisible(boolean isVisible) {
        if (isVisible) {
            viewReplyButton.setVisibility(View.VISIBLE);
        } else {
            viewReplyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTabLayout() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    private void setTabSelected(int tabId) {
        // Activates exactly one of the three tabs. An id outside the three leaves them as they
        // are.
        switch (tabId) {
            case R.id.tv_view_all:
                viewAllButton.setActivated(true);
                viewAuthorButton.setActivated(false);
                viewReplyButton.setActivated(false);
                break;
            case R.id.tv_view_author:
                viewAllButton.setActivated(false);
                viewAuthorButton.setActivated(true);
                viewReplyButton.setActivated(false);
                break;
            case R.id.tv_view_reply:
                viewAllButton.setActivated(false);
                viewAuthorButton.setActivated(false);
                viewReplyButton.setActivated(true);
                break;
        }
    }

}
