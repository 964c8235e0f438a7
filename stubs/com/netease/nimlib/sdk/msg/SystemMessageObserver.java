// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.SystemMessageObserver), written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

/** System-message observers; register true adds the observer, false removes it. */
public interface SystemMessageObserver {
    void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register);
}
