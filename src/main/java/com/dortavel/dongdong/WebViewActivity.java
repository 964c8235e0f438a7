/*
 * Shows the page named by the "url" extra in a WebView and loads nothing when the extra is
 * missing. The system back key walks back through the page history before closing, while the
 * on-screen back button closes at once.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 打开 "url" 指定的网页（如隐私政策）。不依赖登录信息，同意隐私政策之前也可打开
 */
public class WebViewActivity extends Activity {
    private WebView wv_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        wv_web = (WebView) findViewById(R.id.wv_web);
        // 页面内的链接仍在本界面打开
        wv_web.setWebViewClient(new WebViewClient());
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            wv_web.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Only at the first page of the history does back close the activity.
        if (wv_web.canGoBack()) {
            wv_web.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
