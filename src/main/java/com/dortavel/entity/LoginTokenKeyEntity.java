/*
 * Public fields only; CombineType is an int, while Time and LongNumber are kept as strings.
 */
package com.dortavel.entity;

/**
 * System/GetLoginTokenKey、System/GetOperateTokenKey 返回的加密参数
 */
public class LoginTokenKeyEntity {
    public String Time;
    public String LongNumber;
    public String EncryptKey;
    public int CombineType;
    public String PublicKey;
}
