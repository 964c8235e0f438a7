// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum), written from the app's callers.
package com.netease.nimlib.sdk.team.constant;

/** Whether a team's messages notify (All) or not (Mute). */
public enum TeamMessageNotifyTypeEnum {
    All,
    Mute
}
