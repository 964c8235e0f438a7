/*
 * Collects a written feedback message plus photos and passes both to the presenter for sending.
 * Tapping the empty image grid opens a choice dialog whose entries lead through a permission check
 * to either the camera or the recent-photos picker. The camera is started with
 * TAKEPHOTO_REQUEST_CODE, and its result makes the presenter store the captured file in the cache
 * folder before the grid refreshes. Images are read from ImageDao under key 7 when sending and
 * when deleting the thumb file. Every exit through the back button or the back key deletes the
 * first stored image file, and onDestroy clears the key-7 image records.
 */
package com.dortavel.dongdong.helpcenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dortavel.mvp.contract.collect.CollectContract;
import com.dortavel.base.BaseActivityNormal;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dongdong.R;
import com.dortavel.module.adapter.ImageAdapter;
import com.dortavel.presenter.feedback.FeedbackPresenter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.CameraUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.SelectListDialog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Acts as its own CollectView, so the presenter made in createPresenter reaches back to this
 * activity through getContext and getUiRealization.
 */
public class FeedbackActivity extends BaseActivityNormal<CollectContract.CollectPresenter, CollectContract.CollectView> implements CollectContract.CollectView {

    private FontTextView tv_title,tv_action,tv_word_number;
    private ImageButton imgbtn_back;
    private EditText et_content;
    private Button btn_feedback;
    private HeightBasedGridView gv_images;
    /**
     * feedbackPath is the cache folder, set once in onCreate; take_path is the file the camera is
     * told to write, and it is read again when the camera result arrives.
     */
    private String content,feedbackPath,take_path;
    /**
     * Re-read from the DAO each time it is needed, both for sending and for deleting the thumb
     * file.
     */
    private LinkedList<ImageItem> imageList;
    private ImageAdapter mAdapter;
    private SelectListDialog dialog;
    /**
     * Positions match the switch in the dialog listener: 0 starts the camera path, 1 the album
     * path, and 2 only closes the dialog.
     */
    private String[] dialog_text = {"拍照", "从相册选择", "取消"};
    private final static int TAKEPHOTO_REQUEST_CODE = 1;
    File take_tempFile;
    /**
     * Request code for the camera permission round trip; the storage permissions use the literal
     * 101 instead.
     */
    private final static int permissionRequestCode = 100;
    @Override
    public CollectContract.CollectPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // initFile must run before InitUI, because InitData creates the folder from feedbackPath.
        initFile();
        InitUI();
    }

    private void initFile() {
        // Ends with a slash, so tackPhoto can append a bare file name to it.
        feedbackPath = FileUtils.getAppDir(getApplication()) + "/dongdong/image/"
                + "cache" + "/";
    }

    @Override
    protected void onResume() {
        // Refreshes and redraws the grid on every return to the foreground, such as after the
        // camera or picker screen closes.
        super.onResume();
        mAdapter.refresh();
        mAdapter.notifyDataSetChanged();
    }

    private void InitUI() {
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        tv_word_number = (FontTextView) findViewById(R.id.tv_word_number);
        gv_images = (HeightBasedGridView) findViewById(R.id.gv_images);
        et_content.addTextChangedListener(textWatcher);
        imgbtn_back.setOnClickListener(onclick);
        btn_feedback.setOnClickListener(onclick);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog opens only while the adapter holds no images; with one or more
                // images, a tap only fetches the item.
                if (mAdapter.getImageCount() == 0) {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    ImageItem item = (ImageItem) mAdapter.getItem(position);
                }
            }
        });
        // The grid listener above checks for null and for an already showing dialog, so repeated
        // taps never stack a second show.
        dialog = new SelectListDialog(this,dialog_text,R.style.notitle_dialog);
        dialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {
            @Override
            public void selectItem(int index) {
                switch (index){
                    case 0:
                        checkPhotoPermission();
                        dialog.dismiss();
                        break;
                    case 1:
                        // Set to false only for the album choice; the camera choice leaves the
                        // flag as it was.
                        AppContext.isCleanImageData = false;
                        checkAlbumPermission();
                        dialog.dismiss();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        // InitData runs last because it needs gv_images and tv_title, which are found above.
        InitData();
    }

    private void InitData() {
        tv_title.setText(R.string.feed_back);
        File file = new File(feedbackPath);
        if(!file.exists()){
            // Created here so the camera has a folder to write take_path into.
            file.mkdirs();
        }
        mAdapter = new ImageAdapter(this);
        gv_images.setAdapter(mAdapter);
    }

    /**
     * Reads the images stored under key 7 (second argument 0) fresh from the DAO on each call; the
     * same 7 is passed to startRecentPhotos and deleteImages.
     */
    public LinkedList<ImageItem> addImage() {
        return new ImageDao().queryImages(7, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code, including the permission
        // answers.
        if(resultCode!=RESULT_OK){
            return;
        }
        switch (requestCode){
            case TAKEPHOTO_REQUEST_CODE:
                // take_path was set by tackPhoto just before the camera started, so this saves
                // exactly the file the camera was told to write.
                getPresenter().saveFeedbackImage(take_path,feedbackPath);
                    mAdapter.refresh();
                    mAdapter.notifyDataSetChanged();


                break;
            case permissionRequestCode:
                if (data == null || !data.hasExtra("data")) {
                    break;
                }
                Bundle bundle = data.getBundleExtra("data");
                String[] permissions = bundle.getStringArray("permission");
                PermissionResult results = (PermissionResult) bundle.getSerializable("result");
                if (permissions == null || results == null || permissions.length <= 0) {
                    break;
                }

                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    // A value of 0 counts as granted, matching Android's PERMISSION_GRANTED; a
                    // denial shows a toast and the camera is not opened.
                    boolean result = (Integer) results.getResults().get(permissions[0]) == 0;
                    if (result) {
                        tackPhoto();
                    }else{
                        IntentNavigator.showToast(getApplicationContext(),"没有该权限，请到设置-应用-权限中开启权限");
                    }
                }
                break;
            case 101:
                if (data == null || !data.hasExtra("data")) {
                    break;
                }
                Bundle bundle1 = data.getBundleExtra("data");
                String[] permissions1 = bundle1.getStringArray("permission");
                PermissionResult results1 = (PermissionResult) bundle1.getSerializable("result");
                if (permissions1 == null || results1 == null || permissions1.length <= 0) {
                    break;
                }
                // Starts as granted and turns false only if READ or WRITE storage reports -1
                // (Android's PERMISSION_DENIED). Example: READ 0 and WRITE -1 gives false, so the
                // album stays closed and no message is shown.
                boolean result = true;
                for(String permission: permissions1){
                    if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                        if((Integer) results1.getResults().get(permission) == -1){
                            result = false;
                        }
                    }
                    if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        if((Integer) results1.getResults().get(permission) == -1){
                            result = false;
                        }
                    }
                }
                if(result){
                    openAlbum();
                }
                break;
        }
    }

    private void checkPhotoPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        HashMap<String, Object> results = new HashMap();
        // Each requested permission is seeded with 0 in the map handed to PermissionUtils.
        results.put(permissions[0], 0);
        // When this returns true, the answer comes back later through onActivityResult with
        // request code 100, and that branch calls tackPhoto.
        boolean flag = PermissionUtils.checkPermissions(this, permissions, results, permissionRequestCode);
        if (flag) {
            //权限检查中...
        } else {
            //已经拥有权限
            tackPhoto();

        }
    }

    private void tackPhoto() {
        // Kept in a field because the camera result reports only success, and onActivityResult
        // needs this path to save the image.
        take_path = feedbackPath + FileUtils.createTempFileName("b_", ".j");
        take_tempFile = new File(take_path);
        CameraUtils.startCamera(this, take_tempFile, TAKEPHOTO_REQUEST_CODE);
    }
    private void checkAlbumPermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        HashMap<String, Object> results = new HashMap<String, Object>(2);
        results.put(permissions[0], 0);
        results.put(permissions[1], 0);
        // The storage request uses code 101, handled by its own branch in onActivityResult, which
        // opens the album once neither permission is denied.
        boolean flag = PermissionUtils.checkPermissions(this, permissions, results, 101);
        if (flag) {
            //权限检查中...
        } else {
            //已经拥有权限
            openAlbum();
        }
    }
    private void openAlbum() {
        // Passes the same key 7 used by addImage and deleteData, together with
        // TAKEPHOTO_REQUEST_CODE.
        IntentNavigator.startRecentPhotos(this, 7, TAKEPHOTO_REQUEST_CODE, 0);
    }
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length over 400; for example, 37 typed characters read 37/400. The
            // limit is only displayed here and is not enforced.
            tv_word_number.setText(s.length()+"/400");
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    deleteThumbFile();
                    finish();
                    break;
                case R.id.btn_feedback:
                    // With no network the tap is ignored silently and the screen stays open.
                    if(!NetworkUtils.isNetworkAvailable(FeedbackActivity.this))
                        return;//断网状态
                    content = et_content.getText().toString();
                    // Messages shorter than 10 chars are refused with a toast; for example, 9
                    // characters stop here and 10 go through.
                    if(content.length()<10){
                        IntentNavigator.showToast(FeedbackActivity.this,"请详细描述您的反馈建议！");
                        return;
                    }
                    imageList = addImage();
                    // The activity finishes right after starting the send, without waiting for its
                    // outcome.
                    getPresenter().startFeedbackService(content,imageList);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so the key-7 records are removed whether the user sent feedback
        // or backed out.
        deleteData();
        // The watcher is detached before the field is cleared, so the text field keeps no listener
        // pointing back at this activity.
        et_content.removeTextChangedListener(textWatcher);
        textWatcher = null;
    }

    private void deleteData() {
        new ImageDao().deleteImages(7);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled like the title-bar back button: delete the thumb file, finish, and consume the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deleteThumbFile();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void deleteThumbFile() {
        imageList = addImage();
        // Only the first stored image's file is deleted; the checks cover a null list, an empty
        // list and a null first entry.
        if(imageList!=null&&imageList.size()!=0&&imageList.get(0)!=null){
            FileUtils.deleteFile(imageList.get(0).getPath());
        }
    }

    @Override
    public Context getContext() {
        // Both view methods return the activity itself, which the presenter uses as its context
        // and its view.
        return this;
    }

    @Override
    public CollectContract.CollectView getUiRealization() {
        return this;
    }
}
