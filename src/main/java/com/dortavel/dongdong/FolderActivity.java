/*
 * Lists the device's image folders, taken from MediaStore, with a "recent photos" entry always
 * placed first. Tapping that entry opens the recent-photos screen; tapping any other entry opens
 * GalleryActivity for that folder's bucket. In both cases type, maxSize and imageId from this
 * screen's intent are passed on, and this screen then finishes. Folders are built by grouping
 * every image row by bucket id. If external storage is not mounted, only a toast is shown and the
 * list gets no adapter.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.entity.FolderEntity;
import com.dortavel.module.FolderListAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FolderActivity extends BaseActivity {
    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private FontTextView tv_action;
    private ListView lv_folder;

    private List<FolderEntity> _mData = new ArrayList<>();
    /**
     * Columns requested from MediaStore; the loader reads the id, path, bucket name and bucket id
     * from these.
     */
    private static String[] clumns = {MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID};
    private int type;
    private int maxSize;
    private int imageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // Defaults to 5 when the caller does not say how many images may be chosen.
        maxSize = intent.getIntExtra("maxSize", 5);
        imageId = intent.getIntExtra("imageId", 0);
        InitUI();
    }

    private void InitUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        lv_folder = (ListView) findViewById(R.id.lv_folder);
        // The cancel text takes the place of the hidden back button as the way out of this screen.
        tv_action.setVisibility(View.VISIBLE);
        imgbtn_back.setVisibility(View.GONE);
        tv_title.setText("图片");
        tv_action.setText(R.string.cancel);
        tv_action.setOnClickListener(clickListener);

        // Returning early leaves the list without an adapter, so the screen shows nothing but the
        // toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            IntentNavigator.showToast(this, "手机SD卡未检测到，请查看SD卡是否正常！");
            return;
        }
        _mData = loadAllImageFolderList(this);
        // This extra entry is inserted at index 0, and the click handler relies on position 0
        // meaning "recent photos" rather than a MediaStore folder.
        FolderEntity entity=new FolderEntity();
        entity.FolderName="最近照片";
        entity.path= FileUtils.getPhotoPath(getApplication());
        _mData.add(0,entity);

        if (_mData.size() > 0) {
            FolderListAdapter adapter = new FolderListAdapter(this, _mData);
            lv_folder.setAdapter(adapter);

            lv_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(position==0){
                        IntentNavigator.startRecentPhotos(FolderActivity.this, type, maxSize, imageId);
                        finish();
                    }else{
                        FolderEntity entity = _mData.get(position);
                        Intent intent = new Intent(FolderActivity.this, GalleryActivity.class);
                        Bundle bundle1 = new Bundle();
                        // The folder's path plus its name gives the full directory. For example,
                        // path "/sdcard/DCIM/" becomes "/sdcard/DCIM" through
                        // File.getAbsolutePath, and with name "Camera" the extra is
                        // "/sdcard/DCIM/Camera".
                        intent.putExtra("FilePath", new File(entity.path).getAbsolutePath() + "/" + entity.FolderName);
                        intent.putExtra("bundle", bundle1);
                        intent.putExtra("type", type);
                        intent.putExtra("maxSize", maxSize);
                        intent.putExtra("maxSize", maxSize);
                        intent.putExtra("imageId", imageId);
                        intent.putExtra("bucketId", entity.bucketId);
                        FolderActivity.this.startActivityForResult(intent, 1);
                        FolderActivity.this.finish();
                    }

                }
            });
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 加载所有包含照片的目录
     */
    public List<FolderEntity> loadAllImageFolderList(Context context) {
        List<FolderEntity> fArray = new ArrayList<FolderEntity>();
        // No selection or sort order is given, so every external image row comes back in the
        // provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, clumns, null, null, null);
        java.util.LinkedList<ImageItem> imageList = new LinkedList<ImageItem>();
        if (cursor != null) {
            int photoIDIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int photoPathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int photoNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketId = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            // Rows are read from last to first, so imageList holds them in reverse cursor order.
            // On an empty cursor moveToLast leaves the position before the first row, so the loop
            // body never runs.
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImageId(cursor.getInt(photoIDIndex));
                imageItem.setBucketName(cursor.getString(photoNameIndex));
                imageItem.setImagePath(cursor.getString(photoPathIndex));
                imageItem.setSelected(0);
                imageItem.setBucketId(cursor.getInt(bucketId));
                // Rows with an empty file path are dropped and never create a folder.
                if (!StringUtils.isEmpty(imageItem.getImagePath())) {
                    imageList.add(imageItem);
                }
                cursor.moveToPrevious();
            }
            cursor.close();
        }

        // Groups images by bucket id; the first image seen in a bucket supplies the folder's name,
        // path and id, and later ones are only appended to its list.
        Hashtable<Integer, FolderEntity> hash = new Hashtable<Integer, FolderEntity>();
        for (int i = 0; i < imageList.size(); i++) {
            ImageItem imageItem = imageList.get(i);
            FolderEntity folderItem = hash.get(imageItem.getBucketId());
            if (folderItem != null) {
                folderItem.images.add(imageItem);
            } else {
                folderItem = new FolderEntity();
                folderItem.FolderName = imageItem.getBucketName();
                folderItem.path = getFolderPath(imageItem.getImagePath(), imageItem.getBucketName());
                folderItem.images.add(imageItem);
                folderItem.bucketId = imageItem.getBucketId();
                hash.put(imageItem.getBucketId(), folderItem);
            }
        }
        // Hashtable iteration order is unspecified, so folders after the recent entry are in no
        // particular order, neither by name nor by date.
        for (Map.Entry<Integer, FolderEntity> item : hash.entrySet()) {
            fArray.add(item.getValue());
        }
        return fArray;
    }

    private String getFolderPath(String path, String name) {
        String target = "";
        // For example, "/sdcard/DCIM/Camera/a.jpg" with name "Camera" gives "/sdcard/DCIM/". If
        // the name does not occur in the folder part of the path, everything before the last "/"
        // is kept, so "/sdcard/x/a.jpg" gives "/sdcard/x" with no trailing slash.
        int index = path.lastIndexOf(name, path.lastIndexOf("/"));
        if (index != -1) {
            target = path.substring(0, index);
        } else {
            target = path.substring(0, path.lastIndexOf("/"));
        }
        return target;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the images Glide holds in memory once this screen is gone.
        Glide.get((Context) this).clearMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this screen directly, the same as the cancel text.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
