package com.dortavel.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dortavel.library.ui.FileActivity;
import com.dortavel.library.ui.PictureActivity;
import com.dortavel.library.ui.SelectFileActivity;

/**
 * Opens the pages of the file picker.
 */
public class ImageFolderLauncher {

    /**
     * The picker for a group; pageIndex 0 documents, 1 pictures, 2 videos, 3 other files.
     */
    public static void startSelectFile(Activity activity, int groupId, int pageIndex, int requestCode) {
        Intent intent = new Intent(activity, SelectFileActivity.class);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("pageIndex", pageIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The files of one media folder; fileType 2 video, 3 audio.
     */
    public static void launchSelectFile(Activity activity, int bucketId, int fileType, int requestCode) {
        Intent intent = new Intent(activity, FileActivity.class);
        intent.putExtra("bucketId", bucketId);
        intent.putExtra("fileType", fileType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The pictures of one album.
     */
    public static void open(Activity activity, int bucketId, int requestCode) {
        Intent intent = new Intent(activity, PictureActivity.class);
        intent.putExtra("bucketId", bucketId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
