/*
 * Serves as the app-wide Tinker ApplicationLike, holding many public static flags, counters and
 * strings that screens share, plus the startup wiring for third-party SDKs. onBaseContextAttached
 * runs first and installs multidex and Tinker. onCreate then records the singleton and Application
 * context, configures NIMClient with the stored login and options, and starts logging. The
 * separate init method brings up statistics, push, the database, image loading and the NIM SDK.
 * Only in the main process does init register the message observer and an online-status observer
 * that writes a "dk_status" preference and broadcasts every change.
 */
package com.dortavel.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.baidu.mobstat.StatService;
import com.facebook.stetho.Stetho;
import com.netease.nimlib.sdk.NIMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.dortavel.api.UserApi;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.dao.helper.manager.GreenDaoManager;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.SettingActivity;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.MainExtendInfoEntity;
import com.dortavel.entity.group.GroupPromotionEntity;
import com.dortavel.entity.group.JsonGroupInfoEntity;
import com.dortavel.im.bootstrap.ImBootstrap;
import com.dortavel.im.chat.MessageSyncUtil;
import com.dortavel.im.ui.KickOutActivity;
import com.dortavel.im.ui.WelcomeActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.nimim.core.ImSettings;
import com.dortavel.nimim.data.UserInfoRepository;
import com.dortavel.nimim.common.util.ImLogger;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.tinker.util.TinkerManager;
import com.dortavel.utils.LoginHelper;
import com.dortavel.utils.CrashHandler;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserRepository;
import com.tencent.tinker.entry.ApplicationLike;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends ApplicationLike {
    private static final String TAG = "AppContext";
    public static boolean bAppRun = false;
    public static boolean bSkipActivity = false;//跳过某些Activity
    public static String url = "";
    public static String ChaDangUrl = "";
    public static String DeviceId = "";
    public static String DongShiHui = "";
    public static String MAC = "";
    public static String uUID = "0";
    public static String IMEI = "";
    public static String UniqueId = "";
    public static String BaiduUserId = "";
    public static String BaiduChannelId = "";
    public static String UserDesc;
    public static String TokenName = "";
    public static String TokenValue = "";
    public static String SessionId = "";//会话Id
    public static String UnReadDongCircleMsg = "";//动动网未读消息的JSON
    public static int UpdataTime = 5 * 60000;//毫秒(默认5分钟)
    public static int GetUnreadTime = 5 * 60000;//毫秒(默认5分钟)
    public static String currentlyChatUser = "0";//正在聊天的用户
    public static boolean isSyncUserUID = false;//是否通过了同步UserUID验证
    public static boolean isGetArticleDetail = false;//是否获取了文章详情
    public static boolean isLoginSuccess = false;//是否登陆成功通过了token验证（用于判断自动登录）
    public static boolean isCleanImageData = true;//评论和话题详情页面点击清除缓存显示/隐藏来源(默认为显示)
    public static int ResetSendDemandTYPE;//刷新需求类型 （1：我的需求，2：找经纪人）
    public static boolean isResetSendDemand = false;//是否重新发布需求
    public static boolean isResetSendRentDemand = false;//是否重新发布求租需求
    public static boolean isUpdate = false;//是否需要更新
    public static boolean isShowUpdate = false;//进入首页是否需要显示更新提示
    public static boolean circleCollectCountChanged = false;//是否收藏改变了的状态
    public static boolean isSendImage = false;//是否选择图片
    public static boolean isDownloading = false;//是否正在下载图片
    public static boolean isAlreadyDownload = false;//是否已经下载高清图
    public static boolean isResendDemand = false;//是否重新发送需求
    public static boolean isGetBaseActivityToken = false;//是否已获取token
    public static boolean isUpDateFriendList = false;//是否需要更新好友列表
    public static boolean isUpDateChatList = false;//是否需要更新聊天列表
    public static boolean isGoToChatFriendList = false;//是否需要跳转至好友详情页面
    public static boolean isOutApp = true;//是否点击home键退到后台
    public static boolean isGetLocalAccidList = false;//是否获取本地新闻列表
    public static boolean isAllowMobileNetwork;
    public static boolean isAllowMobileNetworkUpload;
    public static int isInit;
    @Deprecated
    public static boolean isGoToDongDongGoleden = false;
    //检查需求常量
    public static final int FIND_HOUSE_MY_DEMAND = 1;//需求
    public static final int FIND_HOUSE_MY_DEMAND_RENT = 2;//求需
    /**
     * Equal to FIND_HOUSE_MY_DEMAND_RENT (both are 2), so a stored 2 compares equal to either
     * constant.
     */
    public static final int FIND_HOUSE_FIND_BROKER = 2;//找经纪
    public static int skipType = 0;//1.跳去需求 2.跳去委托出租 （跳去我的需求列表的时候）

    //动动主题
    public static int TopicId = 0;//主题ID
    public static String TopicName = "";//主题名称

    public static String versionName = "";
    public static int versionCode;
    /**
     * Set to the Application in onCreate; getAppContext returns null until then, and options()
     * needs it set first.
     */
    private static Context mContext;

    //动圈
    public static int CircleId = 0;//动圈Id
    public static int dongCircleIndex = 1;//1.动动 2.同城

    //父Id分类返回的是否刷新状态
    public static int[] isRefreshAttentionDongCircle = new int[]{0, 0, 0, 0};
    /**
     * Recomputed by loginInfo: true only when the stored user has a non-empty token, account and
     * password.
     */
    public static boolean isHasYunXinAccount = true;
    public static boolean isRefreshMyGroupList = false;
    public static int currentGroupId = 0;
    public static boolean isRefreshGroupDetailList = false;
    public static boolean isRefreshDongCircleNewMsg = false;

    public static int ImmediateCount;//马上联动话题内数量
    public static int DemandsCount;//我的需求内数量
    public static int BlackCount;//黑名单内数量
    public static int favoriteHouseCount;//收藏房源数量
    public static int needHandleDemandId;//待处理的需求Id
    public static int needHandleDemandType;//待处理的需求类型
    public static int bookingHouseCount;//预约看房数量
    public static int bookingHouseWatchingCount;//正在带看的预约数量
    public static int brokerCount;//为用户服务的经纪人数量
    public static boolean isFirstEnter = true;//本次启动是否还未进入过找房首页
    public static boolean hasEntered = false;//本次启动是否已进入过找房首页
    public static boolean isDemandSent = false;//需求已发出，找房页需重置
    public static int demandSendCount;//本次启动发出的需求数
    public static boolean isSaveDraft = false;//拍照前是否保存草稿
    public static boolean xmppLoggedIn = false;//XMPP 是否已登录
    public static boolean isScreenOff = false;//屏幕是否关闭（XMPP 置为离线）
    public static int unreadSystemCount;//未读的系统（敲门）消息数量
    //个人中心（旧）的数量
    public static int dongUpNumber;//动动数量
    public static int followingNumber;//关注数量
    public static int followedNumber;//粉丝数量
    public static int daoExamineNumber;//待审核数量
    public static int lookHouseNumber;//约看数量
    public static int chatFriendNumber;//聊天好友数量
    public static int consultantNeedNumber;//顾问需求数量
    public static int collectDongNumber;//收藏的动动数量
    public static boolean showChatFriend = false;//进入首页后是否显示聊天好友

    //旧咚圈页面
    public static int screenWidth;//屏幕宽度（像素）
    public static boolean showAttentionPage = false;//进入咚圈时是否打开关注页
    public static int attentionTabIndex = -1;//关注页要打开的分类，-1为不切换
    public static DongDongCircleEntity currentCircle;//正在看的咚圈（详情页收藏状态改变后更新）

    public static JsonGroupInfoEntity toManagerGroupInfo;
    public static GroupPromotionEntity toCheckPromotion;
    public static GroupPromotionEntity toCanclePromotion;

    //动圈
    public static int CircleContentMaxLength = 4000;

    /**
     * Assigned in onCreate; getInstance throws until then.
     */
    private static AppContext sInstance;
    private MainExtendInfoEntity mMainExtendInfoEntity;
    /**
     * Created only in init's main-process branch. The status observer stores under key_status: 0
     * at start or when unlogged without a token, 1 logging in, 2 connecting, 200 logged in, -1
     * dropped to unlogged after 200 or 2, -2 network broken, -3 kicked out or forbidden.
     */
    private PreferenceStore dk_status;
    /**
     * Becomes true on the first LOGINED event in this process; kick-out handling waits for it.
     */
    private boolean isInitIM = false;
    public static boolean IsExpert;

    public static int UnReadCount;//未读数目，动态用来判断是否显示小红点

    /**
     * Throws NullPointerException rather than returning null when called before onCreate has run.
     */
    public static AppContext getInstance() {
        if (sInstance == null)
            throw new NullPointerException("Application为null");
        return sInstance;
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Receives Tinker's launch parameters and hands them to ApplicationLike unchanged.
     */
    public AppContext(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Null until initMainExtendInfoData receives a 200 response with data, or a caller sets it.
     */
    public MainExtendInfoEntity getMainExtendInfoEntity() {
        return mMainExtendInfoEntity;
    }

    public void setMainExtendInfoEntity(MainExtendInfoEntity mainExtendInfoEntity) {
        mMainExtendInfoEntity = mainExtendInfoEntity;
    }

    /**
     * Requests the main extend info asynchronously; errors are ignored, so the current entity is
     * kept.
     */
    public void initMainExtendInfoData() {
        UserApi.getMainExtendInfo(true, new StringObserver() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String response) {
                handleExtendInfoResponse(response);
            }

            public void handleExtendInfoResponse(String response) {
                // TypeToken keeps the generic arguments that erasure would otherwise hide from
                // Gson.
                Type type = new TypeToken<JsonResponse<MainExtendInfoEntity, String>>() {
                }.getType();
                JsonResponse<MainExtendInfoEntity, String> resultSimple = new Gson().fromJson(
                        response,
                        type);

                // Any other status, or a null Data, leaves the previous entity in place and skips
                // LoginHelper.
                if (resultSimple.StatsCode == 200 && resultSimple.Data != null) {
                    mMainExtendInfoEntity = resultSimple.Data;
                    LoginHelper.applyMainExtendInfo(getApplication(), mMainExtendInfoEntity);
                }
            }
        });
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton and context are set before InitIm, because options() reads getAppContext()
        // for the SDK storage path.
        sInstance = this;
        mContext = getApplication();
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        // Runs in every process of the app, unlike the observers registered in init.
        InitIm();
        Logger2.init("DongDong", false);
    }

    /**
     * Static setter for currentCircle, so a detail page can swap in the entity whose collect state
     * changed.
     */
    public static void setCircleListEntity(DongDongCircleEntity entity) {
        currentCircle = entity;
    }

    /**
     * Not called by onCreate. It relies on onCreate having set mContext, which initBaiduMtj uses,
     * and on NIMClient.config having run before NIMClient.initSDK.
     */
    public void init() {
        Stetho.initializeWithDefaults(this.getApplication());

        // Called for its side effect of filling versionName and versionCode. GetTokenService
        // compares AppContext.versionCode against the server's limits, and the value stays 0 until
        // this runs.
        getDeviceId();
        initMiPush();
        initGreenDao(this);

        CrashHandler.getInstance().init(this.getApplication().getApplicationContext());
        // 旧界面用 universal-image-loader 显示图片
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplication()));
        }

        initBaiduMtj();

        NIMClient.initSDK();
        com.garnevex.jiazaiszsdk.a_2.a("", "");

        // 以下逻辑只在主进程初始化时执行

        if (inMainProcess()) {
            // 注册消息接收监听
            registerObservers(true);
            ImSessionManager.getInstance().initCache();
            ImSessionManager.getInstance().setLoginSource(2);
            ImSessionManager.getInstance().setUserInfoProvider(userInfoProvider);
            dk_status = new PreferenceStore(ImSessionManager.getInstance().getContext(), "dk_status");
            // Resets key_status to 0 on each main-process start, before any status event arrives.
            dk_status.putIntSync("key_status", 0);

            // The final true registers the observer rather than removing it.
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode code) {
                    Logger2.logError("statusCode", code.toString());
                    // A KICKOUT or FORBIDDEN before any LOGINED in this process matches no branch
                    // and only triggers the broadcast below.
                    if ((code == StatusCode.KICKOUT || code == StatusCode.FORBIDDEN) && isInitIM) {
                        Intent intent = new Intent();
                        ImSessionManager.getInstance().clearSession();

                        SettingActivity.clearCookies(getAppContext());

                        intent.putExtra("statusCode", code.getValue());
                        // NEW_TASK is required because the activity is started from the
                        // Application context, not from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.setClass(getApplication(), KickOutActivity.class);
                        getApplication().startActivity(intent);
                        dk_status.putIntSync("key_status", -3);
                    } else if (code == StatusCode.LOGINED) {

                        // Marks the IM as started, then restores the account from the stored user
                        // and sets status 200.
                        isInitIM = true;
                        ImSessionManager.getInstance().enableNotifications();
                        UserInfo2 userInfo = new UserRepository(getApplication()).readUser();
                        ImSessionManager.getInstance().setAccount(userInfo.getAccount());

                        ImSettings.init();
                        dk_status.putIntSync("key_status", 200);
                    } else if (code == StatusCode.NET_BROKEN) {
                        dk_status.putIntSync("key_status", -2);
                    } else if (code == StatusCode.UNLOGIN) {
                        // 待登陆
                        int status_current = dk_status.getInt("key_status", 0);
                        if (status_current == 200 || status_current == 2) {
                            dk_status.putIntSync("key_status", -1);
                        }
                        UserInfo2 userInfo = new UserRepository(getApplication()).readUser();
                        if (StringUtils.isEmpty(userInfo.getToken())) {
                            dk_status.putIntSync("key_status", 0);
                        }
                    } else if (code == StatusCode.LOGINING) {
                        // 登陆中
                        dk_status.putIntSync("key_status", 1);
                    } else if (code == StatusCode.CONNECTING) {
                        // 连接中
                        dk_status.putIntSync("key_status", 2);
                    }
                    // Sent after every status event, including codes with no branch, and carries
                    // no extras; receivers read key_status for the value.
                    Intent intent = new Intent();
                    intent.setAction("action_im_status_change");
                    getApplication().sendBroadcast(intent);
                    ImLogger.log(getAppContext(),
                            code.toString() + "      当前保存自定聊天状态码："
                                    + dk_status.getInt("key_status", 0));

                }
            }, true);

            //初始化
            ImBootstrap.init();
        }

    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // Installed before Tinker and before anything else loads classes that may live in a
        // secondary dex.
        MultiDex.install(base);

        // The like object is handed to TinkerManager before the patch manager is built and Tinker
        // is installed.
        TinkerManager.setApplicationLike(this);

        TinkerManager.initPatchManager();
        TinkerManager.setPatchEnabled(true);
        TinkerManager.installTinker(this);
    }

    private void initBaiduMtj() {
        // 百度统计API
        StatService.setSessionTimeOut(10 * 60);
        StatService.setDebugOn(false);
        StatService.autoTrace(mContext, true, false);

    }

    /**
     * Despite its name, fills versionName and versionCode from the package info and returns the
     * static IMEI, which it never changes. If the package lookup fails, both version fields keep
     * their previous values.
     */
    public String getDeviceId() {

        try {
            PackageInfo info = this.getApplication().getPackageManager().getPackageInfo(this
                    .getApplication().getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return IMEI;
    }

    /**
     * true adds the received-message observer, false removes it.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    /**
     * Handles each batch of received messages. A batch of more than 99 creates a sync record from
     * its first message. Each message whose remote extension has a showTime other than null, "0"
     * or empty is deleted from chat history and saved again locally with showTime as its time; for
     * example, showTime 12345 saves it with time 12345. Unread counting, roaming and push are
     * turned off on that copy.
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages != null) {
                if (messages.size() > 99) {
                    MessageSyncUtil.createSyncRecord(messages.get(0));
                }

                // One config object is shared by every message rewritten in this batch.
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableUnreadCount = false;
                config.enableRoaming = false;
                config.enablePush = false;

                for (int i = 0; i < messages.size(); i++) {
                    try {
                        IMMessage message = messages.get(i);

                        Map<String, Object> remote = message.getRemoteExtension();
                        if (remote != null) {
                            Object showTime = remote.get("showTime");
                            // String.valueOf turns a missing key into "null", so absent, null,
                            // zero and empty showTime values all skip the rewrite.
                            if (!"null".equals(String.valueOf(showTime)) && !"0".equals(String.valueOf(showTime)) && !"".equals(String.valueOf(showTime))) {
                                message.setConfig(config);

                                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                                // A showTime that is not a whole number throws
                                // NumberFormatException; the catch logs it and the loop moves on
                                // to the next message.
                                NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, false, Long.parseLong(showTime.toString()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.logError("WWWWWWWWW", "Exception:" + e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * Called from onCreate so the SDK is configured in every process; loginInfo() may return null
     * when no full login is stored.
     */
    private void InitIm() {
        ImSessionManager.getInstance().setContext(getApplication());
        NIMClient.config(getApplication(), loginInfo(), options());
    }

    private SDKOptions options() {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = WelcomeActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.drawable.ic_launcher;
        options.statusBarNotificationConfig = config;

        options.sdkStorageRootPath = getAppContext().getExternalFilesDir("/dongdong/nim/").getAbsolutePath();
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = false;
        // 配置附件缩略图的尺寸大小
        options.thumbnailSize = 540;
        // The same provider instance is given to ImSessionManager in init, so both paths share one
        // lookup.
        options.userInfoProvider = userInfoProvider;
        options.disableAwake = true;
        return options;
    }

    /**
     * Returns NIM credentials only when the stored user exists and its token, account and password
     * are all non-empty; in that case the account is set on ImSessionManager and
     * isHasYunXinAccount becomes true. Every other case clears the account, sets the flag false
     * and returns null.
     */
    public LoginInfo loginInfo() {
        UserRepository userRepository = new UserRepository(getApplication());
        UserInfo2 userInfo = userRepository.readUser();
        if (userInfo != null) {
            String token = userInfo.getToken();
            if (!StringUtils.isEmpty(token)) {
                String account = userInfo.getAccount();
                String password = userInfo.getPassword();
                if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
                    ImSessionManager.getInstance().setAccount(account);
                    isHasYunXinAccount = true;
                    return new LoginInfo(account, password);
                } else {
                    ImSessionManager.getInstance().setAccount("");
                    isHasYunXinAccount = false;
                }
            } else {
                ImSessionManager.getInstance().setAccount("");
                isHasYunXinAccount = false;
            }
        } else {
            ImSessionManager.getInstance().setAccount("");
            isHasYunXinAccount = false;
        }

        return null;
    }

    /**
     * The main process is taken to be the one whose name equals the package name.
     */
    public boolean inMainProcess() {
        String packageName = getApplication().getPackageName();
        String processName = TaskUtils.getCurrentProcessName(getApplication());
        return packageName.equals(processName);
    }

    private void initGreenDao(AppContext contexAppContext) {
        GreenDaoManager.init(contexAppContext.getApplication());
    }


    /**
     * Push registration happens only in the main process, per shouldInit, but the push logger is
     * set in every process and forwards output to Logger2 under this class's TAG.
     */
    private void initMiPush() {
        if (shouldInit()) {
            MiPushClient.registerPush(this.getApplication(), "", "");
        }

        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {

            }

            @Override
            public void log(String content, Throwable t) {
                Logger2.logException(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Logger2.logInfo(TAG, content);
            }
        };
        Logger.setLogger(this.getApplication(), newLogger);
    }

    /**
     * A second main-process test: true only when the running-process list holds an entry with this
     * pid whose name equals the package name.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) this.getApplication().getSystemService(Context
                .ACTIVITY_SERVICE));
        List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = this.getApplication().getPackageName();
        int myPid = Process.myPid();
        for (RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by the SDK options and ImSessionManager.
     */
    public UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            // 用户头像需要用户信息提供者
            NimUserInfo userInfo = UserInfoRepository.getInstance().getCachedUserInfo(account);
            // On a cache miss a fetch starts and this call returns null; a later call can succeed
            // once the repository has cached the account.
            if (userInfo == null) {
                UserInfoRepository.getInstance().fetch(account,null);
            }
            return userInfo;
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionTypeEnum, String s) {
            // Every notification uses the launcher icon; a drawable that is not a BitmapDrawable
            // yields null.
            Drawable drawable = getApplication().getResources().getDrawable(R.drawable.ic_launcher);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            return null;
        }

        @Override
        public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
            return null;
        }

        @Override
        public String getDisplayTitleForMessageNotifier(IMMessage message) {
            return "";
        }
    };

}
