// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.MsgServiceObserve), written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/** Message observers; register true adds the observer, false removes it. */
public interface MsgServiceObserve {
    /** Messages arriving (here: saved to local with notify). */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** Recent contacts that changed. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    /** Told of each change of a message's send or attachment status. */
    void observeMsgStatus(Observer<IMMessage> observer, boolean register);
}
