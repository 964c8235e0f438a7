/*
 * Drives third-party sign-in for a login screen through WeChat, Weibo, QQ and the
 * JiazaiLoginClient SDK, then signs the user in to the app's own server. Construction creates the
 * SDK clients and requests the provider list, which ServersObserver turns into the grid; a tap
 * sets loginType and calls startLogin. Each provider path gathers an open id, for QQ also a union
 * id, plus a profile, then calls loginToServer, whose reply loginObserver hands to LoginHelper.
 * Worker threads and SDK callbacks share the static token fields and report back by posting codes
 * to handler, which runs the next step on the thread that built this helper.
 */
package com.dortavel.utils.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.GridView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.dortavel.api.SystemApi;
import com.dortavel.api.UserApi;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LoginHelper;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信/微博/QQ登录辅助工具类
 */
public class OAuthHelper {

  /**
   * Callbacks check this for null and then do nothing, so a result arriving after
   * setActivity(null) is dropped.
   */
  Activity activity;

  private boolean authLogin;

  /**
   * Each login path shows a fresh dialog whose dismissal cancels loginObserver; loginObserver
   * dismisses it again when a reply or error arrives.
   */
  protected ProgressDialog progressDialog = null;

  /**
   * These three are static, so every helper instance and every worker thread reads and overwrites
   * the same values.
   */
  private static String accessToken;
  private static String expiresIn;
  /**
   * Sent to the server as the user's id; on the WeChat path it holds the unionid from the token
   * reply, not the openid.
   */
  private static String openId;
  /**
   * Only the QQ path fills this, in fetchQqUnionId; other paths send whatever value it already
   * holds.
   */
  private String unionId = "";

  protected String userName;
  private String avatarUrl;

  /**
   * Codes 1 WeChat, 2 Weibo, 3 QQ, 4 JiazaiLoginClient; set by a grid tap or by initSdks, and sent
   * to the server with the open id.
   */
  int loginType;
  private String token = "";

  private AuthInfo authInfo;

  private SsoHandler ssoHandler;
  private static Oauth2AccessToken weiboToken;

  /**
   * The same listener serves tencent.login and the results forwarded in onActivityResult.
   */
  private IUiListener qqUiListener = new QqInfoListener(this);
  private static Tencent tencent;
  private UserInfo qqUserInfo;

  IWXAPI wxApi;

  GridView gridView;

  private StringObserver serversObserver = new ServersObserver(this);
  StringObserver loginObserver = new StringObserver() {

    // Hands the server reply to LoginHelper: success runs finishLogin, error status 1 opens phone
    // binding with the gathered profile, status 5 opens the OAuth phone binding, and both of those
    // finish the activity. onFailed does nothing, so the screen stays open.
    public void handleResult(String result){

      if (activity == null) {
        return;
      }
      Logger2.e("OAuthsLoginHelperonComplete", result);

      if (progressDialog != null) {
        progressDialog.dismiss();
      }

      LoginHelper.handleLoginResult(activity, result, loginType, openId, false, new LoginHelper.LoginStatusCallback() {
        @Override
        public void onSuccess() {
          finishLogin();
        }

        @Override
        public void onErrorStatusFailed(int errorStatus) {
          if (errorStatus == 1) {
            IntentNavigator.startBindPhone(activity, openId, loginType, userName, avatarUrl, unionId);
          } else if (errorStatus == 5) {
            IntentNavigator.startBindPhoneForOAuth(activity, openId, loginType, unionId);
          }
          activity.finish();
        }

        @Override
        public void onFailed() {
        }
      }, unionId);
    }

    // Posts code 1 so the toast and finish happen on the handler's thread.
    @Override
    public void onError(Throwable e) {

      if (activity == null) return;

      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      Message message = new Message();
      message.what = 1;
      message.obj = userName;
      handler.sendMessage(message);

    }

    @Override
    public void onNext(String o) {

      handleResult(o);

    }
  };

  /**
   * An inner class, so subclasses such as QqInfoListener need an OAuthHelper as enclosing
   * instance. It drops null and empty JSON results and passes only non-empty ones to handleQqInfo.
   */
  class QqListener implements IUiListener {

    // overridden to handle a non-empty login result
    protected void handleQqInfo(JSONObject values){

    }

