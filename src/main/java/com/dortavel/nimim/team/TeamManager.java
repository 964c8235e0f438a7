package com.dortavel.nimim.team;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The teams (group chats) looked up so far. Listeners are told when a looked-up team turns out no
 * longer to have this user (dismissed, or the user left or was removed).
 */
public class TeamManager {
    private static TeamManager instance;

    public interface TeamListener {
        void onTeamUpdated(Team team);

        void onTeamListChanged(List<Team> teamList);
    }

    private final Map<String, Team> teams = new HashMap<>();
    private final List<TeamListener> listeners = new ArrayList<>();

    public static synchronized TeamManager getInstance() {
        if (instance == null) {
            instance = new TeamManager();
        }
        return instance;
    }

    public void addCallback(TeamListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallback(TeamListener listener) {
        listeners.remove(listener);
    }

    /** The team as last looked up, else as the IM service knows it now; null when unknown. */
    public Team getTeamById(String teamId) {
        Team team = teams.get(teamId);
        if (team == null) {
            team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
            if (team != null) {
                teams.put(teamId, team);
            }
        }
        return team;
    }

    /** Looks the team up with the IM service and keeps it. */
    public void loadTeam(final String teamId, final TeamCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                Team old = teams.put(teamId, team);
                if (old != null && old.isMyTeam() && !team.isMyTeam()) {
                    for (TeamListener listener : new ArrayList<>(listeners)) {
                        listener.onTeamUpdated(team);
                    }
                }
                callback.onResult(true, team);
            }

            @Override
            public void onFailed(int code) {
                callback.onResult(false, null);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onResult(false, null);
            }
        });
    }
}
