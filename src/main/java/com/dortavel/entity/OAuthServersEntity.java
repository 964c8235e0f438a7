/*
 * Two public fields and no logic; they default to 0 and null.
 */
package com.dortavel.entity;

/**
 * 可用的第三方登录方式：OAuthType 类型，OAuthName 名称
 */
public class OAuthServersEntity {
    public int OAuthType;
    public String OAuthName;
}
