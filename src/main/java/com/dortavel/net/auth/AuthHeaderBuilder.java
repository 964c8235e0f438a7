/*
 * Builds Authorization header pairs from device identifiers, app version, push channel ids, a
 * stored token and the signed-in user. The static block reads version and channel first, then
 * device data. Any method that finds deviceUuid null or empty runs device setup again.
 * getAuthorizationHeader builds one header on the first call and caches it.
 * buildAuthorizationHeader builds a fresh header for each request, with a server-adjusted time and
 * a module and action taken from the request path.
 */
package com.dortavel.net.auth;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;

import com.dortavel.common.entity.DeviceEntity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.DeviceInfoProvider;
import com.dortavel.common.util.codec.UrlEncoder;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.service.AppContext;
import com.dortavel.tinker.util.TinkerManager;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserRepository;
import com.dortavel.yitunative.JniUtil;

import java.util.UUID;

/**
 * 生成服务器请求头
 */
public final class AuthHeaderBuilder {
    /**
     * These values are URL-encoded once when the class loads, because the device model and OS
     * release can contain spaces.
     */
    private static final String deviceModel = UrlEncoder.encode(Build.MODEL);
    private static final String osRelease = UrlEncoder.encode(Build.VERSION.RELEASE);
    private static final String sdkVersion = UrlEncoder.encode("" + Build.VERSION.SDK_INT);
    /**
     * Set by initDeviceInfo, and read later for imei, mac and serial.
     */
    private static DeviceEntity deviceEntity;
    public static String deviceUuid;
    public static String baiduUserId = "0";
    public static String baiduChannelId = "0";
    public static String versionCode;
    private static String versionName;
    public static String uniqueToken = "";
    /**
     * Cached on the first call, so its TimeStamp and UniqueId keep the values from that first
     * build.
     */
    private static Pair<String, String> cachedAuthHeader;

    static {
        try {
            final Application application = TinkerManager.getApplicationLike().getApplication();
            initVersionAndChannel(application);
            initDeviceInfo(application);
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "";
            versionName = "";
        } catch (Exception ex) {
            ex.printStackTrace();
            deviceUuid = "";
            AppContext.IMEI = "";
        }
    }

    private static void initDeviceInfo(Context context) {
        deviceEntity = DeviceInfoProvider.getInstance().getDeviceEntity(context);

        // The "" + prefix turns a null ANDROID_ID into the text "null", so hashCode never meets a
        // null.
        final String androidID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The high long holds the ANDROID_ID hash. The low long holds the imei hash shifted into
        // its upper 32 bits, with the lower 32 bits left zero.
        UUID deviceUUID = new UUID(androidID.hashCode(), ((long) deviceEntity.imei.hashCode() << 32));
        deviceUuid = deviceUUID.toString();

        // AppContext.IMEI receives the derived UUID, not the raw imei.
        AppContext.IMEI = deviceUuid;
        // Must follow the deviceEntity assignment, since refreshUniqueToken reads its imei and
        // mac.
        refreshUniqueToken();
    }

    private static void initVersionAndChannel(Context context) throws PackageManager.NameNotFoundException {
        final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        versionName = packageInfo.versionName;
        versionCode = "" + packageInfo.versionCode;

        // The stored ids take precedence. AppContext's values are used only when nothing has been
        // stored yet.
        PreferenceStore baiduSP = new PreferenceStore(context, "dk_BdPush");
        baiduChannelId = baiduSP.getString("BaiduChannelId", AppContext.BaiduChannelId);
        baiduUserId = baiduSP.getString("BaiduUserId", AppContext.BaiduUserId);
    }

    public static Pair<String, String> getAuthorizationHeader() {
        if (deviceUuid == null || deviceUuid.isEmpty())
            initDeviceInfo(TinkerManager.getApplicationLike().getApplication());

        if (cachedAuthHeader == null) {
            // The r value comes from the native token call. DeviceOS is filled with the SDK level,
            // and VersionCode also fills AppBuild.
            String authHeader = String.format("Digest u=\"sampleapp\",r=\"%s\",SystemType=\"%s\"," +
                            "Model=\"%s\",Release=\"%s\",DeviceId=\"%s\"," +
                            "VersionCode=\"%s\",VersionName=\"%s\",AppBuild=\"%s\",PushToken=\"\"," +
                            "DeviceOS=\"%s\",uUID=\"%s\",IMEI=\"%s\"," +
                            "MAC=\"%s\",UniqueId=\"%s\",TimeStamp=\"%s\",Serial=\"%s\"",

                    getEncryptedToken(), "2",
                    deviceModel, osRelease, deviceUuid,
                    versionCode, versionName, versionCode,
                    sdkVersion, AppContext.uUID, deviceEntity.imei,
                    deviceEntity.mac, uniqueToken, DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                    deviceEntity.serial);

            cachedAuthHeader = new Pair<>("Authorization", authHeader);
        }

        return cachedAuthHeader;
    }

