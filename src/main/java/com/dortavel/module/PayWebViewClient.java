/*
 * Drives an in-app web page by intercepting its navigations. Each URL is first offered to
 * UrlRouter, then handled as an http(s) load, a fullscreen switch, a yitu-scheme action or a tel
 * link. Unmatched yitu hosts fall through to customProtocol, which opens native screens. A pay
 * link stores returnUrl, fetches a signed order from PayApi, and hands it either to the Alipay
 * PayTask on a worker thread or to the WeChat SDK. Payment success reloads returnUrl, and the host
 * activity receives events through refresh with the TYPE_ codes.
 */
package com.dortavel.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.alipay.sdk.app.PayTask;
import com.dortavel.api.PayApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.AliDownOrderEntity;
import com.dortavel.entity.DownOrderEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ShareEntity;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.PayOrderBuilder;
import com.dortavel.utils.PayResult;
import com.dortavel.utils.UrlRouter;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayWebViewClient extends WebViewClient {
    /**
     * These codes are passed to mContext.refresh so the activity can tell fullscreen, login,
     * customer-service and title updates apart.
     */
    public static final int TYPE_FULLSCREEN = 999;
    public static final int TYPE_LOGIN = 998;
    public static final int TYPE_JINFU = 997;
    public static final int TYPE_SETTITLE = 1000;
    /**
     * These are the values of the paytype query parameter that payAction switches on. Any other
     * value does nothing.
     */
    private static final int PAYTYPE_ALIPAY = 0;
    private static final int PAYTYPE_WXPAY = 1;
    public BaseActivity mContext;
    public UserRepository dk_user;
    public UserInfo2 user;
    /**
     * The extra headers are sent with loads to the pay-site host. The constructor fills them, and
     * reSetHeader rebuilds them from the stored user.
     */
    protected final Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
    public WebView webView;
    private PayReq req;
    private IWXAPI msgApi;
    /**
     * Set from the pay link's returnurl before an order is requested, and read after a successful
     * payment. An empty or null value means no reload.
     */
    private String returnUrl = "";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this client, so
     * results posted from the pay thread are handled there. A message with what 0 carries the raw
     * Alipay result string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.parseResult();
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    // Only a non-empty return URL containing the pay-site domain is reloaded, and
                    // that load carries the auth header.
                    if (returnUrl != null && returnUrl.length() > 0 && returnUrl.contains("paysite.example")) {
                        webView.loadUrl(returnUrl, additionalHttpHeaders);
                    }
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    public PayWebViewClient(BaseActivity context, WebView webView) {
        mContext = context;
        this.webView = webView;
        dk_user = new UserRepository(mContext.getApplicationContext());
        user = dk_user.readUser();
        // The header format is u=id,t=type,s=session,sourceApp=2. For example, user 42 of type 1
        // gives u=42,t=1,s=<SessionId>,sourceApp=2.
        additionalHttpHeaders.put("Authorization", "u=" + user.getUserId() + ",t=" + user.getUserType() + ",s=" + AppContext.SessionId + ",sourceApp=2");
        // The API is created with a null app id. An id is registered only when a payment request
        // is sent.
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
    }

    /**
     * 覆盖shouldOverrideUrlLoading 方法
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Logger2.e("shouldOverrideUrlLoading", url);
        // UrlRouter gets the first chance at the URL. True means it has handled the URL, and the
        // WebView loads nothing.
        if (UrlRouter.dispatchUrl(mContext, url, false)) {
            return true;
        }
        if (UrlRouter.isKefuUrl(mContext, url)) {
            mContext.refresh(TYPE_JINFU, url);
            return true;
        }
        Uri uri = Uri.parse(url);
        // Web links are always loaded here and the method returns true. The auth header is added
        // only when the host is the pay site or one of its subdomains.
        if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
            if (isTrustedUrl(url)) {
                view.loadUrl(url, additionalHttpHeaders);
            } else {
                view.loadUrl(url);
            }
            return true;
        } else {
            if (url.length() > 0 && url.toString().equals("fullscreen://yes")) {
                mContext.refresh(TYPE_FULLSCREEN, true);
                return true;
            }
            if (url.length() > 0 && url.toString().equals("fullscreen://no")) {
                mContext.refresh(TYPE_FULLSCREEN, false);
                return true;
            }
            if (uri.getScheme().equals("yitu")) {
                // Only this host comparison ignores case. The searchSecondHouse and
                // searchCommitutyAction branches need an exact match.
                if (uri.getHost().toLowerCase().equals("jsfun")) {
                    String MethodName = uri.getQueryParameter("method");
                    // The JavaScript callback runs only when the page currently shown is on the
                    // pay site. In either case the link is consumed.
                    if (!isTrustedUrl(view.getUrl())) {
                        return true;
                    }

                    try {
                        // Calls the page function named by method with getUrl's query string as
                        // one quoted argument. For example, method=cb gives
                        // javascript:cb('DeviceId=...').
                        webView.loadUrl("javascript:" + MethodName + "('" + getUrl() + "')");
                    } catch (Throwable e) {

                    }
                    return true;
                } else if ("searchSecondHouse".equals(uri.getHost())) {
                    String keyJson = uri.getQueryParameter("keyJson");
                    if (keyJson != null) {
                        try {
                            // If decoding throws, the still-encoded value is passed on.
                            keyJson = URLDecoder.decode(keyJson, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        IntentNavigator.startRentingByUrl(mContext, keyJson);
                    }
                    return true;
                } else if ("searchCommitutyAction".equals(uri.getHost())) {
                    String extraUrl = uri.getQueryParameter("keyJson");
                    IntentNavigator.startFindCommunityByUrl(mContext, extraUrl);
                    return true;
                } else {
                    // The remaining branches match a lowercased host and lowercased parameter
                    // names, so LoginAction?ReturnUrl=x behaves like loginaction?returnurl=x.
                    // Parameter values keep their case.
                    Uri uri1 = lowerCaseKeys(uri);
                    if (uri1.getHost().equals("loginaction")) {
                        String returnurl = uri1.getQueryParameter("returnurl");
                        mContext.refresh(TYPE_LOGIN, returnurl);
                        return true;
                    } else if (uri1.getHost().equals("pay")) {
                        String paytype = uri1.getQueryParameter("paytype");
                        String orderid = uri1.getQueryParameter("orderid");
                        String sign = uri1.getQueryParameter("sign");
                        // returnUrl is stored before the order request so the asynchronous payment
                        // result can reload it.
                        returnUrl = uri1.getQueryParameter("returnurl");
                        payAction(paytype, orderid, sign);
                        return true;
                    } else if (customProtocol(uri1, mContext)) {
                        return true;
                    }

                }
            } else if (uri.getScheme().equals("tel")) {
                // ACTION_DIAL opens the dialer with the number filled in and places no call on its
                // own.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                mContext.startActivity(intent);
                return true;
            }
        }

        // Returning false lets the WebView handle the URL itself, for example an unknown scheme or
        // an unknown yitu host.
        return false;
    }

    /**
     * Accepts the exact pay-site host or a dot-separated subdomain of it. A null URL, a URL
     * without a host, or a host that only shares the suffix without the dot is rejected.
     */
    private static boolean isTrustedUrl(String url) {
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals("paysite.example") || host.endsWith(".paysite.example"));
    }

    /**
     * Rebuilds the URI with a lowercased authority and lowercased query parameter names. Every
     * value and repeated parameter is kept in order, and the scheme and path are unchanged.
     */
    private static Uri lowerCaseKeys(Uri uri) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        if (uri.getAuthority() != null) {
            builder.authority(uri.getAuthority().toLowerCase());
        }
        for (String name : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name.toLowerCase(), value);
            }
        }
        return builder.build();
    }

    /**
     * An id counts as usable only when it is non-empty. The context argument is not consulted.
     */
    private static boolean isNeteaseIdEffective(Context context, String neteaseId) {
        boolean effective = true;
        if (TextUtils.isEmpty(neteaseId)) {
            effective = false;
        }
        return effective;
    }

    /**
     * Returns true for each known host, including those that take no action, so the caller
     * consumes the link. Only unknown hosts return false.
     */
    public static boolean customProtocol(Uri uri, BaseActivity context) {
        if (uri.getHost().equals("gohousecircle")) {
            String projectid = uri.getQueryParameter("projectid");
            if (!StringUtils.isEmpty(projectid)) {
                IntentNavigator.startHouseContainerForResult(context, Integer.valueOf(projectid));
            }
        } else if (uri.getHost().equals("chataction")) {
            // When login is required and missing, the link is consumed without opening a chat.
            if (!UserSessionUtil.requireLogin(context))
                return true;
            // utype stays at -1 when it is missing or not a number, which selects the plain P2P
            // chat below.
            int utype = -1;
            try {
                utype = Integer.parseInt(uri.getQueryParameter("utype").trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String uid = uri.getQueryParameter("uid");
            if (uid == null) uid = "";
            String unickname = uri.getQueryParameter("unickname");
            String neteaseId = uri.getQueryParameter("neteaseid");
            // Without a usable neteaseid, the account is derived from uid by the IM session
            // manager.
            if (!isNeteaseIdEffective(context, neteaseId))
                neteaseId = ImSessionManager.getInstance().prefixAccount(uid);
            // utype 9 opens customer-service chat in mode 1 and utype 12 in mode 2, with a
            // non-numeric uid becoming user id 0. utype 4 or 6 opens the public chat.
            if (utype == 9) {
                int customUserId;
                try {
                    customUserId = Integer.parseInt(uid);
                } catch (NumberFormatException e) {
                    customUserId = 0;
                    System.err.println("不能转换为整型");
                }
                IntentNavigator.startCustomerServiceChat(context, neteaseId, customUserId, 1);
            } else if (utype == 12) {
                int customUserId;
                try {
                    customUserId = Integer.parseInt(uid);
                } catch (NumberFormatException e) {
                    customUserId = 0;
                    System.err.println("不能转换为整型");
                }
                IntentNavigator.startCustomerServiceChat(context, neteaseId, customUserId, 2);
            } else if (utype == 4 || utype == 6) {
                IntentNavigator.startPublicP2PChat(context, neteaseId, unickname);
            } else {
                IntentNavigator.startP2PChat(context, neteaseId, unickname);
            }

        } else if (uri.getHost().equals("shareaction")) {
            String surl = uri.getQueryParameter("surl");
            String title = uri.getQueryParameter("title");
            String content = uri.getQueryParameter("content");
            String imgurl = uri.getQueryParameter("imgurl");
            // ptype defaults to 0 when it is missing or not numeric. Every share started here
            // passes 6 as the last ShareEntity argument.
            int ptype = 0;
            try {
                ptype = Integer.parseInt(uri.getQueryParameter("ptype").trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            IntentNavigator.startShareForResult(context, new ShareEntity(title, content, surl, imgurl, ptype, 6), 0);
        } else if (uri.getHost().equals("dongcircledetail") || uri.getHost().equals("dongcircletopic")) {
            // handled without any action
        } else if (uri.getHost().equals("groupdetail")) {
            // groupid must be a decimal integer, because parseInt throws NumberFormatException for
            // anything else.
            IntentNavigator.startGroupDetail(context, Integer.parseInt(uri.getQueryParameter("groupid")));
        } else if (uri.getHost().equals("tag")) {
            int articletagid = Integer.parseInt(uri.getQueryParameter("articletagid").trim());
            int articletagtype = Integer.parseInt(uri.getQueryParameter("articletagtype").trim());
            String articletagname = uri.getQueryParameter("articletagname");

            IntentNavigator.startTagFilter(context, articletagid, articletagtype, articletagname);
        } else if (uri.getHost().equals("comment")) {

        } else if (uri.getHost().equals("gouserinfo")) {
            int userid = Integer.parseInt(uri.getQueryParameter("userid").trim());
            int usertype = Integer.parseInt(uri.getQueryParameter("usertype").trim());

            IntentNavigator.startUserInfo(context, userid);
        } else if (uri.getHost().equals("wechat")) {
            // The copy value goes to the clipboard before the attempt to launch WeChat.
            String info = uri.getQueryParameter("copy");
            StringUtils.copyText(context, info);
            doStartApplicationWithPackageName("com.tencent.mm", context);
        } else if ("housetapaction".equals(uri.getHost())) {
            int projectId = Integer.parseInt(uri.getQueryParameter("projectid"));
            int itemId = Integer.parseInt(uri.getQueryParameter("type"));
            String name = uri.getQueryParameter("title");
            IntentNavigator.startHouseHuxing(context, projectId, name, itemId);
        } else
            return false;
        return true;
    }

    /**
     * Uses the package's launcher intent. PackageManager returns null when no such app is
     * installed, and a toast then asks the user to install WeChat.
     */
    private static void doStartApplicationWithPackageName(String packagename, BaseActivity mContext) {
        // 通过包名获取该APP的启动Intent
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packagename);
        if (launchIntent != null) {
            mContext.startActivity(launchIntent);
        } else {
            IntentNavigator.showToast(mContext, (Object) "未安装微信，请先下载微信后打开！");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger2.log("onPageFinished", url);

        // After every page load, these calls pass the first image's src and the value attribute of
        // the getshareinfo element to the local_obj bridge. The activity then receives the URL for
        // its title.
        view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('img')[0].src);");
        view.loadUrl("javascript:window.local_obj.getShareInfo(document.getElementById(\"getshareinfo\").attributes[\"value\"].value);");
        mContext.refresh(TYPE_SETTITLE, url);
    }

    /**
     * Builds the device-and-user query string that is sent to jsfun callbacks. Device id, model,
     * SDK level, release and user name are URL-encoded. The result is an empty string if encoding
     * throws.
     */
    public String getUrl() {
        String mUrl = "";
        try {
            mUrl = "DeviceId=" + URLEncoder.encode(AppContext.IMEI, "UTF-8")
                    + "&Model=" + URLEncoder.encode(Build.MODEL, "UTF-8")
                    + "&DeviceOS=" + URLEncoder.encode(Build.VERSION.SDK, "UTF-8")
                    + "&Release=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
                    + "&VersionName=" + AppContext.versionName
                    + "&VersionCode=" + AppContext.versionCode
                    + "&uId=" + user.getUserId()
                    + "&uName=" + URLEncoder.encode(String.valueOf(user.getUserName()), "UTF-8")
                    + "&uPhone=" + user.getUserPhone()
                    + "&sId=" + AppContext.SessionId
                    + "&uType=" + user.getUserType()
                    + "&AppBuild=" + AppContext.versionCode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mUrl;
    }

    /**
     * Rereads the stored user and rebuilds the header, so later pay-site loads send the current
     * identity and session.
     */
    public void reSetHeader() {
        user = dk_user.readUser();
        additionalHttpHeaders.put("Authorization", "u=" + user.getUserId() + ",t=" + user.getUserType() + ",s=" + AppContext.SessionId + ",sourceApp=2");
    }

    private void payAction(String paytype, String orderid, String sign) {
        // A missing or non-numeric paytype makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(paytype)) {

            case PAYTYPE_ALIPAY:
                AliDownOrder(orderid, sign);
                break;

            case PAYTYPE_WXPAY:
                // WeChat pay needs the client app installed, so without it no order is requested.
                if (!msgApi.isWXAppInstalled()) {
                    IntentNavigator.showToast(mContext, (Object) "请先安装微信客户端");
                } else {
                    WxDownOrder(orderid, sign);
                }
                break;
        }
    }

    private void WxDownOrder(String orderid, String sign) {
        com.dortavel.api.PayApi.getWxPayOrder(orderid, sign, new StringObserver() {

            @Override
            public void onNext(String o) {
                handleResponse(o);
            }

            public void handleResponse(String s) {
                // Responses can arrive after the activity is destroyed. The early return avoids
                // showing toasts or starting payment on it.
                if (LifecycleUtils.isDestroyed(mContext)) return;
                Gson gson = new Gson();
                Type type = new TypeToken<JsonResponse<DownOrderEntity, String>>() {
                }.getType();
                JsonResponse<DownOrderEntity, String> json = gson.fromJson(s, type);
                // A StatsCode of 200 with Data starts payment, while 200 with null Data does
                // nothing. Any other code shows the server's Message.
                if (json.StatsCode == 200) {
                    if (json.Data != null) {
                        String appid = json.Data.Appid;
                        int partnerid = json.Data.PartnerId;
                        String prepayid = json.Data.PrepayId;
                        String packages = json.Data.Package;
                        String noncestr = json.Data.NonceStr;
                        int timestamp = json.Data.Timestamp;
                        String sign = json.Data.Sign;
                        String outradeno = json.Data.OutTradeNo;

                        sendWxPayReq(appid, partnerid, prepayid, packages, noncestr, timestamp, sign);
                    }
                } else {
                    IntentNavigator.showToast(mContext, (Object) json.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isDestroyed(mContext)) return;
                NetworkUtils.showNetworkError(mContext);
            }

        });
    }

    private void AliDownOrder(String orderid, String sign) {
        PayApi.getAliPayOrder(orderid, sign, new StringObserver() {

            @Override
            public void onNext(String o) {
                handleResponse(o);
            }

            public void handleResponse(String s) {
                if (LifecycleUtils.isDestroyed(mContext)) return;
                Gson gson = new Gson();
                Type type = new TypeToken<JsonResponse<AliDownOrderEntity, String>>() {
                }.getType();
                JsonResponse<AliDownOrderEntity, String> json = gson.fromJson(s, type);
                if (json.StatsCode == 200) {
                    if (json.Data != null) {
                        // The Alipay order string is the built order info, then &sign="<sign>"
                        // with the signature from the server response, then the sign type.
                        String orderinfo = PayOrderBuilder.buildOrderInfo(json.Data.OutTradeNo, json.Data.Subject, json.Data.Body, json.Data.TotalFee, 1) + "&sign=\"" + json.Data.Sign + "\"&" + PayOrderBuilder.getSignType();
                        pay(orderinfo);
                    }
                } else {
                    IntentNavigator.showToast(mContext, (Object) json.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isDestroyed(mContext)) return;
                NetworkUtils.showNetworkError(mContext);
            }

        });

    }

    /**
     * 支付宝支付业务
     */
    protected void pay(final String orderinfo) {
        // PayTask.pay returns only when the Alipay flow ends, so it runs on a new thread. The
        // result string is posted to mHandler as what 0.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderinfo, true);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void sendWxPayReq(String appid, int partnerid, String prepayid, String packages,
                              String noncestr, int timestamp, String sign) {
        // The numeric partner id and timestamp are converted to strings, since the PayReq fields
        // take strings.
        req = new PayReq();
        req.appId = appid;
        req.partnerId = String.valueOf(partnerid);
        req.prepayId = prepayid;
        req.packageValue = packages;
        req.nonceStr = noncestr;
        req.timeStamp = String.valueOf(timestamp);
        req.sign = sign;

        // The app is registered just before each sendReq.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * Shows the success toast and reloads returnUrl under the same rule as the Alipay 9000 path.
     * It checks no payment result itself.
     */
    public void weixinPayResult() {
        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
        if (returnUrl != null && returnUrl.length() > 0 && returnUrl.contains("paysite.example")) {
            webView.loadUrl(returnUrl, additionalHttpHeaders);
        }
    }

}
