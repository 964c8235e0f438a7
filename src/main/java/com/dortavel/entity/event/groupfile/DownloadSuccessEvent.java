package com.dortavel.entity.event.groupfile;

/**
 * 群文件上传、下载完成或删除后，通知群文件列表刷新
 */
public class DownloadSuccessEvent {
}
