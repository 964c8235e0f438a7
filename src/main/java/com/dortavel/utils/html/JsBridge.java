/*
 * Exposes two methods to WebView JavaScript through @JavascriptInterface: call shows the passed
 * value as a toast, and openBoard does nothing.
 */
package com.dortavel.utils.html;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dortavel.util.ToastUtils;

public class JsBridge {
    Context context;
    public JsBridge(Context context){
        this.context=context;
    }
    @JavascriptInterface
    public void call(String uid){
        ToastUtils.show(context, "" + uid);
    }
    @JavascriptInterface
    public void openBoard(int boardId){}
}
