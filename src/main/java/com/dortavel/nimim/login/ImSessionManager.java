/*
 * Process-wide singleton holding IM session state: the application context, the current account,
 * one-time setup flags, a user info provider, a login source and a static chat listener. The
 * account is kept in memory and mirrored in the dk_im_account CacheStore, so getAccount still
 * finds it when the field is empty. User info lookups go first to the NIM SDK's local UserService
 * data and fall back to UserInfoRepository. Extension JSON is parsed into a list of user id, user
 * type and source type. setContext must be called before any method that uses the context.
 */
package com.dortavel.nimim.login;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.common.util.CacheStore;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.cache.CacheInitializer;
import com.dortavel.nimim.chat.listener.ChatActionListener;
import com.dortavel.nimim.common.util.DisplayUtil;
import com.dortavel.nimim.core.ImSettings;
import com.dortavel.nimim.data.UserInfoRepository;
import com.dortavel.nimim.friend.FriendManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImSessionManager {

    private Context context;

    private StatusCode status = StatusCode.UNLOGIN;

    private String account = "";

    /**
     * Once set, enableNotifications returns at once; clearSession does not reset this flag.
     */
    private boolean notifyInitialized = false;

    /**
     * Once set, initCache returns at once, so CacheInitializer and DisplayUtil are set up a single
     * time.
     */
    private boolean cacheInitialized = false;

    private static volatile ImSessionManager instance;

    public static ImSessionManager getInstance() {
        if (instance == null) {
            synchronized (ImSessionManager.class) {
                if (instance == null) {
                    instance = new ImSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so it is shared by all callers whether or not an instance exists.
     */
    private static ChatActionListener chatListener;

    public static ChatActionListener getChatListener() {
        return chatListener;
    }

    public static void setChatListener(ChatActionListener listener) {
        chatListener = listener;
    }

    public void enableNotifications() {
        if (notifyInitialized) {
            return;
        }
        notifyInitialized = true;
        ImSettings.setNotificationsEnabled(true);
    }

    public void initCache() {
        if (cacheInitialized) {
            return;
        }
        cacheInitialized = true;
        CacheInitializer.init(context, null);
        DisplayUtil.init(context);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void clearSession() {
        setAccount("");
        ImSettings.clear();
        ImSettings.setNotificationsEnabled(false);
    }

    public String getAccount() {
        // An empty in-memory account falls back to the persisted value; if none is stored, the
        // default "" is returned.
        if (!StringUtils.isEmpty(account)) {
            return account;
        }
        CacheStore store = new CacheStore(context, "dk_im_account");
        return store.get("key_im_account", "");
    }

    public void setAccount(String account) {
        this.account = account;
        // Writes through even for "", so clearSession also erases the persisted account.
        CacheStore store = new CacheStore(context, "dk_im_account");
        store.put("key_im_account", account);
    }

    public StatusCode getStatus() {
        // Reads the live SDK status rather than the status field.
        return NIMClient.getStatus();
    }

    public NimUserInfo getUserInfo(String account) {
        List<String> list = new ArrayList<>();
        list.add(account);
        List<NimUserInfo> data = NIMClient.getService(UserService.class).getUserInfoList(list);
        // Returns the locally held profile only when the first entry's account matches; otherwise
        // null, which callers must handle.
        if (data != null && data.size() > 0 && data.get(0).getAccount().equals(account)) {
            return data.get(0);
        }
        return null;
    }

    public void fetchUserInfo(final String account, final RequestCallback<NimUserInfo> callback) {

        List<String> list = new ArrayList<>();
        list.add(account);
        List<NimUserInfo> data = NIMClient.getService(UserService.class).getUserInfoList(list);
        if (data != null && data.size() > 0 && data.get(0).getAccount().equals(account)) {
            // On a local hit the callback runs synchronously before the repository is refreshed
            // with the same list; on a miss the repository fetch is given the callback.
            callback.onSuccess(data.get(0));
            UserInfoRepository.getInstance().refresh(data, true);
        } else {
            UserInfoRepository.getInstance().fetch(account, callback);
        }
    }

    public static void requestUserInfo(final String account, final RequestCallback<NimUserInfo> callback) {
        UserInfoRepository.getInstance().fetch(account, callback);
    }

    private UserInfoProvider userInfoProvider;

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public String prefixAccount(String account) {
        // Prepends "dd"; e.g. "123" becomes "dd123".
        return "dd" + account;
    }

    public static String getUserExtension(String account) {
        try {
            // Any failure here, including no provider, a null profile or a failed cast, is caught
            // and yields null.
            NimUserInfo info = (NimUserInfo) ImSessionManager.getInstance().getUserInfoProvider().getUserInfo(account);
            return info.getExtension();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<Integer> getUserTypeInfo(String account) {
        List<Integer> list = new ArrayList<>();
        String ext = getUserExtension(account);
        try {
            // A null or malformed extension throws and is caught, so the list can be empty or
            // partial: {"UserId":7} gives [7], because the missing UserType throws after UserId is
            // added, while {"UserId":7,"UserType":2} gives [7, 2, 0]. Check the size before
            // reading by index.
            JSONObject json = new JSONObject(ext);
            list.add(json.getInt("UserId"));
            list.add(json.getInt("UserType"));
            list.add(json.optInt("SourceType", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same parsing as getUserTypeInfo, for an extension string the caller already has; the same
     * empty or partial results apply.
     */
    public static List<Integer> parseUserTypeInfo(String ext) {
        List<Integer> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(ext);
            list.add(json.getInt("UserId"));
            list.add(json.getInt("UserType"));
            list.add(json.optInt("SourceType", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * -1 until setLoginSource is called; its meaning is not used here.
     */
    private int loginSource = -1;

    public int getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(int loginSource) {
        this.loginSource = loginSource;
    }

    public void refreshFriendList(List<String> friendList) {
        FriendManager.refresh(friendList);
    }
}
