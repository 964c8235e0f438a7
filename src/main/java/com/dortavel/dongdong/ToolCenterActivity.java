/*
 * Reuses BrowserActivity, but any link clicked in the page opens a fresh browser screen through
 * IntentNavigator instead of loading in place. The back key closes this screen instead of stepping
 * back through the web history.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dortavel.module.PayWebViewClient;
import com.dortavel.utils.IntentNavigator;

/**
 * Description:工具中心
 */
public class ToolCenterActivity extends BrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wv_browser.setWebViewClient(new PayWebViewClient(this, wv_browser) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                IntentNavigator.startBrowser(ToolCenterActivity.this, url);
                // Returning true stops this WebView from loading the URL itself.
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
