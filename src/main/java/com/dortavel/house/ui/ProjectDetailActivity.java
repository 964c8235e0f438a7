/*
 * A BrowserActivity that shows a project page using the activity_project_detail layout. A loading
 * overlay stays visible until the page finishes or progress reaches 100. Links open inside the
 * same WebView, and JavaScript alerts become toasts. start launches it with the page address in
 * the "url" extra.
 */
package com.dortavel.house.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortavel.dongdong.BrowserActivity;
import com.dortavel.dongdong.R;
import com.dortavel.util.ToastUtils;

public class ProjectDetailActivity extends BrowserActivity {
    View loadingRoot;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both buttons use the clickListener inherited from BrowserActivity.
        findViewById(R.id.ibtn_back).setOnClickListener(clickListener);
        findViewById(R.id.ibtn_action).setOnClickListener(clickListener);
        loadingRoot = findViewById(R.id.ll_loading_root);


        // Remote WebView debugging exists from API 19 and is turned on only when the app is built
        // debuggable.
        if (Build.VERSION.SDK_INT >= 19) {
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                WebView.setWebContentsDebuggingEnabled(true);
        }

        // The inherited progress bar is hidden and the loading overlay shows instead.
        pb_web.setVisibility(View.GONE);
        loadingRoot.setVisibility(View.VISIBLE);
        wv_browser.getSettings().setSupportZoom(false);
        wv_browser.getSettings().setBuiltInZoomControls(false);
        wv_browser.getSettings().setUseWideViewPort(false);
        wv_browser.setOnLongClickListener(null);
        wv_browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


                // Either this callback or progress 100 hides the overlay, whichever comes first.
                loadingRoot.setVisibility(View.GONE);
                pb_web.setVisibility(View.GONE);
            }
        });
        wv_browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastUtils.show(ProjectDetailActivity.this, (Object) message);
                // Confirming the JsResult releases the page's script, which waits for the alert to
                // be answered.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 100 only updates the progress bar, which was hidden in onCreate.
                if (newProgress == 100) {

                    loadingRoot.setVisibility(View.GONE);
                } else {

                    pb_web.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected int reSetContentView() {
        return R.layout.activity_project_detail;
    }

    /**
     * The page address travels in the "url" extra.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ProjectDetailActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
