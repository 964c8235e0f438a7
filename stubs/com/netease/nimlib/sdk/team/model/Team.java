// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.team.model.Team), written from the app's callers.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

/** A team (group chat) the account takes part in. */
public interface Team extends Serializable {
    String getId();

    String getName();

    String getExtServer();

    int getMemberCount();

    boolean isMyTeam();

    /** True when the team's messages do not notify. */
    boolean mute();
}
