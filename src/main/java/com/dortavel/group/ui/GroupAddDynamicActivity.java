/*
 * Composes a group post, or a comment on one when a non-zero "CommentId" extra is given, in which
 * case the picture entry is hidden. On open it inserts a DraftEntity row (type 1, the group id,
 * the user id, record id -1) and reads it back. The draft's id ties camera photos, saved through
 * ImageDao as type 4, to DynamicImageAdapter, which is reloaded on resume and after each photo. A
 * photo goes through the action sheet, the CAMERA permission check (request code 100) and the
 * camera (request code 6), then gets a thumbnail and is saved. Leaving asks for confirmation while
 * text or images exist, and discarding deletes the draft row. The emoticon panel alternates with
 * the soft keyboard, and faceShown tracks its visibility.
 */
package com.dortavel.group.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dortavel.base.BaseActivity;
import com.dortavel.bean.CachedImage;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtil;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.helper.access.DraftDao;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.local.entity.DraftEntity;
import com.dortavel.dongdong.R;
import com.dortavel.group.adapter.DynamicImageAdapter;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.service.AppContext;
import com.dortavel.util.CameraUtil;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import dortavel.com.yituimageutil.ImageUtil;

public class GroupAddDynamicActivity extends BaseActivity {
    private ImageButton backButton;
    private FontTextView titleView;
    FontTextView actionView;
    EditText contentEdit;
    private HeightBasedGridView imagesGrid;
    private LinearLayout faceLayout;
    private LinearLayout commentLayout;
    private FontTextView commentTitleView;
    private LinearLayout picLayout;
    EmoticonPickerView emoticonPicker;
    DynamicImageAdapter imageAdapter;
    ConfirmDialog dialog;
    ActionSheetDialog actionSheet;
    private String photoPath;
    File imageFile;
    /**
     * True only while the emoticon picker is visible; every path that hides the picker also resets
     * it.
     */
    Boolean faceShown = false;
    InputMethodManager inputMethodManager = null;
    private int groupId = 0;
    int commentId = 0;
    String commentTitle = "";
    DraftEntity draft = null;
    String content = "";
    int pendingCount = 0;

    /**
     * Refilled from ImageDao in confirmDiscard with the images saved for the current draft.
     */
    LinkedList<CachedImage> mediaList = new LinkedList<CachedImage>();

    /**
     * Labels for the action sheet; only the first one (index 0) triggers an action below.
     */
    private String dialogItems[] = {"拍照", "相册选择", "取消"};

