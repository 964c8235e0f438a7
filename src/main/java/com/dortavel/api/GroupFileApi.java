/*
 * Static wrappers for listing, uploading and deleting group files. Each fills a HashMap with
 * server field names and builds an ApiRequest for an endpoint path. It then passes the result of
 * execute(), with the StringObserver, to RequestScheduler.send.
 */
package com.dortavel.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

/**
 * 群文件相关接口
 */
public class GroupFileApi {

    /**
     * 群文件列表，key 为搜索文字
     */
    public static void getGroupFileList(int groupId, String key, int pageIndex, int fileType, int fileId,
                                        int userId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        // All six fields are sent on every call, and key goes out as given, without the URL
        // encoding used for uploads.
        paras.put("GroupId", groupId);
        paras.put("Key", key);
        paras.put("PageIndex", pageIndex);
        paras.put("FileType", fileType);
        paras.put("FileId", fileId);
        paras.put("UserId", userId);
        ApiRequest apiRequest = ApiRequest.builder("GroupFile/GetFileList", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    /**
     * 上传群文件，fileData 为Base64的文件内容
     */
    public static void uploadGroupFile(int groupId, String fileName, String fileData, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("GroupId", groupId);
        // Both strings are encoded in one try, so if the first encode threw, the second would be
        // skipped. A null fileName or fileData makes URLEncoder.encode throw NullPointerException.
        try {
            paras.put("FileName", URLEncoder.encode(fileName, "utf-8"));
            paras.put("FileData", URLEncoder.encode(fileData, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiRequest apiRequest = ApiRequest.builder("GroupFile/UploadFile", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void deleteGroupFile(int fileId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("FileId", fileId);
        ApiRequest apiRequest = ApiRequest.builder("GroupFile/DeleteFile", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
