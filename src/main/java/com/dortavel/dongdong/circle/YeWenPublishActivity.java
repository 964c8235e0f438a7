/*
 * Lets the user compose a question post with a title, rich-text detail holding emoji, stickers and
 * @mentions, tags, a location, an invited user and up to nine images. The post is a local database
 * row from before the screen opens until it is published, saved as a draft or deleted. The static
 * getIntent inserts or reuses that row and passes its id; init loads it into the PostStruct
 * working copy and onto the views, text and result callbacks keep the struct current, and
 * refreshPost copies the struct back into the entity before each save. Images are stored
 * separately under the same post id and watched through the image adapter, while a 30-second
 * auto-save runs between onResume and onPause.
 */
package com.dortavel.dongdong.circle;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.QuestionApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.exception.ApiException;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.dao.PostDao2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.SearchQuestionEntity;
import com.dortavel.entity.circle.SelectCommunityEntity;
import com.dortavel.entity.circle.TagEntity;
import com.dortavel.entity.circle.YeWenPostExInfo;
import com.dortavel.fragment.circle.DraftDialog;
import com.dortavel.module.circle.PostImageAdapter;
import com.dortavel.module.circle.SearchQuestionAdapter;
import com.dortavel.nimim.common.util.richtext.RichTextHelper;
import com.dortavel.nimim.common.util.richtext.transform.BlurTransformation;
import com.dortavel.nimim.common.widget.emoji.EmojiSelectListener;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.circle.CircleTaskLauncher;
import com.dortavel.utils.ButterKnifeActions;
import com.dortavel.utils.CameraUtils;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.circle.MentionParser;
import com.dortavel.utils.collect.post.ActivityResultLauncher;
import com.dortavel.utils.circle.MentionSpanConverter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.FlowLayout;
import com.dortavel.widget.circle.tagflow.TagAdapter;
import com.dortavel.widget.circle.tagflow.TagFlowLayout;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dortavel.utils.ButterKnifeActions.goneAction;
import static com.dortavel.utils.ButterKnifeActions.textSetter;
import static com.dortavel.utils.ButterKnifeActions.visibleAction;

public class YeWenPublishActivity extends BaseActivity{
    private static final String TAG = "YeWenPublishActivity";

    /**
     * Intent extra keys read in init and written by getIntent; KEY_TEMP_PHOTO is used only in the
     * saved-instance Bundle.
     */
    public static final String KEY_PROJECT_ID = "projectId";
    public static final String KEY_POST_ID = "postId";
    public static final String KEY_PROJECT_NAME = "projectName";
    private static final String KEY_TEMP_PHOTO = "tempPhotoFile";

    /**
     * Hint for the title box; initAutoCompleteTextView shrinks everything from the first space to
     * the end, so only the leading word keeps the normal size.
     */
    private static final String TITLE_STRING = "问题  写下你的问题以问号结尾  (限24个字符)";
    private static final String CONTENT_STRING = "请详细描述你的问题";


    public static final String DRAFT_TITLE_STRING = "提示";
    public static final String DRAFT_CONTENT_STRING = "是否保存到草稿箱？";
    public static final String DRAFT_POSITIVE_STRING = "保存";
    public static final String DRAFT_NEGATIVE_STRING = "放弃";

    /**
     * Item order matters: the photo sheet listeners treat position 0 as camera, 1 as album and 2
     * as cancel.
     */
    private static final String[] TAKE_PHOTO_LIST = new String[]{"拍照", "相册选择", "取消"};

    /**
     * Sentinel that getIntExtra returns when KEY_POST_ID or KEY_PROJECT_ID is absent; a project id
     * equal to it means the location may be changed.
     */
    public static final int INVALID_ID = 0;
    /**
     * Both values are in dp and converted to pixels with the current display metrics in
     * initAutoCompleteTextView.
     */
    private static final int DROP_DOWN_VERTICAL_OFFSET = 16;
    private static final int DROP_DOWN_WINDOW_WIDTH = 261;
    private static final int STRING_SIZE_TITLE_SMALL = 12;

    /**
     * Request codes for startActivityForResult-style launches, matched in onActivityResult; the
     * camera, location and permission flows also use the literal codes 6, 300, 100 and 101.
     */
    private static final int CODE_REQUEST_CAMERA = 0x62CD;
    private static final int CODE_REQUEST_TAG = 0x7B7E;
    private static final int CODE_REQUEST_FRIEND = 0x9080;
    private static final int CODE_REQUEST_AT = 0x827E;

