// Stand-in for the Sina Weibo SDK 3.x share API (com.sina.weibo.sdk), which no registry serves: sign-in and sharing are not rebuilt; authorising reports cancel, a share request reports an error.
package com.sina.weibo.sdk.api.share;

/** The Weibo client's answer to a request: errCode 0 ok, 1 cancelled, 2 failed. */
public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
