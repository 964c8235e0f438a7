// Stand-in for NetEase NIM's server API (team/create, update, add, kick, leave, remove), which the app's server
// calls for its groups: the teams as the IM server holds them. The app's server stand-in (stubs/server) tells it
// its groups; the NIM SDK stand-in (NimStore) serves these teams to the app. Plain Java, so the server stand-in
// can call it outside Android too.
package com.netease.nimserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NimServer {
    /** A team: its name, server extension and member accounts with their roles (0 member, 1 manager, 2 owner). */
    public static final class Team {
        public final String name;
        public final String extension;
        public final Map<String, Integer> members;

        Team(String name, String extension, Map<String, Integer> members) {
            this.name = name;
            this.extension = extension;
            this.members = members;
        }
    }

    private static final Map<String, Team> teams = new HashMap<>();

    private NimServer() {
    }

    /** Creates the team or sets it as it now stands (name, extension, members and roles). */
    public static synchronized void putTeam(String teamId, String name, String extension, Map<String, Integer> members) {
        teams.put(teamId, new Team(name, extension, new LinkedHashMap<>(members)));
    }

    public static synchronized void removeTeam(String teamId) {
        teams.remove(teamId);
    }

    /** The team, or null when the IM server holds none of this id. */
    public static synchronized Team team(String teamId) {
        return teams.get(teamId);
    }
}
