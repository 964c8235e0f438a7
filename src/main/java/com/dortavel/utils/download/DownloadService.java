/*
 * Retrofit API whose one call issues a GET to any full URL and streams the response body instead
 * of buffering it in memory.
 */
package com.dortavel.utils.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {

    /**
     * 下载文件
     * @param url 下载地址
     * @return 响应体
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);


}
