package com.dortavel.db;

import android.content.Context;
import android.util.Base64;

import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.model.ImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Takes the pictures picked in the gallery for the chat: the queued images of a kind are read,
 * given their data as base64, and removed from the queue.
 */
public class GalleryPicker {
    private ImageDao imageDao;

    public GalleryPicker(Context context) {
        imageDao = new ImageDao();
    }

    public LinkedList<ImageItem> pick(int type) {
        LinkedList<ImageItem> items = imageDao.queryRecent(type, 0);
        imageDao.deleteByType(type);
        for (ImageItem item : items) {
            item.setEncodeData(encode(item.getPath()));
        }
        return items;
    }

    public void close() {
        imageDao = null;
    }

    private static String encode(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
