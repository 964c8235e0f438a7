/*
 * Turns login and main-extend-info server replies into stored app state. Login JSON is parsed with
 * Gson; on success saveLoginSession builds a UserInfo2, persists it through saveUserEntity,
 * updates static AppContext fields, starts ImLoginService and broadcasts "action_login".
 * refreshMainExtendInfo fetches extra settings asynchronously, and applyMainExtendInfo merges them
 * into the stored user, preferences and EventBus listeners. Results reach callers through the
 * callback interfaces; failed logins clear the stored user.
 */
package com.dortavel.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.common.util.Logger2;
import com.dortavel.dao.UserStore;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginEntity;
import com.dortavel.entity.MainExtendInfoEntity;
import com.dortavel.entity.MessageButtonEvent;
import com.dortavel.entity.OAuthsLoginEntity;
import com.dortavel.entity.ToolButtonEvent;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.login.ImLoginService;
import com.dortavel.service.AppContext;
import com.dortavel.tinker.util.TinkerManager;

public class LoginHelper {

    /**
     * onFailed gets the server ErrorStatus, or -1 when the reply had no Data or could not be
     * handled.
     */
    public interface JsonLoginCallback {
        void onSuccess();
        void onFailed(int errorStatus);
    }

    public interface ExtendInfoCallback {
        void onSuccess();
        void onFailed();
    }

    /**
     * onErrorStatusFailed is for a 200 reply with non-zero ErrorStatus; onFailed for any other
     * status or an exception.
     */
    public interface LoginStatusCallback {
        void onSuccess();
        void onFailed();
        void onErrorStatusFailed(int errorStatus);
    }

