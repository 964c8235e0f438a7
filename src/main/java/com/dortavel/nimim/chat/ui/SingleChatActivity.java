/*
 * Single-chat screen that, after the base intent handling, asks UserService for the info of the
 * one account and uses its name as the title when an entry comes back; handleIntent always returns
 * true.
 */
package com.dortavel.nimim.chat.ui;

import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class SingleChatActivity extends BaseChatActivity {
    @Override
    protected boolean handleIntent(Intent intent) {
        super.handleIntent(intent);
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        List<NimUserInfo> userInfoLst = NIMClient.getService(UserService.class).getUserInfoList(accounts);
        if (userInfoLst.size() > 0)
            titleView.setText(userInfoLst.get(0).getName());
        return true;
    }
}
