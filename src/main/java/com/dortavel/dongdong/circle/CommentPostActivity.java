/*
 * Runs a screen for writing a new post or a reply, backed by one locally stored post row whose id
 * comes in the intent. On start it reads that row into a PostStruct and shows it in the title and
 * content editors, the tag flow and the image grid. After that, text listeners, picker results and
 * an adapter observer keep the struct current. Sending, saving a draft and auto-saving every 30
 * seconds while resumed each copy the struct back into the row with a different status. Leaving
 * with nothing worth keeping deletes the row and its images. Camera, album, tag, board and mention
 * pickers all return through onActivityResult, which routes each result by request code.
 */
package com.dortavel.dongdong.circle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.dao.PostDao2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.TagEntity;
import com.dortavel.fragment.circle.DraftDialog;
import com.dortavel.module.circle.PostImageAdapter;
import com.dortavel.nimim.common.util.richtext.RichTextHelper;
import com.dortavel.nimim.common.util.richtext.transform.BlurTransformation;
import com.dortavel.nimim.common.widget.emoji.EmojiSelectListener;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.utils.ButterKnifeActions;
import com.dortavel.utils.CameraUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.circle.CircleTaskLauncher;
import com.dortavel.utils.circle.MentionParser;
import com.dortavel.utils.circle.MentionSpanConverter;
import com.dortavel.utils.circle.TagSpanRenderer;
import com.dortavel.utils.collect.post.ActivityResultLauncher;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.FlowLayout;
import com.dortavel.widget.circle.tagflow.TagAdapter;
import com.dortavel.widget.circle.tagflow.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 回帖
 */
