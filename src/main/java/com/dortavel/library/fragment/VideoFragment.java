/*
 * Lists device folders that hold videos or MP3 audio so the user can pick one to browse.
 * onCreateView inflates the layout, wires the list click and starts a FolderLoader thread, then
 * attaches a FolderAdapter bound to the folders field. The thread queries MediaStore twice and
 * groups rows by bucket id into folder entities, with video folders first and audio folders
 * appended. It stores the result in folders and posts message 1 to the handler, which hands the
 * list to the adapter and toggles between the list and the empty view. A tap on a folder launches
 * the file picker with a type code and request code 1002.
 */
package com.dortavel.library.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortavel.library.R;
import com.dortavel.library.util.ImageFolderLauncher;
import com.dortavel.library.adapter.FolderAdapter;
import com.dortavel.library.entity.SelFileFileEntity;
import com.dortavel.library.entity.SelFileFolderEntity;
import com.dortavel.library.widget.SelFileEmptyView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VideoFragment extends Fragment {

    /**
     * Column set shared by both folder queries; each query looks up its column indexes by these
     * same names.
     */
    private static String[] PROJECTION = new String[] {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID
    };
    private View rootView;  // 缓存Fragment view
    private ListView listView;
    private SelFileEmptyView emptyView;
    /**
     * FolderLoader.run replaces this list wholesale on the worker thread, and the handler then
     * reads it. The adapter is created on the initial empty list and receives the loaded one only
     * through setItems.
     */
    private List<SelFileFolderEntity> folders = new ArrayList<SelFileFolderEntity>();
    private FolderAdapter folderAdapter;
    /**
     * Type tags that the two queries store in SelFileFolderEntity.fileType and that the item click
     * listener switches on.
     */
    private final int audioType = 1;
    private final int videoType = 2;
    private final int defaultType = audioType;

    /**
     * 当Fragment被加载或者重新建立视图的时候会被调用
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not applied
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_select_file, null);
        // initViews starts the loader before setupAdapter runs; the handler checks for a missing
        // adapter and skips its update in that case.
        initViews();
        setupAdapter();
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_pic);
        emptyView = (SelFileEmptyView) rootView.findViewById(R.id.view_empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the folders field, which holds video folders first and audio
                // folders after them, matching the order handed to the adapter.
                SelFileFolderEntity folder = folders.get(position);
                switch (folder.fileType) {
                    case audioType:
                        // Audio folders open the picker with type 3 and video folders with type 2,
                        // the same values FileActivity switches on to choose its audio or video
                        // query; both use request code 1002.
                        ImageFolderLauncher.launchSelectFile(getActivity(), folder.bucketId, 3, 1002);
                        break;
                    case videoType:
                        ImageFolderLauncher.launchSelectFile(getActivity(), folder.bucketId, 2, 1002);
                        break;
                    default:
                        break;
                }
            }
        });
        FolderLoader mLoadPicFolderTask = new FolderLoader();
        mLoadPicFolderTask.start();
    }

    /**
     * 初始化FragmentAdapter
     */
    private void setupAdapter() {
        // Without mounted external storage no adapter is created, so the handler later skips its
        // update and the list stays unbound.
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return;
        }

        folderAdapter = new FolderAdapter(getActivity(), folders);
        listView.setAdapter(folderAdapter);

    }

    /**
     * Reads every external video row, keeps rows with a non-empty path and groups them into one
     * folder per bucket id. Returns an empty list when the fragment has no activity, and the same
     * empty list when the query yields no cursor.
     */
    public List<SelFileFolderEntity> queryVideoFolders() {
        List<SelFileFolderEntity> folders = new ArrayList<SelFileFolderEntity>();
        String mDefaultImageId = MediaStore.Images.Media._ID;
        String mDefaultImagePath = MediaStore.Images.Media.DATA;
        String mDefaultImageFolderName = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
        String mDefaultImageBucketId = MediaStore.Images.Media.BUCKET_ID;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return folders;
        }
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, null);
        List<SelFileFileEntity> allImgs = new LinkedList<SelFileFileEntity>();
        if (cursor != null) {
            int imgId = cursor.getColumnIndex(mDefaultImageId);
            int imgpath = cursor.getColumnIndex(mDefaultImagePath);
            int imgFolderName = cursor.getColumnIndex(mDefaultImageFolderName);
            int imgFolderId = cursor.getColumnIndex(mDefaultImageBucketId);
            // Walks from the last row back to the first; the loop stops once the cursor steps
            // before the first row.
            for (cursor.moveToLast(); !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
                SelFileFileEntity entity = new SelFileFileEntity();
                entity.setImage_id(cursor.getInt(imgId));
                entity.setName(cursor.getString(imgFolderName));
                entity.setPath(cursor.getString(imgpath));
                entity.setIs_treated(0);
                entity.setBucketId(cursor.getInt(imgFolderId));
                // Rows without a data path are dropped, so a bucket made only of such rows
                // produces no folder.
                if (!TextUtils.isEmpty(entity.getPath())) {
                    allImgs.add(entity);
                }
            }
            cursor.close();
        }

        // Keyed by bucket id: the first file of a bucket creates the folder and fixes its name,
        // path and type, and later files are only appended. For files in buckets 7, 7 and 9 this
        // yields two folders, with bucket 7 holding two files.
        Hashtable<Integer, SelFileFolderEntity> countList = new Hashtable<Integer, SelFileFolderEntity>();
        for (int i = 0; i < allImgs.size(); i++) {
            SelFileFileEntity folderBean = allImgs.get(i);
            SelFileFolderEntity folder = countList.get(folderBean.getBucketId());
            if (folder != null) {
                folder.fileList.add(folderBean);
            } else {
                folder = new SelFileFolderEntity();
                folder.FolderName = folderBean.getName();
                folder.path = buildFolderPath(folderBean.getPath(), folderBean.getName());
                folder.fileList.add(folderBean);
                folder.bucketId = folderBean.getBucketId();
                folder.fileType = videoType;
                countList.put(folderBean.getBucketId(), folder);
            }
        }

        // Output order follows the Hashtable's iteration order, not the cursor order.
        for (Map.Entry<Integer, SelFileFolderEntity> entry : countList.entrySet()) {
            folders.add(entry.getValue());
        }
        return folders;
    }

    /**
     * Same grouping as queryVideoFolders, but over the generic external files table filtered to
     * mime type audio/mpeg, and each folder is tagged with audioType.
     */
    public List<SelFileFolderEntity> queryAudioFolders() {
        List<SelFileFolderEntity> folders = new ArrayList<SelFileFolderEntity>();
        String mDefaultImageId = MediaStore.Images.Media._ID;
        String mDefaultImagePath = MediaStore.Images.Media.DATA;
        String mDefaultImageFolderName = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
        String mDefaultImageBucketId = MediaStore.Images.Media.BUCKET_ID;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return folders;
        }
        Cursor cursor = activity.getContentResolver()
                .query(MediaStore.Files.getContentUri("external"), PROJECTION, "mime_type=?",
                        new String[] {
                            "audio/mpeg"
                        }, null);
        List<SelFileFileEntity> allImgs = new LinkedList<SelFileFileEntity>();
        if (cursor != null) {
            int imgId = cursor.getColumnIndex(mDefaultImageId);
            int imgpath = cursor.getColumnIndex(mDefaultImagePath);
            int imgFolderName = cursor.getColumnIndex(mDefaultImageFolderName);
            int imgFolderId = cursor.getColumnIndex(mDefaultImageBucketId);
            for (cursor.moveToLast(); !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
                SelFileFileEntity entity = new SelFileFileEntity();
                entity.setImage_id(cursor.getInt(imgId));
                entity.setName(cursor.getString(imgFolderName));
                entity.setPath(cursor.getString(imgpath));
                entity.setIs_treated(0);
                entity.setBucketId(cursor.getInt(imgFolderId));
                if (!TextUtils.isEmpty(entity.getPath())) {
                    allImgs.add(entity);
                }
            }
            cursor.close();
        }

        Hashtable<Integer, SelFileFolderEntity> countList = new Hashtable<Integer, SelFileFolderEntity>();
        for (int i = 0; i < allImgs.size(); i++) {
            SelFileFileEntity entity = allImgs.get(i);
            SelFileFolderEntity folder = countList.get(entity.getBucketId());
            if (folder != null) {
                folder.fileList.add(entity);
            } else {
                folder = new SelFileFolderEntity();
                folder.FolderName = entity.getName();
                folder.path = buildFolderPath(entity.getPath(), entity.getName());
                folder.fileList.add(entity);
                folder.bucketId = entity.getBucketId();
                folder.fileType = audioType;
                countList.put(entity.getBucketId(), folder);
            }
        }

        for (Map.Entry<Integer, SelFileFolderEntity> entry : countList.entrySet()) {
            folders.add(entry.getValue());
        }
        return folders;
    }

    /**
     * 构建Folder文件夹路径
     */
    private String buildFolderPath(String fileFullPath, String folderName) {
        String tePath = "";
        int pos = fileFullPath.lastIndexOf(folderName);
        if (pos != -1) {
            tePath = fileFullPath.substring(0, pos);
        } else {
            pos = fileFullPath.lastIndexOf("/");
            tePath = fileFullPath.substring(0, pos);
        }

        return tePath;
    }

    /**
     * Runs both MediaStore queries off the main thread; the result reaches the views only through
     * the handler message.
     */
    class FolderLoader extends Thread {

        FolderLoader() {

        }

        @Override
        public void run() {
            folders = queryVideoFolders();
            // Audio folders are appended after the video folders, into the list returned by
            // queryVideoFolders.
            folders.addAll(queryAudioFolders());
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so handleMessage runs there and
     * may touch the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (folderAdapter != null) {
                    folderAdapter.setItems(folders);
                    // An empty result hides the list and shows the empty view in its
                    // TYPE_EMPTY_OTHER mode.
                    if (folders.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        emptyView.setMode(SelFileEmptyView.EmptyMode.TYPE_EMPTY_OTHER);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    };

}