    public void onComplete(Object o) {
      if (o == null) {
        return;
      }
      // A non-JSONObject result would throw ClassCastException here.
      JSONObject values = (JSONObject)o;
      if (values != null && values.length() == 0) {
        return;
      }


      handleQqInfo(values);
    }

    @Override
    public void onError(UiError uiError) {
      Message message = new Message();
      message.what = 1;
      message.obj = userName;
      handler.sendMessage(message);
    }

    @Override
    public void onCancel() {
    }

  }

  /**
   * Bound to the looper of the thread that constructs the helper. Codes: 0 logs in to the server,
   * 2 fetches the QQ profile, 1 shows a toast and finishes the activity.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what){
        case 0:
          loginToServer();
          break;
        case 2:
          fetchQqUserInfo();
          break;
        case 1:

          IntentNavigator.showToast(activity, "");
          activity.finish();
          break;
        default:
          break;
      }
    }

  };

  /**
   * init runs at once, so the activity's intent must already be set; it also starts the
   * provider-list request.
   */
  public OAuthHelper(Activity activity, GridView gridView) {
    this.activity = activity;
    this.gridView = gridView;
    init();
  }

  public void setActivity(Activity activity){
    this.activity = activity;
  }

  private void init() {

    initSdks();

    authLogin = activity.getIntent().getBooleanExtra("authLogin", false);
    SystemApi.getOauthServers(serversObserver);
  }

