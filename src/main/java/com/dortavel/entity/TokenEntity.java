/*
 * Public fields only. Version data comes in two forms: LowerestVersionCode is an int and
 * AppVersionCode is a string. The nested Report pairs a text with a URL for each report entry.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * System/GetToken 返回的鉴权信息，同时带有启动广告和举报入口
 */
public class TokenEntity {
    public String TokenName;
    public String TokenValue;
    public String Time;//服务器时间
    public String GroupFileUploadUrl;//群文件上传地址
    public List<AdEntity> ImageList;//启动广告
    public List<Report> ReportList;
    public boolean IsBanVersion;//当前版本是否已禁用
    public int LowerestVersionCode;//最低可用版本号
    public String AppVersionCode;//最新版本号
    public String UpdateLog;//更新说明
    public String DownloadUrl;//安装包下载地址

    public static class Report {
        public String Text;
        public String Url;
    }
}
