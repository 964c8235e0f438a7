/*
 * Runs the app's launch screen, which decides when and how to open the home screen. onCreate saves
 * any deep link from the intent into AppContext and finishes early when the app's task can be
 * brought forward instead. Otherwise it registers a receiver for ad-download and token broadcasts
 * and gates InitUI behind a phone-state permission check. InitUI shows a cached token and ad at
 * once, then starts GetTokenService; the token broadcast reaches TokenOption, which caches the
 * next ad, starts login and download, and schedules handler message 2. Every exit to home
 * (countdown end, skip, welcome or ad-page return) goes through message 2, which needs isGuide
 * false and isLoadToken true.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.TokenEntity;
import com.dortavel.service.AppContext;
import com.dortavel.service.DownLoadADService;
import com.dortavel.service.GetTokenService;
import com.dortavel.service.LoginService;
import com.dortavel.service.circle.HtmlTemplateService;
import com.dortavel.utils.AppMetaUtil;
import com.dortavel.utils.DateUtil;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.PushPreferenceUtil;
import com.dortavel.utils.circle.CircleTaskLauncher;
import com.dortavel.widget.CountdownView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoadActivity extends BaseActivity {

    /**
     * Request code for the ad page opened from the ad image; onActivityResult goes home on its
     * return.
     */
    private static final int REQUESTCODE = 101;
    private static final String TAG = "LoadActivity";
    /**
     * True while the welcome screen is pending; message 2 is ignored until a welcome result
     * (request code 1) clears it.
     */
    private boolean isGuide = false;
    private ImageView imgv_laod_ad;
    /**
     * ImagePath is the ad image URL cached from the last run; TokenOption compares it with the
     * fresh URL to decide whether to download again.
     */
    private String ImagePath = "";
    private String filePath = "";
    private String Url = "";
    private String EndDate = "";
    private boolean IsSkip;
    /**
     * Ad display length in seconds, read from the cache with a default of 3; configSkipButton
     * multiplies it by 1000.
     */
    private int ShowTime;
    /**
     * Ad end time (ed) and current time (td), reparsed in TokenOption only when a new image
     * download starts; the receiver shows a downloaded ad only while td is not later than ed.
     */
    public Date ed = new Date(), td = new Date();//广告结束时间
    private CountdownView cdv_skip;
    /**
     * isLoadToken becomes true once a token is in AppContext, from the cache or the network, and
     * message 2 needs it; isRetry makes the next token result go home at once.
     */
    private boolean isLoadToken = false, isRetry = false;//重新请求授权码
    private boolean isClickAD = false;//是否点击广告
    /**
     * Once true, later action_ad broadcasts are ignored; the retry button also sets it so a late
     * download does not take over the screen.
     */
    private boolean IsShowAD = false;//是否展示广告
    private GetTokenReceiver tokenReceiver;
    /**
     * Maps each requested permission to 0; passed to PermissionUtils with the request.
     */
    private HashMap<String, Object> isMust = new HashMap<>();
    private CountdownView.CountdownAnimator mCountdownAnim = new CountdownView.CountdownAnimator();
    /**
     * startTimeMillis is set only when no cached token exists; TokenOption measures the network
     * delay from it against a 3000 ms budget.
     */
    long startTimeMillis, nowTimeMillis;
    private PreferenceStore dk_version;


    String sdCardTip = "存储空间（用于图片上传、下载）";
    String phoneStateTip = "电话（仅用于确定设备ID，以保证帐号登录的安全性)";
    String tip = "咚咚找房需要获得以下权限才能正常使用：";

    /**
     * Order matters: deep-link parsing runs before the task check so a redirected launch still
     * records skipType, and the receiver is registered before checkPermission so no broadcast from
     * the services is missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            AppContext.getInstance().init();//app初始化
            HtmlTemplateService.start(this);//更新html模板
            // Reset first so only a deep link in this intent can leave a nonzero skipType.
            AppContext.skipType = 0;//跳转类型
            OutsideByValue();
            int flags = getIntent().getFlags();
            // An intent flagged as brought to front means an instance already runs; this one
            // finishes, and if a deep link was parsed it records bSkipActivity in AppContext.
            if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                if (AppContext.skipType > 0)
                    AppContext.bSkipActivity = true;
                finish();
                return;
            } else if (AppContext.bAppRun && TaskUtils.bringTaskToFront(this, "com.dortavel.dongdong.LoadActivity")) {
                if (AppContext.skipType > 0)
                    AppContext.bSkipActivity = true;
                finish();
                return;
            }
            tokenReceiver = new GetTokenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_ad");
            filter.addAction("action_token");
            // The flags overload exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(tokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(tokenReceiver, filter);
            }

            AppContext.bAppRun = true;
            setContentView(R.layout.activity_load);
            AppContext.isInit = 1;
            // Either calls InitUI directly or defers it to the permission result handled as
            // request code 100.
            checkPermission();
            StatService.setAuthorizedState(this, true);
    }

    /**
     * Runs once per versionCode: when the stored version differs (0 on first run), every tip flag
     * is reset to false and push preferences are cleared, so the tips show again after an upgrade.
     */
    private void InitShowTip() {
        PreferenceStore dk_Is_Show_Tip;
        dk_Is_Show_Tip = new PreferenceStore(getApplicationContext(), "dk_Is_Show_Tip");
        int checkVersionCode = dk_Is_Show_Tip.getInt("version", 0);
        if (checkVersionCode != AppContext.versionCode) {
            dk_Is_Show_Tip.putIntSync("version", AppContext.versionCode);
            dk_Is_Show_Tip.putBooleanSync("isShowMSGATip", false);
            dk_Is_Show_Tip.putBooleanSync("isShowMSGBTip", false);
            dk_Is_Show_Tip.putBooleanSync("isShowFindBrokerTip", false);
            dk_Is_Show_Tip.putBooleanSync("isCloseADTip", false);
            dk_Is_Show_Tip.putBooleanSync("isShowMeRentalSaleTip", false);
            dk_Is_Show_Tip.putBooleanSync("isShowRentalSaleSaleTip", false);
            dk_Is_Show_Tip.putBooleanSync("isShowRentalSaleRentalTip", false);
            dk_Is_Show_Tip.putBooleanSync("isShowMyNeedRentalTip", false);
            dk_Is_Show_Tip.putBooleanSync("isShowMyNeedSaleTip", false);
            dk_Is_Show_Tip.putBooleanSync("isFindGroupTip", false);
            dk_Is_Show_Tip.putBooleanSync("isGroupTip", false);
            PushPreferenceUtil.clearPushPrefs(this, "");
        }
    }

    /**
     * A missing or different stored version opens the welcome screen with code 1 and sets isGuide,
     * so no timer can go home until that screen returns.
     */
    void InitUI() {
        dk_version = new PreferenceStore(getApplicationContext(), "dk_Version");
        String TempVersionCode = dk_version.getString("version", "");
        if (StringUtils.isEmpty(TempVersionCode) || Integer.parseInt(TempVersionCode) != AppContext.versionCode) {
            IntentNavigator.startWelcome(this, 1);
            isGuide = true;
        }
        //百度推送初始化
        initSDK();
        imgv_laod_ad = (ImageView) findViewById(R.id.imgv_laod_ad);
        imgv_laod_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing without an ad link; otherwise the pending message 2 and the
                // countdown are cancelled so home does not open under the ad page.
                if (!StringUtils.isEmpty(Url)) {
                    isClickAD = true;
                    Intent intent = new Intent(LoadActivity.this,
                            BrowserActivity.class);
                    intent.putExtra("url", Url);
                    intent.putExtra("isFromQrcode", false);
                    startActivityForResult(intent, REQUESTCODE);
                    handler.removeMessages(2);
                    mCountdownAnim.cancel();
                }
            }
        });
        //跳转按钮
        cdv_skip = (CountdownView) findViewById(R.id.cdv_skip);
        cdv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action follows the label: the skip label sends message 2 at once, removing
                // any delayed copy first so home is not opened twice; the retry label set by reTry
                // restarts the token request with isRetry set.
                CharSequence str = cdv_skip.getText();
                if (str.equals("跳过")) {
                    mCountdownAnim.cancel();
                    handler.removeMessages(2);
                    handler.sendEmptyMessage(2);
                } else if (str.equals("重试")) {
                    isRetry = true;
                    IsShowAD = true;
                    getToken();
                }
            }
        });
        // The cached token is read first so a cached ad and its countdown can start before the
        // network answers; the fresh token request follows.
        getLocalToken();//读取本地授权码
        getToken();//获取最新授权码
        checkPatch();//检测是否需要更新
    }

    //读取本地授权码
    private void getLocalToken() {
        // Both the name and the value must be non-empty to count as a token; otherwise the start
        // time is recorded for the 3 s check in TokenOption.
        PreferenceStore dk_Token = new PreferenceStore(getApplicationContext(), "dk_Token");
        if (dk_Token.getString("TokenName", "").length() > 0
                && dk_Token.getString("TokenValue", "").length() > 0) {
            AppContext.TokenName = dk_Token.getString("TokenName", "");
            AppContext.TokenValue = dk_Token.getString("TokenValue", "");
            isLoadToken = true;
            loadLocalAD();
        } else {
            isLoadToken = false;
            startTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Turns the countdown button into a clickable retry label with no time text; its click handler
     * calls getToken again.
     */
    private void reTry() {
        cdv_skip.setVisibility(View.VISIBLE);
        cdv_skip.setTimeTextVisible(false);
        cdv_skip.setText("重试");
        cdv_skip.setResponseClick(true);//有响应事件
    }

    private void getToken() {
        // The result comes back as an action_token broadcast handled by GetTokenReceiver.
        Intent intent = new Intent(this, GetTokenService.class);
        intent.putExtra("getCount", 3);
        startService(intent);
    }

    /**
     * Acts only when StatsCode is 200; any other code schedules no navigation. A banned version,
     * or a versionCode below LowerestVersionCode, cancels the timer and countdown and returns, so
     * the screen stays. An exception in that check is swallowed and the normal flow goes on.
     */
    private void TokenOption(String jsonString) {
        Gson gson = new Gson();
        Type jsonType = new TypeToken<JsonResponse<TokenEntity, String>>() {
        }.getType();
        JsonResponse<TokenEntity, String> alertInfoJsonResponse = gson.fromJson(jsonString, jsonType);
        //授权码获取成功
        if (alertInfoJsonResponse.StatsCode == 200) {
            isLoadToken = true;//网络请求完成
            AppContext.TokenName = alertInfoJsonResponse.Data.TokenName;
            AppContext.TokenValue = alertInfoJsonResponse.Data.TokenValue;
            try {
                //不做跳转
                if (alertInfoJsonResponse.Data.IsBanVersion || AppContext.versionCode < alertInfoJsonResponse.Data.LowerestVersionCode) {
                    handler.removeMessages(2);
                    mCountdownAnim.cancel();
                    return;
                }
            } catch (Exception e) {
            }
            // Login and ad caching need a non-empty token name and value; the timing logic below
            // still runs without them.
            if (AppContext.TokenName != null && AppContext.TokenValue != null && AppContext.TokenName.length() > 0 && AppContext.TokenValue.length() > 0) {
                login();//登录
                PreferenceStore dk_LoadAD_Url = new PreferenceStore(getApplicationContext(), "dk_LoadAD_Url");
                //广告资源
                if (alertInfoJsonResponse.Data.ImageList != null && !alertInfoJsonResponse.Data.ImageList.isEmpty()) {
                    dk_LoadAD_Url.putStringSync("ImagePath", alertInfoJsonResponse.Data.ImageList.get(0).ImagePath);
                    dk_LoadAD_Url.putStringSync("Url", alertInfoJsonResponse.Data.ImageList.get(0).Url);
                    dk_LoadAD_Url.putIntSync("ShowTime", alertInfoJsonResponse.Data.ImageList.get(0).ShowTime);
                    dk_LoadAD_Url.putBooleanSync("IsJump", alertInfoJsonResponse.Data.ImageList.get(0).IsJump);
                    dk_LoadAD_Url.putStringSync("EndDate", alertInfoJsonResponse.Data.ImageList.get(0).EndDate);
                    if (!StringUtils.isEmpty(alertInfoJsonResponse.Data.ImageList.get(0).ImagePath)) {
                        //判断获取的图片链接有改变才重新下载
                        if (!ImagePath.equals(alertInfoJsonResponse.Data.ImageList.get(0).ImagePath)) {
                            // 启动下载图片的服务
                            Intent intent = new Intent(this, DownLoadADService.class);
                            intent.putExtra("ImagePath", alertInfoJsonResponse.Data.ImageList.get(0).ImagePath);
                            startService(intent);
                            try {
                                // A parse failure leaves ed and td as they were and is only
                                // printed.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                ed = sdf.parse(alertInfoJsonResponse.Data.ImageList.get(0).EndDate);
                                td = sdf.parse(DateUtil.currentDateTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    dk_LoadAD_Url.removeSync("ImagePath");
                    dk_LoadAD_Url.removeSync("Url");
                    dk_LoadAD_Url.removeSync("ShowTime");
                    dk_LoadAD_Url.removeSync("IsJump");
                    dk_LoadAD_Url.removeSync("EndDate");
                }
            }
            // After a retry the ad time is skipped. Otherwise, only when there was no cached
            // token, the wait is topped up to 3000 ms: a reply after 1200 ms schedules message 2
            // in 1800 ms, one after 3500 ms goes home at once.
            if (isRetry) {
                handler.sendEmptyMessage(2);//完全加载
            } else {
                //是否已过广告展示时间
                if (startTimeMillis > 0) {
                    nowTimeMillis = System.currentTimeMillis();
                    int delayMillis = (int) (nowTimeMillis - startTimeMillis);
                    //已经过广告展示完成时间
                    if (delayMillis > 3000) {
                        handler.sendEmptyMessage(2);//完全加载
                    } else {
                        handler.removeMessages(2);
                        configSkipNoAnimButton(3000 - delayMillis);
                    }
                }
            }
        }
    }

    /**
     * Starts LoginService only when a saved user with a non-empty phone exists, passing phone,
     * password, OAuth type, openId and unionId as extras.
     */
    private void login() {
        UserInfo2 userInfo2 = getLoginUser();
        String userPhone, userPwd;
        int oAuthType = 0;
        String userOpenId;
        String userUnionId;
        if (userInfo2 != null) {
            //获取userPhone
            if (userInfo2.getPhone().length() > 0) {
                userPhone = userInfo2.getPhone();
                //获取userPwd
                userPwd = userInfo2.getPassword();
                //获取oAuthType
                oAuthType = userInfo2.getOauthType();
                //获取openId
                userOpenId = userInfo2.getOpenId();
                //获取unionId
                userUnionId = userInfo2.getUnionId();
                // 启动登录服务
                Intent intent = new Intent(LoadActivity.this,
                        LoginService.class);
                intent.putExtra("Phone", userPhone);
                intent.putExtra("Password", userPwd);
                intent.putExtra("OAuthType", oAuthType);
                intent.putExtra("OpenId", userOpenId);
                intent.putExtra("UnionId", userUnionId);
                startService(intent);
            }
        }
    }

    /**
     * The phone-state check runs once per versionCode; on a repeat launch of the same version
     * granted_phoneState stays true and InitUI runs without checking. When it is not granted, the
     * request uses code 100, whose result branch runs InitUI.
     */
    private void checkPermission() {
        String[] perms = null;
        //电话权限检查
        PreferenceStore phoneStateSp = new PreferenceStore(getApplicationContext(), "dk_check_phone_state_permission");
        int checkPhVersionCode = phoneStateSp.getInt("key_check_phone_state_permission_version", 0);
        boolean granted_phoneState = true;
        if (checkPhVersionCode != AppContext.versionCode) {
            phoneStateSp.putIntSync("key_check_phone_state_permission_version", AppContext.versionCode);
            perms = new String[]{android.Manifest.permission.READ_PHONE_STATE};
            //用户是必须要给此权限
            isMust.put(android.Manifest.permission.READ_PHONE_STATE, 0);
            granted_phoneState = PermissionUtils.isPermissionGranted(getApplicationContext(), perms[0]);
        }

        if (!granted_phoneState) {
            PermissionUtils.requestPermissions(this, perms, isMust, 100);
        } else {
            InitUI();
            InitShowTip();
        }
    }

    /**
     * All branches need RESULT_OK. Code 1 (welcome done) clears isGuide and goes home only if a
     * token is already held; otherwise the token broadcast triggers it later. Code 100 resumes
     * startup after the permission request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK)) {
            switch (requestCode) {
                case 1:
                    handler.removeMessages(2);
                    /**跳过欢迎界面*/
                    isGuide = false;
                    if (AppContext.TokenName != null && AppContext.TokenValue != null && AppContext.TokenName.length() > 0 && AppContext.TokenValue.length() > 0) {
                        handler.sendEmptyMessage(2);//完全加载
                    }
                    break;
                case 100:
                    InitUI();
                    InitShowTip();
                    break;
                // Returning from the ad page goes straight home unless the welcome screen is
                // pending or no token is held.
                case REQUESTCODE:
                    if (isGuide || !isLoadToken)
                        return;
                    IntentNavigator.startHome(this);
                    finish();
                    break;
            }
        }
    }

    //读取本地广告资源
    private void loadLocalAD() {
        PreferenceStore dk_LoadAD_Url = new PreferenceStore(getApplicationContext(), "dk_LoadAD_Url");//读取本地广告值
        ImagePath = dk_LoadAD_Url.getString("ImagePath", "");
        //图片路径
        filePath = dk_LoadAD_Url.getString("filePath", "");
        Url = dk_LoadAD_Url.getString("Url", "");//获取链接地址
        ShowTime = dk_LoadAD_Url.getInt("ShowTime", 3);//获取显示时间长度
        IsSkip = dk_LoadAD_Url.getBoolean("IsJump", false);//获取是否跳过
        EndDate = dk_LoadAD_Url.getString("EndDate", "");//获取广告结束时间
        if(!StringUtils.isEmpty(ImagePath)&&!StringUtils.isEmpty(EndDate)) {
            try {
                //判断是否广告时间已过
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date endDate = sdf.parse(EndDate);
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date now = sdf1.parse(DateUtil.currentDateTime());
                //已经过广告展示完成时间
                if (now.getTime() > endDate.getTime()) {
                    //配置默认跳转事件
                    configDefaultSkipAction();
                    return;
                }
                //判断图片资源是否已经存在
                if (StringUtils.isEmpty(filePath)) {
                    new PreferenceStore(getApplicationContext(), "dk_LoadAD_Url").putStringSync("ImagePath", "");
                    ImagePath = "";
                } else {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        new PreferenceStore(getApplicationContext(), "dk_LoadAD_Url").putStringSync("ImagePath", "");
                        ImagePath = "";
                    } else {
                        FileInputStream in = null;
                        try {
                            in = new FileInputStream(file);
                            //获取图片资源
                            Bitmap bmp = BitmapFactory.decodeStream(in);
                            BitmapDrawable bd = new BitmapDrawable(bmp);
                            imgv_laod_ad.setImageDrawable(bd);
                            IsShowAD = true;//展示广告成功
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (in != null)
                                in.close();
                        }
                    }
                }
                // Runs whether or not the image was shown, using IsSkip and ShowTime from the
                // cache.
                configSkipButton(IsSkip, ShowTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // 没有下载到广告
            if(isLoadToken) {
                //配置默认跳转事件
                configDefaultSkipAction();
            }
        }
    }


    /**
     * 配置默认跳转事件
     */
    private void configDefaultSkipAction() {
        configSkipNoAnimButton(3000);//默认 3 秒
    }

    /**
     * 配置广告跳过按钮
     *
     * @param isSkip   是否可跳过
     * @param showTime 展示时间 秒
     */
    private void configSkipButton(boolean isSkip, final int showTime) {
        // With isSkip false the action label is hidden and clicks are ignored, so only the end of
        // the countdown goes home. Example: showTime 5 gives a 5000 ms animation whose end action
        // removes any queued message 2 and sends a new one.
        cdv_skip.setVisibility(View.VISIBLE);
        cdv_skip.setTimeTextVisible(true);
        if (isSkip) {
            cdv_skip.setText("跳过");
            cdv_skip.setActionTextVisible(true);
            cdv_skip.setResponseClick(true);//有响应事件
        } else {
            cdv_skip.setActionTextVisible(false);
            cdv_skip.setResponseClick(false);//没有响应事件
        }
        mCountdownAnim.setDuration(showTime * 1000).setEndAction(new Runnable() {
            @Override
            public void run() {
                handler.removeMessages(2);
                handler.sendEmptyMessage(2);//完全加载
            }
        }).start(cdv_skip);
    }

    /**
     * 跳过广告功能按钮，无动画，固定时间
     *
     * @param showTime 默认展示时间 毫秒
     */
    private void configSkipNoAnimButton(int showTime) {
        // Skippable button with no countdown text; message 2 is posted after showTime
        // milliseconds, for example 3000 from configDefaultSkipAction.
        cdv_skip.setVisibility(View.VISIBLE);
        cdv_skip.setTimeTextVisible(false);
        cdv_skip.setText("跳过");
        cdv_skip.setActionTextVisible(true);
        cdv_skip.setResponseClick(true);//有响应事件
        handler.sendEmptyMessageDelayed(2, showTime);
    }

    /**
     * Message 2 is the only path home from timers and buttons. When isGuide is true or no token is
     * held it is dropped, and a later event (welcome result, token result) must send it again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: // 欢迎完毕，载入主页
                    if (!isGuide && isLoadToken) {
                        IntentNavigator.startHome(LoadActivity.this);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * 广播接收：广告图片下载完成与授权码获取结果
     */
    class GetTokenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //当前广告未展示且未过期
            if ("action_ad".equals(intent.getAction()) && !IsShowAD && td.getTime() <= ed.getTime()) {
                //接收资源路径和广告链接
                String AdFilePath = intent.getStringExtra("filePath");
                //展示刚下载好的本地广告
                File file = new File(AdFilePath);
                if(file.exists()) {
                    Drawable drawable = BitmapUtils.loadScaledDrawable(AdFilePath,screenWidth,screenHeight);
                    imgv_laod_ad.setImageDrawable(drawable);
                    PreferenceStore dk_LoadAD_Url = new PreferenceStore(getApplicationContext(), "dk_LoadAD_Url");//读取本地广告值
                    Url = dk_LoadAD_Url.getString("Url", "");//获取链接地址
                }
                handler.removeMessages(2);
                //重新加载广告
                loadLocalAD();
            }
            // The isReTry extra switches the button to retry; a non-empty JSON body goes to
            // TokenOption, while an empty one goes home at once even without a token.
            if ("action_token".equals(intent.getAction())) {
                String jsonString = intent.getStringExtra("Token");
                boolean isRetryAuth = Boolean.valueOf(intent.getBooleanExtra("isReTry", false));
                if (isRetryAuth){
                    reTry();
                }
                if (!TextUtils.isEmpty(jsonString)) {
                    TokenOption(jsonString);
                } else {
                    IntentNavigator.startHome(LoadActivity.this);
                    finish();
                }
            }
        }
    }

    /**
     * OutsideByValue：外部数据传值
     */
    public void OutsideByValue() {
        // Only VIEW intents whose data uses the app's scheme are parsed; each host maps to
        // skipType 1 to 4. Host names are compared case-sensitively, though the regexes ignore
        // case.
        Intent intent = getIntent();
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        if (uri.getScheme() != null && uri.getScheme().equals("dongdong")) //协议
        {
            if (uri.getHost().equals("kf")) {
                AppContext.skipType = 1;
            } else if (uri.getHost().equals("DongCircleDetail")) {
                AppContext.skipType = 2;
                try {
                    // The pattern matches the whole URI, so replaceAll with $1 leaves only the
                    // digits: a URI ending in CircleId=42 gives "42", stored as CircleId 42.
                    String regex = "(?i)dongdong:\\/\\/DongCircleDetail\\?CircleId=(\\d+)";
                    Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(uri.toString());
                    if (matcher.find()) {
                        String regionId = matcher.group(0).replaceAll("(?i)dongdong:\\/\\/DongCircleDetail\\?CircleId=(\\d+)", "$1");
                        if (!StringUtils.isEmpty(regionId)) {
                            AppContext.CircleId = Integer.parseInt(regionId);
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (uri.getHost().equals("DongCircleTopic")) {
                AppContext.skipType = 3;
                try {
                    // The URI is URL-decoded first; $1 is the digit TopicId and $2 is everything
                    // after TopicName=, so the name may contain any characters.
                    String regex = "(?i)dongdong:\\/\\/DongCircleTopic\\?TopicId=(\\d+)&TopicName=(.*)";
                    Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(URLDecoder.decode(uri.toString(), "UTF-8"));
                    if (matcher.find()) {
                        String regionId = matcher.group(0).replaceAll("(?i)dongdong:\\/\\/DongCircleTopic\\?TopicId=(\\d+)&TopicName=(.*)", "$1");
                        String regionTitle = matcher.group(0).replaceAll("(?i)dongdong:\\/\\/DongCircleTopic\\?TopicId=(\\d+)&TopicName=(.*)", "$2");
                        if (!StringUtils.isEmpty(regionId)) {
                            AppContext.TopicId = Integer.parseInt(regionId);
                            AppContext.TopicName = regionTitle;
                        }
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (uri.getHost().equals("urlAction")) {
                AppContext.skipType = 4;
                try {
                    // Everything after url= in the decoded URI is taken as the target; an empty
                    // value leaves AppContext.url unchanged, though skipType is already 4.
                    String regex = "(?i)dongdong:\\/\\/urlAction\\?url=(.*)";
                    Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(URLDecoder.decode(uri.toString(), "UTF-8"));
                    if (matcher.find()) {
                        String Url = matcher.group(0).replaceAll("(?i)dongdong:\\/\\/urlAction\\?url=(.*)", "$1");
                        if (StringUtils.isEmpty(Url))
                            return;
                        AppContext.url = Url;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 解注册广播
     */
    @Override
    protected void onDestroy() {
        // Clearing all handler messages and the countdown stops a pending message 2 from opening
        // home after destruction. When onCreate finished early no receiver was registered, so
        // unregistering can throw; the catch absorbs it.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        mCountdownAnim.cancel();
        try {
            unregisterReceiver(tokenReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 初始化百度推送
     */
    private void initSDK() {
        // Debug logging is turned off before push work starts with the API key read from the
        // manifest.
        PushSettings.enableDebugMode(getApplicationContext(), false);
        // 以apiKey方式启动推送，apiKey存放于manifest的meta-data中
        PushManager.startWork(getApplicationContext(), 0, AppMetaUtil.getMetaData(getApplicationContext(), "BDPush_APIKEY"));
    }

    /**
     * 检测是否需要更新
     */
    private void checkPatch() {
        // Delegates the update check to CircleTaskLauncher.
        CircleTaskLauncher.startCheckService(this);
    }

    /**
     * Runs a command and joins its standard output lines with no separators; an IOException is
     * printed and whatever was read so far is returned.
     */
    String do_exec(String cmd) {
        String s = "";
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    p.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                s += line;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Returns false to BaseActivity's swipe-back hook for this screen.
     */
    @Override
    protected boolean isSwipeBackEnable() {
        return false;
    }

}
