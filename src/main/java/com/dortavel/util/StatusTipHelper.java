/*
 * Keeps one tip view in step with the chat login state. start shows the state saved in
 * preferences, then registers a receiver so later broadcasts update the same view. stop and
 * destroy both unregister that receiver. start and unregister share the registered flag, which
 * allows one registration at a time, so start can be called again after stop.
 */
package com.dortavel.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.dortavel.util.PrefsHelper;
import com.dortavel.widget.FontTextView;

/**
 * 聊天页顶部的 XMPP 登录状态提示。状态来自 XmppLoginService / XmppService 的
 * "action_login_status" 广播（int "status"），并存于 "dk_xmpp_status" 的 "key_xmpp_status"：
 * 0 正在登录，2（XmppServiceV2 为 200）已登录，3 登录失败。已登录时隐藏提示。
 */
public class StatusTipHelper {
    private final Activity activity;
    private final FontTextView tipView;
    /**
     * True only between a registering start and the next unregister; this guards against
     * registering twice and unregistering a receiver that is not registered.
     */
    private boolean registered = false;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "status" extra gives -1, which showStatus treats as still
            // connecting.
            showStatus(intent.getIntExtra("status", -1));
        }
    };

    public StatusTipHelper(Activity activity, FontTextView tipView) {
        this.activity = activity;
        this.tipView = tipView;
    }

    /**
     * 显示当前保存的状态，并开始接收状态广播。
     */
    public void start() {
        // The saved state is shown before registering, so the tip is right even if no broadcast
        // arrives. With nothing saved, -1 shows the connecting text.
        showStatus(new PrefsHelper(activity, "dk_xmpp_status").getInt("key_xmpp_status", -1));
        if (!registered) {
            activity.registerReceiver(statusReceiver, new IntentFilter("action_login_status"));
            registered = true;
        }
    }

    public void stop() {
        unregister();
    }

    public void destroy() {
        unregister();
    }

    private void unregister() {
        if (registered) {
            // The flag is cleared before the call, so even if unregister throws, the next start
            // registers again.
            registered = false;
            try {
                activity.unregisterReceiver(statusReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    void showStatus(int status) {
        if (tipView == null) {
            return;
        }
        // Only 2 and 200 hide the tip, and 3 shows the failure text. Every other value, including
        // 0 and -1, shows the connecting text.
        switch (status) {
            case 2:
            case 200:
                tipView.setVisibility(View.GONE);
                break;
            case 3:
                tipView.setText("连接失败");
                tipView.setVisibility(View.VISIBLE);
                break;
            default:
                tipView.setText("正在连接…");
                tipView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
