package com.dortavel.im.chat;

import android.content.Context;

import com.dortavel.common.util.file.FileUtils;

public class ImageCacheHelper {

    /**
     * 缓存到 dongdong/.Message/Image 目录
     * @param context 上下文
     * @param remotePath 下载路径
     * @param fileName 文件名
     * @return 缓存文件路径
     */
    public static String cacheImage(Context context, String remotePath, String fileName){

        String filePath = "";

        try {

            String rootPath = FileUtils.getStorageRoot(context);
            String newDir = rootPath + "/dongdong/.Message/Image";
            FileUtils.createDirectory(newDir);
            // The name is kept up to and including its first dot, followed by "j": "a.png" becomes
            // "a.j". A name with no dot becomes just "j".
            filePath = newDir + "/" + fileName.substring(0, fileName.indexOf(".") + 1) + "j";
            if (!FileUtils.downloadFile(remotePath, filePath))
                filePath = "";

        } catch (Exception e) {
            // 缓存失败时忽略异常
            filePath = "";
        }

        // The result is "" if a failure happens before the path is built. A failure during the
        // download also returns "".
        return filePath;
    }


}
