package com.dortavel.entity;

/**
 * System/GetPackInfo 返回的补丁包信息
 */
public class PackInfoEntity {
    public int PackVersion;//补丁版本
    public boolean IsWifi;//是否只在 wifi 下下载
    public boolean IsRollback;//是否回滚补丁
    public String DownloadUrl;//补丁下载地址
}
