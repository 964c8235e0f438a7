package com.dortavel.nimim.data;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of IM user infos (name, avatar, extension): what was fetched stays here, and a miss is
 * fetched from the IM service.
 */
public class UserInfoRepository {
    private static UserInfoRepository instance;
    private final Map<String, NimUserInfo> cache = new HashMap<>();

    public static synchronized UserInfoRepository getInstance() {
        if (instance == null) {
            instance = new UserInfoRepository();
        }
        return instance;
    }

    public synchronized NimUserInfo getCachedUserInfo(String account) {
        NimUserInfo info = cache.get(account);
        if (info == null) {
            info = NIMClient.getService(UserService.class).getUserInfo(account);
            if (info != null) {
                cache.put(account, info);
            }
        }
        return info;
    }

    /** Puts the infos in the cache; replace keeps a newer copy over a cached one. */
    public synchronized void refresh(List<NimUserInfo> infos, boolean replace) {
        if (infos == null) {
            return;
        }
        for (NimUserInfo info : infos) {
            if (info != null && (replace || !cache.containsKey(info.getAccount()))) {
                cache.put(info.getAccount(), info);
            }
        }
    }

    /** Fetches the user's info from the IM service; the callback (may be null) gets it, or null when unknown. */
    public void fetch(final String account, final RequestCallback<NimUserInfo> callback) {
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> result) {
                refresh(result, true);
                if (callback != null) {
                    callback.onSuccess(result == null || result.isEmpty() ? null : result.get(0));
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }
}
