/*
 * Image picker that shows the photos of one MediaStore bucket in a grid, loaded through a
 * CursorLoader. Taps toggle selection up to maxSize, and the selection is kept in two parallel
 * lists; the path list is also handed to the adapter. Confirming starts a background task that
 * saves the selection through ImageDao according to the screen's type, then closes the screen. The
 * album controls open the folder screen instead, with the same parameters. onCreate must build the
 * storage paths before InitUI, because InitUI creates those directories.
 */
package com.dortavel.dongdong;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dortavel.base.AbsListViewBaseActivity;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.im.chat.ImageCacheHelper;
import com.dortavel.module.GalleryCursorAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.circle.AttachmentMapper;
import com.dortavel.widget.FontTextView;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GalleryActivity extends AbsListViewBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Only the row id and the file path columns are queried.
     */
    private static final String[] QUERY_COLUMN = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    /**
     * The same id is passed to initLoader and checked in onCreateLoader.
     */
    private static final int GALLERY_CURSOR_LOADER_ID = 0;
    private FontTextView tv_title = null, tv_album, tv_action;
    /**
     * selData holds the selected items and selStrData holds their paths. Both must be changed
     * together: the size limit is checked on selStrData, and the adapter receives it.
     */
    private LinkedList<ImageItem> selData = new LinkedList<>();
    private ArrayList<String> selStrData = new ArrayList<>();
    /**
     * type selects the action label and the save logic. The defaults 1, 5 and 0 apply only when
     * the intent has extras; without extras every value stays 0.
     */
    private int type, maxSize, imageId;
    /**
     * bucketId is the bucket_id value used to filter the MediaStore query.
     */
    private int bucketId = 0;
    private String dongCirclePath, cachePath, p2pChat;
    private GalleryCursorAdapter adapter;
    private LinearLayout llyt_album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent.
        getWindow().getDecorView().setBackgroundColor(0);
        setContentView(R.layout.activity_gallery);
        // This has to run first because InitUI creates the directories from these paths.
        initFile();
        InitUI();
    }

    private void initFile() {
        dongCirclePath = FileUtils.getStoragePath(getApplication()) + "/dongdong/dongCircle/image/";
        cachePath = FileUtils.getStoragePath(getApplication()) + "/dongdong/image/cache/";
        p2pChat = FileUtils.getStoragePath(getApplication()) + "/dongdong/.Message/Image";
    }

    private void InitUI() {
        // With no extras bundle, maxSize stays 0, so the check 0 >= 0 in the tap handler rejects
        // every selection.
        if (getIntent().getExtras() != null) {
            type = getIntent().getIntExtra("type", 1);
            maxSize = getIntent().getIntExtra("maxSize", 5);
            imageId = getIntent().getIntExtra("imageId", 0);
            bucketId = getIntent().getIntExtra("bucketId", 0);
        }
        // A static flag asks for stored images of this type to be cleared before picking.
        if (AppContext.isCleanImageData)
            new ImageDao().clearByType(type);
        // mkdirs also creates any missing parent directories.
        File p2pFile = new File(p2pChat);
        if (!p2pFile.exists())
            p2pFile.mkdirs();
        File path2 = new File(cachePath);
        if (!path2.exists())
            path2.mkdirs();
        File path3 = new File(dongCirclePath);
        if (!path3.exists())
            path3.mkdirs();

        tv_album = (FontTextView) findViewById(R.id.tv_album);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        llyt_album = (LinearLayout) findViewById(R.id.llyt_album);
        // listView is inherited from the base class and must be set before the adapter and item
        // listener are attached.
        listView = (GridView) findViewById(R.id.gv_gallery);

        tv_title.setText("图片");
        // Type 1 shows a send label; every other type shows a confirm label.
        if (type == 1)
            tv_action.setText("发送");
        else
            tv_action.setText("确定");
        tv_album.setOnClickListener(clickListener);
        llyt_album.setOnClickListener(clickListener);
        tv_action.setVisibility(View.VISIBLE);
        tv_action.setOnClickListener(clickListener);

        initGalleryAdapter();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem data = adapter.getImageItem(position);
                // Selection state is kept as a string, so any value other than "false" counts as
                // selected.
                if (!data.getSelectState().equals("false")) {
                    // Removes only the first entry whose path matches the tapped item.
                    int count = selData.size();
                    for (int i = 0; i < count; i++) {
                        ImageItem item = selData.get(i);
                        if (item.getPath().equals(data.getPath())) {
                            selData.remove(i);
                            break;
                        }
                    }
                    data.setSelectState("false");
                    selStrData.remove(data.getPath());
                } else {
                    // With maxSize 5 and five images chosen, a sixth tap shows the limit toast and
                    // selects nothing.
                    if (selStrData.size() >= maxSize) {
                        IntentNavigator.showToast(GalleryActivity.this, "最多" + maxSize + "张！");
                        return;
                    }
                    data.setSelectState("true");
                    selData.add(data);
                    selStrData.add(data.getPath());
                }
                // The grid redraws so the adapter can show the new selection state.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initGalleryAdapter() {
        // Starts with no cursor; onLoadFinished supplies the real one.
        adapter = new GalleryCursorAdapter(this, null, selStrData, false);
        listView.setAdapter(adapter);
        // initLoader reuses an existing loader with this id if there is one, otherwise it calls
        // onCreateLoader.
        getLoaderManager().initLoader(GALLERY_CURSOR_LOADER_ID, null, this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_album:
                case R.id.llyt_album:
                    // Passes on the same type, maxSize and imageId, then closes this screen.
                    IntentNavigator.startFolder(GalleryActivity.this, type,
                            maxSize, imageId);
                    finish();
                    break;
                case R.id.tv_action:
                    // Confirming with nothing selected only shows a toast.
                    if (selData.size() <= 0) {
                        IntentNavigator.showToast(GalleryActivity.this, "请选择至少一张图片！");
                    } else {
                        synchroOption(selData);
                    }
                    break;
            }
        }
    };

    /**
     * Back finishes the screen directly and returns false rather than calling the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the database and file work off the UI thread. onPostExecute closes the dialog and
     * finishes the screen unless caching an image to send failed.
     */
    private void synchroOption(final LinkedList<ImageItem> data) {
        new AsyncTask<LinkedList<ImageItem>, Void, String>() {

            @Override
            protected void onPreExecute() {
                createLoadingDialog(GalleryActivity.this, "加载中");
            }

            @Override
            protected String doInBackground(LinkedList<ImageItem>... params) {
                // This is the selData list passed to execute.
                LinkedList<ImageItem> imgs = params[0];
                if (imgs.size() <= 0)
                    return null;
                // Type 8 inserts each selected image that is not already stored for this imageId,
                // and deletes nothing.
                if (type == 8) {
                    ImageDao dao = new ImageDao();
                    List<PostImage> circleImgs = AttachmentMapper.toEntities(imgs);
                    List<PostImage> dbCircleImgs = dao.getPostImages(imageId);
                    boolean isFind;
                    for (PostImage img : circleImgs) {
                        isFind = false;
                        innerLoop:
                        for (PostImage item : dbCircleImgs) {
                            // A stored post counts as found only when both its path and its
                            // imageId match.
                            if (TextUtils.equals(item.getPath(), img.getPath()) && imageId == item.getImageId()) {
                                isFind = true;
                                break innerLoop;
                            }
                        }
                        if (!isFind) {
                            img.setType(type);
                            img.setImageId((long) imageId);
                            dao.insertPostImage(img);
                        }
                    }
                    return null;
                }
                // Every type other than 8 takes this branch.
                ImageDao dao = new ImageDao();
                ImageItem item;
                // Snapshot of stored images taken before any insert. Entries whose path is not in
                // the current selection are later deleted with this screen's type.
                LinkedList<ImageItem> headers = dao.getImages(type, imageId);
                for (int i = 0; i < imgs.size(); i++) {
                    item = imgs.get(i);
                    String imgPath = item.getPath();
                    // Images already stored for this type and imageId are skipped and keep their
                    // saved paths.
                    ImageItem temp = dao.findImage(type, imgPath, imageId);
                    if (temp == null) {
                        // The name is the last path segment; for example "/sdcard/DCIM/a.jpg"
                        // gives "a.jpg".
                        String[] head = item.getPath().trim().split("/");
                        item.setName(head[head.length - 1]);
                        item.setType(type);
                        item.setUploadState(0);
                        item.setImageId(imageId);
                        switch (type) {
                            case 1:
                                try {
                                    // Type 1 copies the image into the chat cache under a name
                                    // that starts with the current time. If that fails, the task
                                    // returns an error, and any images already inserted stay in
                                    // the database.
                                    item.setSendPath(ImageCacheHelper.cacheImage(getApplication(),
                                            item.getPath(), System.currentTimeMillis() + item.getName()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return "操作失败，请重试";
                                }
                                break;
                            // Types 3 to 7 make a thumbnail of at most 200 by 200 pixels in WEBP
                            // format inside cachePath.
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                try {
                                    // The name starts with the current time, so each thumbnail
                                    // file gets its own name.
                                    String fileName = "s_" + System.currentTimeMillis() + ".j";
                                    File largeFile = new File(item.getPath());
                                    //压缩图片
                                    try {
                                        new Compressor(getApplicationContext()).setMaxWidth(200).setMaxHeight(200).setQuality(100)
                                                .setCompressFormat(Bitmap.CompressFormat.WEBP).setDestinationDirectoryPath(cachePath)
                                                .compressToFile(largeFile, fileName);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        //如果压缩失败，则直接copy
                                        FileUtils.copyFile(item.getPath(), cachePath + fileName);
                                    }
                                    item.setThumbPath(cachePath + fileName);
                                    item.setOriginalPath(item.getPath());
                                    // These types keep the original path, and their send path is
                                    // empty.
                                    item.setSendPath("");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return "操作失败，请重试";
                                }
                                break;
                        }
                        // Types without a case here are inserted with only the name, type, state
                        // and imageId set.
                        dao.insertImage(item);
                    }
                }
                // Stored images that are no longer selected are deleted by type and path. For
                // example, with A and B stored and B and C selected, C was inserted above and A is
                // deleted here.
                if (headers.size() > 0) {
                    ImageItem temp;
                    for (int i = 0; i < headers.size(); i++) {
                        temp = headers.get(i);
                        boolean isExist = false;
                        for (int j = 0; j < imgs.size(); j++) {
                            item = imgs.get(j);
                            if (item.getPath().equals(temp.getPath())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            dao.deleteImage(type, temp.getPath());
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // The dialog is closed whether the task succeeded or failed.
                cancleLoadingDialog();
                // A non-null result is an error message; the screen stays open so the user can try
                // again.
                if (result != null) {
                    IntentNavigator.showToast(GalleryActivity.this, result);
                    return;
                }
                // The shared flag is set only when images were prepared for sending.
                if (type == 1)
                    AppContext.isSendImage = true;
                finish();
            }

        }.execute(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's in-memory cache after the grid is gone.
        Glide.get((Context) this).clearMemory();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == GALLERY_CURSOR_LOADER_ID) {
            // Limits the query to one bucket; a null sort order uses the provider's default.
            CursorLoader cursorLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, QUERY_COLUMN, "bucket_id = ?", new String[]{String.valueOf(bucketId)}, null);
            return cursorLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor is used because the loader owns the cursors and closes them itself.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor reference before the loader closes it.
        adapter.swapCursor(null);
    }
}
