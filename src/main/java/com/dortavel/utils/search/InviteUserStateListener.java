/*
 * Reports a user's invite state as a numeric code with a message.
 */
package com.dortavel.utils.search;

public interface InviteUserStateListener
{
    void onInviteUserState(String uid, int state, String msg);
}
