/*
 * Shows help pages for the logged-in user in an embedded WebView, starting with the hot-help URL.
 * Links tapped inside the page, the all-questions row and any download are each handed to outside
 * viewers rather than loaded in place. A progress bar follows page loading. The feedback row opens
 * FeedbackActivity.
 */
package com.dortavel.dongdong.helpcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dortavel.base.BaseActivity;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

public class HelpCenterActivity extends BaseActivity {
    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private LinearLayout llyt_all_question,llyt_feedback;
    private WebView wv_browser;
    private ProgressBar pb_web;
    /**
     * Both help URLs are read from the logged-in user's record once in onCreate and kept for the
     * life of the screen.
     */
    private UserInfo2 users;
    private String urlHot,urlAll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        users = getLoginUser();
        urlHot = users.getHotHelpUrl();
        urlAll = users.getAllHelpUrl();
        // initUI must follow the URL reads because it loads urlHot straight away.
        initUI();
        initData();
    }

    private void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        llyt_all_question = (LinearLayout) findViewById(R.id.llyt_all_question);
        llyt_feedback = (LinearLayout) findViewById(R.id.llyt_feedback);
        pb_web = (ProgressBar) findViewById(R.id.pb_web);
        pb_web.setMax(100);
        wv_browser = (WebView) findViewById(R.id.wv_browser);
        // The custom WebChromeClient is what feeds load progress to pb_web; without it the bar
        // would never update.
        wv_browser.setWebChromeClient(new WebChromeClient());
        wv_browser.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage are switched on for the help pages; a wide viewport with
        // overview mode fits page width to the screen.
        wv_browser.getSettings().setJavaScriptEnabled(true);
        wv_browser.getSettings().setDomStorageEnabled(true);
        wv_browser.getSettings().setBuiltInZoomControls(true);
        wv_browser.getSettings().setUseWideViewPort(true);
        wv_browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wv_browser.getSettings().setLoadWithOverviewMode(true);
        wv_browser.loadUrl(urlHot);
        wv_browser.setWebViewClient(new MyWebViewClient());
        wv_browser.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Any download link is wrapped in an ACTION_VIEW intent, leaving the file to
                // whatever app handles that URI.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        llyt_all_question.setOnClickListener(onClickListener);
        llyt_feedback.setOnClickListener(onClickListener);
        imgbtn_back.setOnClickListener(onClickListener);
    }

    private void initData() {
        tv_title.setText(R.string.help_center);
    }

    /**
     * Drives pb_web from load progress: 100 hides it, and any lower value shows it again if hidden
     * and sets its value. For example, 45 makes it visible at 45 of the 100 set in initUI.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                pb_web.setVisibility(View.GONE);// 加载完网页进度条消失
            } else {
                if (pb_web.getVisibility() == View.GONE) {
                    pb_web.setVisibility(View.VISIBLE);
                }
                pb_web.setProgress(newProgress);// 设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.llyt_all_question:
                    // All questions open in an outside browser through IntentNavigator, not in
                    // this WebView.
                    IntentNavigator.startBrowser(HelpCenterActivity.this,urlAll);
                    break;
                case R.id.llyt_feedback:
                    startActivity(new Intent(HelpCenterActivity.this,FeedbackActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    private class MyWebViewClient extends WebViewClient {

        /**
         * 点击链接，htm将跳到此方法,如果要在本窗口加载url,则需加上view.loadUrl(url);
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the link itself, so it keeps showing
            // the current page while the browser opens the URL.
            IntentNavigator.startBrowser(HelpCenterActivity.this,url);
            return true;
        }

    }
}
