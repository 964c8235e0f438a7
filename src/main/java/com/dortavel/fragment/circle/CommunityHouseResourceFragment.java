/*
 * Shows one house web page for a circle or group in a WebView. The view is built once, and later
 * onCreateView calls return the same root after detaching it from its old parent. Before any load,
 * initWebView fills the request headers: an Authorization value when a user is logged in, plus an
 * extended User-Agent. setResourceKey stores the url and loads it at once if the WebView exists;
 * otherwise onCreateView loads the stored url after setup. CommunityContainerFragment calls it
 * with its houseUrl when the page is selected.
 */
package com.dortavel.fragment.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.service.AppContext;
import com.dortavel.utils.UserSessionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈子(或群)的房源页: 加载 resourceKey 给出的房源网页
 */
public class CommunityHouseResourceFragment extends BaseFragment {
    @BindView(R.id.ns_house_resource)
    WebView nsHouseResource;

    private Unbinder unbinder;
    /**
     * Kept for the fragment's lifetime so the WebView and its loaded page survive view recreation.
     */
    private View rootView;
    private String resourceKey;
    /**
     * Filled in initWebView and sent with every loadUrl; empty until the view is created.
     */
    private final Map<String, String> headers = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community_house_resource, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initWebView();
            // A key set before the view existed is loaded now.
            if (!TextUtils.isEmpty(resourceKey)) {
                nsHouseResource.loadUrl(resourceKey, headers);
            }
        } else {
            // A reused root may still be attached to its previous container, and a view with a
            // parent cannot be added to another, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nsHouseResource != null)
            nsHouseResource.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nsHouseResource != null)
            nsHouseResource.onResume();
    }

    public void initWebView() {
        WebSettings webSettings = nsHouseResource.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        nsHouseResource.setWebViewClient(new WebViewClient());
        // Authorization is added only for a logged-in user, so anonymous loads carry only the
        // User-Agent header.
        if (UserSessionUtil.isLoggedIn(getActivity()))
            headers.put("Authorization", "u=" + getUser().getUserId() + ",t=" + getUser().getToken() + ",s=" + AppContext.SessionId + ",sourceApp=2");
        headers.put("User-Agent", webSettings.getUserAgentString() + " IsApp=true Appversion=" + AppContext.versionCode + " DeviceId=" + AppContext.IMEI + " fromyituapp=2");
        // The same string becomes the WebView's own User-Agent, so requests the page makes itself
        // carry it too.
        webSettings.setUserAgentString(headers.get("User-Agent"));
    }

    public String getResourceKey() {
        return resourceKey;
    }

    /**
     * The house page url; loaded at once when the view exists, otherwise when it is created.
     */
    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
        // A null or empty key is stored but not loaded.
        if (nsHouseResource != null && !TextUtils.isEmpty(resourceKey)) {
            nsHouseResource.loadUrl(resourceKey, headers);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed in onDestroy rather than onDestroyView because the cached root
        // outlives each view; unbind is delayed for the same reason.
        if (nsHouseResource != null)
            nsHouseResource.destroy();
        if (unbinder != null)
            unbinder.unbind();
    }
}