  /**
   * Creates the three SDK clients used by later taps. When the intent carries a non-empty "token"
   * extra, that value is treated as a WeChat authorization code and exchanged right away with
   * loginType 1.
   */
  private void initSdks() {
    wxApi =  WXAPIFactory.createWXAPI(activity, "", false);
    wxApi.registerApp("");

    tencent = Tencent.createInstance("", activity.getApplicationContext());

    String scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    authInfo = new AuthInfo(activity, "", "https://api.weibo.com/oauth2/default.html", scope);
    ssoHandler = new SsoHandler(activity, authInfo);
    if(activity.getIntent().getExtras() != null && !StringUtils.isEmpty(activity.getIntent().getExtras().getString("token"))    ){
      Logger2.e("weixintoken:","weixintoken:");
      // WeChat
      loginType = 1;
      token = activity.getIntent().getExtras().getString("token");
      if (!token.equals("")) {
        // Dismissing the dialog cancels the pending server login.
        progressDialog = ProgressDialog.show(activity,"", "", true);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            loginObserver.cancel();
          }
        });
        fetchWeixinToken(token);

      } else {
        IntentNavigator.showToast(activity,"");
      }
    }

  }


  /**
   * WeChat only sends the auth request and then finishes the activity, so this instance never sees
   * that reply; the other cases keep the activity open for their callbacks. An unknown loginType
   * does nothing.
   */
  final void startLogin() {
    switch (loginType) {

      // WeChat
      case 1: {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        wxApi.sendReq(req);
        activity.finish();
        break;
      }
      // Sina Weibo
      case 2:
        loginWithWeibo();
        break;
      // QQ
      case 3:
        loginWithQq();
        break;
      // Yitu
      case 4:
        loginWithYitu();
        break;
      default:
        break;
    }
  }

  /**
   * On success the JSON's openId, userName and userface are stored, a dialog is shown and the
   * server login starts directly. A missing key only logs the error, so no dialog is shown and no
   * login runs.
   */
  private void loginWithYitu() {
    com.garnevex.jiazaiszsdk.JiazaiLoginClient yituService = com.garnevex.jiazaiszsdk.JiazaiLoginClient.getInstance(activity);

    if (yituService != null) {
      yituService.login(activity, new com.garnevex.jiazaiszsdk.JiazaiLoginCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
          try {
            openId = jsonObject.getString("openId");
            userName = jsonObject.getString("userName");
            avatarUrl = jsonObject.getString("userface");

            progressDialog = ProgressDialog.show(activity,"", "", true);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog) {
                loginObserver.cancel();
              }
            });
            loginToServer();
          } catch (JSONException e) {
            e.printStackTrace();

            Logger2.e("OAuthsLoginHelper",e.getMessage());
          }
        }

        @Override
        public void onError(Exception e) {

          Logger2.e("OAuthsLoginHelper", e.getMessage());
        }

        @Override
        public void onCancel() {

        }
      });
    }
  }

  /**
   * The reply always goes to loginObserver, whatever provider filled the fields.
   */
  private void loginToServer(){

    UserApi.oAuthLogin(openId, loginType, unionId, loginObserver);
  }

  /**
   * Runs on its own thread. When the reply has access_token, it stores token and expiry, keeps
   * unionid as openId and passes the raw openid to the profile request. A reply without
   * access_token, or any exception, posts nothing to the handler.
   */
  private void fetchWeixinToken(final String token) {


    new Thread() {
      public void run() {
        // 创建HttpClient
        HttpClient client = new DefaultHttpClient();
        String url = "" + token
                + "&grant_type=authorization_code";
        HttpGet get = new HttpGet(url);
        get.addHeader("Content-Type", "text/html;charset=UTF-8");
        try {
          // 执行HTTP Get请求
          HttpResponse response = client.execute(get);
          String value = EntityUtils.toString(response.getEntity());
          JSONObject json = new JSONObject(value);
          if (json.has("access_token")) {
            accessToken = json.getString("access_token");
            expiresIn = json.getString("expires_in");
            String openid = json.getString("openid");
            openId = json.getString("unionid");
            fetchWeixinUserInfo(accessToken, openid);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * Runs on its own thread and reports only through handler: code 0 when the profile has a
   * nickname, code 1 when it lacks one or the request fails.
   */
  protected void fetchWeixinUserInfo(final String accessToken,
                                     final String openid) {

    new Thread() {
      public void run() {
        // 创建HttpClient
        HttpClient client = new DefaultHttpClient();
        String path = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + accessToken + "&openid=" + openid;
        HttpGet get = new HttpGet(path);
        try {
          // 执行HTTP Get请求
          HttpResponse response = client.execute(get);
          String value = EntityUtils.toString(response.getEntity());
          JSONObject json = new JSONObject(value);
          if (json.has("nickname")) {
            // Takes the nickname's ISO-8859-1 bytes and decodes them as UTF-8, undoing a UTF-8
            // body read as Latin-1: bytes C3 A9 read as "Ã©" become "é" again.
            userName = new String(json.getString("nickname")
                    .getBytes("iso-8859-1"), "utf-8");
            avatarUrl = json.getString("headimgurl");

            Message message = new Message();
            message.what = 0;
            message.obj = userName;
            handler.sendMessage(message);


          } else {

            Message message = new Message();
            message.what = 1;
            message.obj = userName;
            handler.sendMessage(message);
          }
        } catch (Exception e) {
          e.printStackTrace();

          Message message = new Message();
          message.what = 1;
          message.obj = userName;
          handler.sendMessage(message);
        }
      }
    }.start();
  }

  /**
   * A valid session is logged out first, so login always runs the SDK flow and returns a fresh
   * token to qqUiListener.
   */
  private void loginWithQq() {

    if (!tencent.isSessionValid()) {
      tencent.login(activity, "", qqUiListener);
    } else {
      tencent.logout(activity);
      tencent.login(activity, "", qqUiListener);
    }

  }


  /**
   * Static because QqInfoListener calls it on the shared fields. The token goes to Tencent only
   * when all three values are non-empty; a missing key throws and is swallowed, leaving earlier
   * fields updated and later ones unchanged.
   */
  public static void saveQqToken(JSONObject values) {
    try {
      accessToken = values.getString("access_token");
      expiresIn = values.getString("expires_in");
      openId = values.getString("openid");
      if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn)
              && !TextUtils.isEmpty(openId)) {
        tencent.setAccessToken(accessToken, expiresIn);
        tencent.setOpenId(openId);
      }
    } catch (Exception e) {
    }

  }

  /**
   * The reply is JSON wrapped as callback(...); stripping that wrapper lets JSONObject parse it.
   * Failure leaves unionId unchanged, yet code 2 is still posted so the profile fetch and login go
   * on.
   */
  final void fetchQqUnionId() {

    new Thread() {
      public void run() {
        // 创建HttpClient
        HttpClient client = new DefaultHttpClient();
        String path = "https://graph.qq.com/oauth2.0/me?access_token="
                + accessToken + "&unionid=1";
        HttpGet get = new HttpGet(path);
        try {
          // 执行HTTP Get请求
          HttpResponse response = client.execute(get);
          String value = EntityUtils.toString(response.getEntity()).replace("callback(", "").replace(");","");

          JSONObject json = new JSONObject(value);
          unionId = json.getString("unionid");

        } catch (Exception e) {
          e.printStackTrace();
        }

        Message message = new Message();
        message.what = 2;

        handler.sendMessage(message);
      }
    }.start();
  }

  /**
   * Needs the session set by saveQqToken; without it only a log line is written. A profile without
   * nickname ends the flow with no message.
   */
  private void fetchQqUserInfo() {
    if (tencent != null && tencent.isSessionValid()) {
      IUiListener listener = new IUiListener() {

        @Override
        public void onError(UiError e) {
          Message message = new Message();
          message.what = 1;
          message.obj = userName;
          handler.sendMessage(message);
        }

        @Override
        public void onComplete(final Object response) {
          JSONObject values = (JSONObject) response;
          if (values.has("nickname")) {
            try {
              userName = values.getString("nickname");
              avatarUrl = values.getString("figureurl_qq_2");

              loginToServer();

            } catch (JSONException e) {
              e.printStackTrace();
              Message message = new Message();
              message.what = 1;
              message.obj = userName;
              handler.sendMessage(message);
            }

          }

        }

        @Override
        public void onCancel() {
          Message message = new Message();
          message.what = 1;
          message.obj = userName;
          handler.sendMessage(message);
        }
      };
      qqUserInfo = new UserInfo(activity, tencent.getQQToken());
      qqUserInfo.getUserInfo(listener);
    } else {
      Logger2.e("updateUserInfo", String.valueOf(""));
    }

  }

  private void loginWithWeibo() {

    ssoHandler.authorize(new WeiboListener());

  }

  /**
   * Parses the token from the result bundle and shows a dialog before handleWeiboToken; cancel
   * only logs, errors post code 1.
   */
  private class WeiboListener implements WeiboAuthListener {

    @Override
    public void onComplete(final Bundle values) {
      if (activity == null) {
        return;
      }

        // 从 Bundle 中解析 Token
      weiboToken = Oauth2AccessToken.parseAccessToken(values);
      progressDialog = ProgressDialog.show(activity,"", "", true);
      progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          loginObserver.cancel();
        }
      });

      handleWeiboToken(values);
    }

    @Override
    public void onWeiboException(WeiboException e) {
      Logger2.e("onError:", "code:" + e.getMessage());
      Message message = new Message();
      message.what = 1;
      message.obj = userName;
      handler.sendMessage(message);
    }

    @Override
    public void onCancel() {
      Logger2.e("onCancel", "onCancel"  );
    }

  }

  /**
   * A valid token supplies token, expiry (its expiry time as a string), uid as openId and an
   * optional userName, then the server login starts. Otherwise the bundle's code is shown in a
   * toast and the activity finishes.
   */
  private void handleWeiboToken(final Bundle values) {


    if (weiboToken != null && weiboToken.isSessionValid()) {

      accessToken = weiboToken.getToken();
      expiresIn = String.valueOf(weiboToken.getExpiresTime());
      openId = weiboToken.getUid();
      userName = values.getString("userName", "");

      loginToServer();

    } else {
      String code = values.getString("code");
      Logger2.e("code", code);
      IntentNavigator.showToast(activity, "第三方平台获取信息错误" + code);
      activity.finish();
    }
  }

  /**
   * The host activity must call this: every result goes to the Weibo SSO handler, and only the two
   * QQ request codes go to the Tencent SDK.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (ssoHandler != null) {
      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
    // QQ SDK request codes
    if (requestCode == 11101
            || requestCode == 10102) {
      Tencent.onActivityResultData(requestCode, resultCode, data,
              qqUiListener);

    }

  }

  /**
   * Used by ServersObserver for each grid cell; unknown types get the launcher icon from another
   * module.
   */
  int iconForType(int type){

    switch (type){
      case 3:
        return R.drawable.ic_account_qq;
      case 1:
        return R.drawable.ic_account_wechat;
      case 2:
        return R.drawable.ic_account_weibo;
      case 4:
        return R.drawable.ic_jiazai_login;
      default:
        return com.dortavel.nimim.R.drawable.ic_launcher;
    }

  }

  /**
   * Both outcomes set RESULT_OK and finish, so a failed extended-info refresh does not undo the
   * completed login.
   */
  private void finishLogin() {
    LoginHelper.refreshMainExtendInfo(activity, new LoginHelper.ExtendInfoCallback() {
      @Override
      public void onSuccess() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
      }

      @Override
      public void onFailed() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
      }
    });
  }
}