    /**
     * Holds both the camera photos and their thumbnails; initData creates the directory when it is
     * missing.
     */
    private String cacheDir = FileUtil.getRootPath() + "/dongdong/image/cache/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add_dynamic);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when initData finished the screen early because the draft could not be created.
        if (imageAdapter != null) {
            imageAdapter.reloadData();
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watcher is detached so the edit box no longer calls into actionView.
        contentEdit.removeTextChangedListener(contentWatcher);
        contentWatcher = null;
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        actionView = (FontTextView) findViewById(R.id.tv_action);
        contentEdit = (EditText) findViewById(R.id.et_content);
        imagesGrid = (HeightBasedGridView) findViewById(R.id.gv_images);
        faceLayout = (LinearLayout) findViewById(R.id.llyt_face);
        picLayout = (LinearLayout) findViewById(R.id.llyt_pic);
        emoticonPicker = (EmoticonPickerView) findViewById(R.id.fv_face);
        commentLayout = (LinearLayout) findViewById(R.id.llyt_comment);
        commentTitleView = (FontTextView) findViewById(R.id.tv_comment_title);

        backButton.setOnClickListener(clickListener);
        faceLayout.setOnClickListener(clickListener);
        picLayout.setOnClickListener(clickListener);
        contentEdit.setOnClickListener(clickListener);
        actionView.setOnClickListener(clickListener);
        contentEdit.setOnFocusChangeListener(focusListener);
        contentEdit.addTextChangedListener(contentWatcher);
        emoticonPicker.setWithSticker(false);
        emoticonPicker.setEmoticonListener(new EmoticonPickerView.OnEmoticonSelectedListener() {
            @Override
            public void onEmoticonAdded(String emoticonID) {
                // Inserts the emoticon's id text at the current cursor start.
                contentEdit.getEditableText().insert(contentEdit.getSelectionStart(), emoticonID);
            }

            @Override
            public void onEmoticonDeleted() {
                // Deletion is done by sending a DEL key-down to the edit box, so it removes text
                // before the cursor the way the keyboard would.
                int keyCode = KeyEvent.KEYCODE_DEL;
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                contentEdit.onKeyDown(keyCode, keyEventDown);
            }

            @Override
            public void onStickerEmoticonSelected(String category, String name) {
            }
        });

        actionSheet = new ActionSheetDialog(GroupAddDynamicActivity.this, dialogItems, com.dortavel.common.R.style.notitle_dialog);
        actionSheet.setOnItemListener(new ActionSheetDialog.OndialogItemListener() {
            @Override
            public void onitemClick(int index) {
                // Only index 0 starts the camera flow; the other indices do nothing here.
                switch (index) {
                    case 0:
                        checkCameraPermission();
                        break;
                }
            }
        });
        imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the grid item whose id is -1 opens the action sheet; taps on other items
                // are ignored here.
                if(id == -1){
                    actionSheet.show();
                }
            }
        });
    }

    private void initData() {
        actionView.setText("发布");
        actionView.setVisibility(View.VISIBLE);
        titleView.setText("发群动态");
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getIntExtra("groupId", 0);
            commentId = getIntent().getIntExtra("CommentId", 0);
            // getStringExtra returns null when "CommentTitle" is absent.
            commentTitle = getIntent().getStringExtra("CommentTitle");
            if (commentId != 0) {
                picLayout.setVisibility(View.GONE);// 评论时不能添加图片了
                commentLayout.setVisibility(View.VISIBLE);
                commentTitleView.setText(commentTitle);
            }
        }
        // The draft row must exist before the adapter and any photo, because both use its id.
        draft = new DraftEntity();
        draft.setGroupId(groupId);
        draft.setType(1);
        draft.setUserId(String.valueOf(getUser().getUserId()));
        try {
            // 先保存草稿到DB
            DraftDao draftDb = new DraftDao();
            draft.setRecordId(-1);
            long draftId = draftDb.insert(draft);

            if (draftId > 0) {
                // Reread by the generated id so that draft.getId() is filled in for later use with
                // ImageDao and DraftDao.
                draft = new DraftDao().getById((int) draftId);// 取一下
            } else {
                // A non-positive insert id, or any exception, finishes the screen before
                // imageAdapter is created.
                ToastUtils.show(this, (Object) "发布失败！");
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, (Object) "发布失败！");
            finish();
            return;
        }
        AppContext.isCleanImageData = false;
        imageAdapter = new DynamicImageAdapter(this, 4, Integer.parseInt(draft.getId().toString()), 9);
        imagesGrid.setAdapter(imageAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other result code are ignored, including the call to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result: photoPath was set by openCamera just before the camera was
                // launched.
                case 6:
                    ImageDao imageDb = new ImageDao();
                    CachedImage image = new CachedImage();
                    image.setLocalPath(photoPath);
                    image.setChecked("true");
                    image.setOriginalPath(photoPath);
                    image.setDraftId(Integer.parseInt(draft.getId().toString()));
                    image.setType(4);

                    // The thumbnail is compressed to at most 250 by 250 pixels at scale 0.5. If
                    // compress reports a non-empty error, or throws, the original photo is copied
                    // in its place, so thumbnailPath always gets a file.
                    String thumbFiePath = cacheDir + FileUtil.createFileName("s_", ".j");
                    try {
                        if (TextUtils.isEmpty(ImageUtil.with(getApplicationContext()).setMaxHeight(250).setMaxWidth(250).setScale(0.5F).setQuality(100).build()
                                .compress(image.getOriginalPath(), thumbFiePath).error) == false) {
                            FileUtil.copyFile(image.getOriginalPath(), thumbFiePath);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        FileUtil.copyFile(image.getOriginalPath(), thumbFiePath);
                    }
                    image.setThumbnailPath(thumbFiePath);
                    // The row is saved before the reload, so the grid picks up the new image.
                    imageDb.save(image);
                    imageAdapter.reloadData();
                    imageAdapter.notifyDataSetChanged();
                    break;
                // Permission result: the camera opens only when the first requested permission is
                // CAMERA and its recorded result equals PERMISSION_GRANTED; otherwise a toast
                // tells the user how to grant it.
                case 100:
                    if (data == null || data.hasExtra("data") == false) {
                        return;
                    }
                    Bundle result = data.getBundleExtra("data");
                    String permission[] = result.getStringArray("permission");
                    PermissionResult permissionResult = (PermissionResult) result.getSerializable("result");
                    if (permission != null && permissionResult != null && permission.length > 0
                            && permission[0].equals(Manifest.permission.CAMERA)) {
                        if ((Integer) permissionResult.getResults().get(permission[0]) == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else {
                            ToastUtils.show(getApplicationContext(), (Object) "没有该权限，请到设置-应用-权限中开启权限");
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The action view is enabled only while the text is non-empty.
            actionView.setEnabled(s.length() > 0);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    confirmDiscard();
                    break;
                case R.id.tv_action:
                    content = contentEdit.getText().toString();
                    // An empty text only shows a toast.
                    if (content.length() <= 0) {
                        ToastUtils.show(GroupAddDynamicActivity.this, (Object) "请填写动态内容");
                    }
                    break;
                case R.id.llyt_face:
                    // The toggle stays disabled for the 200 ms delay so repeated taps cannot
                    // overlap. Showing the picker hides the keyboard first; hiding it brings the
                    // keyboard back first, and faceShown flips only when the delayed step runs.
                    faceLayout.setEnabled(false);
                    if (faceShown) {
                        inputMethodManager.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
                        emoticonPicker.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emoticonPicker.setVisibility(View.GONE);
                                faceShown = false;
                                faceLayout.setEnabled(true);
                            }
                        }, 200);
                    } else {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        emoticonPicker.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emoticonPicker.setVisibility(View.VISIBLE);
                                faceShown = true;
                                faceLayout.setEnabled(true);
                            }
                        }, 200);
                    }
                    break;
                case R.id.llyt_pic:
                    actionSheet.show();
                    break;
                case R.id.et_content:
                    // Tapping into the text closes the emoticon picker and clears the flag.
                    if (faceShown) {
                        emoticonPicker.setVisibility(View.GONE);
                        faceShown = false;
                    }
                    break;
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Gaining focus closes the picker the same way; losing focus changes nothing.
            if (hasFocus) {
                if (faceShown) {
                    emoticonPicker.setVisibility(View.GONE);
                    faceShown = false;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are consumed here: the first press closes an open picker, and the next one
        // goes to confirmDiscard. Every other key goes to the default handling.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                if (faceShown) {
                    emoticonPicker.setVisibility(View.GONE);
                    faceShown = false;
                } else {
                    confirmDiscard();
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Text or at least one stored image for this draft leads to the confirm dialog. With empty
     * text and no images the draft row is deleted and the screen closes at once.
     */
    final void confirmDiscard() {
        content = contentEdit.getText().toString();
        mediaList = new ImageDao().getImages(4, Integer.parseInt(draft.getId().toString()));
        if ((content != null && content.length() > 0) || mediaList.size() > 0) {
            showDiscardDialog("是否放弃此动态？");
        } else {
            DraftDao db = new DraftDao();
            db.delete(draft.getId());
            finish();
        }
    }

    private void showDiscardDialog(String message) {
        // Only confirming deletes the draft row and closes the screen.
        dialog = new ConfirmDialog(this).setMessage(message);
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmButtonClickListener() {
            @Override
            public void onConfirm(int id) {
                DraftDao db = new DraftDao();
                db.delete(draft.getId());
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onUserLeaveHint() {
        // Closes the picker when the user moves the app to the background.
        if (faceShown) {
            emoticonPicker.setVisibility(View.GONE);
            faceShown = false;
        }
        super.onUserLeaveHint();
    }

    /**
     * Asks PermissionUtil about CAMERA, with GRANTED as the expected value and request code 100,
     * the code onActivityResult handles. The camera opens directly only when checkPermissions
     * returns false.
     */
    final void checkCameraPermission() {

        String[] permissions = new String[]{Manifest.permission.CAMERA};
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(permissions[0], PackageManager.PERMISSION_GRANTED);
        if (!PermissionUtil.checkPermissions(this, permissions, params, 100)) {
            openCamera();
        }
    }

    private void openCamera() {
        // Each photo gets a new "p_" file name under cacheDir; photoPath keeps it for the
        // request-code-6 result.
        photoPath = cacheDir + FileUtil.createFileName("p_", ".j");
        imageFile = new File(photoPath);
        CameraUtil.takePhoto(this, imageFile, 6);
    }

}
