// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.team.model.TeamMember), written from the app's callers.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.Serializable;

/** One account in a team. */
public interface TeamMember extends Serializable {
    TeamMemberType getType();

    String getTeamNick();
}
