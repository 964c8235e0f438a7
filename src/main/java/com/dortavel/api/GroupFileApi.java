package com.dortavel.api;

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
        paras.put("GroupId", groupId);
        paras.put("Key", key);
        paras.put("PageIndex", pageIndex);
        paras.put("FileType", fileType);
        paras.put("FileId", fileId);
        paras.put("UserId", userId);
        ApiRequest apiRequest = ApiRequest.builder("GroupFile/GetFileList", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }

    public static void deleteGroupFile(int fileId, StringObserver observer) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("FileId", fileId);
        ApiRequest apiRequest = ApiRequest.builder("GroupFile/DeleteFile", paras).build();
        RequestScheduler.send(apiRequest.execute(), observer);
    }
}
