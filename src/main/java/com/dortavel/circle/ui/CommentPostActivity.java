/*
 * Composes a new post or a reply on top of a post row that already sits in the local database,
 * keyed by the "postId" extra. The static createIntent methods insert that row when the entity has
 * no id. onCreate checks login, and loadDraft copies the row into a PostDraft that the text, tag,
 * project and mention handlers keep updating. Pickers, the camera and the permission flow all
 * report back through onActivityResult, told apart by request code. Submitting writes the draft
 * back with status 0 and sends it. Leaving either saves it with status 2 through the dialog, or
 * deletes the row and its images.
 */
package com.dortavel.circle.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.dortavel.base.BaseActivity;
import com.dortavel.circle.adapter.ImageGridAdapter;
import com.dortavel.circle.entity.TagEntity;
import com.dortavel.circle.fragment.DraftDialog;
import com.dortavel.circle.util.AtSpanFactory;
import com.dortavel.circle.util.CircleEmoticonProvider;
import com.dortavel.circle.util.GroupActivityHelper;
import com.dortavel.circle.util.MentionParser;
import com.dortavel.circle.util.request.TagPickerRequest;
import com.dortavel.circle.widget.tagflow.TagFlowLayout;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.local.dao.PostDao;
import com.dortavel.dao.local.entity.ImageEntity;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.text.emoticon.EmoticonParser;
import com.dortavel.nimim.common.text.emoticon.option.EmoticonScale;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.util.CameraUtil;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.util.UserManager;
import com.dortavel.util.ViewActions;
import com.dortavel.widget.HeightBasedGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Views are bound by ButterKnife in initViews, so every view field stays null when onCreate
 * finishes early for a user who is not logged in.
 */
public class CommentPostActivity extends BaseActivity {

