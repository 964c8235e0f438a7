/*
 * Shows one community housing-resource page in a NestedScrollWebView and optionally signs the user
 * in through an SSO page first. setKeyword records the target URL and loads it with a shared
 * header map that initWebView fills with an optional Authorization value and an app-tagged
 * User-Agent. When a child screen returns OK for request 5, loadSsoUrl builds either a
 * username/password login URL or an OAuth openId login URL and raises ssoPending. saveCookie later
 * copies the WebView cookies for url into preferences, once per SSO load, when the page shown
 * matches url. The WebView and its client are released in onDestroy.
 */
package com.dortavel.circle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.BaseFragment;
import com.dortavel.circle.widget.NestedScrollWebView;
import com.dortavel.dao.db.entity.LocalUser;
import com.dortavel.dongdong.R;
import com.dortavel.service.AppContext;
import com.dortavel.utils.DesCbcCipher;
import com.dortavel.util.SharedPrefs;
import com.dortavel.util.UserManager;
import com.dortavel.utils.UserPrefs;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommunityHouseResourceFragment extends BaseFragment implements CommunityContainerFragment.TabPage {
    @BindView(R.id.ns_house_resource)
    NestedScrollWebView nsHouseResource;

    private Unbinder unbinder;
    private View rootView;
    private String url;
    /**
     * Sent with every loadUrl call. Authorization is added only if a user was logged in when
     * initWebView ran. A later login does not add it.
     */
    private final Map<String, String> headers = new HashMap<>();
    private boolean ssoPending = false; // set while an SSO login load is pending; its cookie is stored once the page matches url
    private WebViewClient webViewClient = new HouseResourceWebViewClient(this);
    String shareUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view and its WebView are cached, so a recreated view keeps the loaded page.
        // When the view is reused it is first detached from its old parent, because a View that
        // still has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community_house_resource, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initWebView();
        } else {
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
        nsHouseResource.onResume();
    }

    /**
     * Must run after ButterKnife.bind, because it reads nsHouseResource and installs the client
     * that stays in place for the life of the fragment.
     */
    public void initWebView() {
        WebSettings webSettings = nsHouseResource.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        nsHouseResource.setWebViewClient(webViewClient);
        if (UserManager.getLoginUser(getActivity()) != null)
            headers.put("Authorization", "u=" + getUser().getUserId() + ",t=" + getUser().getToken() + ",s=" + AppContext.SessionId + ",sourceApp=2");
        // The User-Agent is the WebView's default string plus app version, device id and app
        // markers.
        headers.put("User-Agent", nsHouseResource.getSettings().getUserAgentString() + " IsApp=true Appversion=" + AppContext.versionCode + " DeviceId=" + AppContext.IMEI + " fromyituapp=2");
        // Setting the same string on WebSettings makes requests the page itself starts carry it
        // too, not only the top-level loads that get the header map.
        nsHouseResource.getSettings().setUserAgentString(headers.get("User-Agent"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for an OK result of request code 5 when shareUrl is non-empty and points at
        // the portal host. It then signs in again with the stored local user and returns to
        // shareUrl.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            if (shareUrl.length() > 0 && shareUrl.contains("homeportal.example")) {
                loadSsoUrl(new UserPrefs(getContext().getApplicationContext()).getLocalUser(), shareUrl);
            }
        }
    }

    /**
     * Every guard must pass before anything is stored. The fragment must be attached, the WebView
     * URL must be non-empty and equal to url exactly, and an SSO load must be pending. So a
     * redirect page or a different URL does nothing.
     */
    final void saveCookie() {
        if(!isAdded())
            return;
        if(TextUtils.isEmpty(nsHouseResource.getUrl()) || TextUtils.isEmpty(url) || !nsHouseResource.getUrl().equals(url)) {
            return;
        }
        if(!ssoPending) {
            return;
        }
        // The flag is cleared before the cookie is read, so repeated page callbacks store the
        // cookie at most once per SSO load. An empty cookie string still clears the flag and
        // leaves any earlier saved value alone.
        ssoPending = false;
        String cookiesString = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookiesString)) {
            SharedPrefs cookiePrefs = new SharedPrefs(
                    getContext().getApplicationContext(), "dk_cookie");
            cookiePrefs.putString("Cookie", cookiesString);
        }
    }

    private void loadSsoUrl(LocalUser localUser, String fromUrl) {
        try {
            if(!isAdded())
                return;
            // `instanceof String` is false for null, so a missing user name or password becomes ""
            // instead of failing. The password is encrypted before it is placed in the URL.
            String userName = localUser.getUserName() instanceof String ? localUser.getUserName() : "";
            String password = localUser.getPassword() instanceof String ? DesCbcCipher.encrypt(localUser.getPassword(), "CHANGEME") : "";
            SharedPrefs oAuthPrefs = new SharedPrefs(
                    getContext().getApplicationContext(), "dk_Token");
            // With no saved setting the type defaults to 0, which picks the username/password
            // login. Any other value picks the OAuth login built from the stored openId.
            int oAuthType = oAuthPrefs.getInt("OAuthServer", 0);
            String openId = oAuthPrefs.getString("openId", "");
            String ssoUrl = "http://bbs.homeportal.example/sso/v3/ssologin.aspx?sso_username=" + userName
                    + "&sso_password=" + password
                    + "&sso_callback=feedBackUrlCallBack&sso_returnurl="
                    + URLEncoder.encode(fromUrl, "UTF-8");
            String ssoUrlOAuth = "http://bbs.homeportal.example/sso/v3/ssologinoauth.aspx?sso_openid=" + openId
                    + "&sso_oauthtype=" + oAuthType + "&sso_isappplugin=true&sso_returnurl=" + URLEncoder.encode(fromUrl, "UTF-8") + "&sso_callback=" + URLEncoder.encode(fromUrl, "UTF-8");
            // Raised before loading, so that saveCookie accepts the cookie once navigation reaches
            // url.
            ssoPending = true;
            final String urlStr = (oAuthType == 0) ? ssoUrl : ssoUrlOAuth;
            nsHouseResource.loadUrl(urlStr, headers);
        } catch (Exception e) {
            // If building or encrypting fails, it skips SSO and loads the return URL directly with
            // the same headers.
            nsHouseResource.loadUrl(fromUrl, headers);
        }
    }

    /**
     * The keyword is treated as a full URL. Storing it in url is what saveCookie compares against
     * the WebView's current URL.
     */
    @Override
    public void setKeyword(String keyword) {
        this.url = keyword;
        nsHouseResource.loadUrl(keyword, headers);
    }

    @Override
    public void reload(boolean changed, int sort, int communityId, int tag) {

    }

    @Override
    public void loadFiltered(int sort, int tag, boolean refresh) {

    }

    @Override
    public void refresh() {
        // The reload task runs 300 ms later on the looper of the calling thread.
        new Handler().postDelayed(new HouseResourceReloadTask(this), 300);
    }

    @Override
    public void setFilterVisible(boolean filterVisible) {
    }

    @Override
    public boolean isEmpty() {
        // Always false, whatever the page has loaded.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before unbinding, because unbind clears the nsHouseResource
        // field.
        if (nsHouseResource != null)
            nsHouseResource.destroy();
        webViewClient = null;
        if (unbinder != null)
            unbinder.unbind();
    }

    /**
     * Returns the last URL passed to setKeyword, or null if none has been set.
     */
    public String getUrl(){
        return url;
    }
}
