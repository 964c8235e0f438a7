package com.dortavel.entity;

/**
 * System/GetUpdate 返回的版本信息
 */
public class UpdataEntity {
    public String AppVersionCode;//最新版本号
    public String UpdateLog;//更新说明
    public String DownloadUrl;//安装包下载地址
}