    public static Pair<String, String> getTokenAuthorizationHeader(String path) {
        Application application = TinkerManager.getApplicationLike().getApplication();
        PreferenceStore tokenStore = new PreferenceStore(application, "dk_Token");
        String tokenName = tokenStore.getString("TokenName", "");
        String tokenSerial = tokenStore.getString("TokenValue", "");
        // A missing DifferTime gives 0. A stored value that is not a number makes parseLong throw.
        long differ = Long.parseLong(tokenStore.getString("DifferTime", "0"));

        return buildAuthorizationHeader(path, differ, tokenName, tokenSerial);
    }

    /**
     * The differ value is subtracted from the local clock to get the time sent. A value of 0 means
     * the plain current time is used.
     */
    public static Pair<String, String> buildAuthorizationHeader(String path, long differ, String tokenName, String tokenSerial) {
        String nowTime;
        if (differ == 0)
            nowTime = DateUtils.getNowString();
        else
            nowTime = DateUtils.formatTime(System.currentTimeMillis() - differ);

        // These defaults are sent as they are when no user is stored.
        String uId = "0";
        String uName = "";
        String uPhone = "";
        String sessionId = "";
        String uType = "0";
        String uUId = "0";
        int cUId = 0;

        Application application = TinkerManager.getApplicationLike().getApplication();
        UserRepository repository = new UserRepository(application);
        UserInfo2 user = repository.readUser();
        if (user != null) {
            uId = String.valueOf(user.getUserId());
            uName = user.getUserName();
            uPhone = user.getPhone();
            sessionId = user.getSessionId();
            uType = String.valueOf(user.getUserType());
            uUId = user.getUuid();
            cUId = user.getCUId();
        }

        // The leading slash is dropped, and the last two segments become module and action. For
        // example, "/api/user/login" gives module "user" and action "login". A path with fewer
        // than two segments throws.
        String[] info = path.substring(1, path.length()).split("/");
        String module = info[info.length - 2];//模块
        String action = info[info.length - 1];//方法

        if (deviceUuid == null || deviceUuid.isEmpty()) {
            Application context = TinkerManager.getApplicationLike().getApplication();
            initDeviceInfo(context);
        }

        // The signature covers the time, module, action and stored token, so the same nowTime must
        // also go into t.
        String r = encryptParams(nowTime, module, action, tokenName, tokenSerial);

        String finalFormatString = "Digest t=\"%s\",SystemType=\"2\",u=\"%s/%s\",r=\"%s\"," +
                "DeviceId=\"%s\",Model=\"%s\",DeviceOS=\"%s\",Release=\"%s\"," +
                "VersionName=\"%s\",VersionCode=\"%s\",PushToken=\"\"," +
                "uId=\"%s\",uName=\"%s\",uPhone=\"%s\",SessionId=\"%s\",uType=\"%s\"," +
                "bDChannelId=\"%s\",bDUserId=\"%s\",AppBuild=\"%s\",uUID=\"%s\"," +
                "cUId=\"%s\",IMEI=\"%s\",MAC=\"%s\",UniqueId=\"%s\",Serial=\"%s\"";

        // Only uName and sessionId are URL-encoded, because they may hold free text. cUId is an
        // int formatted through %s.
        final String authHeader = String.format(
                finalFormatString, nowTime, module, action, r,
                deviceUuid, deviceModel, sdkVersion, osRelease,
                versionName, versionCode, uId,
                UrlEncoder.encode(uName, "UTF-8"), uPhone, UrlEncoder.encode(sessionId, "UTF-8"), uType,
                baiduChannelId, baiduUserId, versionCode, uUId,
                cUId, deviceEntity.imei, deviceEntity.mac, uniqueToken, deviceEntity.serial);

        return new Pair<>("Authorization", authHeader);
    }

    private static String encryptParams(String time, String module, String action, String tokenName, String tokenSerial) {
        return JniUtil.getDes(tokenName, tokenSerial, time, module, action);
    }

    private static String getEncryptedToken() {
        return JniUtil.getDesByToken(deviceUuid, deviceEntity.imei, deviceEntity.mac, deviceModel, versionCode);
    }

    public static void refreshUniqueToken() {
        try {
            Application application = TinkerManager.getApplicationLike().getApplication();
            String path = application.getFilesDir() + "/uqId";
            // The native call is given a path under the app's files directory. If it throws, the
            // previous uniqueToken is kept.
            uniqueToken = JniUtil.getUniqueToken(deviceUuid, deviceEntity.imei, deviceEntity.mac, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
