/*
 * Shows the help centre as the page at the signed-in user's helpUrl in a WebView with JavaScript
 * and DOM storage enabled. ProgressChromeClient drives a progress bar from the page's load
 * progress. UrlRedirectClient sends each link the page follows to the external browser instead of
 * the WebView. DownloadListenerImpl handles downloads, and HelpClickListener handles the back
 * button and both layout rows. onCreate must read the user before initViews, because initViews
 * loads helpUrl.
 */
package com.dortavel.helpcenter.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dortavel.base.BaseActivity;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.dao.local.entity.LocalUser;
import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity {
    private ImageButton backButton;//标题栏返回按钮
    private FontTextView titleView;//标题文字
    private LinearLayout allQuestionLayout;   //常见问题布局
    private LinearLayout feedbackLayout ;      //意见反馈布局
    private WebView webView;          //帮助中心web
    /**
     * Package-private, so other classes in the package, such as the click listener, can read it.
     */
    String userName;                                //用户名
    private String helpUrl;                        //帮助页面地址
    private LocalUser user;                               //用户信息
    private ProgressBar progressBar;                      //web加载进度条
    private View.OnClickListener clickListener = new HelpClickListener(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        // Must run before initViews, because the WebView loads helpUrl there.
        user = getLocalUser();
        helpUrl=user.getHelpUrl();
        userName=user.getUserName();
        initViews();
        initTitle();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        backButton= (ImageButton) findViewById(R.id.imgbtn_back);
        titleView= (FontTextView) findViewById(R.id.tv_title);
        allQuestionLayout= (LinearLayout) findViewById(R.id.llyt_all_question);
        feedbackLayout= (LinearLayout) findViewById(R.id.llyt_feedback);
        progressBar= (ProgressBar) findViewById(R.id.pb_web);
        //设置web加载进度条进度
        progressBar.setMax(100);
        webView= (WebView) findViewById(R.id.wv_browser);
        //设置webview的控制器
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Together with overview mode, a wide viewport makes the page start zoomed out to fit the
        // screen width, while built-in controls let the user zoom in.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(helpUrl);
        //设置可以拦截所有连接
        webView.setWebViewClient(new UrlRedirectClient());
        //设置下载监听
        webView.setDownloadListener(new DownloadListenerImpl(this));
        allQuestionLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }
    /**
     * webview加载进度控制
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the bar at 100 and shows it again on any lower value. For example, after
            // reaching 100 the bar is GONE; if a new load then reports 10, it becomes VISIBLE
            // again with progress 10.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if(progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);//更新进度控件的进度，newProgress是网页完成加载的进度
            }
            super.onProgressChanged(view, newProgress);
        }
    }
    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleView.setText(R.string.help_center);
    }

    /**
     * 点击url中链接的监听
     */
    private class UrlRedirectClient extends WebViewClient {
        /**
         * Returning true stops the WebView from navigating itself, so only the page loaded
         * directly with loadUrl is shown in place and each followed link opens in the browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            IntentNavigator.startBrowser(HelpCenterActivity.this, url);
            return true;
        }
    }
}
