/*
 * Shows a project detail web page on top of BrowserActivity. It supplies its own layout through
 * reSetContentView. onCreate wires the back and action buttons to the inherited clickListener and
 * replaces the inherited progress bar with a full loading overlay. It also turns off zoom and the
 * wide viewport. http and https links are passed to IntentNavigator.startBrowser, and other
 * schemes go to PayWebViewClient. startProjectDatailActivity opens the screen with the page URL in
 * the "url" extra.
 */
package com.dortavel.dongdong.house;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dortavel.dongdong.BrowserActivity;
import com.dortavel.dongdong.R;
import com.dortavel.module.PayWebViewClient;
import com.dortavel.utils.IntentNavigator;

public class ProjectDetailActivity extends BrowserActivity {



    View ll_loading_root;

    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ibtn_back).setOnClickListener(clickListener);
        findViewById(R.id.ibtn_action).setOnClickListener(clickListener);

        ll_loading_root = findViewById(R.id.ll_loading_root);
        // setWebContentsDebuggingEnabled exists only from API 19, and it is enabled here only for
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // The overlay takes the place of the progress bar while the page loads.
        pb_web.setVisibility(View.GONE);
        ll_loading_root.setVisibility(View.VISIBLE);
        wv_browser.getSettings().setSupportZoom(false);
        wv_browser.getSettings().setBuiltInZoomControls(false);
        wv_browser.getSettings().setUseWideViewPort(false);
        wv_browser.setOnLongClickListener(null);
        wv_browser.setWebViewClient(new PayWebViewClient(this, wv_browser) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // web links are opened in the browser page instead of here
                if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                    IntentNavigator.startBrowser(ProjectDetailActivity.this, url);
                    // Returning true stops this WebView from loading the link itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        wv_browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 70 or higher hides the overlay. Nothing here shows it again,
                // so later page loads in the same WebView run without it.
                if (newProgress >= 70) {
                    if (ll_loading_root.getVisibility() == View.VISIBLE) {
                        ll_loading_root.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public static void startProjectDatailActivity(Context ctx, String url) {
        Intent intent = new Intent(ctx, ProjectDetailActivity.class);
        // The caller's context starts the activity, so a non-activity context may need its own
        // intent flags.
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    protected int reSetContentView() {
        // Gives BrowserActivity this screen's layout, which must contain the back, action and
        // loading-root ids looked up in onCreate.
        return R.layout.activity_project_detail;
    }


}