    /**
     * Milliseconds between auto-save attempts (30 s); mAutoSaveRunnable re-posts itself with this
     * delay.
     */
    private static final long AUTO_SAVE_DELAY = 30 * 1000;
    private static final int MAX_IMAGE_COUNT = 9;
    /**
     * Passed to the tag picker as the selection limit; MAX_AT_COUNT caps mentions counted from the
     * current detail text.
     */
    private static final int MAX_TAG_SELECT = 1;
    private static final int MAX_AT_COUNT = 3;
    /**
     * Debounce delay in milliseconds between the last title edit and the server search.
     */
    public static final int AUTO_COMPLETE_DELAY = 1000;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_clean)
    ImageView ivClean;
    @BindView(R.id.actv_title)
    AutoCompleteTextView actvTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tfly_tagflow)
    TagFlowLayout tflyTagflow;
    @BindView(R.id.gv_images)
    HeightBasedGridView gvImages;
    /**
     * Toast text shown by handlePermissionRequest when camera access is not granted.
     */
    @BindString(R.string.ddc_wukaixintime)
    String mCameraString;

    @BindView(R.id.tv_location_notice)
    TextView tvLocationNotice;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_invite_notice)
    TextView tvInviteNotice;
    @BindView(R.id.tv_invite_username)
    TextView tvInviteUsername;
    @BindView(R.id.tv_tag_tip)
    TextView tvTagTip;
    @BindView(R.id.tv_img_tip)
    FontTextView tvImgTip;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.textView)
    TextView textView;

    // inner usage UI
    @BindView(R.id.iv_take_photos)
    ImageView ivTakePhotos;

    @BindView(R.id.llyt_at)
    LinearLayout llytAt;
    @BindView(R.id.llyt_face)
    LinearLayout llytFace;

    @BindView(R.id.llyt_invite)
    LinearLayout llytInvite;
    @BindView(R.id.llyt_tag)
    LinearLayout llytTag;
    @BindView(R.id.llyt_location)
    LinearLayout llytLocation;

    @BindView(R.id.llyt_pic)
    LinearLayout llytPic;

    @BindView(R.id.fv_face)
    EmoticonPickerView fvFace;

    /**
     * Project id from the launching intent; when it is not INVALID_ID the location is fixed to
     * that project.
     */
    private int mArgProjectId;

    /**
     * Id of the local post row that holds this question and whose images the adapter lists; every
     * save, delete and image insert keys on it.
     */
    private int mPostId;
    private Unbinder mUnbinder;
    private DraftDialog mDraftDialog;
    private DisplayMetrics mDm;
    private PostImageAdapter mImageAdapter;
    private ActionSheetDialog mPhotoDialog;

    /**
     * Two handlers so that stopping auto-save, which clears every message on its handler, never
     * cancels a pending search, and the reverse.
     */
    private Handler mAutoSaveHandler = new Handler();
    private Handler mAutoSearchHandler = new Handler();
    /**
     * File the camera writes to; kept across recreation through onSaveInstanceState so
     * handleTakePhoto can still find it.
     */
    private File mTempPhotoFile;
    private RichTextHelper mRichTextHelper;
    /**
     * Title text captured just before a drop-down completion replaces it, so the item click can
     * put it back.
     */
    private String mPrevString;
    private InputMethodManager mInputMethodManager;

    // immediate structure
    private PostStruct mPostStruct = new PostStruct();

    /**
     * Receives search results for the title drop-down; onDestroy cancels it so late responses are
     * dropped.
     */
    private StringObserver mSearchQuestionListener = new StringObserver() {
        private Gson mGson = new Gson();
        private Type mType = new TypeToken<JsonResponse<List<SearchQuestionEntity>, Object>>() {
        }.getType();

        @Override
        public void onNext(String s) {
            // The response can arrive after the screen is gone, when the views may already be
            // unbound.
            if (LifecycleUtils.isActivityDead(YeWenPublishActivity.this)) {
                return;
            }
            JsonResponse<List<SearchQuestionEntity>, Object> response = mGson.fromJson(s, mType);
            // 200 is the success status in the JSON body; anything else is shown to the user as
            // the server message.
            if (response.StatsCode == 200) {
                SearchQuestionAdapter adapter = (SearchQuestionAdapter) actvTitle.getAdapter();
                // Clearing with null before setting the new list lets the adapter drop old entries
                // even when the new list is equal or empty.
                adapter.setQuestions(null);
                adapter.setQuestions(response.Data);
            } else {
                IntentNavigator.showToast(getApplicationContext(), response.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(YeWenPublishActivity.this)) {
                return;
            }
            // ApiException carries a user-facing message; any other error is reported as a generic
            // network failure.
            if (e instanceof ApiException) {
                IntentNavigator.showToast(getApplicationContext(), e.getMessage());
            } else {
                NetworkUtils.showNetworkError(getApplicationContext());
            }
        }
    };

    /**
     * observer on image data.
     * Invoked if image has been changed, like attach a new image, delete an image.
     */
    private DataSetObserver mImageAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Despite its name, this flag is true when the adapter has at least one item, and
            // every use below reads it that way.
            boolean isEmpty = mImageAdapter.getCount() > 0;
            fineTuneContentView(isEmpty);
            // the tip is shown only when none of the images has a path
            boolean neverShowUploadFail = true;
            // With no images the loop is skipped and the flag stays true, so the upload tip is
            // hidden; with images the tip shows only when the loop finds no non-empty path.
            if (isEmpty) {
                neverShowUploadFail = false;
                for (PostImage image : mImageAdapter.getImages()) {
                    if (!StringUtils.isEmpty(image.getPath())) {
                        neverShowUploadFail = true;
                        break;
                    }
                }

            }
            ButterKnife.apply(gvImages, isEmpty ? visibleAction : goneAction);
            // The standalone camera icon is shown only while the grid is hidden, so the grid
            // supplies the add action once images exist.
            ButterKnife.apply(ivTakePhotos, isEmpty ? goneAction : visibleAction);
            ButterKnife.apply(tvImgTip, neverShowUploadFail ? goneAction : visibleAction);
        }

        @Override
        public void onInvalidated() {
            // Invalidated data is treated like an empty list: grid hidden, bottom padding restored
            // and the tip hidden.
            super.onInvalidated();
            ButterKnife.apply(gvImages, goneAction);
            fineTuneContentView(false);
            ButterKnife.apply(tvImgTip, goneAction);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent window background so the layout's own background decides what is drawn.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_yewen_post);
        mDm = getResources().getDisplayMetrics();
        // Restores the camera target path before init so a photo taken before recreation is still
        // picked up in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_TEMP_PHOTO) != null) {
            mTempPhotoFile = new File(savedInstanceState.getString(KEY_TEMP_PHOTO));
        }
        init();
    }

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
        // Images may have been added or described in other screens, so the grid and the observer
        // are refreshed on each return.
        mImageAdapter.notifyDataSetChanged();
        // Auto-save runs only while the screen is in the foreground; onPause removes the posted
        // runnable.
        startAutoSave();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAutoSave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSearchQuestionListener.cancel();
        if (mImageAdapter != null) {
            // Unregistering before unbinding keeps the observer from touching released views if
            // the adapter is notified later.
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
            // When there is unsaved content the draft dialog is shown and the key is consumed;
            // otherwise the default back handling closes the screen.
            return onClickBack() || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x06 equals the 6 that tryTakePhoto passes to CameraUtils.openCamera; the photo is
        // checked by whether the temp file exists, not by resultCode.
        if (requestCode == 0x06) {
            handleTakePhoto();
        } else if (requestCode == CODE_REQUEST_CAMERA && data != null) {
            handlePermissionRequest(data);
        } else if (requestCode == CODE_REQUEST_TAG && resultCode == RESULT_OK) {
            handleTagSelect(data);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            // location picked
            handleLocation(data);
        } else if (requestCode == CODE_REQUEST_FRIEND && resultCode == RESULT_OK) {
            handleInviteFriend(data);
        } else if (requestCode == CODE_REQUEST_AT && resultCode == RESULT_OK) {
            handleAt(data);
        } else if (requestCode == 100) {
            // camera permission result
            if (data != null && data.hasExtra("data")) {
                Bundle bundle = data.getBundleExtra("data");
                String[] permission = bundle.getStringArray("permission");
                PermissionResult result = (PermissionResult) bundle.getSerializable("result");
                if (permission != null && result != null && permission.length > 0) {
                    if (permission[0].equals(Manifest.permission.CAMERA)) {
                        if (((Integer) result.getResults().get(permission[0])).intValue() == 0) {
                            tryTakePhoto();
                        } else {
                            IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                        }
                    }
                }
            }
        } else if (requestCode == 101) {
            // storage permission result
            if (data != null && data.hasExtra("data")) {
                Bundle bundle = data.getBundleExtra("data");
                String[] permission = bundle.getStringArray("permission");
                PermissionResult result = (PermissionResult) bundle.getSerializable("result");
                if (permission != null && result != null && permission.length > 0) {
                    boolean hasAllPermission = true;
                    for (String key : permission) {
                        if (key.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            int r = (Integer) result.getResults().get(key);
                            if (r == -1) {
                                hasAllPermission = false;
                            }
                        }
                        if (key.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            int r = (Integer) result.getResults().get(key);
                            if (r == -1) {
                                hasAllPermission = false;
                            }
                        }
                    }
                    if (hasAllPermission) {
                        openAlbum();
                    }
                }
            }
        }
    }

    // ********** initialization **********

    private void init() {
        // Views must be bound before anything below touches them, and the rich-text helper must
        // exist before resumeDataToUi converts the detail.
        mUnbinder = ButterKnife.bind(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The helper turns stored markup such as mention tokens into spans; the same instance
        // renders the loaded detail, inserted emoji, stickers and mentions.
        mRichTextHelper = new RichTextHelper.Builder(getApplicationContext())
                .addTransformation(new BlurTransformation(0.6f))
                .addConverter(new MentionSpanConverter())
                .build();

        ButterKnife.apply(tvTitle, textSetter, "问问");
        ButterKnife.apply(tvAction, textSetter, "发布");
        ButterKnife.apply(llytFace, goneAction);
        // Clears any icon drawables the shared title bar layout carries.
        tvTitle.setCompoundDrawables(null, null, null, null);

        // get post data from internal database
        Intent intent = getIntent();
        // The post row is expected to exist already, created by getIntent before the screen
        // starts; a missing extra looks up id 0.
        mPostId = intent.getIntExtra(KEY_POST_ID, INVALID_ID);
        PostDao2 dao = new PostDao2();
        PostEntity entity = dao.getPostById(mPostId);
        mPostStruct.post = entity;
        // An empty invite pair (null name, id 0) makes refreshPost leave the invite fields out of
        // the extra data.
        mPostStruct.inviteUser = Pair.create(null, 0);
        // Mentions and tags are rebuilt from the stored detail text and tag string so a reopened
        // draft keeps them.
        mPostStruct.atList = MentionParser.parseMentions(entity.getDetail());
        mPostStruct.tagList = MentionParser.parseTags(entity.getTags());
        mPostStruct.subject = entity.getSubject();
        mPostStruct.detail = entity.getDetail();

        mArgProjectId = intent.getIntExtra(KEY_PROJECT_ID, INVALID_ID);
        // A fresh location is used even for a reopened draft; with a fixed project id from the
        // intent it is filled from the intent extras.
        mPostStruct.locationEntity = new SelectCommunityEntity();

        if (mArgProjectId != INVALID_ID) {
            mPostStruct.locationEntity.ProjectId = mArgProjectId;
            mPostStruct.locationEntity.ProjectName = intent.getStringExtra(KEY_PROJECT_NAME);
        }

        resumeDataToUi();

        /*******tag*********/
        tflyTagflow.setAdapter(new TagAdapter<TagEntity>(mPostStruct.tagList) {
            @Override
            public View getView(FlowLayout parent, int position, TagEntity data) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_tag, parent, false);
                ButterKnife.apply(tv, ButterKnifeActions.textSetter, data.TagName);
                return tv;
            }
        });
        updateTagView();

        initAutoCompleteTextView();
        initDescTextView();
        initEmojiView();
        // The adapter is created after the views are filled, and the observer is registered before
        // it reaches the grid so the first change already adjusts visibility and padding.
        mImageAdapter = new PostImageAdapter(getApplicationContext(), mPostId, MAX_IMAGE_COUNT);
        mImageAdapter.registerDataSetObserver(mImageAdapterObserver);
        gvImages.setAdapter(mImageAdapter);
    }

    private void resumeDataToUi() {
        ButterKnife.apply(actvTitle, textSetter, mPostStruct.subject);
        ButterKnife.apply(etContent, textSetter, mRichTextHelper.toSpannable(mPostStruct.detail));
        ButterKnife.apply(tvLocation, textSetter, mPostStruct.locationEntity.ProjectName);
    }

    private void updateTagView() {
        // Shows the hint text when no tag is chosen and the tag flow otherwise.
        ButterKnife.apply(tvTagTip, mPostStruct.tagList.isEmpty() ? visibleAction : goneAction);
        ButterKnife.apply(tflyTagflow, mPostStruct.tagList.isEmpty() ? goneAction : visibleAction);
        tflyTagflow.getAdapter().notifyDataChanged();
    }

    // ***********  event bind  ***********

    @OnClick({
            R.id.et_content,
            R.id.actv_title,
            R.id.iv_take_photos,
            R.id.llyt_pic,
            R.id.iv_back,
            R.id.iv_clean,
            R.id.llyt_tag,
            R.id.tv_action,
            R.id.llyt_location,
            R.id.llyt_invite,
            R.id.llyt_face,
            R.id.llyt_at,
    })
    void onClickView(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.et_content:
            case R.id.actv_title: {
                // Tapping either text field closes the emoji picker so it and the soft keyboard
                // are not both open.
                dimissEmojiInput();
                break;
            }
            case R.id.iv_take_photos:
            case R.id.llyt_pic:
                onClickTakePhoto();
                break;
            case R.id.iv_back:
                // onClickBack returns true when it opened the draft dialog, which then finishes
                // the screen itself.
                if (!onClickBack()) {
                    finish();
                }
                break;
            case R.id.iv_clean:
                ButterKnife.apply(actvTitle, textSetter, "");
                break;
            case R.id.llyt_tag:
                // The picker gets a copy of the current tags and the limit of one; the result
                // comes back through CODE_REQUEST_TAG.
                IntentNavigator.startSelTagForQuestion(new ActivityResultLauncher(this, CODE_REQUEST_TAG),
                        MAX_TAG_SELECT, new ArrayList<>(mPostStruct.tagList));
                break;
            case R.id.tv_action:
                // Publishing requires a logged-in session; requireLogin returning false stops the
                // click here.
                if (!UserSessionUtil.requireLogin(this)) {
                    return;
                }
                onClickPost();
                break;
            case R.id.llyt_location:
                // The location is locked when the screen was opened for a specific project.
                if (canChangeLocation()) {
                    onClickLocation();
                } else {
                    IntentNavigator.showToast(getApplicationContext(), "默认当前位置不可修改");
                }
                break;
            case R.id.llyt_invite:
                onClickInvite();
                break;
            case R.id.llyt_face:
                onClickFace(v);
                break;
            case R.id.llyt_at:
                onClickAtUser();
                break;
        }
    }

    @OnFocusChange({R.id.actv_title, R.id.et_content})
    void onFocusChanged(View v, boolean hasFocus) {
        // Focus moving into a text field hides the emoji picker so it does not stay under the
        // keyboard.
        if (hasFocus && fvFace.getVisibility() == View.VISIBLE) {
            ButterKnife.apply(fvFace, goneAction);
        }
    }

    @OnItemClick(R.id.gv_images)
    void onItemClickOnGvImages(int position) {
        PostImageAdapter adapter = (PostImageAdapter) gvImages.getAdapter();
        List<PostImage> list = adapter.getImages();
        // Positions past the image list belong to the grid's add cell; it shows a limit toast at
        // nine images and the photo sheet otherwise.
        if (position >= list.size()) {
            if (list.size() >= MAX_IMAGE_COUNT) {
                IntentNavigator.showToast(this, "最多可选" + MAX_IMAGE_COUNT + "张图片");
            } else {
                doTakePhotos();
            }
        } else if (position < list.size() /*image descript*/) {
            // Tapping an existing image opens its description screen, keyed by the image row id.
            IntentNavigator.startImageDesc(this, list.get(position).getId().intValue());
        }
    }

    @OnTextChanged(value = R.id.actv_title, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void onBeforeTitleChanged(CharSequence s) {
        // Only text replaced by a drop-down completion is remembered; ordinary typing leaves
        // mPrevString unchanged.
        if (actvTitle.isPerformingCompletion()) {
            mPrevString = s.toString();
        }
    }

    @OnTextChanged(value = R.id.actv_title, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterTitleChanged(CharSequence s) {
        ivClean.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // The struct always mirrors the title, which is what the save and validation code reads.
        mPostStruct.subject = s.toString();
        // enoughToFilter compares the text length with the view's completion threshold, so short
        // titles trigger no search.
        if (actvTitle.enoughToFilter()) {
            final String keyWord = s.toString();
            // Removing all pending callbacks restarts the delay on each edit, so only text left
            // unchanged for 1000 ms is searched.
            mAutoSearchHandler.removeCallbacksAndMessages(null);
            mAutoSearchHandler.postDelayed(new Runnable() {
                public void run() {
                    searchKeyword(keyWord);
                }
            }, AUTO_COMPLETE_DELAY);
        }
    }

    @OnTextChanged(value = R.id.et_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterContentChanged(CharSequence s) {
        // The detail is stored as the raw string of the editable, and refreshAtList later reparses
        // mentions from it.
        mPostStruct.detail = s.toString();
    }

    // ***********  INNER METHOD *********

    private void doTakePhotos() {
        // Hides the emoji picker before the action sheet appears over the layout.
        ButterKnife.apply(fvFace, goneAction);
        // Shares the lazily created mPhotoDialog with onClickTakePhoto, so whichever runs first
        // installs the item listener.
        if (mPhotoDialog == null) {
            mPhotoDialog = new com.dortavel.common.widget.ActionSheetDialog(this, TAKE_PHOTO_LIST, R.style.notitle_dialog);
            mPhotoDialog.setItemSelectListener(new com.dortavel.common.widget.ActionSheetDialog.ItemSelectListener() {
                @Override
                public void selectItem(int position) {
                    switch (position) {
                        case 0:
                            // Reaching the limit returns before the dismiss below, so the sheet
                            // stays open behind the toast.
                            if (mImageAdapter.getImageCount() >= MAX_IMAGE_COUNT) {
                                IntentNavigator.showToast(YeWenPublishActivity.this, "最多9张图片");
                                return;
                            }
                            checkPhotoPermission();
                            break;
                        case 1:
                            if (mImageAdapter.getImageCount() >= MAX_IMAGE_COUNT) {
                                IntentNavigator.showToast(YeWenPublishActivity.this, "最多9张图片");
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
            mPhotoDialog.dismiss();
        }
        mPhotoDialog.show();
    }

    private void dimissEmojiInput() {
        fvFace.setVisibility(View.GONE);
    }

    private void onClickAtUser() {
        // Counts only mentions still present in the text, so a mention the user deleted frees a
        // slot before the limit of three is checked.
        refreshAtList();
        if (mPostStruct.atList != null && mPostStruct.atList.size() >= MAX_AT_COUNT) {
            IntentNavigator.showToast(getApplicationContext(), "最多同时@" + MAX_AT_COUNT + "个人");
        } else {
            IntentNavigator.startSearchInviteForResult(this, CODE_REQUEST_AT);
        }
    }

    private void refreshAtList() {
        String str = etContent.getText().toString();
        List<Pair<Integer, String>> list = MentionParser.parseMentions(str);
        // Cleared and refilled in place so any holder of the same list reference sees the new
        // contents.
        mPostStruct.atList.clear();
        mPostStruct.atList.addAll(list);
    }

    private void onClickFace(View v) {
        toggleEmojiInput(v);
    }

    private void toggleEmojiInput(View v) {
        if (fvFace.getVisibility() != View.VISIBLE) {
            // Opening the picker hides the keyboard; closing it forces the keyboard back for the
            // detail field.
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            fvFace.setVisibility(View.VISIBLE);
        } else {
            fvFace.setVisibility(View.GONE);
            mInputMethodManager.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
        }
    }

    private void onClickTakePhoto() {
        if (fvFace != null) {
            fvFace.setVisibility(View.GONE);
        }
        if (mPhotoDialog == null) {
            mPhotoDialog = new ActionSheetDialog(this, TAKE_PHOTO_LIST, R.style.notitle_dialog);
            mPhotoDialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
                @Override
                public void selectItem(int position) {
                    switch (position) {
                        case 0:
                            if (mImageAdapter.getImageCount() >= MAX_IMAGE_COUNT) {
                                IntentNavigator.showToast(YeWenPublishActivity.this, "最多9张图片");
                                return;
                            }
                            checkPhotoPermission();
                            break;
                        case 1:
                            if (mImageAdapter.getImageCount() >= MAX_IMAGE_COUNT) {
                                IntentNavigator.showToast(YeWenPublishActivity.this, "最多9张图片");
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
            mPhotoDialog.dismiss();
        }
        mPhotoDialog.show();
    }

    private void tryTakePhoto() {
        // Each photo gets a new file under the app directory's dongdong/image folder; the path
        // survives recreation through onSaveInstanceState.
        mTempPhotoFile = new File(FileUtils.getAppDirectory(getApplication()) + "/dongdong/image/" + FileUtils.createTempFileName("p_", ".j"));
        CameraUtils.openCamera(this, mTempPhotoFile, 6);
    }

    private void showDraftDialog() {
        if (mDraftDialog == null) {
            // Built once and reused; the positive button saves with status 2 and the negative one
            // deletes the post and its images, and both finish the screen.
            mDraftDialog = new DraftDialog()
                    .setTitle(DRAFT_TITLE_STRING)
                    .setContent(DRAFT_CONTENT_STRING)
                    .setNegativeText(DRAFT_NEGATIVE_STRING)
                    .setPositiveText(DRAFT_POSITIVE_STRING)
                    .setListener(new DraftDialog.DraftDialogListener() {
                        @Override
                        public void onClickPositiveButton(Dialog dialog, View v) {
                            Context context = YeWenPublishActivity.this;
                            // Saving a draft needs a user id, so without a session the dialog
                            // stays open.
                            if (!UserSessionUtil.requireLogin(context)) {
                                return;
                            }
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

    private void onClickLocation() {
        // The picked location returns to onActivityResult under code 300 and is handled by
        // handleLocation.
        YeWenPublishLocationActivity.startActivityForResult(this, null);
    }

    private boolean canChangeLocation() {
        return mArgProjectId == INVALID_ID;
    }

    private void onClickInvite() {
        IntentNavigator.startSearchInviteForResult(this, CODE_REQUEST_FRIEND);
    }

    private void onClickPost() {
        // A title is required, and the post also needs either detail text or at least one image.
        if (StringUtils.isEmpty(mPostStruct.subject)) {
            IntentNavigator.showToast(getApplicationContext(), "标题不能为空");
            return;
        }
        if (StringUtils.isEmpty(mPostStruct.detail) && mImageAdapter.getImages().isEmpty()) {
            IntentNavigator.showToast(getApplicationContext(), "内容不能为空");
            return;
        }

        PostDao2 dao = new PostDao2();
        // Struct fields are written into the entity before the status is set, then the row is
        // saved with status 0 and handed to CircleTaskLauncher under mPostId.
        refreshPost();
        PostEntity entity = mPostStruct.post;
        entity.setStatus(0);
        dao.savePost(entity);
        CircleTaskLauncher.startComment(getApplicationContext(), mPostId);
        finish();
    }

    private boolean onClickBack() {
        if (needSaveToDraft()) {
            showDraftDialog();
            return true;
        }
        return false;
    }

    private boolean needSaveToDraft() {
        // Any title, detail text or image counts as content worth keeping; location, tags and
        // invite alone do not.
        return !StringUtils.isEmpty(mPostStruct.subject)
                || !StringUtils.isEmpty(mPostStruct.detail)
                || !mImageAdapter.getImages().isEmpty();
    }

    // *********** Permission *********

    private void checkPhotoPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        HashMap<String, Object> requests = new HashMap<>();
        requests.put(permissions[0], 0);
        // requestPermissions is given the request code 100; a false return starts the camera at
        // once, and otherwise the code waits for the result in onActivityResult.
        boolean doNotDelay = PermissionUtils.requestPermissions(YeWenPublishActivity.this, permissions, requests, 100);
        if (!doNotDelay) {
            tryTakePhoto();
        }
    }

    /**
     * Same flow as checkPhotoPermission for the two storage permissions, with request code 101
     * leading to openAlbum.
     */
    private void checkAlbumPermission() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        HashMap<String, Object> params = new HashMap<>(2);
        params.put(permissions[0], 0);
        params.put(permissions[1], 0);
        boolean doNotDelay = PermissionUtils.requestPermissions(this, permissions, params, 101);
        if (!doNotDelay) {
            openAlbum();
        }
    }

    private void openAlbum() {
        // Requests only the remaining slots: with 3 images the picker may return at most 9 - 3 =
        // 6; picked images are tied to mPostId.
        IntentNavigator.startRecentPhotos(this, 8, MAX_IMAGE_COUNT - mImageAdapter.getImages().size(), mPostId);
    }

    // *********** HANDLE CALL BACK ***********

    private void handleTakePhoto() {
        // Only an existing file means a photo was taken; the row is inserted with the original
        // path and the local flag so the adapter can list it.
        if (mTempPhotoFile.exists()) {
            ImageDao dao = new ImageDao();
            PostImage image = new PostImage();
            image.setPath(mTempPhotoFile.getAbsolutePath());
            image.setLocal("true");
            image.setOriginalPath(mTempPhotoFile.getAbsolutePath());
            image.setPostId((long) mPostId);
            dao.insertImage(image);
            mImageAdapter.notifyDataSetChanged();
        }
        // Cleared in every case so a later result cannot reuse an old path.
        mTempPhotoFile = null;
    }

    private void handlePermissionRequest(Intent data) {
        // A value of 0 for CAMERA counts as granted, as in the code-100 branch; a missing result
        // returns silently.
        PermissionResult result = (PermissionResult) data.getBundleExtra("data").getSerializable("result");
        if (result == null)
            return;

        Object value = result.getResults().get(Manifest.permission.CAMERA);

        if (value != null && value.equals(0)) {
            tryTakePhoto();
        } else {
            IntentNavigator.showToast(this, mCameraString);
        }
    }

    private void handleTagSelect(Intent data) {
        if (data != null) {
            // The picker returns the full new selection, which replaces the old tags rather than
            // adding to them.
            ArrayList<TagEntity> list = data.getParcelableArrayListExtra("result");
            if (list != null) {
                mPostStruct.tagList.clear();
                mPostStruct.tagList.addAll(list);
                updateTagView();
            }
        }
    }

    /**
     * The chosen location replaces the struct's entity, and its name is shown in the location row.
     */
    private void handleLocation(Intent data) {
        if (data != null) {
            SelectCommunityEntity entity = data.getParcelableExtra("result");
            mPostStruct.locationEntity = entity;
            ButterKnife.apply(tvLocation, textSetter, entity.ProjectName);
            mPostStruct.locationEntity.ProjectId = entity.ProjectId;
            mPostStruct.locationEntity.ProjectName = entity.ProjectName;
            mPostStruct.locationEntity.ProjectAddress = entity.ProjectAddress;
        }
    }

    private void handleInviteFriend(Intent data) {
        if (data != null) {
            // -1 is the default when the picker returned no UserId; the invite then stays
            // unchanged.
            int id = data.getIntExtra("UserId", -1);
            if (id == -1) {
                return;
            }
            String name = data.getStringExtra("UserName");
            mPostStruct.inviteUser = Pair.create(name, id);
            ButterKnife.apply(tvInviteUsername, ButterKnifeActions.textSetter, name);
        }
    }

    /**
     * Mentions are kept as (id, name) pairs; a pair already in the list is neither added nor
     * inserted again.
     */
    private void handleAt(Intent data) {
        if (data != null) {
            int id = data.getIntExtra("UserId", -1);
            if (id == -1) {
                return;
            }
            String name = data.getStringExtra("UserName");
            List<Pair<Integer, String>> list = mPostStruct.atList;
            Pair<Integer, String> pair = Pair.create(id, name);
            if (!list.contains(pair)) {
                list.add(pair);
                // getSelectionStart returns -1 without a cursor, so the insert falls back to
                // position 0.
                int curPos = Math.max(etContent.getSelectionStart(), 0);
                // The token format matches what MentionParser reads back; id 42 with name "name"
                // gives "[at:42,name]", which the helper then renders as a span.
                String str = String.format("[at:%s,%s]", id, name);
                SpannableStringBuilder spannable = mRichTextHelper.toSpannable(str);
                etContent.getEditableText().insert(curPos, spannable);
            }
        }
    }

    // *********** INTERNAL USAGE *********

    private void initAutoCompleteTextView() {
        // The drop-down sits at the right edge: at density 2 on a 1080 px wide screen it is 522 px
        // wide with a horizontal offset of 1080 - 522 = 558 px and a vertical offset of 32 px.
        int dropDownWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DROP_DOWN_WINDOW_WIDTH, mDm));
        int dropDownVerticalOffset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DROP_DOWN_VERTICAL_OFFSET, mDm));
        int width = mDm.widthPixels;
        actvTitle.setDropDownWidth(dropDownWidth);
        actvTitle.setDropDownVerticalOffset(dropDownVerticalOffset);
        actvTitle.setDropDownHorizontalOffset(width - dropDownWidth);
        Drawable background = getResources().getDrawable(R.drawable.bg_drop_down_ye_wen);
        actvTitle.setDropDownBackgroundDrawable(background);

        // The title hint starts with two characters followed by a space, so start is 2 and the
        // rest of the hint is drawn at 12 sp.
        int start = TITLE_STRING.indexOf(" ");
        int end = TITLE_STRING.length();
        SpannableString spannableString = generateDiffSizeSpanString(TITLE_STRING, start, end, STRING_SIZE_TITLE_SMALL);
        actvTitle.setHint(spannableString);
        actvTitle.setAdapter(new SearchQuestionAdapter());

        actvTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion does not keep it as the title: the text from before the
                // completion is restored with the cursor at its end, and the question's detail
                // screen opens.
                SearchQuestionEntity item = (SearchQuestionEntity) actvTitle.getAdapter().getItem(position);
                actvTitle.setText(mPrevString);
                actvTitle.setSelection(mPrevString.length());
                IntentNavigator.startYewenQuestionDetailsDefault(YeWenPublishActivity.this, item.Id, item.ProjectId);
            }
        });
    }

    private void initDescTextView() {
        etContent.setHint(CONTENT_STRING);
    }

    private void initEmojiView() {
        fvFace.setWithSticker(true);
        fvFace.setOnEmojiSelectListener(new EmojiSelectListener() {
            @Override
            public void onEmojiSelected(String key) {
                // "/DEL" is the picker's delete key; it is replayed as a DEL key press so the
                // field deletes as it would from the keyboard.
                if (key.equals("/DEL")) {
                    KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    etContent.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
                } else {
                    // Emoji keys and sticker values are inserted at the cursor as spans built by
                    // the rich-text helper, clamped to position 0 when there is no cursor.
                    SpannableStringBuilder spannable = YeWenPublishActivity.this.mRichTextHelper.toSpannable(key);
                    int curPos = Math.max(etContent.getSelectionStart(), 0);
                    etContent.getEditableText().insert(curPos, spannable);
                }
            }

            @Override
            public void onStickerSelected(String s, String s1, String s2) {
                SpannableStringBuilder spannable = YeWenPublishActivity.this.mRichTextHelper.toSpannable(s2);
                int curPos = Math.max(etContent.getSelectionStart(), 0);
                etContent.getEditableText().insert(curPos, spannable);
            }
        });
    }

    /**
     * Converts the sp size to pixels with the display metrics, for example 12 sp at a scaled
     * density of 2 gives 24 px, and applies it to the range start to end.
     */
    private SpannableString generateDiffSizeSpanString(String text, int start, int end, int size) {
        int textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, mDm));
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private void searchKeyword(final String keyWord) {
        // Results arrive in mSearchQuestionListener, which fills the drop-down adapter.
        QuestionApi.searchQuestion(keyWord, mSearchQuestionListener);
    }

    private void startAutoSave() {
        mAutoSaveHandler.postDelayed(mAutoSaveRunnable, AUTO_SAVE_DELAY);
    }

    private void stopAutoSave() {
        mAutoSaveHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Saves only when there is content, then re-posts itself, so it runs every 30 s until
     * stopAutoSave clears the handler.
     */
    private Runnable mAutoSaveRunnable = new Runnable() {
        public void run() {
            if (needSaveToDraft()) {
                saveToDraft();
                IntentNavigator.showToast(YeWenPublishActivity.this, "已自动保存至草稿箱");
            }
            mAutoSaveHandler.postDelayed(this, AUTO_SAVE_DELAY);
        }
    };

    /**
     * True here means images are shown: the bottom padding drops to 0, and with no images a 30 dp
     * bottom padding is used; top and side padding are kept.
     */
    private void fineTuneContentView(boolean isEmpty) {
        int paddingTop = etContent.getPaddingTop();
        int paddingLeft = etContent.getPaddingLeft();
        int paddingRight = etContent.getPaddingRight();
        if (isEmpty) {
            etContent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
        } else {
            int dp = DensityUtils.dpToPx(this, ET_CONTENT_PADDING_BOTTOM);
            etContent.setPadding(paddingLeft, paddingTop, paddingRight, dp);
        }
    }

    private static final int ET_CONTENT_PADDING_BOTTOM = 30;

    /**
     * Draft status 2, as opposed to 0 on publish and -1 when getIntent creates the row.
     */
    private void saveToDraft() {
        refreshPost();
        mPostStruct.post.setStatus(2);
        PostDao2 dao = new PostDao2();
        dao.savePost(mPostStruct.post);
    }

    /**
     * Must run before each save, because the entity is otherwise only the copy loaded in init.
     */
    private void refreshPost() {
        mPostStruct.post.setSubject(mPostStruct.subject);
        mPostStruct.post.setProjectId(mPostStruct.locationEntity.ProjectId);
        mPostStruct.post.setProjectName(mPostStruct.locationEntity.ProjectName);
        mPostStruct.post.setDetail(mPostStruct.detail);
        mPostStruct.post.setTags(generateTagString(mPostStruct.tagList));

        YeWenPostExInfo exInfo = new YeWenPostExInfo();
        // extra info
        String name = mPostStruct.inviteUser.first;
        Integer userId = mPostStruct.inviteUser.second;
        // An invite is written only when both a name and a non-zero id were chosen, as
        // handleInviteFriend sets.
        if (!StringUtils.isEmpty(name) && userId != 0) {
            exInfo.InviteUserId = userId;
            exInfo.InviteUserName = name;
        }

        if (mPostStruct.locationEntity != null) {
            exInfo.Lat = mPostStruct.locationEntity.Lat;
            exInfo.Lng = mPostStruct.locationEntity.Lng;
        } else {
            mPostStruct.post.setProjectId(0);
            mPostStruct.post.setProjectName("");
            exInfo.Lat = 0.0;
            exInfo.Lng = 0.0;
        }

        // Type 7 matches the type getIntent gives new rows; the user id is stored as a string.
        mPostStruct.post.setType(7);
        mPostStruct.post.setUserId(UserSessionUtil.getDaoSession(getApplicationContext()).getUserId() + "");
        mPostStruct.post.setExtra(YeWenPostExInfo.saveToJsonString(exInfo));
    }

    /**
     * Stops auto-save first so the runnable cannot write the post back after it is deleted, then
     * removes the post row and all its images.
     */
    private void clearRelationData() {
        stopAutoSave();
        PostDao2 dao = new PostDao2();
        dao.deletePost((long) mPostId);
        new ImageDao().deleteImages((long) mPostId);
    }

    /**
     * Joins tags as "id|name" pairs separated by commas, for example tags (5, "A") and (8, "B")
     * give "5|A,8|B"; a null or empty list gives "".
     */
    private static String generateTagString(List<TagEntity> tagList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; (tagList != null) && (i < tagList.size()); i++) {
            TagEntity tagInfo = tagList.get(i);
            stringBuilder.append(tagInfo.TagId)
                    .append("|")
                    .append(tagInfo.TagName);
            // The comma is left off when the tag's first index in the list is the last position.
            if (tagList.indexOf(tagInfo) != tagList.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Returns null when there is no login, when the insert reports -1, or when it throws;
     * otherwise the intent carries the post id.
     */
    public static Intent getIntent(Context context, PostEntity post, String refTypeText, int refId) {
        if (!UserSessionUtil.requireLogin(context)) {
            return null;
        }
        Intent intent = new Intent(context, YeWenPublishActivity.class);
        intent.putExtra(KEY_PROJECT_NAME, refTypeText);
        intent.putExtra(KEY_PROJECT_ID, refId);

        // A post that already has an id, such as a draft, is reopened as it is without a new
        // insert.
        if (post.getPostId() != null) {
            intent.putExtra(KEY_POST_ID, post.getPostId().intValue());
            return intent;
        }

        try {
            PostDao2 dao = new PostDao2();
            String userId = UserSessionUtil.getDaoSession(context).getUserId() + "";
            // New rows start with status -1, type 7 and the current user id, so the screen always
            // has a row to load and save.
            post.setStatus(-1);
            post.setType(7);
            post.setUserId(userId);
            int postId = (int) dao.insertPost(post);
            if (postId != -1) {
                intent.putExtra(KEY_POST_ID, postId);
                return intent;
            } else {
                IntentNavigator.showToast(context, "发布问问失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Working copy of the post being edited, kept in step with the views and copied into post by
     * refreshPost; post is the database entity for mPostId.
     */
    private static final class PostStruct {
        List<TagEntity> tagList;
        List<Pair<Integer, String>> atList;
        String subject;
        SelectCommunityEntity locationEntity;
        Pair<String, Integer> inviteUser;
        List<PostImage> imageList;
        PostEntity post;
        String detail;
    }

}