public class CommentPostActivity extends BaseActivity {
    private static final String TAG = "CommentPostActivity";
    /**
     * Title, button labels and message for the draft dialog built in showDraftDialog.
     */
    public static final String DRAFT_TITLE_STRING = "提示";
    public static final String DRAFT_POSITIVE_STRING = "保存";
    public static final String DRAFT_NEGATIVE_STRING = "放弃";
    public static final String DRAFT_CONTENT_STRING = "是否保存到草稿箱？";
    /**
     * postId and floor are intent extras written by the static getIntent factories and read in
     * init; tempPhotoFile is the saved-state key for a pending camera capture.
     */
    private static final String KEY_POST_ID = "postId";
    private static final String KEY_FLOOR = "floor";
    private static final String KEY_TEMP_PHOTO = "tempPhotoFile";
    /**
     * 30 * 1000 = 30000 ms between auto-save checks, so the first check runs a full 30 s after
     * onResume.
     */
    private static final long AUTO_SAVE_DELAY = 30 * 1000;
    /**
     * Request codes that onActivityResult uses to route results; they differ from each other and
     * from the literal codes 6, 100 and 101 it also tests.
     */
    private static final int CODE_REQUEST_TAG = 0x7B7E;
    private static final int CODE_REQUEST_PROJECT = 0x677F;
    private static final int CODE_REQUEST_AT = 0x827E;
    /**
     * Upper bound on tags, passed to the tag picker rather than checked here.
     */
    private static final int MAX_SEL_TAG = 5;
    private static final int CODE_REQUEST_CAMERA = 0x62CD;
    /**
     * Image cap, enforced in the photo action sheet and the grid click, and used to work out how
     * many slots the album may fill.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    /**
     * Mention cap, checked in doClickAtUser against the mentions parsed from the current content.
     */
    private static final int MAX_AT_COUNT = 3;

    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_img_tip)
    TextView tvImgTip;
    @BindView(R.id.gv_images)
    HeightBasedGridView gvImages;
    @BindView(R.id.iv_take_photos)
    ImageView ivTakePhotos;
    @BindView(R.id.tv_tag_tip)
    TextView tvTagTip;
    @BindView(R.id.tfly_tagflow)
    TagFlowLayout tflyTagflow;
    @BindView(R.id.llyt_title)
    LinearLayout llytTitle;
    @BindView(R.id.llyt_pic)
    LinearLayout llytPic;
    @BindView(R.id.llyt_tag)
    LinearLayout llytTag;
    @BindView(R.id.fv_face)
    EmoticonPickerView fvFace;
    @BindView(R.id.llyt_face)
    LinearLayout llytFace;
    @BindView(R.id.llyt_at)
    LinearLayout llytAt;
    @BindView(R.id.scrollViewContainer)
    ScrollView scrollViewContainer;
    @BindView(R.id.iv_line)
    ImageView ivLine;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.iv_divider)
    ImageView ivDivider;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_clean)
    ImageView ivClean;

    /**
     * Shown as a toast by handlePermissionRequest when the camera permission comes back without a
     * granted code.
     */
    @BindString(R.string.CAMERA_PERMISSION_HINT)
    String mCameraString;

    private DraftDialog mDraftDialog;
    private PostImageAdapter mImageAdapter;
    private RichTextHelper mRichTextHelper;
    private ActionSheetDialog mPhotoDialog;
    /**
     * File the camera writes into; set by tryTakePhoto, restored in onCreate after recreation,
     * read and cleared by handleTakePhoto.
     */
    private File mTempPhotoFile;
    private Unbinder mUnbinder;
    private InputMethodManager mInputManager;

    /**
     * Labels by index 0, 1, 2, which must stay in step with the switch cases in doTakePhotos.
     */
    private static final String[] TAKE_PHOTO_LIST = {"拍照", "相册选择", "取消"};
    /**
     * Id of the local post row being edited; 0 when the intent carries no postId extra.
     */
    private int mPostId;
    /**
     * In-memory edit state; refreshPosts copies it into the entity before every save.
     */
    private PostStruct mPostStruct = new PostStruct();

    /**
     * 帖子编辑数据
     */
    private static class PostStruct {
        /**
         * post is the DAO entity written back on save; the other fields mirror the editors,
         * pickers and image adapter.
         */
        PostEntity post;
        int dynamicId;
        int projectId;
        String projectName;
        int communityType;
        String subject;
        String content;
        ArrayList<TagEntity> tagList;
        List<PostImage> imagesList;
        List<Pair<Integer, String>> atUserList;

        /**
         * True only when the list is non-null and non-empty; the list is refreshed from the image
         * adapter each time the observer's onChanged runs.
         */
        boolean hasImage() {
            return imagesList != null && imagesList.size() > 0;
        }

        /**
         * Whitespace-only text counts as empty, so a subject of three spaces gives false;
         * hasContent follows the same rule.
         */
        boolean hasSubject() {
            return subject != null && subject.trim().length() > 0;
        }

        boolean hasContent() {
            return content != null && content.trim().length() > 0;
        }

        /**
         * Joins tags as id|name pairs separated by commas with no trailing comma; tags (3,"A") and
         * (7,"B") give "3|A,7|B", and a null or empty list gives "".
         */
        String generateTagString() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; tagList != null && i < tagList.size(); i++) {
                TagEntity entity = tagList.get(i);
                sb.append(entity.TagId);
                sb.append("|");
                sb.append(entity.TagName);
                if (tagList.indexOf(entity) != (tagList.size() - 1)) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
    }

    /**
     * Used only for auto-save; onPause clears every callback and message on it with
     * removeCallbacksAndMessages(null).
     */
    private Handler mAutoSaveHandler = new Handler();
    /**
     * Runs on every adapter change and keeps the camera button, grid and upload tip in step with
     * the images, then copies the adapter's images into mPostStruct so hasImage and
     * needSaveToDraft see the current set.
     */
    private DataSetObserver mImageAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            // 判断图片是否显示
            boolean visibleImages = mImageAdapter.getCount() > 0;

            // 所有图片都没有地址时显示提示
            boolean visibleTipUploading = false;
            // The tip shows only when images exist and none has a URL yet; with three images where
            // one has a URL, the loop breaks on that image and the tip stays hidden.
            if (visibleImages) {
                visibleTipUploading = true;
                for (PostImage image : mImageAdapter.getImages()) {
                    if (!StringUtils.isEmpty(image.getUrl())) {
                        visibleTipUploading = false;
                        break;
                    }
                }
            }

            // 是否显示图片
            butterknife.ButterKnife.apply(gvImages, visibleImages ? ButterKnifeActions.visibleAction : ButterKnifeActions.goneAction);

            // 是否显示相机
            // 根据图片个数选择显示
            butterknife.ButterKnife.apply(ivTakePhotos, !visibleImages ? ButterKnifeActions.visibleAction : ButterKnifeActions.goneAction);

            // 图片提示
            butterknife.ButterKnife.apply(tvImgTip, visibleTipUploading ? ButterKnifeActions.visibleAction : ButterKnifeActions.goneAction);

            // 更新图片列表
            mPostStruct.imagesList = new ArrayList<>(mImageAdapter.getImages());
        }

        // Hides the grid and tip but leaves the camera button and mPostStruct.imagesList
        // untouched.
        @Override
        public void onInvalidated() {
            super.onInvalidated();

            // 隐藏图片
            butterknife.ButterKnife.apply(Arrays.asList(new View[]{gvImages, tvImgTip}), ButterKnifeActions.goneAction);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 未登录，直接结束
        if (!UserSessionUtil.requireLogin(this)) {
            finish();
            return;
        }

        // The transparent decor background is set before the layout is inflated.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_comment_post);
        // init must follow setContentView because ButterKnife.bind inside it needs the inflated
        // views.
        init();

        // Restore the pending camera file when the activity was recreated while the camera was open.
        if (savedInstanceState != null) {
            String tempPath = savedInstanceState.getString(KEY_TEMP_PHOTO);
            if (tempPath != null) {
                mTempPhotoFile = new File(tempPath);
            }
        }
    }

    /**
     * Pairs with the restore in onCreate, so a photo taken while the activity was destroyed can
     * still be found in handleTakePhoto.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mTempPhotoFile != null) {
            outState.putString(KEY_TEMP_PHOTO, mTempPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mImageAdapter != null) {
            // Fires the observer's onChanged, which recomputes the visibility of the camera
            // button, grid and tip, and refreshes mPostStruct.imagesList after returning from the
            // camera, album or image detail.
            mImageAdapter.notifyDataSetChanged();
        }

        // Starts the auto-save cycle; onPause removes it, so saves happen only while the screen is
        // resumed.
        mAutoSaveHandler.postDelayed(mAutoSaveRunnable, AUTO_SAVE_DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();

        butterknife.ButterKnife.apply(fvFace, ButterKnifeActions.goneAction);
        hideSoftInput();
        // Drops the pending auto-save along with any other message on the handler.
        mAutoSaveHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // These checks matter because onCreate can finish before init runs when the user is not
        // logged in, leaving these fields null.
        if (mImageAdapter != null) {
            mImageAdapter.unregisterDataSetObserver(mImageAdapterObserver);
        }

        if (fvFace != null) {
            fvFace.release();
        }

        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Returns true when the draft dialog was shown; otherwise doClickBack has already
            // deleted the rows and super handles the key as a normal back press.
            return doClickBack() || super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 自动保存草稿箱
     * 30s检查一次
     */
    private Runnable mAutoSaveRunnable = new Runnable() {
        @Override
        public void run() {
            // Saves only when there is a subject, content or an image, so an empty screen is never
            // written as a draft.
            if (needSaveToDraft()) {
                saveToDraft();
                IntentNavigator.showToast(CommentPostActivity.this, "已自动保存至草稿箱");
            }

            // Reposts itself each time, giving a repeating 30 s cycle until onPause clears the
            // handler.
            mAutoSaveHandler.postDelayed(this, AUTO_SAVE_DELAY);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6 is the code tryTakePhoto passes to CameraUtils.takePhoto; the branch runs whatever the
        // resultCode, and handleTakePhoto checks whether the file exists instead.
        if (requestCode == 6) {
            handleTakePhoto();
        } else if (requestCode == CODE_REQUEST_CAMERA && data != null) {
            handlePermissionRequest(data);
        } else if (requestCode == CODE_REQUEST_TAG && resultCode == Activity.RESULT_OK) {
            handleTagSelect(data);
        } else if (requestCode == CODE_REQUEST_PROJECT && resultCode == Activity.RESULT_OK) {
            handleChangeProject(data);
        } else if (requestCode == CODE_REQUEST_AT && resultCode == Activity.RESULT_OK) {
            handleAt(data);
        } else if (requestCode == 100) {
            if (data != null && data.hasExtra("data")) {
                Bundle bundle = data.getBundleExtra("data");
                String[] permission = bundle.getStringArray("permission");
                PermissionResult result = (PermissionResult) bundle.getSerializable("result");
                if (permission != null && result != null && permission.length > 0 && permission[0].equals(Manifest.permission.CAMERA)) {
                    // The map value is unboxed to int, so an entry for the camera permission is
                    // expected whenever permission[0] is the camera.
                    int code = (Integer) result.getResults().get(permission[0]);
                    if (code == PackageManager.PERMISSION_GRANTED) {
                        tryTakePhoto();
                    } else {
                        IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                    }
                }
            }
        } else if (requestCode == 101) {
            if (data != null && data.hasExtra("data")) {
                Bundle bundle = data.getBundleExtra("data");
                String[] permission = bundle.getStringArray("permission");
                PermissionResult result = (PermissionResult) bundle.getSerializable("result");
                if (permission != null && result != null && permission.length > 0) {
                    boolean granted = true;
                    for (String p : permission) {
                        if (p.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && (Integer) result.getResults().get(p) == PackageManager.PERMISSION_DENIED) {
                            granted = false;
                        }

                        if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (Integer) result.getResults().get(p) == PackageManager.PERMISSION_DENIED) {
                            granted = false;
                        }
                    }

                    if (granted) {
                        openAlbum();
                    }
                }
            }
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Bind views first, because every step below reads or writes bound views.
        mUnbinder = ButterKnife.bind(this);
        mInputManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        mPostId = intent.getIntExtra(KEY_POST_ID, 0);

        // 设置hint内容
        setContentHint(intent.getIntExtra(KEY_FLOOR, -1));

        // The rich text helper must exist before resumeDataToUi, which converts the stored content
        // with it.
        initRichTextHelper();
        resumeDataToUi();
        initEmojiView();
        initImageAdapterAndObserver();
    }

    private void initRichTextHelper() {
        // Turns raw content markup, emoji keys, sticker paths and [at:id,name] tokens into spans
        // for the content editor.
        mRichTextHelper = new RichTextHelper.Builder(getApplicationContext()).withTransformation(new BlurTransformation(0.6f)).withMentionConverter(new MentionSpanConverter()).withTagRenderer(new TagSpanRenderer(false)).build();
    }

    private void initImageAdapterAndObserver() {
        // The adapter is built with the post id and image cap; it is created after resumeDataToUi,
        // so the observer's first run comes after the struct is filled.
        mImageAdapter = new PostImageAdapter(CommentPostActivity.this, mPostId, MAX_IMAGE_COUNT);
        mImageAdapter.registerDataSetObserver(mImageAdapterObserver);
        gvImages.setAdapter(mImageAdapter);
        gvImages.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 设置hint内容
     *
     * @param floor 引用楼层
     */
    private void setContentHint(int floor) {
        String hintString = "";
        // Floor above 0 gives a hint quoting that floor, for example floor 3 gives "quote floor
        // 3"; -2 quotes the hot comment; -1, the default when no floor extra is sent, and 0 leave
        // the layout hint unchanged.
        if (floor > 0) {
            hintString = "引用第" + floor + "楼";
        } else if (floor == -2){
            hintString = "引用热评";
        }
        if (!StringUtils.isEmpty(hintString)) {
            butterknife.ButterKnife.apply(etContent, ButterKnifeActions.hintSetter, hintString);
        }
    }

    /**
     * 恢复数据到界面上
     */
    private void resumeDataToUi() {
        // 读取草稿箱数据
        PostDao2 dao = new PostDao2();
        // The row is expected to exist: every line below reads it, and the setSelection calls need
        // non-null subject and content.
        PostEntity post = dao.queryPost(mPostId);

        // 初始化数据
        mPostStruct.post = post;
        mPostStruct.subject = post.getSubject();
        mPostStruct.content = post.getContent();
        mPostStruct.projectId = post.getProjectId();
        mPostStruct.projectName = post.getProjectName();
        // Community type is reset to 0 here rather than read from the row.
        mPostStruct.communityType = 0;
        mPostStruct.dynamicId = post.getDynamicId();
        // Tags come from the stored id|name string and mentions from [at:...] tokens in the
        // content; doClickAtUser later reparses the mentions from the editor.
        mPostStruct.tagList = MentionParser.parseTags(post.getTags());
        mPostStruct.atUserList = MentionParser.parseMentions(post.getContent());

        // 回帖 修改部分视图可见性
        if (mPostStruct.post.getCommentId() > 0) {
            // A commentId above 0 means a reply: the title, tag row and dividers are hidden, the
            // back arrow shows, the action reads as reply, and focus goes to the content.
            butterknife.ButterKnife.apply(Arrays.asList(new View[]{etTitle, ivLine, llytTag, llytTitle, ivDivider}),
                    ButterKnifeActions.goneAction);
            butterknife.ButterKnife.apply(tvTitle, ButterKnifeActions.invisibleAction);
            butterknife.ButterKnife.apply(ivBack, ButterKnifeActions.visibleAction);
            butterknife.ButterKnife.apply(tvAction, ButterKnifeActions.textSetter, "回帖");
            etContent.requestFocus();
        } else {
            // A new post starts in the title, with the board name shown as the header and the tag
            // row visible.
            etTitle.requestFocus();
            butterknife.ButterKnife.apply(tvTitle, ButterKnifeActions.textSetter, mPostStruct.projectName);
            butterknife.ButterKnife.apply(llytTag, ButterKnifeActions.visibleAction);
        }

        // 处理标题部分
        butterknife.ButterKnife.apply(ivClean, StringUtils.isEmpty(mPostStruct.subject) ? ButterKnifeActions.goneAction : ButterKnifeActions.visibleAction);
        butterknife.ButterKnife.apply(etTitle, ButterKnifeActions.textSetter, mPostStruct.subject);
        butterknife.ButterKnife.apply(etContent, ButterKnifeActions.textSetter, mRichTextHelper.toRichText(mPostStruct.content));

        // 设置光标位置到最后
        etTitle.setSelection(mPostStruct.subject.length());
        etContent.setSelection(mPostStruct.content.length());

        // 设置标签列表
        tflyTagflow.setAdapter(new TagAdapter<TagEntity>(mPostStruct.tagList) {
            @Override
            public View getView(FlowLayout parent, int position, TagEntity t) {
                // Each tag is inflated from view_tag and shows only its name.
                TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_tag,
                        parent, false);
                butterknife.ButterKnife.apply(view, ButterKnifeActions.textSetter, t.TagName);
                return view;
            }
        });

        // 更新标签列表UI
        updateTagView();
    }

    /**
     * 操作表情选择
     */
    private void initEmojiView() {
        // Enables the sticker tab in addition to emoji.
        fvFace.setWithSticker(true);
        fvFace.setEmojiSelectListener(new EmojiSelectListener() {
            @Override
            public void onEmojiSelected(String key) {
                // The delete key is replayed as a KEYCODE_DEL press, so it removes one character
                // or span before the cursor just as the keyboard would.
                if (key.equals("/DEL")) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    etContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                } else {
                    SpannableStringBuilder content = mRichTextHelper.toRichText(key);
                    // getSelectionStart returns -1 when the editor has no cursor; clamping to 0
                    // inserts at the start instead of throwing.
                    int index = Math.max(etContent.getSelectionStart(), 0);
                    Editable editable = etContent.getEditableText();
                    editable.insert(index, content);
                }
            }

            @Override
            public void onStickerSelected(String stickerCategory, String stickerName, String stickerBitmapPath) {
                SpannableStringBuilder content = mRichTextHelper.toRichText(stickerBitmapPath);
                int index = Math.max(etContent.getSelectionStart(), 0);
                Editable editable = etContent.getEditableText();
                editable.insert(index, content);
            }
        });
    }

    /**
     * 处理:相机查看结果
     */
    private void handleTakePhoto() {
        // No file means the capture was cancelled or failed, so nothing is inserted.
        if (mTempPhotoFile.exists()) {
            ImageDao dao = new ImageDao();
            PostImage image = new PostImage();
            image.setLocalPath(mTempPhotoFile.getAbsolutePath());
            image.setUploadFlag("true");
            image.setThumbPath(mTempPhotoFile.getAbsolutePath());
            // The post id ties the image row to this post, so clearRelationData and the adapter
            // find it by the same id.
            image.setPostId((long) mPostId);
            dao.insert(image);
            mImageAdapter.notifyDataSetChanged();
        }

        // Cleared in both branches, so a later result with code 6 does not reuse an old file.
        mTempPhotoFile = null;
    }

    /**
     * 处理:权限请求返回结果
     *
     * @param data intent数据
     */
    private void handlePermissionRequest(Intent data) {
        Bundle bundle = data.getBundleExtra("data");
        PermissionResult result = (PermissionResult) bundle.getSerializable("result");

        if (result != null) {
            Object code = result.getResults().get(Manifest.permission.CAMERA);
            // PERMISSION_GRANTED is 0, so this compares the boxed map value against the granted
            // code.
            if (code != null && code.equals(0)) {
                tryTakePhoto();
            } else {
                IntentNavigator.showToast(this, mCameraString);
            }
        }
    }

    /**
     * 处理:选择标签
     *
     * @param data intentData
     */
    private void handleTagSelect(Intent data) {
        // The list is cleared and refilled in place rather than replaced, so the list handed to
        // the TagAdapter stays the same object; a null result leaves it empty.
        mPostStruct.tagList.clear();

        if (data != null) {
            ArrayList<TagEntity> resultList = data.getParcelableArrayListExtra("result");
            if (resultList != null) {
                mPostStruct.tagList.addAll(resultList);
            }
        }

        updateTagView();
    }

    /**
     * 处理:选择项目板块
     *
     * @param data intentData
     */
    private void handleChangeProject(Intent data) {
        if (data != null) {
            // The board id arrives as a string; Integer.parseInt throws NumberFormatException if
            // it is missing or not numeric.
            int projectID = Integer.parseInt(data.getStringExtra("projectID"));
            String projectName = data.getStringExtra("projectName");
            mPostStruct.projectId = projectID;
            mPostStruct.projectName = projectName;
            butterknife.ButterKnife.apply(tvTitle, ButterKnifeActions.textSetter, projectName);
        }
    }

    private void handleAt(Intent intent) {
        if (intent != null) {
            // -1 is the default returned when the picker sent no UserId.
            int userId = intent.getIntExtra("UserId", -1);
            if (userId != -1) {
                String userName = intent.getStringExtra("UserName");
                List<Pair<Integer, String>> atUserList = mPostStruct.atUserList;
                Pair<Integer, String> atPair = Pair.create(userId, userName);
                // Pair equality compares both id and name, so picking the same user twice inserts
                // only one mention.
                if (!atUserList.contains(atPair)) {
                    atUserList.add(atPair);
                    int index = Math.max(etContent.getSelectionStart(), 0);
                    // User 42 named x gives "[at:42,x]", which toRichText turns into a mention
                    // span at the cursor.
                    String at = String.format("[at:%s,%s]", userId, userName);
                    etContent.getEditableText().insert(index, mRichTextHelper.toRichText(at));
                }
            }
        }
    }

    /**
     * 更新tag视图
     * 显示与隐藏视图切换
     */
    private void updateTagView() {
        // The hint shows only when there are no tags, and the flow shows only when there are some.
        butterknife.ButterKnife.apply(tvTagTip, mPostStruct.tagList.isEmpty() ? ButterKnifeActions.visibleAction : ButterKnifeActions.goneAction);
        butterknife.ButterKnife.apply(tflyTagflow, mPostStruct.tagList.isEmpty() ? ButterKnifeActions.goneAction : ButterKnifeActions.visibleAction);
        tflyTagflow.getAdapter().notifyDataChanged();
    }

    private void doPostComment() {
        // A title is required only for a new post (commentId < 1, what PostComment sends a reply by); any post needs text or at
        // least one image.
        if (mPostStruct.post.getCommentId() < 1 && !mPostStruct.hasSubject()) {
            IntentNavigator.showToast(this, "标题不能为空");
            return;
        }
        if (!mPostStruct.hasImage() && !mPostStruct.hasContent()) {
            IntentNavigator.showToast(this, "内容不能为空");
            return;
        }

        PostDao2 postDao = new PostDao2();

        // 更新帖子
        refreshPosts();
        PostEntity post = mPostStruct.post;
        // Status 0 is written for sending, compared with 2 for a draft and -1 when getIntent
        // creates the row; the background task is then launched with the row id.
        post.setStatus(0);
        postDao.updatePost(post);

        // 请求发帖
        CircleTaskLauncher.startComment(getApplicationContext(), mPostId);
        // The screen closes at once, without waiting for the comment task.
        finish();
    }

    /**
     * 处理:点击back
     *
     * @return true 已消费事件，false 没有处理事件
     */
    private boolean doClickBack() {
        // With nothing to keep, the post and image rows are deleted here, so every caller that
        // gets false only needs to finish.
        if (needSaveToDraft()) {
            showDraftDialog();
            return true;
        } else {
            clearRelationData();
            return false;
        }
    }

    /**
     * 保存到草稿
     */
    private void saveToDraft() {
        // 更新帖子
        refreshPosts();
        PostEntity post = mPostStruct.post;
        // Status 2 marks the row as a draft; saving does not close the screen.
        post.setStatus(2);
        new PostDao2().updatePost(post);
    }

    /**
     * 更新帖子信息
     */
    private void refreshPosts() {
        // Copies the struct into the entity; images are not copied because they live as ImageDao
        // rows keyed by the post id.
        PostEntity post = mPostStruct.post;
        post.setProjectId(mPostStruct.projectId);
        post.setProjectName(mPostStruct.projectName);
        post.setSubject(mPostStruct.subject);
        post.setContent(mPostStruct.content);
        post.setTags(mPostStruct.generateTagString());
        post.setType(0);
        // The owner is set from the current session each time, so it follows whoever is logged in
        // when the row is saved.
        post.setUserId("" + UserSessionUtil.getDaoSession(getApplicationContext()).getUserId());
    }

    private void clearRelationData() {
        // Removes the post row and every image row with this post id.
        new PostDao2().deleteByPostId(mPostId);
        new ImageDao().deleteByPostId(mPostId);
    }

    /**
     * 选择是否保存草稿箱
     */
    private void showDraftDialog() {
        // Built once and reused on later back presses.
        if (mDraftDialog == null) {
            mDraftDialog = new DraftDialog().setTitle(DRAFT_TITLE_STRING).setContent(DRAFT_CONTENT_STRING).setNegativeText(DRAFT_NEGATIVE_STRING).setPositiveText(DRAFT_POSITIVE_STRING).setListener(new DraftDialog.DraftDialogListener() {
                @Override
                public void onClickPositiveButton(Dialog dialog, View v) {
                    // 如果没有登录，直接不处理
                    if (!UserSessionUtil.requireLogin(CommentPostActivity.this)) return;

                    // 已登录，保存草稿
                    saveToDraft();
                    mDraftDialog.dismiss();
                    finish();
                }

                @Override
                public void onClickNegativeButton(Dialog dialog, View v) {
                    clearRelationData();
                    mDraftDialog.dismiss();
                    finish();
                }
            });
        }

        mDraftDialog.show(getFragmentManager(), mDraftDialog.getClass().getSimpleName());
    }

    /**
     * 拍照
     */
    private void doTakePhotos() {
        // 隐藏表情面板
        butterknife.ButterKnife.apply(fvFace, ButterKnifeActions.goneAction);

        // The sheet and its listener are built once; later calls reuse the same sheet.
        if (mPhotoDialog == null) {
            mPhotoDialog = new ActionSheetDialog(this, TAKE_PHOTO_LIST, R.style.notitle_dialog);
            mPhotoDialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
                @Override
                public void selectItem(int position) {
                    switch (position) {
                        case 0:
                            // These early returns skip the dismiss
                            // below, so the sheet stays open behind the toast.
                            if (mImageAdapter.getImageCount() >= MAX_IMAGE_COUNT) {
                                IntentNavigator.showToast(CommentPostActivity.this, "最多9张图片");
                                return;
                            }
                            checkPhotoPermission();

                            break;
                        case 1:
                            if (mImageAdapter.getImageCount() >= MAX_IMAGE_COUNT) {
                                IntentNavigator.showToast(CommentPostActivity.this, "最多9张图片");
                                return;
                            }
                            checkAlbumPermission();
                            break;
                        case 2:
                            mPhotoDialog.dismiss();
                            break;
                    }
                    mPhotoDialog.dismiss();

                }
            });
        } else if (mPhotoDialog.isShowing()) {
            // An already open sheet is dismissed and then shown again by the next line.
            mPhotoDialog.dismiss();
        }
        mPhotoDialog.show();
    }

    @OnClick({R.id.tv_title, R.id.llyt_tag, R.id.llyt_pic, R.id.iv_take_photos, R.id.et_title, R.id.et_content, R.id.llyt_face, R.id.llyt_at, R.id.tv_action, R.id.iv_back, R.id.iv_clean})
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.et_title:
            case R.id.et_content:
                // 隐藏表情面板
                butterknife.ButterKnife.apply(fvFace, ButterKnifeActions.goneAction);
                break;
            case R.id.tv_title:
                doOnClickTitle();
                break;
            case R.id.llyt_tag:
                // Opens the tag picker with the current board, tag cap and selected tags; its
                // result returns under CODE_REQUEST_TAG.
                IntentNavigator.startSelTagForComment(new ActivityResultLauncher(this, CODE_REQUEST_TAG), mPostStruct.projectId, MAX_SEL_TAG, mPostStruct.tagList);
                break;
            case R.id.llyt_pic:
            case R.id.iv_take_photos:
                doTakePhotos();
                break;
            case R.id.tv_action:
                doPostComment();
                break;
            case R.id.iv_back:
                // doClickBack returns false only after deleting the rows, so finishing here drops
                // the empty post.
                if (!doClickBack()) {
                    finish();
                }
                break;
            case R.id.iv_clean:
                // Clearing the text fires onAfterTitleChanged, which empties the subject and hides
                // this button.
                etTitle.setText("");
                break;
            case R.id.llyt_face:
                toggleEmojiInput();
                break;
            case R.id.llyt_at:
                doClickAtUser();
                break;
        }
    }

    private void doOnClickTitle() {
        IntentNavigator.startCommunityClassificationForPost(this, CODE_REQUEST_PROJECT);
    }

    private void doClickAtUser() {
        // Mentions are reparsed from the editor first, so mentions the user deleted no longer
        // count toward the cap of 3.
        refreshAtList();
        if (mPostStruct.atUserList != null && mPostStruct.atUserList.size() >= MAX_AT_COUNT) {
            IntentNavigator.showToast(getApplicationContext(), "最多同时@3个人");
            return;
        }
        IntentNavigator.startSearchInviteForResult(this, CODE_REQUEST_AT);
    }

    /**
     * 刷新at用户列表
     */
    private void refreshAtList() {
        // The editor text, not mPostStruct.content, is the source here; the list is cleared and
        // refilled in place.
        List<Pair<Integer, String>> needAtList = MentionParser.parseMentions(etContent.getText().toString());
        mPostStruct.atUserList.clear();
        mPostStruct.atUserList.addAll(needAtList);
    }

    @OnItemClick(R.id.gv_images)
    void onItemClickOnGvImages(int position) {
        List<PostImage> images = ((PostImageAdapter) gvImages.getAdapter()).getImages();
        // Positions past the last image open the photo sheet; with 4 images, position 4 opens the
        // sheet, while with 9 it shows the limit toast.
        if (position >= images.size()) {
            if (images.size() >= MAX_IMAGE_COUNT) {
                IntentNavigator.showToast(this, "最多可选" + MAX_IMAGE_COUNT + "张图片");
            } else {
                doTakePhotos();
            }
        } else if (position < images.size()) {
            PostImage image = images.get(position);
            // Opens the detail screen for this image by its row id.
            IntentNavigator.startImageDesc(this, image.getId().intValue());
        }
    }

    @OnTextChanged(value = R.id.et_title, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterTitleChanged(CharSequence s) {
        // Stored trimmed, so hasSubject and the clean button ignore leading and trailing spaces.
        mPostStruct.subject = s.toString().trim();
        butterknife.ButterKnife.apply(ivClean, mPostStruct.subject.isEmpty() ? ButterKnifeActions.goneAction : ButterKnifeActions.visibleAction);
    }

    @OnTextChanged(value = R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterContentChanged(CharSequence s) {
        // Content is also trimmed, so whitespace alone never makes needSaveToDraft true.
        mPostStruct.content = s.toString().trim();
    }

    @OnFocusChange(R.id.et_title)
    void onFocusChanged(View view, boolean hasFocus) {
        // Focusing the title hides the emoji panel.
        if (hasFocus && isFaceInputVisible()) {
            butterknife.ButterKnife.apply(fvFace, ButterKnifeActions.goneAction);
        }
    }

    /**
     * 尝试拍照
     */
    private void tryTakePhoto() {
        // 缓存目录
        File cameraDir = new File(FileUtils.getAppDir(getApplication()) + "/dongdong/image/");

        // 生成临时照片
        mTempPhotoFile = new File(cameraDir, FileUtils.createUniqueName("p_", ".j"));

        // Request code 6 is the one onActivityResult matches to handleTakePhoto.
        CameraUtils.takePhoto(this, mTempPhotoFile, 6);
    }

    /**
     * 检查权限
     */
    private void checkPhotoPermission() {
        // 权限申请
        String[] permission = {Manifest.permission.CAMERA};

        HashMap<String, Object> keyValues = new HashMap<>();
        // Each requested permission is mapped to the code PermissionUtils should treat as granted.
        keyValues.put(permission[0], PackageManager.PERMISSION_GRANTED);

        // When requestPermissions returns false the photo is taken at once; otherwise the flow
        // resumes in onActivityResult under code 100.
        if (!PermissionUtils.requestPermissions(this, permission, keyValues, 100)) {
            tryTakePhoto();
        }
    }

    /**
     * 检查权限
     */
    private void checkAlbumPermission() {
        // 权限申请
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        HashMap<String, Object> keyValues = new HashMap<>(2);
        keyValues.put(permission[0], PackageManager.PERMISSION_GRANTED);
        keyValues.put(permission[1], PackageManager.PERMISSION_GRANTED);

        // When requestPermissions returns false the album opens at once; otherwise the flow
        // resumes in onActivityResult under code 101.
        if (!PermissionUtils.requestPermissions(this, permission, keyValues, 101)) {
            openAlbum();
        }
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // The album may add only the free slots: with 3 images, 9 - 3 = 6.
        IntentNavigator.startRecentPhotos(this, 8, MAX_IMAGE_COUNT -
                mImageAdapter.getImages().size(), mPostId);
    }

    /**
     * 切换表情输入框的可见性
     */
    private void toggleEmojiInput() {
        // Flips the panel and always hides the keyboard, so the panel and the keyboard do not both
        // show after a tap.
        butterknife.ButterKnife.apply(fvFace, isFaceInputVisible() ? ButterKnifeActions.goneAction : ButterKnifeActions.visibleAction);
        hideSoftInput();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        // Falls back to the content editor's window token when nothing has focus.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            mInputManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            mInputManager.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean isFaceInputVisible() {
        return fvFace.getVisibility() == View.VISIBLE;
    }

    private boolean needSaveToDraft() {
        // True when there is a non-blank subject, non-blank content or at least one image.
        return mPostStruct != null && (mPostStruct.hasSubject() || mPostStruct.hasContent() || mPostStruct.hasImage());
    }


    /**
     * 获取页面意图
     *
     * @param context 上下文
     * @param postId  帖子Id
     */
    public static Intent getIntent(Context context, int postId) {
        // Only the id is sent, so the content hint stays the layout default.
        Intent intent = new Intent(context, CommentPostActivity.class);
        intent.putExtra(KEY_POST_ID, postId);
        return intent;
    }

    /**
     * 获取页面意图
     *
     * @param context     上下文
     * @param post        帖子内容
     * @param refPosition 引用楼层
     */
    public static Intent getIntent(Context context, PostEntity post, int refPosition) {
        Intent intent = new Intent(context, CommentPostActivity.class);
        // The owner is written to the entity before it is inserted, so a new row carries the
        // current user.
        post.setUserId("" + UserSessionUtil.getDaoSession(context).getUserId());
        // An entity that already has an id reuses its row, and no floor extra is sent, so no quote
        // hint appears.
        if (post.getId() != null) {
            intent.putExtra(KEY_POST_ID, post.getId().intValue());
        } else {
            // 新建帖子，并回复帖子
            PostDao2 postDao = new PostDao2();
            // A new row is inserted with status -1 and type 0 before the screen opens, because
            // resumeDataToUi reads it back by id.
            post.setStatus(-1);
            post.setType(0);
            int newPostId = (int) postDao.insertPost(post);
            // -1 from insertPost means the insert failed; a toast is shown and null returned, so
            // callers must check before starting the activity.
            if (newPostId != -1) {
                intent.putExtra(KEY_POST_ID, newPostId);
                intent.putExtra(KEY_FLOOR, refPosition);
            } else {
                IntentNavigator.showToast(context, "发回帖失败");
                return null;
            }
        }
        return intent;
    }

    /**
     * 获取页面意图
     *
     * @param context 上下文
     * @param post    帖子内容
     */
    public static Intent getIntent(Context context, PostEntity post) {
        Intent intent = new Intent(context, CommentPostActivity.class);

        // 保存userId
        post.setUserId("" + UserSessionUtil.getDaoSession(context).getUserId());

        // Same flow as the overload above, but with no floor extra even for a new row.
        if (post.getId() != null) {
            intent.putExtra(KEY_POST_ID, post.getId().intValue());
        } else {
            // 新建帖子，并回复帖子
            PostDao2 postDao = new PostDao2();
            post.setStatus(-1);
            post.setType(0);
            // The row id is narrowed from long to int to match the int postId extra.
            int newPostId = (int) postDao.insertPost(post);
            if (newPostId != -1) {
                intent.putExtra(KEY_POST_ID, newPostId);
            } else {
                IntentNavigator.showToast(context, "发回帖失败！");
                return null;
            }
        }
        return intent;
    }
}
