/*
 * Reports whether an account id is one of five fixed system account names; null gives false, since
 * equals is called on the literals.
 */
package com.dortavel.im.bootstrap;

/**
 * 系统账号相关工具类
 */
public class SystemAccountUtils {

    //是否是系统账号
    public static boolean isSystemAccount(String accid) {
        return "jz_system".equals(accid)
                || "jz_active".equals(accid)
                || "jz_action".equals(accid)
                || "jz_push".equals(accid)
                || "wenwen_notice".equals(accid);
    }

}