    /**
     * Success needs StatsCode 200, non-null Data and ErrorStatus 0; the session is saved with
     * login type 0, empty OAuth and union ids, and the given credentials. Null or malformed JSON,
     * or an exception from saveLoginSession or onSuccess, ends in onFailed(-1) with a toast.
     */
    public static void loginFromJson(Context context, String response, String userName, String
            password, boolean returnLoginEntity, JsonLoginCallback callback) {
        Logger2.e("LoginUtil", "json received");
        try {
            Gson gson = new Gson();
            JsonResponse<OAuthsLoginEntity, String> jsonResponse = gson.fromJson(response,
                    new TypeToken<JsonResponse<OAuthsLoginEntity, String>>() {
                    }.getType());
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null && jsonResponse.Data.ErrorStatus == 0) {
                saveLoginSession(context, jsonResponse.Data.Data, 0, "", userName, password, "");
                callback.onSuccess();
            } else {
                AppContext.isLoginSuccess = false;
                // The callback runs before the stored user is cleared and the server message
                // shown.
                callback.onFailed(jsonResponse.Data == null ? -1 : jsonResponse.Data.ErrorStatus);
                UserRepository repo = new UserRepository(context);
                repo.clearUser();
                if (!TextUtils.isEmpty(jsonResponse.Message)) {
                    IntentNavigator.showToast(context, jsonResponse.Message );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(-1);
            IntentNavigator.showToast(context, "登录失败");
        }
    }

    /**
     * After UserRepository, UserStore is written: when its current user has the same user id, that
     * row id is reused so updateUser replaces the record; otherwise the user becomes the new
     * current user. Sessions are re-initialised last. Exceptions are only printed, so callers
     * never learn of a failed save.
     */
    public static void saveUserEntity(Context context, UserInfo2 userInfo) {
        try {
            UserStore userStore = new UserStore();
            new UserRepository(context).saveUser(userInfo);

            UserInfo2 current = userStore.getCurrentUser();
            if (current != null && current.getUserId() == userInfo.getUserId()) {
                userInfo.setId(current.getId());
                userStore.updateUser(userInfo);
            } else {
                userStore.saveCurrentUser(userInfo);
            }

            UserSessionUtil.initSessions(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the reply's phone number is stored as the user name with an empty password. Data
     * is not null-checked, so a 200 reply without Data ends in onFailed.
     */
    public static void handleLoginResult(Context context, String response, int loginType, String openId, boolean b, LoginStatusCallback callback, String unionId) {
        Logger2.e("LoginUtil", "json received");
        try {
            Gson gson = new Gson();
            JsonResponse<OAuthsLoginEntity, String> jsonResponse = gson.fromJson(response,
                    new TypeToken<JsonResponse<OAuthsLoginEntity, String>>() {
                    }.getType());
            if (jsonResponse.StatsCode == 200) {
                if (jsonResponse.Data.ErrorStatus == 0) {
                    saveLoginSession(context, jsonResponse.Data.Data, loginType, openId, jsonResponse.Data.Data.Phone, "", unionId);
                    callback.onSuccess();
                } else {
                    // ErrorStatus 5 reaches the callback without a toast.
                    if (jsonResponse.Data.ErrorStatus != 5) {
                        IntentNavigator.showToast(context, jsonResponse.Message );
                    }
                    callback.onErrorStatusFailed(jsonResponse.Data.ErrorStatus);
                }
            } else {
                // Here the toast and user clearing happen before onFailed.
                AppContext.isLoginSuccess = false;
                IntentNavigator.showToast(context, jsonResponse.Message );
                UserRepository repo = new UserRepository(context);
                repo.clearUser();
                callback.onFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed();
        }
    }

    /**
     * The subscription refresh starts regardless of how the extend-info request ends.
     */
    public static void refreshMainExtendInfo(final Context context, final ExtendInfoCallback callback) {
        GetSubscribeInfoUtil.getSubscribeInfo(context, true);

        UserApi.getMainExtendInfo(false, new StringObserver() {
            @Override
            public void onNext(String result) {
                onExtendInfoJson(result);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailed();
            }

            public void onExtendInfoJson(String response) {
                // A dead context drops the reply and neither callback method runs.
                if (LifecycleUtils.isContextDead(context)) {
                    return;
                }
                Gson gson = new Gson();
                JsonResponse<MainExtendInfoEntity, Object> jsonResponse = gson.fromJson(response,
                        new TypeToken<JsonResponse<MainExtendInfoEntity, Object>>() {
                        }.getType());
                if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                    LoginHelper.applyMainExtendInfo(context, jsonResponse.Data);
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    public static void applyMainExtendInfo(Context context, MainExtendInfoEntity extendInfoEntity) {
        // Empty values keep the previous search keyword.
        if (!TextUtils.isEmpty(extendInfoEntity.SecretRuleUrl)) {
            FilterValues.searchKeyword = extendInfoEntity.SecretRuleUrl;
        }

        // A null application object skips only the in-memory copy.
        AppContext appContext = (AppContext) TinkerManager.getApplicationLike();
        if (appContext != null) {
            appContext.setMainExtendInfoEntity(extendInfoEntity);
        }

        Gson gson = new Gson();
        // A missing list keeps the previously saved one; each save posts its own event.
        if (extendInfoEntity.ButtonList != null) {
            String buttonlist = gson.toJson(extendInfoEntity.ButtonList);
            saveMessageButtonList(context, buttonlist);
        }
        if (extendInfoEntity.ToolButtonList != null) {
            String strToolButtonList = gson.toJson(extendInfoEntity.ToolButtonList);
            saveToolButtonList(context, strToolButtonList);
        }

        UserRepository userRepo = new UserRepository(context);
        // readUser must return a user here; its config fields are overwritten and written back
        // through saveUserEntity.
        UserInfo2 user = userRepo.readUser();
        user.setToolCenterUrl(extendInfoEntity.ToolCenterUrl);
        user.setFeedBackId(extendInfoEntity.FeedBackId);
        user.setFeedBackNeteaseId(extendInfoEntity.FeedBackNeteaseId);
        user.setZZZSUrl(extendInfoEntity.ZZZSUrl);
        user.setJFUrl(extendInfoEntity.JFUrl);
        user.setJFUserId(extendInfoEntity.JFUserId);
        user.setJFPhone(extendInfoEntity.JFPhone);
        user.setJFGuid(extendInfoEntity.JFGuid);
        user.setHotHelpCenterUrl(extendInfoEntity.HotHelpCenterUrl);
        user.setAllHelpCenterUrl(extendInfoEntity.AllHelpCenterUrl);
        user.setGroupHouseUrl(extendInfoEntity.GroupHouseUrl);
        user.setPopupUrl(extendInfoEntity.PopupUrl);
        user.setGray(extendInfoEntity.Gray);

        ExtendUrlStore.saveExtendUrls(context, extendInfoEntity);
        AppContext.ChaDangUrl = extendInfoEntity.ChaDangUrl;
        // Zero or negative keeps the current limit.
        if (extendInfoEntity.CircleContentMaxLength > 0) {
            AppContext.CircleContentMaxLength = extendInfoEntity.CircleContentMaxLength;
        }
        saveUserEntity(context, user);
    }

    /**
     * Both button lists share this preference file under separate keys; the event is posted after
     * the write so subscribers can reload the list.
     */
    private static void saveMessageButtonList(Context context, String buttonlist) {
        PreferenceStore preferenceStore = new PreferenceStore(context, "sp_name_messagebuttomlist");
        preferenceStore.putStringSync("key_messagebuttomlist", buttonlist);
        Logger2.log("messagebutoonInfo", buttonlist);
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageButtonEvent());
    }

    private static void saveToolButtonList(Context context, String toolButtonList) {
        PreferenceStore preferenceStore = new PreferenceStore(context, "sp_name_messagebuttomlist");
        preferenceStore.putStringSync("key_toolbuttomlist", toolButtonList);
        org.greenrobot.eventbus.EventBus.getDefault().post(new ToolButtonEvent());
    }

    /**
     * Builds a fresh UserInfo2 marked logged in (status 1), stores the push flag, persists the
     * user, then sets the session id, starts IM login, broadcasts and resets the circle refresh
     * flags.
     */
    public static void saveLoginSession(Context context, LoginEntity loginEntity, int loginType, String OAuthOpenId, String userName, String password, String unionId) {

        UserInfo2 user = new UserInfo2();
        user.setLoginStatus(1);
        user.setNickName(loginEntity.NickName);
        user.setSid(loginEntity.Sid);
        user.setUserId(loginEntity.UserId);
        user.setUserPhoto(loginEntity.UserPhoto);
        user.setUserType(loginEntity.UserType);
        user.setUserSex(loginEntity.UserSex);
        user.setUid(loginEntity.UID);
        user.setCUid(loginEntity.CUid);
        user.setNeteaseToken(loginEntity.NeteaseToken);
        user.setNeteaseType(loginEntity.NeteaseType);
        user.setPassword(password);
        user.setPhone(loginEntity.Phone);
        user.setLoginType(loginType);
        user.setOAuthOpenId(OAuthOpenId);
        user.setUnionId(unionId);
        user.setNeteaseId(loginEntity.NeteaseId);
        user.setIsNeedChangeNickName(loginEntity.IsNeedChangeNickName);
        user.setIsNeedChangePassword(loginEntity.IsNeedChangePassword);

        PreferenceStore pref = new PreferenceStore(context,
                "dk_Setting");
        // Any IsPush other than 1 stores false.
        if (loginEntity.IsPush == 1) {
            pref.putBooleanSync("isPush", true);
        } else {
            pref.putBooleanSync("isPush", false);
        }
        // An empty UID keeps the previous uUID.
        if (!TextUtils.isEmpty(loginEntity.UID)) {
            AppContext.uUID = loginEntity.UID;
        }
        saveUserEntity(context, user);

        AppContext.SessionId = loginEntity.SessionId;
        startImLogin(context, user);
        // Sent after the user is saved, so receivers can read it.
        context.sendBroadcast(new Intent("action_login"));

        // Every slot is reset to 0 on each login.
        for (int i = 0; i < AppContext.isRefreshAttentionDongCircle.length; i++) {
            AppContext.isRefreshAttentionDongCircle[i] = 0;
        }
        AppContext.circleCollectCountChanged = true;
    }

    /**
     * IM credentials come from the passed user object; isGetLocalAccidList is set before the
     * service starts, and the credentials travel as "UserName" and "Password" extras.
     */
    public static void startImLogin(Context context, UserInfo2 user) {
        String userName = user.getImUserName();
        String password = user.getImPassword();
        AppContext.isGetLocalAccidList = true;

        Intent intent = new Intent(context, ImLoginService.class);
        intent.putExtra("UserName", userName);
        intent.putExtra("Password", password);
        context.startService(intent);
    }
}
