// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.team.constant.TeamMemberType), written from the app's callers.
package com.netease.nimlib.sdk.team.constant;

/** Role of a team member. */
public enum TeamMemberType {
    Normal,
    Owner,
    Manager
}
