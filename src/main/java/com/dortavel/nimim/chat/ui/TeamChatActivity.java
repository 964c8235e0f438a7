/*
 * Team-chat screen that, after the base intent handling, looks up the team by account through
 * TeamManager and shows its name as the title when found; it always returns true.
 */
package com.dortavel.nimim.chat.ui;

import android.content.Intent;

import com.netease.nimlib.sdk.team.model.Team;
import com.dortavel.nimim.team.TeamManager;

public class TeamChatActivity extends BaseChatActivity {
    @Override
    protected boolean handleIntent(Intent intent) {
        super.handleIntent(intent);
        Team team = TeamManager.getInstance().getTeamById(account);
        if (team != null)
            titleView.setText(team.getName());
        return true;
    }
}
