/*
 * Shows a web page in a WebView, taking the address from the "url" argument that newInstance puts
 * in. The view is inflated and set up once, then reused when the fragment's view is recreated.
 * Links clicked before the first page finishes loading open inside the WebView. Links clicked
 * after that open in an external browser. refresh reloads the same address and, when the host is a
 * HouseContainerActivity, calls setRefresh(false) on it.
 */
package com.dortavel.dongdong.house.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.HouseContainerActivity;
import com.dortavel.utils.IntentNavigator;

/**
 * 详情网页
 */

public class DetailWebViewFragment extends BaseFragment implements HouseContainerActivity.IRefreshable {
    public static final String ARG_URL = "url";
    private WebView wv_houseDetail;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_house_detail_web_view, container, false);
            initView();
            initEvent();
            initData();
        } else {
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (viewGroup != null) {
                // 处理父容器会有重复加入的问题
                viewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initView() {
        // Has to run before initEvent and initData, which both use wv_houseDetail.
        wv_houseDetail = (WebView) mRootView.findViewById(R.id.wv_house_detail);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initEvent() {
        WebSettings settings = wv_houseDetail.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        wv_houseDetail.setWebViewClient(mWebViewClient);
    }

    private void initData() {
        // The key "url" must match the one newInstance writes, which is the same text as ARG_URL.
        String url = getArguments().getString("url");
        wv_houseDetail.loadUrl(url);
    }

    /**
     * 页面加载完成前在本页内跳转，加载完成后点击的链接交给外部打开
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        // Set once and never cleared, so after the first page load every clicked link, even after
        // refresh, goes to the external browser.
        private boolean mPageLoadFinished = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mPageLoadFinished) {
                IntentNavigator.startBrowser(view.getContext(), url);
            } else {
                view.loadUrl(url);
            }
            // Returning true stops the WebView from handling the link itself; the else branch
            // loads it by hand.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mPageLoadFinished = true;
        }

    };

    @Override
    public void refresh() {
        String url = getArguments().getString("url");
        wv_houseDetail.loadUrl(url);

        FragmentActivity activity = getActivity();
        // Outside a HouseContainerActivity the page is only reloaded.
        if (activity instanceof HouseContainerActivity) {
            ((HouseContainerActivity) activity).setRefresh(false);
        }
    }

    public static Fragment newInstance(String url) {
        DetailWebViewFragment fragment = new DetailWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }
}
