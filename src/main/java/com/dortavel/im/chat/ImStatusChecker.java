/*
 * Maps the current IM connection state to an integer stored under key_status in the dk_status
 * preferences and broadcasts action_im_status_change after each write. updateStatus checks three
 * things in order: whether an app user is signed in, whether the device has network, and then
 * NIMClient.getStatus(); the first case that matches writes its value and returns. The stored
 * values are 0 for no user, -2 for no network or a broken link, -1 for logged out, 1 for logging
 * in or connecting and 200 for logged in. When the link is broken or logged out, it also starts a
 * new login.
 */
package com.dortavel.im.chat;

import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.nimim.login.ImLoginService;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserRepository;

/**
 * 获取云信状态工具
 */
public class ImStatusChecker {

    /**
     * 更新状态
     */
    public static void updateStatus() {
        PreferenceStore storage = new PreferenceStore(ImSessionManager.getInstance().getContext(), "dk_status");
        UserRepository userRepository = new UserRepository(ImSessionManager.getInstance().getContext());
        UserInfo2 userInfo2 = userRepository.getUser();
        // A missing user or a user id of 0 counts as signed out, and no network or client check
        // follows.
        if (userInfo2 == null || userInfo2.getUserId() == 0) {
            storage.putIntSync("key_status", 0);
            broadcastStatusChange();
            return;
        }

        if (NetworkUtils.getNetworkType(ImSessionManager.getInstance().getContext()) == 0) {
            storage.putIntSync("key_status", -2);
            broadcastStatusChange();
            return;
        }
        // Any status not handled below writes nothing and broadcasts nothing, so key_status keeps
        // its previous value.
        StatusCode status = NIMClient.getStatus();
        if (status == StatusCode.NET_BROKEN) {
            // The login service is only started here, so the current state is written now and a
            // later call reports the outcome of the login.
            loginIfCredentials(userInfo2);
            storage.putIntSync("key_status", -2);
            broadcastStatusChange();
            return;
        }
        if (status == StatusCode.UNLOGIN) {
            loginIfCredentials(userInfo2);
            storage.putIntSync("key_status", -1);
            broadcastStatusChange();
            return;
        }
        if (status == StatusCode.LOGINING || status == StatusCode.CONNECTING) {
            storage.putIntSync("key_status", 1);
            broadcastStatusChange();
            return;
        }
        if (status == StatusCode.LOGINED) {
            storage.putIntSync("key_status", 200);
            broadcastStatusChange();
            return;
        }
        // A wrong password is only logged: no value is written, no broadcast is sent and no login
        // is started.
        if (status == StatusCode.PWD_ERROR) {
            Logger2.e("云信", "--> 云信帐号登录密码错误 <--");
            return;
        }
    }

    /**
     * 登录
     */
    private static void loginIfCredentials(UserInfo2 userInfo2) {
        if (userInfo2 != null && userInfo2.getUserId() != 0) {
            // The session account is cleared before the service starts, and the service gets the
            // IM accid and password as the UserName and Password extras.
            ImSessionManager.getInstance().setAccount("");
            String accid = userInfo2.getImAccid();
            String password = userInfo2.getImPassword();
            Intent intent = new Intent(ImSessionManager.getInstance().getContext(), ImLoginService.class);
            intent.putExtra("UserName", accid);
            intent.putExtra("Password", password);
            ImSessionManager.getInstance().getContext().startService(intent);
        }
    }

    /**
     * 广播状态
     */
    private static void broadcastStatusChange() {
        // The broadcast carries no extras, so listeners must read key_status from dk_status to
        // learn the new state.
        Intent intent = new Intent();
        intent.setAction("action_im_status_change");
        ImSessionManager.getInstance().getContext().sendBroadcast(intent);
    }
}
