// Stand-in for the Sina Weibo SDK 3.x share API (com.sina.weibo.sdk), which no registry serves: sign-in and sharing are not rebuilt; authorising reports cancel, a share request reports an error.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
