/*
 * Runs the feedback screen: a text box whose edits go to WordCountWatcher, a grid of attached
 * images from FeedbackImageAdapter, and an ActionDialog with three labels. Taking a photo follows
 * a fixed chain. requestCameraPermission asks for CAMERA with request code 100 and opens the
 * camera at once if PermissionUtil.request returns false; otherwise a granted result in
 * onActivityResult opens it. openCamera stores photoPath and launches the camera with code 1. On
 * success the presenter gets photoPath and cachePath, and the grid reloads. ImageDao records
 * queried with key 7 are deleted in onDestroy, and the back key first deletes the first saved
 * image's file.
 */
package com.dortavel.helpcenter.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dortavel.bean.CachedImage;
import com.dortavel.base.BaseActivityNormal;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtil;
import com.dortavel.util.CameraUtil;
import com.dortavel.util.ToastUtils;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dongdong.R;
import com.dortavel.helpcenter.adapter.FeedbackImageAdapter;
import com.dortavel.helpcenter.contract.FeedbackContract;
import com.dortavel.helpcenter.presenter.FeedbackPresenterImpl;
import com.dortavel.widget.ActionDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * <p/>
 * 反馈界面
 */
public class FeedbackActivity extends BaseActivityNormal implements FeedbackContract.FeedbackView {

    private ImageButton backButton;
    private FontTextView titleView;
    private FontTextView actionView;
    EditText contentEdit;                   //反馈文本内容
    private Button feedbackButton;
    FontTextView wordCountView;
    private HeightBasedGridView imageGrid;
    FeedbackImageAdapter imageAdapter;
    ActionDialog actionDialog;
    /**
     * Filled only by cacheFirstImage from the DAO query.
     */
    LinkedList<CachedImage> images;           //反馈发送的图片
    String imageUrl;                            //图片地址
    File photoFile;                                        //拍摄的图片
    private String[] dialogItems = {"拍照","从相册选择", "取消"};
    /**
     * Set by openCamera and read when request code 1 returns, to tell the presenter where the
     * camera wrote.
     */
    private String photoPath;                                //获取拍摄图片后的路径
    /**
     * Ends with a slash so names from FileUtil.createTempName can be appended directly; initData
     * creates the directory.
     */
    private String cachePath = FileUtil.getBasePath() + "/dongdong/image/cache/";   //图片缓存路径
    /**
     * Removed from contentEdit and set to null in onDestroy.
     */
    private TextWatcher textWatcher = new WordCountWatcher(this);                     //文字改变监听
    private View.OnClickListener clickListener = new FeedbackClickListener(this);

    /**
     * Each call builds a new FeedbackPresenterImpl through createPresenter rather than returning a
     * stored one.
     */
    @Override
    public MvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public MvpView getViewContract() {
        return getView();
    }

    public FeedbackContract.FeedbackPresenter createPresenter() {
        return new FeedbackPresenterImpl();
    }

    public FeedbackContract.FeedbackView getView() {
        return this;
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_feedback);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads and redraws the grid each time the screen returns to the front, for example
        // after the camera or gallery screen closes.
        imageAdapter.reload();
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        titleView = (FontTextView) findViewById(R.id.tv_title);
        actionView = (FontTextView) findViewById(R.id.tv_action);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        contentEdit = (EditText) findViewById(R.id.et_content);
        feedbackButton = (Button) findViewById(R.id.btn_feedback);
        wordCountView = (FontTextView) findViewById(R.id.tv_word_number);
        imageGrid = (HeightBasedGridView) findViewById(R.id.gv_images);
        contentEdit.addTextChangedListener(textWatcher);
        backButton.setOnClickListener(clickListener);
        feedbackButton.setOnClickListener(clickListener);
        imageGrid.setOnItemClickListener(new ImageItemClickListener(this));
        // The dialog shows the three dialogItems labels; DialogItemClickListener receives which
        // one was chosen.
        actionDialog = new ActionDialog(this, dialogItems, com.dortavel.common.R.style.notitle_dialog);
        actionDialog.setOnItemClickListener(new DialogItemClickListener(this));
        // Runs last because it uses titleView and imageGrid, which are found above.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleView.setText(R.string.feed_back);
        File file = new File(cachePath);
        // Creates the whole directory tree if it is missing, so a photo written under cachePath
        // has a parent folder.
        if (!file.exists()) {
            file.mkdirs();
        }
        // onResume dereferences imageAdapter, which is safe to rely on only because onCreate
        // always runs before onResume.
        imageAdapter = new FeedbackImageAdapter(this);
        imageGrid.setAdapter(imageAdapter);
    }



    /**
     * Makes a new ImageDao on each call; the key 7 matches the one deleteSavedImages uses.
     */
    public LinkedList<CachedImage> loadSavedImages() {
        ImageDao userImageDao = new ImageDao();
        return userImageDao.queryImages(7, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the request code that openCamera passes to CameraUtil.takePhoto.
                case 1:
                    ((FeedbackContract.FeedbackPresenter) getAttachedPresenter()).onPhotoTaken(photoPath, cachePath);
                    imageAdapter.reload();
                    imageAdapter.notifyDataSetChanged();
                    break;
                // Matches the code passed to PermissionUtil.request; the reply is a "data" bundle
                // holding a "permission" array and a "result" PermissionResult.
                case 100:
                    if(data==null || !data.hasExtra("data"))return;
                    Bundle bundle = data.getBundleExtra("data");

                    String[] permissions = bundle.getStringArray("permission");
                    PermissionResult permissionResult = (PermissionResult) bundle.getSerializable("result");

                    if(permissions==null || permissionResult==null) return;
                    // Only the first requested permission is checked, and only when it is CAMERA.
                    if(permissions.length>0 && permissions[0].equals(Manifest.permission.CAMERA)){
                        int result = (Integer) permissionResult.getResults().get(permissions[0]);
                        if(result== PackageManager.PERMISSION_GRANTED){
                            openCamera();
                        }else{
                            ToastUtils.show(getApplicationContext(),"没有该权限，请到设置-应用-权限中开启权限");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * If request returns false the camera opens immediately; if it returns true, the outcome
     * arrives later through onActivityResult with code 100.
     */
    final void requestCameraPermission()  {
        String[] permissions = {Manifest.permission.CAMERA};
        HashMap<String,Object> reasons = new HashMap<>();
        reasons.put(permissions[0], 0);
        boolean result = PermissionUtil.request(FeedbackActivity.this, permissions, reasons, 100);
        if(!result){
            openCamera();
        }
    }

    private void openCamera(){
        // The name comes from FileUtil.createTempName with the given prefix and suffix, placed
        // under cachePath.
        photoPath = cachePath + FileUtil.createTempName("b_", ".j");
        photoFile = new File(photoPath);
        // Request code 1 brings the result back to the case 1 branch of onActivityResult.
        CameraUtil.takePhoto(this, photoFile, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the DAO records when the screen is destroyed; files on disk are not touched here.
        deleteSavedImages();
        contentEdit.removeTextChangedListener(textWatcher);
        textWatcher=null;
    }

    private void deleteSavedImages() {
        ImageDao userImageDao = new ImageDao();
        userImageDao.deleteImages(7);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the base class's own back handling never
        // runs; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cacheFirstImage();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the saved images into images and deletes the disk file of the first entry, provided
     * the list is non-empty and that entry is non-null; the DAO records stay until onDestroy.
     */
    final void cacheFirstImage() {
        images = loadSavedImages();
        if (images != null && images.size() != 0) {
            if (images.get(0) != null)
                FileUtil.deleteFile(images.get(0).getFilePath());
        }
    }

}
