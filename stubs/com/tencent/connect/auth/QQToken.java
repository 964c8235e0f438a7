// Stand-in for the QQ Connect SDK (com.tencent.tauth / com.tencent.connect), which no registry serves: a sign-in service, not rebuilt; QQ login reports cancel and no user info is fetched.
package com.tencent.connect.auth;

/** The QQ session: access token, its expiry and the user's open id. */
public class QQToken {
    private String accessToken;
    private String openId;
    private long expireTimeMillis;

    /** @param expiresIn seconds from now */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        expireTimeMillis = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTimeMillis;
    }
}
