package com.dortavel.utils.download;

import b.a.f_2;

import c.ac;

import e.c.f;
import e.c.w;
import e.c.x;

/**
 * Returns the raw response body, which FileDownloader streams into a file.
 */
public interface DownloadService {

    /**
     * 下载文件
     * @param url 下载地址
     * @return 响应体
     */
    @f
    @w
    f_2<ac> downloadFile(@x String url);

}
