/*
 * Hosts one WebView that loads the URL passed in the arguments under the key "url". The page is
 * loaded only on the first onCreateView, and later calls reuse the cached root view. As
 * HouseContainerActivity's LoadingCallback, hideLoading loads the same URL again. When that
 * activity is the host, hideLoading also turns off its refreshing state.
 */
package com.dortavel.house.ui.fragment;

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
import com.dortavel.house.ui.HouseContainerActivity;

public class DetailWebViewFragment extends BaseFragment implements HouseContainerActivity.LoadingCallback {

    private View rootView;
    private WebView webView;

    /**
     * Built at construction and installed in initWebView, so page-loading events go to
     * DetailWebViewClient, which holds this fragment.
     */
    private WebViewClient webViewClient = new DetailWebViewClient(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_house_detail_web_view, container, false);
            findViews();
            // Settings and the client are applied before loadUrl, so the first page load already
            // uses them.
            initWebView();
            loadUrl();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void findViews() {
        webView = (WebView) rootView.findViewById(R.id.wv_house_detail);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // A wide viewport combined with overview mode zooms the page out to fit the screen width.
        // The single-column algorithm lays text out to that width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(webViewClient);
    }

    private void loadUrl() {
        // Arguments are set only by newInstance. getArguments returns null for a fragment created
        // any other way, and this line then throws.
        String url = getArguments().getString("url");
        webView.loadUrl(url);
    }

    @Override
    public void hideLoading() {
        // Loads the argument URL rather than reloading the current page, so a refresh always
        // returns to the starting page.
        String url = getArguments().getString("url");
        webView.loadUrl(url);

        FragmentActivity activity = getActivity();
        // Guarded cast: in other host activities only the page reload happens.
        if (activity instanceof HouseContainerActivity) {
            ((HouseContainerActivity) activity).setRefreshing(false);
        }
    }

    public static Fragment newInstance(String url) {
        DetailWebViewFragment fragment = new DetailWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
}