    /**
     * Labels for the image source sheet: take a photo, choose from the album, cancel.
     */
    private static final String[] SHEET_ITEMS = new String[]{"拍照", "相册选择", "取消"};
    @BindView(R.id.scroll_view_container)
    ScrollView scrollViewContainer;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.llyt_title)
    LinearLayout llytTitle;
    @BindView(R.id.iv_divide)
    ImageView ivDivider;
    @BindView(R.id.iv_clean)
    ImageView ivClean;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_take_photos)
    ImageView ivTakePhotos;
    @BindView(R.id.gv_images)
    HeightBasedGridView gvImages;
    @BindView(R.id.tv_img_tip)
    TextView tvImgTip;
    @BindView(R.id.llyt_pic)
    LinearLayout llytPic;
    @BindView(R.id.iv_line)
    ImageView ivLine;
    @BindView(R.id.tv_tag_tip)
    TextView tvTagTip;
    @BindView(R.id.tfly_tag_flow)
    TagFlowLayout tflyTagflow;
    @BindView(R.id.llyt_tag)
    LinearLayout llytTag;
    @BindView(R.id.llyt_face)
    LinearLayout llytFace;
    @BindView(R.id.fv_face)
    EmoticonPickerView fvFace;
    @BindView(R.id.llyt_at)
    LinearLayout llytAt;
    @BindString(R.string.camera_permission_needed)
    String mCameraString;

    //Draft data
    PostDraft draft = new PostDraft();

    /**
     * Runs refreshTask after a delay; onPause clears everything queued on it.
     */
    Handler handler = new Handler();
    DraftDialog draftDialog;
    ActionSheetDialog actionSheet;
    EmoticonParser emoticonProcessor;
    ImageGridAdapter imageAdapter;
    /**
     * Local row id read from the "postId" extra, 0 when absent; it keys both the post row and its
     * image rows.
     */
    int postId;
    private Unbinder unbinder;
    /**
     * Registered in initImageGrid and unregistered in onDestroy.
     */
    private DataSetObserver adapterObserver = new ImageAdapterObserver(this);
    private Runnable refreshTask = new RefreshRunnable(this);
    private InputMethodManager inputMethodManager;
    /**
     * Set by launchCamera before the camera starts, then read and cleared by onPhotoTaken.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When login fails the layout is never inflated, which is why onResume and onDestroy
        // null-check imageAdapter, fvFace and unbinder.
        if (!UserManager.checkLogin(this)) {
            finish();
        } else {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            setContentView(R.layout.activity_comment_post);
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the grid each time the activity comes back, so images changed while it was in
        // the background are shown.
        if (imageAdapter != null)
            imageAdapter.notifyDataSetChanged();

        // First run comes 30000 ms after each resume, unless onPause removes it before then.
        handler.postDelayed(refreshTask, 30000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ButterKnife.apply(fvFace, ViewActions.GONE);
        hideKeyboard();
        // A null token removes every pending callback and message on this handler, refreshTask
        // included.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageAdapter != null) {
            imageAdapter.unregisterDataSetObserver(adapterObserver);
        }

        if (fvFace != null) {
            fvFace.release();
        }

        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A true result means the save dialog is showing and the key is consumed. Otherwise
            // handleBack has already deleted the empty draft, and default back handling closes the
            // screen.
            return handleBack() || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 6, 26495, 33406, 31614 and 100 match the ones passed to CameraUtil, the project
        // picker, the mention picker, the tag picker and PermissionUtil. The photo branch ignores
        // resultCode and relies on onPhotoTaken checking whether the file exists.
        if (requestCode == 6) { // 拍照回调
            onPhotoTaken();
        } else if (requestCode == 25293 && data != null) {
            onCameraPermissionResult(data);
        } else if (requestCode == 31614 && resultCode == RESULT_OK) {//选择标签
            // The tag picker result (31614) is handled here; onImagesPicked replaces draft.tags.
            onImagesPicked(data);
        } else if (requestCode == 26495 && resultCode == RESULT_OK) {//选择项目
            onProjectPicked(data);
        } else if (requestCode == 33406 && resultCode == RESULT_OK) {//选择好友
            onUserMentioned(data);
        } else if (requestCode == 100 && data != null && data.hasExtra("data")) {
            Bundle b = data.getBundleExtra("data");
            String[] permissions = b.getStringArray("permission");
            PermissionResult result = (PermissionResult) b.getSerializable("result");

            if (permissions != null && result != null && permissions.length > 0) {
                // Only the first requested permission is examined, which matches the single-item
                // array built in requestCameraPermission.
                String permission = permissions[0];
                if (permission.equals(Manifest.permission.CAMERA)) { // 相机权限回调
                    int permissionResult = (Integer) result.getResults().get(permission);
                    if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                        launchCamera();
                    } else {// 拒绝启用相机权限
                        ToastUtils.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                    }
                }
            }
        }
    }

    /**
     * Order matters: views must be bound before anything touches them, postId must be read before
     * loadDraft and initImageGrid, and the emoticon parser must exist before loadDraft parses the
     * content.
     */
    private void initViews() {
        unbinder = ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        postId = intent.getIntExtra("postId", 0);
        // The default of -1 leaves the content field without a quote hint.
        showQuoteHint(intent.getIntExtra("floor", -1));
        initTextProcessor();
        loadDraft();
        initFacePicker();
        initImageGrid();
    }

    private void initTextProcessor() {
        // Emoticons are scaled to 0.6 and an AtSpanFactory is added, so "[at:id,name]" markup from
        // onUserMentioned is passed through this same parser.
        emoticonProcessor = new EmoticonParser.Builder(getApplicationContext())
                .setScale(new EmoticonScale(0.6f))
                .setEmoticonProvider(new CircleEmoticonProvider())
                .addSpanFactory(new AtSpanFactory(false))
                .build();
    }

    private void initImageGrid() {
        // The adapter is tied to postId, the same key that onPhotoTaken uses for inserted image
        // rows.
        imageAdapter = new ImageGridAdapter(this, postId, 9);
        imageAdapter.registerDataSetObserver(adapterObserver);
        gvImages.setAdapter(imageAdapter);
        gvImages.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * For example, floor 3 gives the hint "引用第3楼" and floor -2 gives "引用热评"; 0, -1 and other
     * negatives keep the layout's hint.
     */
    private void showQuoteHint(int floorNum) {
        String hint = "";
        if (floorNum > 0) {
            hint = "引用第" + floorNum + "楼";
        } else if (floorNum == -2) {
            hint = "引用热评";
        }
        if (!StringUtils.isEmpty(hint)) {
            ButterKnife.apply(etContent, ViewActions.SET_HINT, hint);
        }
    }

    private void loadDraft() {
        PostDao dao = new PostDao();
        // The row's title and content must be non-null, because their lengths are used for
        // setSelection below.
        PostEntity post = dao.load(postId);
        draft.post = post;
        draft.title = post.getTitle();
        draft.content = post.getContent();
        draft.projectId = post.getProjectId();
        draft.projectName = post.getProjectName();
        // Only the in-memory status is reset here; the row's status changes later in submitPost or
        // saveDraft.
        draft.status = 0;
        draft.category = post.getCategory();
        draft.tags = MentionParser.parseTags(post.getTags());
        draft.mentions = MentionParser.parseMentions(post.getContent());

        // A parent id above 0 marks a reply, so the title, tag and divider rows are hidden and the
        // action reads "回帖". A new post shows the project name as its title and keeps the tag row.
        if (draft.post.getParentId() > 0) {//Hide complex widgets for reply
            ButterKnife.apply(Arrays.<View>asList(etTitle, ivLine, llytTag, llytTitle, ivDivider), ViewActions.GONE);
            ButterKnife.apply(tvTitle, ViewActions.INVISIBLE);
            ButterKnife.apply(ivBack, ViewActions.VISIBLE);
            ButterKnife.apply(tvAction, ViewActions.SET_TEXT, "回帖");
            etContent.requestFocus();
        } else { // 发帖
            etTitle.requestFocus();
            ButterKnife.apply(tvTitle, ViewActions.SET_TEXT, draft.projectName);
            ButterKnife.apply(llytTag, ViewActions.VISIBLE);
        }
        // Matches the initial title; afterwards onAfterTitleChanged keeps the clear button in
        // sync.
        ButterKnife.apply(ivClean, StringUtils.isEmpty(draft.title) ? ViewActions.GONE : ViewActions.VISIBLE);

        ButterKnife.apply(etTitle, ViewActions.SET_TEXT, draft.title);
        // Stored content is parsed so that emoticon and mention markup appears as spans rather
        // than raw text.
        ButterKnife.apply(etContent, ViewActions.SET_TEXT, emoticonProcessor.parse(draft.content));
        etTitle.setSelection(draft.title.length());
        etContent.setSelection(draft.content.length());

        // refreshTagViews notifies this adapter whenever draft.tags changes.
        tflyTagflow.setAdapter(new TagAdapter(this, draft.tags));
        refreshTagViews();
    }

    private void initFacePicker() {
        fvFace.setWithSticker(true);
        fvFace.setListener(new FacePickListener(this));
    }

    private void onPhotoTaken() {
        // A cancelled capture leaves no file behind, so nothing is inserted in that case.
        if (cameraFile != null && cameraFile.exists()) {
            ImageDao dao = new ImageDao();
            ImageEntity ie = new ImageEntity();
            // The captured file serves as both the image and its thumbnail, marked local and tied
            // to this post.
            ie.setFilePath(cameraFile.getAbsolutePath());
            ie.setIsLocal("true");
            ie.setThumbnailPath(cameraFile.getAbsolutePath());
            ie.setPostId((long) postId);
            dao.insert(ie);
            imageAdapter.notifyDataSetChanged();
        }
        // Cleared on every path so a later callback cannot reuse an old capture.
        cameraFile = null;
    }

    private void onCameraPermissionResult(Intent data) {
        PermissionResult result = (PermissionResult) data.getBundleExtra("data").getSerializable("result");
        if (result != null) {
            Object tag = result.getResults().get(Manifest.permission.CAMERA);
            // The granted constant is boxed to an Integer for equals, so a missing entry or any
            // other value falls to the denial toast.
            if (tag != null && tag.equals(PackageManager.PERMISSION_GRANTED)) { // 开启相机权限
                launchCamera();
            } else {
                ToastUtils.showToast(this, (Object) mCameraString);
            }
        }
    }

    private void onImagesPicked(Intent data) {
        // The picker result replaces the earlier selection; null data or a missing "result" list
        // leaves no tags.
        draft.tags.clear();
        if (data != null) {
            ArrayList<TagEntity> list = data.getParcelableArrayListExtra("result");
            if (list != null) {
                draft.tags.addAll(list);
            }
        }
        refreshTagViews();
    }

    private void onProjectPicked(Intent data) {
        if (data != null) {
            String str = data.getStringExtra("projectID");
            int projectId = Integer.parseInt(str);
            String projectName = data.getStringExtra("projectName");
            draft.projectId = projectId;
            draft.projectName = projectName;
            ButterKnife.apply(tvTitle, ViewActions.SET_TEXT, projectName);
        }
    }

    private void onUserMentioned(Intent data) {
        if (data != null) {
            int at = data.getIntExtra("UserId", -1);
            if (at != -1) {
                String name = data.getStringExtra("UserName");
                List<Pair<Integer, String>> mentions = draft.mentions;
                Pair<Integer, String> item = Pair.create(at, name);
                // Pair equality compares both id and name, so picking the same user again inserts
                // nothing.
                if (!mentions.contains(item)) {
                    mentions.add(item);
                    //Show @Name in edit text
                    int pos = etContent.getSelectionStart();
                    // getSelectionStart returns -1 when there is no cursor, so the mention is then
                    // inserted at the start.
                    pos = Math.max(pos, 0);
                    // For example, user id 42 produces "[at:42,name]", which the parser turns into
                    // a span before insertion.
                    String mentionText = String.format("[at:%s,%s]", at, name);
                    etContent.getEditableText().insert(pos, emoticonProcessor.parse(mentionText));
                }
            }
        }
    }

    private void refreshTagViews() {
        // The tip and the tag flow are mutually exclusive: the tip shows only while no tags are
        // chosen.
        ButterKnife.apply(tvTagTip, draft.tags.isEmpty() ? ViewActions.VISIBLE : ViewActions.GONE);
        ButterKnife.apply(tflyTagflow, draft.tags.isEmpty() ? ViewActions.GONE : ViewActions.VISIBLE);
        tflyTagflow.getAdapter().notifyDataChanged();
    }

    //发布按钮
    private void submitPost() {
        // Only new posts (parent id below 1) need a title; any post, reply or not, needs content
        // or images.
        if (draft.post.getParentId() < 1 && !draft.hasTitle()) {
            ToastUtils.showToast(CommentPostActivity.this, "标题不能为空");
        } else if (draft.hasImages() || draft.hasContent()) {
            PostDao dao = new PostDao();
            fillDraftFields();
            PostEntity post = draft.post;
            // Status 0 on submit, compared with 2 for a saved draft and -1 for the row inserted by
            // createIntent.
            post.setStatus(0);
            dao.update(post);
            // Called only after the row is updated, then the screen closes.
            GroupActivityHelper.sendPost(getApplicationContext(), postId);
            finish();
        } else {
            ToastUtils.showToast(CommentPostActivity.this, "内容不能为空");
        }
    }

    /**
     * Returns true only when the save dialog was shown; in that case the caller must not close the
     * screen.
     */
    private boolean handleBack() {
        boolean handled;
        if (hasUnsavedContent()) {
            showDraftDialog();
            handled = true;
        } else {
            deleteDraft();
            handled = false;
        }
        return handled;
    }

    /**
     * Same field copy as submitPost, but the row is stored with status 2 and not sent.
     */
    final void saveDraft() {
        fillDraftFields();
        PostEntity post = draft.post;
        post.setStatus(2);
        PostDao dao = new PostDao();
        dao.update(post);
    }

    /**
     * Copies the edited fields into the entity, resets its upload state to 0 and stamps it with
     * the current user id as a string.
     */
    private void fillDraftFields() {
        PostEntity post = draft.post;
        post.setProjectId(draft.projectId);
        post.setProjectName(draft.projectName);
        post.setTitle(draft.title);
        post.setContent(draft.content);
        post.setTags(draft.getTagString());
        post.setUploadState(0);
        post.setUserId(UserManager.getUser(getApplicationContext()).getUserId() + "");
    }

    /**
     * Removes the post row along with every image row attached to the same postId.
     */
    final void deleteDraft() {
        PostDao dao = new PostDao();
        dao.deleteById((long) postId);
        ImageDao imageDao = new ImageDao();
        imageDao.deleteByPostId((long) postId);
    }

    private void showDraftDialog() {
        // Built once and reused on later back presses.
        if (draftDialog == null) {
            draftDialog = new DraftDialog()
                    .setTitle("提示")
                    .setNotice("是否保存到草稿箱？")
                    .setNegativeText("放弃")
                    .setPositiveText("保存")
                    .setOnButtonClickListener(new DraftDialogListener(this));
        }
        draftDialog.show(getFragmentManager(), draftDialog.getClass().getSimpleName());
    }

    private void showImageSourceDialog() {
        ButterKnife.apply(fvFace, ViewActions.GONE);
        // The sheet is created once; if it is already showing, it is dismissed and shown again.
        if (actionSheet == null) {
            actionSheet = new ActionSheetDialog(this, SHEET_ITEMS, com.dortavel.common.R.style.notitle_dialog);
            actionSheet.setOnItemClickListener(new ActionSheetListener(this));
        } else if (actionSheet.isShowing()) {
            actionSheet.dismiss();
        }
        actionSheet.show();
    }

    private void openProjectPicker() {
        IntentNavigator.startCommunityClassificationForPost(this, 26495);
    }

    private void openMentionPicker() {
        // Re-parsing the text first means mentions the user deleted do not count. For example,
        // three stored mentions with one erased from the text parse to two, so the picker opens.
        syncMentionsFromText();
        // At most 3 mentions are allowed at once.
        if (draft.mentions != null && draft.mentions.size() >= 3) {
            ToastUtils.showToast(getApplicationContext(), "最多同时@3个人");
        } else {
            IntentNavigator.startSearchInviteForResult(CommentPostActivity.this, 33406);
        }
    }

    private void syncMentionsFromText() {
        List<Pair<Integer, String>> urls = MentionParser.parseMentions(etContent.getText().toString());
        draft.mentions.clear();
        draft.mentions.addAll(urls);
    }

    private void launchCamera() {
        // Files go under the storage root in dongdong/image, named by FileUtil.createFileName with
        // prefix "p_" and suffix ".j".
        cameraFile = new File(FileUtil.getRootPath() + "/dongdong/image/" + FileUtil.createFileName("p_", ".j"));
        CameraUtil.takePhoto(this, cameraFile, 6);
    }

    final void requestCameraPermission() {
        // 请求照相机权限
        String[] permissions = {Manifest.permission.CAMERA};
        HashMap<String, Object> results = new HashMap<>();
        // A false return from requestIfNeeded means no request was made, so the camera starts at
        // once. Otherwise the answer arrives in onActivityResult with code 100.
        results.put(permissions[0], PackageManager.PERMISSION_GRANTED);
        if (!PermissionUtil.requestIfNeeded(this, permissions, results, 100))
            launchCamera();// 有权限直接把图片存到SD卡里面去
    }

    private void toggleFacePanel() {
        // Flips the emoticon panel and hides the keyboard in both directions.
        ButterKnife.apply(fvFace, isFacePanelVisible() ? ViewActions.GONE : ViewActions.VISIBLE);
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Uses the focused view's window token, falling back to the content field when nothing has
        // focus.
        View view = getCurrentFocus();
        if (view != null)
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        else {
            inputMethodManager.hideSoftInputFromWindow(
                    etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean isFacePanelVisible() {
        return fvFace.getVisibility() == View.VISIBLE;
    }

    final boolean hasUnsavedContent() {
        // True if any of title, content or images is non-blank; this decides between showing the
        // save dialog and deleting the draft.
        return draft != null && (draft.hasTitle() || draft.hasContent() || draft.hasImages());
    }

    @OnTextChanged(value = R.id.et_title, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterTitleChanged(CharSequence text) {
        // Trimmed, so a title of only spaces counts as empty both for the clear button and for
        // submitPost.
        draft.title = text.toString().trim();
        ButterKnife.apply(ivClean, draft.title.isEmpty() ? ViewActions.GONE : ViewActions.VISIBLE);
    }

    @OnTextChanged(value = R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterContentChanged(CharSequence text) {
        draft.content = text.toString().trim();
    }

    @OnFocusChange(value = {R.id.et_title, R.id.et_content})
    void onFocusChanged(View view, boolean focused) {
        // Focusing either text field closes the emoticon panel.
        if (focused && isFacePanelVisible()) {
            ButterKnife.apply(fvFace, ViewActions.GONE);
        }
    }

    @OnItemClick(R.id.gv_images)
    void onItemClickOnGvImages(int position) {
        ImageGridAdapter adapter = (ImageGridAdapter) gvImages.getAdapter();
        List<ImageEntity> images = adapter.getImages();
        // Positions at or past the image count are the add cell. For example, with 3 images
        // position 3 opens the source sheet; with 9 images it shows the limit toast.
        if (position >= images.size()) {
            if (images.size() >= 9)
                ToastUtils.showToast(this, "最多可选9张图片");
            else {
                showImageSourceDialog();
            }
        } else if (position < images.size()) {
            // Tapping an existing image opens its description screen, passing the image row id.
            IntentNavigator.startImageDesc(this, images.get(position).getId().intValue());
        }
    }

    @OnClick({R.id.iv_back, R.id.llyt_pic, R.id.tv_action, R.id.tv_title,
            R.id.llyt_tag, R.id.llyt_face, R.id.llyt_at, R.id.iv_take_photos, R.id.iv_clean,
            R.id.et_title, R.id.et_content})
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon follows the same logic as the hardware key, closing the screen
                // only when no dialog was shown.
                if (!handleBack()) {
                    finish();
                }
                break;
            case R.id.iv_clean:
                etTitle.setText("");
                break;
            case R.id.tv_title:
                openProjectPicker();
                break;
            case R.id.llyt_tag:// 选择标签
                TagPickerRequest request = new TagPickerRequest(this, 31614);
                // The picker gets the current project id and the current tag list; its result
                // returns with code 31614.
                IntentNavigator.startSelTagForComment(request, draft.projectId, 5, draft.tags);
                break;
            case R.id.llyt_pic:
            case R.id.iv_take_photos: {// 选择图片
                showImageSourceDialog();
            }
            break;
            case R.id.tv_action:
                submitPost();
                break;
            case R.id.llyt_at:// 选择好友
                openMentionPicker();
                break;
            case R.id.llyt_face:
                toggleFacePanel();
                break;
            case R.id.et_title:
            case R.id.et_content:
                ButterKnife.apply(fvFace, ViewActions.GONE);
                break;
            default:
        }
    }

    /**
     * Like createIntent, but a newly inserted row also carries the "floor" extra used for the
     * quote hint. An existing id passes only "postId". A null return means the insert failed, so
     * callers must check it.
     */
    public static Intent createIntentForFloor(Context context, PostEntity entity, int floor) {
        Intent intent = new Intent(context, CommentPostActivity.class);
        entity.setUserId(UserManager.getUser(context).getUserId() + "");

        if (entity.getId() != null) {
            intent.putExtra("postId", entity.getId().intValue());
        } else {
            PostDao dao = new PostDao();
            // New rows start with status -1 and upload state 0, and the returned row id becomes
            // "postId".
            entity.setStatus(-1);
            entity.setUploadState(0);
            int postId = (int) dao.insert(entity);

            if (postId == -1) {
                ToastUtils.showToast(context, "发回帖失败");
                intent = null;
            } else {
                intent.putExtra("postId", postId);
                intent.putExtra("floor", floor);
            }
        }
        return intent;
    }

    /**
     * Reuses the entity's id if present; otherwise inserts a row with status -1 and returns null
     * after a toast when the insert yields -1.
     */
    public static Intent createIntent(Context context, PostEntity entity) {
        Intent intent = new Intent(context, CommentPostActivity.class);
        entity.setUserId(UserManager.getUser(context).getUserId() + "");

        if (entity.getId() != null) {
            intent.putExtra("postId", entity.getId().intValue());
        } else {
            PostDao dao = new PostDao();
            entity.setStatus(-1);
            entity.setUploadState(0);
            int postId = (int) dao.insert(entity);
            if (postId == -1) {
                ToastUtils.showToast(context, "发回帖失败！");
                intent = null;
            } else {
                intent.putExtra("postId", postId);
            }
        }
        return intent;
    }

    /**
     * In-memory copy of the fields being edited; fillDraftFields writes it back to the entity.
     */
    static class PostDraft {
        PostEntity post;
        String title;
        String content;

        int projectId;
        String projectName;

        /**
         * Pairs of mentioned user id and name, re-parsed from the content text before each mention
         * pick.
         */
        List<Pair<Integer, String>> mentions; //@XXX
        int category;
        int status;
        ArrayList<TagEntity> tags;
        List<ImageEntity> images;

        private PostDraft() {
        }

        boolean hasImages() {
            return images != null && images.size() > 0;
        }

        boolean hasTitle() {
            return title != null && title.trim().length() > 0;
        }

        boolean hasContent() {
            return content != null && content.trim().length() > 0;
        }

        /**
         * Joins tags as id|name separated by commas, for example tags (1,a) and (2,b) give
         * "1|a,2|b"; null or empty tags give "".
         */
        String getTagString() {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; (tags != null) && (i < tags.size()); i++) {
                TagEntity entity = tags.get(i);
                builder.append(entity.TagId).append("|").append(entity.TagName);
                if (tags.indexOf(entity) != tags.size() - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }

    }
}
