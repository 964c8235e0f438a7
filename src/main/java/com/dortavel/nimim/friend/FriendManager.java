package com.dortavel.nimim.friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM accounts of the signed-in user's friends, as last loaded from the server.
 */
public class FriendManager {
    private static final List<String> friends = new ArrayList<>();

    public static synchronized void refresh(List<String> friendList) {
        friends.clear();
        if (friendList != null) {
            friends.addAll(friendList);
        }
    }

    public static synchronized boolean isFriend(String account) {
        return friends.contains(account);
    }
}
