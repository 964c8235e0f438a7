package com.dortavel.entity;

/**
 * 第三方登录返回：ErrorStatus 为0时 Data 为登录信息
 */
public class OAuthsLoginEntity {
    public int ErrorStatus;
    public LoginEntity Data;
}
