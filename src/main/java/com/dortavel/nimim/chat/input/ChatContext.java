/*
 * Immutable holder for the host Activity, the session id and type, and the ChatCallback that the
 * input bar reports to; every field is public, final and set once in the constructor.
 */
package com.dortavel.nimim.chat.input;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 输入面板的上下文环境
 */
public class ChatContext {
    public final Activity activity;
    public final String sessionId;
    public final SessionTypeEnum sessionType;
    public final ChatCallback panel;

    public ChatContext(Activity activity, String sessionId, SessionTypeEnum sessionType, ChatCallback panel) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.panel = panel;
    }
}
