/*
 * Integer codes for the purpose of a verification-code request, passed as the operate type to
 * account API calls.
 */
package com.dortavel.account.entity;

public class OperateType {
    /**
     * Operate Type:1-注册, 2-找回密码, 3-其他第三方账号注册, 4-登录
     */
    public static final int REGIST = 1;
    public static final int FINDPWD = 2;
    public static final int OTHERREGIST = 3;
    public static final int LOGIN = 4;
    public static final int TOCHANGEPHONENUMBER = 5;//更换手机号码
    public static final int CURRENTPHONENUMBER = 5;//当前手机号码
}
