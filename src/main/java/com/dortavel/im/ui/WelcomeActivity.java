/*
 * Routes start-up to the home screen based on login state, then finishes without a transition
 * animation. With no login token it opens home plainly. If the IM session is logged in under a
 * different account than the user's IM account, home gets isReLogin true. Otherwise isReLogin is
 * set when the IM session is not logged in or has no account, and a notification extra also adds
 * isShowChatTab.
 */
package com.dortavel.im.ui;

import android.content.Intent;
import android.os.Bundle;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.base.BaseActivity;
import com.dortavel.util.StringUtil;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance drops its old intent so a stale notification extra is not routed
        // again.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }
        routeByLoginState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes routeByLoginState read this intent instead of the one that first started
        // the activity.
        setIntent(intent);
        routeByLoginState();
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clears the bundle and skips super, so no view or fragment state is saved.
        outState.clear();
    }

    @Override
    protected boolean isSwipeBackEnable()
    {
        return false;
    }

    private void routeByLoginState() {
        Intent intent = getIntent();
        boolean isReLogin = false;
        if (StringUtil.isEmpty(getLoginUser().getLoginToken())) {
            launchAndFinish(null);
            return;
        } else if (!getLoginUser().getImAccount().equals(ImSessionManager.getInstance().getAccount())
                && ImSessionManager.getInstance().getStatus() == StatusCode.LOGINED) {
            Intent reIntent = new Intent();
            reIntent.putExtra("isReLogin", true);
            launchAndFinish(reIntent);
            finish();
            return;
        }

        if (ImSessionManager.getInstance().getStatus() == StatusCode.UNLOGIN || StringUtil.isEmpty(ImSessionManager.getInstance().getAccount())) {
            // 未登录
            isReLogin = true;
        }

        if (intent != null && intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            // 点击通知消息跳转
            routeWithNotify(intent, isReLogin);
            return;
        }
        Intent reIntent = new Intent();
        reIntent.putExtra("isReLogin", isReLogin);
        launchAndFinish(reIntent);
    }

    /**
     * Both branches add isShowChatTab true, so a notification tap opens the chat tab whatever the
     * message count.
     */
    private void routeWithNotify(Intent intent, boolean isReLogin) {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>)
                intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        Intent reIntent = new Intent();
        reIntent.putExtra("isReLogin", isReLogin);
        if (messages != null && messages.size() <= 1) {
            reIntent.putExtra("isShowChatTab", true);
            launchAndFinish(reIntent);
        } else {
            reIntent.putExtra("isShowChatTab", true);
            launchAndFinish(reIntent);
        }
    }

    /**
     * A null intent opens home with startHome and no extras; either way this activity then
     * finishes.
     */
    private void launchAndFinish(Intent intent) {
        if(intent==null)
        {
            IntentNavigator.startHome(this);
        }
        else
        {
            IntentNavigator.startHomeWithIntent(this, intent);
        }
        finish();
    }
}
