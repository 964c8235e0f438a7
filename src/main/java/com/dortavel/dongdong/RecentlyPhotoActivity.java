/*
 * Lets the user pick up to a capped number of photos from the device image store, newest first,
 * and saves the chosen ones in the local image database for the screen that opened it. A
 * CursorLoader feeds a GridView adapter, and each tap toggles membership in two parallel lists:
 * selData holds the items and selStrData their paths. selStrData is counted against maxSize and is
 * also handed to the adapter. The action button passes selData to a background task that,
 * depending on the launch type, inserts new rows, caches or compresses files and, for most types,
 * deletes rows no longer selected, then closes the screen. The album control instead opens the
 * folder picker with the same type, limit and imageId and finishes this screen.
 */
package com.dortavel.dongdong;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dortavel.base.BaseActivity;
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

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 最近相册
 */

public class RecentlyPhotoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private FontTextView tv_action, tv_title, tv_album;
    private LinearLayout llyt_album;
    private GridView gv_gallery;

    private GalleryCursorAdapter adapter;
    private static final int GALLERY_CURSOR_LOADER_ID = 0;

    /**
     * Only the row id and file path columns are queried; _ID also drives the newest-first ordering
     * in onCreateLoader.
     */
    private static final String[] QUERY_COLUMN = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    /**
     * These three are overwritten from the launching intent in initData, where type falls back to
     * 0 rather than to this initializer's 1.
     */
    private int type = 1;
    private int maxSize = 5;
    private int imageId = 0;

    /**
     * Directories under the app storage root, built in initFile and created on demand in initData;
     * cachePath also receives the compressed thumbnails for types 3 to 7.
     */
    private String dongCirclePath;
    private String cachePath;
    private String p2pChat;

    /**
     * Updated together with selStrData on every tap: selData supplies the items to save,
     * selStrData the paths used for the limit check.
     */
    private LinkedList<ImageItem> selData = new LinkedList<>();
    private ArrayList<String> selStrData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_recently_photo);

        // Paths must be built before initUI, because initUI ends in initData, which creates these
        // directories.
        initFile();

        initUI();
    }

    private void initFile() {
        dongCirclePath = FileUtils.getStoragePath(getApplication());
        dongCirclePath += "/dongdong/dongCircle/image/";

        cachePath = FileUtils.getStoragePath(getApplication());
        cachePath += "/dongdong/image/cache/";

        p2pChat = FileUtils.getStoragePath(getApplication());
        p2pChat += "/dongdong/.Message/Image";
    }

    void initUI() {
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_album = (FontTextView) findViewById(R.id.tv_album);
        llyt_album = (LinearLayout) findViewById(R.id.llyt_album);
        gv_gallery = (GridView) findViewById(R.id.gv_gallery);

        tv_album.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        llyt_album.setOnClickListener(clickListener);
        gv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //这个选中状态只针对最近相片列表view
                ImageItem imgItem = adapter.getImageItem(position);
                // Any state other than the literal "false" counts as selected, so the tap
                // deselects it; removal from selData matches by path and stops at the first hit.
                if (!imgItem.getSelectState().equals("false")) {

                    for (int i = 0; i < selData.size(); i++) {
                        if (selData.get(i).getPath().equals(imgItem.getPath())) {
                            selData.remove(i);
                            break;
                        }
                    }

                    imgItem.setSelectState("false");
                    selStrData.remove(imgItem.getPath());
                } else {
                    // With maxSize 5 and five paths already held, a sixth tap shows the limit
                    // toast and leaves the selection unchanged.
                    if (selStrData.size() >= maxSize) {
                        IntentNavigator.showToast(RecentlyPhotoActivity.this, "最多" + maxSize + "张！");
                        return;
                    }
                    imgItem.setSelectState("true");
                    selData.add(imgItem);
                    selStrData.add(imgItem.getPath());
                }

                //刷新状态
                adapter.notifyDataSetChanged();
            }
        });

        // initData must run after the views are found, because it attaches the adapter to
        // gv_gallery and starts the loader.
        initData();
    }

    void initData() {
        tv_title.setText("图片");
        tv_action.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // Intent extras override the field defaults: a missing maxSize keeps 5, and a missing type
        // or imageId becomes 0.
        type = intent.getIntExtra("type", 0);
        maxSize = intent.getIntExtra("maxSize", 5);
        imageId = intent.getIntExtra("imageId", 0);

        // mkdirs also creates missing parent directories; its result is not checked.
        File option = new File(this.p2pChat);
        if (!option.exists()) {
            option.mkdirs();
        }
        File optionCache = new File(this.cachePath);
        if (!optionCache.exists()) {
            optionCache.mkdirs();
        }
        File pFile = new File(this.dongCirclePath);
        if (!pFile.exists()) {
            pFile.mkdirs();
        }

        // Type 1 is the chat case: the button reads as send, and a successful save sets
        // AppContext.isSendImage in onPostExecute.
        if (type == 1) {
            tv_action.setText("发送");
        } else {
            tv_action.setText("确定");
        }

        //清空原来数据库图片数据,根据不同上传类型
        if (AppContext.isCleanImageData) {
            // When the global flag is set, every stored image of this type is deleted before any
            // new selection is saved.
            ImageDao imageDao = new ImageDao();
            imageDao.deleteByType(type);
        }
        initGalleryAdapter();
    }

    /**
     * 初始化Adapter
     */
    private void initGalleryAdapter() {
        // The adapter starts with no cursor and receives one in onLoadFinished; it also gets
        // selStrData, the same list the tap handler edits.
        adapter = new GalleryCursorAdapter(this, null, selStrData, true);

        gv_gallery.setAdapter(adapter);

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
                    // Passes the current type, limit and imageId to the folder picker and closes
                    // this screen.
                    IntentNavigator.startFolder(RecentlyPhotoActivity.this, type, maxSize, imageId);
                    finish();
                    break;
                case R.id.tv_action:
                    // An empty selection stops here with a toast, so the background task always
                    // starts with at least one item.
                    if (selData.size() <= 0) {
                        IntentNavigator.showToast(RecentlyPhotoActivity.this, "请选择至少一张图片");
                        return;
                    }
                    synchroOption(selData);
                    break;
            }
        }
    };

    /**
     * 把被选中图片信息保存在数据库里面
     */
    private void synchroOption(LinkedList<ImageItem> selData) {
        new AsyncTask<LinkedList<ImageItem>, Void, String>() {

            @Override
            protected void onPreExecute() {
                createLoadingDialog(RecentlyPhotoActivity.this, "加载中");
            }

            @Override
            protected String doInBackground(LinkedList<ImageItem>... params) {
                LinkedList<ImageItem> outList = params[0];
                // A null result means success to onPostExecute, which then finishes the activity.
                if (outList.size() <= 0) {
                    return null;
                }
                // Type 8 stores PostImage entities under imageId and only ever adds rows; unlike
                // the other types, deselected rows are kept.
                if (type == 8) {
                    ImageDao imgDao = new ImageDao();
                    List<PostImage> imgList = AttachmentMapper.toEntities(outList);

                    List<PostImage> inFiles = imgDao.queryPostImages(imageId);

                    for (PostImage image : imgList) {
                        String path = image.getPath();

                        boolean isExistCache = false;
                        for (PostImage dbImage : inFiles) {
                            // A selected path counts as already stored only if a row with the same
                            // path and imageId exists; otherwise it is saved with this type and
                            // imageId.
                            if (TextUtils.equals(dbImage.getPath(), path) && imageId == dbImage.getImageId()) {
                                isExistCache = true;
                                break;
                            }
                        }

                        if (!isExistCache) {
                            image.setType(type);
                            image.setImageId((long) imageId);
                            imgDao.savePostImage(image);
                        }

                    }

                } else {
                    // Stored rows for this type and imageId are read before any insert, so the
                    // deletion pass below only looks at rows that existed before this save.
                    ImageDao imageDao = new ImageDao();
                    //读取数据库相片数据
                    LinkedList<ImageItem> inFiles = imageDao.queryImageItems(type, imageId);
                    for (int i = 0; i < outList.size(); i++) {
                        ImageItem item = outList.get(i);

                        //保存新增数据到数据库
                        if (imageDao.findImage(type, item.getPath(), imageId) == null) {
                            // The file name is the last path segment after trimming:
                            // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                            String custom[] = item.getPath().trim().split("/");
                            item.setFileName(custom[custom.length - 1]);
                            item.setType(type);
                            item.setState(0);
                            item.setImageId(imageId);
                            switch (type) {
                                // Chat images get a full copy through ImageCacheHelper, named with
                                // the current millis in front of the file name. If that fails, the
                                // task returns the error text at once, so items saved earlier in
                                // this loop stay saved and no deletion pass runs.
                                case 1://聊天图片，要保存原图
                                    try {
                                        String originalPath = ImageCacheHelper.cacheImage(getApplication(), item.getPath(), (System.currentTimeMillis() + item.getFileName()));
                                        item.setCachePath(originalPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return "操作失败，请重试";
                                    }
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    try {
                                        //压缩封面图
                                        String fileName = "s_" + System.currentTimeMillis() + ".j";
                                        try {
                                            File mImageFile = new File(item.getPath());
                                            // Shrinks the image to fit 200 by 200 as WEBP into
                                            // cachePath under fileName. If compression throws, the
                                            // original is copied to the same target, so the
                                            // thumbnail path set below is used either way.
                                            new id.zelory.compressor.Compressor(getApplicationContext())
                                                    .setMaxWidth(200)
                                                    .setMaxHeight(200)
                                                    .setQuality(100)
                                                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                                    .setDestinationDirectoryPath(cachePath)
                                                    .compressToFile(mImageFile, fileName);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            FileUtils.copyFile(item.getPath(), cachePath + fileName);
                                        }
                                        // The thumbnail points at the compressed or copied file,
                                        // the original keeps the picked path, and the chat cache
                                        // path is left empty.
                                        item.setThumbnailPath(cachePath + fileName);
                                        item.setOriginalPath(item.getPath());
                                        item.setCachePath("");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        cancleLoadingDialog();
                                        IntentNavigator.showToast(RecentlyPhotoActivity.this, "操作失败，请重试");
                                    }
                                    break;
                            }
                            // Types the switch does not match are saved with only name, type,
                            // state and imageId set.
                            imageDao.saveImageItem(item);
                        }
                    }

                    if (inFiles.size() <= 0)
                        return null;

                    // Each earlier stored row whose path is not among the selected items is
                    // deleted by type and path.
                    for (int i = 0; i < inFiles.size(); i++) {
                        ImageItem image = inFiles.get(i);

                        boolean isExisted = false;
                        for (int j = 0; j < outList.size(); j++) {
                            if (outList.get(j).getPath().equals(image.getPath())) {
                                isExisted = true;
                                break;
                            }
                        }

                        //移除数据
                        if (!isExisted) {
                            imageDao.deleteImage(type, image.getPath());
                        }

                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                cancleLoadingDialog();
                // A non-null result is an error message: it is shown, and the screen stays open
                // for another try.
                if (result != null) {
                    IntentNavigator.showToast(RecentlyPhotoActivity.this, result);
                    return;
                }
                if (type == 1)//聊天进来的判断，添加图片数据
                    AppContext.isSendImage = true;
                finish();
            }
        }.execute(selData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases Glide's in-memory image cache when the screen is destroyed.
        Glide.get((Context) this).clearMemory();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == GALLERY_CURSOR_LOADER_ID) {
            // Queries the external image store for id and path, ordered by descending _ID so the
            // most recently added images come first.
            return new CursorLoader(this,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    QUERY_COLUMN,
                    null,
                    null,
                    MediaStore.Images.Media._ID + " DESC");
        }
        // Any other loader id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter takes the new cursor here, and onLoaderReset clears it with null so the
        // adapter stops using a cursor the loader is releasing.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}
