// Stand-in for NetEase NIM's server API (team/create, update, add, kick, leave, remove, msg/sendMsg), which the app's
// server calls for its groups, and for the IM server that carries messages between accounts: the teams as the IM
// server holds them and the messages waiting for each account. The app's server stand-in (stubs/server) tells it
// its groups; the NIM SDK stand-in (NimStore) serves these teams to the app and sends and takes messages here. Plain
// Java, so the server stand-in can call it outside Android too.
package com.netease.nimserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NimServer {
    /** A team: its name, server extension and member accounts with their roles (0 member, 1 manager, 2 owner) and team nicknames. */
    public static final class Team {
        public final String name;
        public final String extension;
        public final Map<String, Integer> members;
        public final Map<String, String> nicks;

        Team(String name, String extension, Map<String, Integer> members, Map<String, String> nicks) {
            this.name = name;
            this.extension = extension;
            this.members = members;
            this.nicks = nicks;
        }
    }

    /** A message carried from an account to an account or a team (to): the client's message, or a custom attachment's JSON posted through the server API. */
    public static final class Carried {
        public final String from;
        public final String to;
        public final boolean team;
        public final Object message;
        /** When it was posted or sent: a posted message takes this time; a client's message keeps its own. */
        public final long time = System.currentTimeMillis();

        Carried(String from, String to, boolean team, Object message) {
            this.from = from;
            this.to = to;
            this.team = team;
            this.message = message;
        }
    }

    private static final Map<String, Team> teams = new HashMap<>();
    private static final Map<String, List<Carried>> inboxes = new HashMap<>();
    /** The clients online, by account: each is told when a message waits for it. */
    private static final Map<String, Runnable> clients = new HashMap<>();

    private NimServer() {
    }

    /** Creates the team or sets it as it now stands (name, extension, members with roles and nicknames). */
    public static synchronized void putTeam(String teamId, String name, String extension, Map<String, Integer> members, Map<String, String> nicks) {
        teams.put(teamId, new Team(name, extension, new LinkedHashMap<>(members), new HashMap<>(nicks)));
    }

    /** Dismisses the team: it stays, with its name and extension and nobody in it. */
    public static synchronized void removeTeam(String teamId) {
        Team team = teams.get(teamId);
        if (team != null) {
            putTeam(teamId, team.name, team.extension, Collections.emptyMap(), Collections.emptyMap());
        }
    }

    /** Forgets every team and message (the app's server starting from its seed). */
    public static synchronized void clear() {
        teams.clear();
        inboxes.clear();
    }

    /** The team, or null when the IM server holds none of this id. */
    public static synchronized Team team(String teamId) {
        return teams.get(teamId);
    }

    /** A client's message: carried to the other account, or to the team's other members; false when the sender is not in the team. */
    public static synchronized boolean send(String from, String to, boolean team, Object message) {
        return carry(new Carried(from, to, team, message), from);
    }

    /** msg/sendMsg: a custom message (its attachment's JSON) posted as an account into a team, to every member, the poster's own clients too. */
    public static synchronized boolean post(String from, String teamId, String attachment) {
        return carry(new Carried(from, teamId, true, attachment), null);
    }

    private static boolean carry(Carried carried, String sender) {
        Team team = carried.team ? teams.get(carried.to) : null;
        if (carried.team && (team == null || !team.members.containsKey(carried.from))) {
            return false;
        }
        for (String account : team != null ? team.members.keySet() : Collections.singleton(carried.to)) {
            if (!account.equals(sender)) {
                inboxes.computeIfAbsent(account, a -> new ArrayList<>()).add(carried);
                if (clients.containsKey(account)) {
                    clients.get(account).run();
                }
            }
        }
        return true;
    }

    /** The account's client comes online (told of each message for it) or, with null, goes offline. */
    public static synchronized void online(String account, Runnable client) {
        if (client == null) {
            clients.remove(account);
        } else {
            clients.put(account, client);
        }
    }

    /** Hands over the messages waiting for the account, oldest first. */
    public static synchronized List<Carried> take(String account) {
        List<Carried> waiting = inboxes.remove(account);
        return waiting == null ? Collections.emptyList() : waiting;
    }
}
