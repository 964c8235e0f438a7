/*
 * Groups the custom permission name strings as constants, so code can refer to each one as
 * Manifest.permission.NAME instead of repeating the literal.
 */
package com.dortavel.dongdong;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "com.dortavel.dongdong.permission.MIPUSH_RECEIVE";
        public static final java.lang.String RECEIVE_MSG = "com.dortavel.dongdong.permission.RECEIVE_MSG";
        public static final java.lang.String dongdong = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.dortavel.dongdong";
    }
}
