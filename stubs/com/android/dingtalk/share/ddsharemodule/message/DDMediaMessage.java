// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), which no registry serves: a share service, not rebuilt; nothing is sent.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {
    public IMediaObject mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;

    /** The shared object: a web page or an image. */
    public interface IMediaObject {
    }
}
