// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), which no registry serves: a share service, not rebuilt; nothing is sent.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    boolean sendReq(BaseReq req);

    boolean sendReqToDing(BaseReq req);
}
