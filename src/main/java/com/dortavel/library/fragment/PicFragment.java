/*
 * Groups the device's images by MediaStore bucket id and lists one row per folder; tapping a row
 * opens ImageFolderLauncher with that folder's bucket id and 1002. initViews starts PicScanThread,
 * and setupAdapter then binds folderAdapter when external storage is mounted. The thread reads the
 * image index from its last row to its first, groups the rows into folders, assigns the folders
 * field and sends message 1. uiHandler then hands the folders to the adapter and switches between
 * the list and the empty view.
 */
package com.dortavel.library.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortavel.library.R;
import com.dortavel.library.adapter.FolderAdapter;
import com.dortavel.library.entity.SelFileFileEntity;
import com.dortavel.library.entity.SelFileFolderEntity;
import com.dortavel.library.util.ImageFolderLauncher;
import com.dortavel.library.widget.SelFileEmptyView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PicFragment extends Fragment {
    private View rootView;
    private ListView listView;
    private FolderAdapter folderAdapter;

    private final int mediaType = 1;
    /**
     * Replaced wholesale by the scan thread; the click listener indexes this field, so its
     * positions line up with the rows once setItems has run.
     */
    private List<SelFileFolderEntity> folders = new ArrayList<SelFileFolderEntity>();
    /**
     * Columns read per image: row id, file path, bucket display name and bucket id.
     */
    private String[] projection = new String[]{Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID};
    private SelFileEmptyView emptyView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_file, null);
        initViews();
        setupAdapter();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_pic);
        emptyView = (SelFileEmptyView) rootView.findViewById(R.id.view_empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the folders field directly, so it relies on the list the
                // adapter last received.
                SelFileFolderEntity folder = folders.get(position);
                ImageFolderLauncher.open(getActivity(), folder.bucketId, 1002);
            }
        });
        // The scan starts before setupAdapter runs; uiHandler checks folderAdapter for null before
        // using it.
        new PicScanThread().start();
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so the view changes in
     * handleMessage run there.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (folderAdapter != null) {
                        folderAdapter.setItems(folders);
                        if (folders.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            emptyView.setMode(SelFileEmptyView.EmptyMode.TYPE_EMPTY_OTHER);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };


    private void setupAdapter() {
        // Without mounted storage no adapter is set, so message 1 changes nothing and the list
        // stays blank.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        folderAdapter = new FolderAdapter(getActivity(), folders);
        listView.setAdapter(folderAdapter);
    }


    private List<SelFileFolderEntity> queryImageFolders() {

        List<SelFileFolderEntity> folders = new ArrayList<SelFileFolderEntity>();
        Context context = getActivity();
        // Returns an empty list if the fragment is no longer attached when the thread runs.
        if (context == null) {
            return folders;
        }
        // No selection or sort order is passed, so every external image row arrives in the
        // provider's default order.
        Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        List<SelFileFileEntity> imageFileList = new LinkedList<SelFileFileEntity>();
        if (cursor != null) {
            int id_index = cursor.getColumnIndex(Media._ID);
            int _data_index = cursor.getColumnIndex(Media.DATA);
            int _display_name_index = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
            int _bucket_id_index = cursor.getColumnIndex(Media.BUCKET_ID);
            // On an empty cursor moveToLast leaves it before the first row, so the loop does not
            // run.
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                SelFileFileEntity img;
                img = new SelFileFileEntity();
                img.setImage_id(cursor.getInt(id_index));
                // setName receives the bucket display name, the folder's name, not the image
                // file's name.
                img.setName(cursor.getString(_display_name_index));
                img.setPath(cursor.getString(_data_index));
                img.setIs_treated(0);
                img.setBucketId(cursor.getInt(_bucket_id_index));

                // Rows without a file path are dropped.
                if (!TextUtils.isEmpty(img.getPath())) {
                    imageFileList.add(img);
                }
                cursor.moveToPrevious();
            }

            cursor.close();
        }


        // The first image met in each bucket, which is the last cursor row for that bucket,
        // creates the folder; later images are appended to its fileList.
        Hashtable<Integer, SelFileFolderEntity> folderMap = new Hashtable<Integer, SelFileFolderEntity>();
        for (int i = 0; i < imageFileList.size(); i++) {
            SelFileFileEntity f = imageFileList.get(i);
            SelFileFolderEntity folder = folderMap.get(f.getBucketId());
            if (folder != null) {
                folder.fileList.add(f);
            } else {
                SelFileFolderEntity folderImg = new SelFileFolderEntity();
                folderImg.FolderName = f.getName();
                folderImg.path = getFolderPath(f.getPath(), f.getName());
                folderImg.fileList.add(f);
                folderImg.bucketId = f.getBucketId();
                folderMap.put(f.getBucketId(), folderImg);
            }
        }
        // Hashtable iteration order is not defined, so folders come out in no set order.
        for (Map.Entry<Integer, SelFileFolderEntity> entry : folderMap.entrySet()) {
            folders.add(entry.getValue());
        }
        return folders;
    }

    /**
     * Cuts the path at the last occurrence of the name: "/sdcard/DCIM/Camera/a.jpg" with "Camera"
     * gives "/sdcard/DCIM/". With no match it cuts at the last slash, so "/x/y/a.jpg" gives
     * "/x/y".
     */
    private String getFolderPath(String file_path, String file_name) {
        String ret = file_path;
        int folder_name_pos = ret.lastIndexOf(file_name);
        if (folder_name_pos != -1) {
            ret = file_path.substring(0, folder_name_pos);
        } else {
            ret = ret.substring(0, ret.lastIndexOf("/"));
        }
        return ret;
    }

    class PicScanThread extends Thread {
        @Override
        public void run() {
            // Assigns the field before sending 1, so the handler reads the finished list.
            folders = queryImageFolders();
            uiHandler.sendEmptyMessage(1);
        }
    }
}
