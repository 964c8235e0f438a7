/*
 * Edits and publishes a question-type post (type 7) backed by a PostEntity row that must already
 * exist in PostDao. The row's id arrives as the "postId" extra, which newIntent supplies when it
 * creates a new draft. Title, content, tags, location, invitee and @mentions live in PostDraft
 * until collectDraft copies them into the entity. publish then stores the entity with status 0 and
 * hands the id to GroupActivityHelper, saveDraft stores status 2, and discardDraft deletes the row
 * and its images. Images are separate ImageDao rows keyed by the same post id, and camera,
 * permission and picker results come back through onActivityResult, routed by request code.
 */
package com.dortavel.circle.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import com.dortavel.api.QuestionApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.circle.adapter.ImageGridAdapter;
import com.dortavel.circle.adapter.TitleSuggestAdapter;
import com.dortavel.circle.entity.SelectCommunityEntity;
import com.dortavel.circle.entity.TagEntity;
import com.dortavel.circle.entity.YeWenPostExInfo;
import com.dortavel.circle.fragment.DraftDialog;
import com.dortavel.circle.util.CircleEmoticonProvider;
import com.dortavel.circle.util.GroupActivityHelper;
import com.dortavel.circle.util.MentionParser;
import com.dortavel.circle.util.picker.TagPickerRequest;
import com.dortavel.circle.widget.tagflow.TagFlowLayout;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtil;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.local.dao.PostDao;
import com.dortavel.dao.local.entity.ImageEntity;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dongdong.R;
import com.dortavel.callback.RequestCallback;
import com.dortavel.nimim.common.text.emoticon.EmoticonParser;
import com.dortavel.nimim.common.text.emoticon.scale.EmoticonScale;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.util.CameraUtil;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.util.UserManager;
import com.dortavel.util.ViewSetters;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YeWenPublishActivity extends BaseActivity {

    private Unbinder unbinder;

    ActionSheetDialog actionSheet;
    /**
     * Labels of the image-source action sheet; clicks are handled by whichever of
     * PhotoChoiceListener or CameraChoiceListener was attached when the sheet was first built.
     */
    private static final String[] photoDialogItems = new String[]{"拍照", "相册选择", "取消"};

    @BindView
    ImageView ivBack;
    @BindView
    TextView tvTitle;
    @BindView
    TextView tvAction;
    @BindView
    AutoCompleteTextView actvTitle;
    @BindView
    ImageView ivClean;

    @BindView
    EditText etContent;
    @BindView
    TagFlowLayout tflyTagflow;
    @BindView
    TextView tvTagTip;
    @BindView
    FontTextView tvImgTip;
    @BindView
    HeightBasedGridView gvImages;
    @BindView
    LinearLayout llytPic;
    @BindView
    LinearLayout llytTag;
    @BindView
    LinearLayout llytInvite;
    @BindView
    LinearLayout llytLocation;
    @BindView
    LinearLayout llytFace;
    @BindView
    LinearLayout llytAt;
    @BindView
    TextView tvInviteUsername;
    @BindView
    TextView tvInviteNotice;
    @BindView
    TextView tvLocation;
    @BindView
    TextView tvLocationNotice;
    @BindView
    EmoticonPickerView fvFace;
    @BindView
    TextView textView;
    @BindView
    ImageView ivTakePhotos;

    @BindString
    String mCameraString;

    private InputMethodManager inputMethodManager;
    /**
     * Target file of the current camera capture, kept across recreation under the "photoFile" key
     * so onPhotoTaken can still find it; reset to null after each capture result.
     */
    private File photoFile;

    /**
     * Project id from the launch intent; when non-zero the location is preset from the intent and
     * the location row refuses changes.
     */
    private int projectId;
    //草稿对应的Post主键
    int postId;
    EmoticonParser emojiParser;

    /**
     * In-memory copy of the editable fields; text watchers and picker results write here, and
     * collectDraft copies them into post before every save.
     */
    private PostDraft postDraft = new PostDraft();
    private static final class PostDraft {
        PostEntity post;
        String title;
        String content;
        List<TagEntity> tags;
        /**
         * location is replaced by picker results; invitee holds (name, userId) with id 0 meaning
         * none, while mentions holds (userId, name), the reverse order.
         */
        SelectCommunityEntity location;
        //邀请人
        Pair<String, Integer> invitee;
        //被@人
        List<Pair<Integer, String>> mentions;
    }

    DraftDialog draftDialog;

    private DisplayMetrics displayMetrics;
    /**
     * Records the text being inserted while the dropdown performs a completion.
     */
    String pendingTitle;
    ImageGridAdapter imageAdapter;

    /**
     * Debounces title searches; every title change clears all of its pending messages.
     */
    private Handler handler = new Handler();

    /**
     * Shared by every title search and cancelled in onDestroy.
     */
    private RequestCallback requestCallback = new PublishRequestCallback(this);
    /**
     * Kept apart from handler so stopping the refresh timer leaves pending title searches alone,
     * and the reverse.
     */
    Handler refreshHandler = new Handler();
    private DataSetObserver imageObserver = new ImageListObserver(this);
    private Runnable refreshTask = new DraftRefreshTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_yewen_post);

        displayMetrics = getResources().getDisplayMetrics();
        // Restores the capture path when the activity was recreated while the camera was open;
        // without it onPhotoTaken would have no file to check.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the image list each time the screen returns, then restarts the 30-second
        // refresh timer that onPause stops.
        imageAdapter.notifyDataSetChanged();
        startRefreshTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRefreshTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs in this order: cancel searches, detach the image observer, release the
        // emoticon picker, and unbind views last. The null checks cover an initView that did not
        // finish.
        requestCallback.cancel();
        if (imageAdapter != null) {
            imageAdapter.unregisterDataSetObserver(imageObserver);
        }
        if (fvFace != null) {
            fvFace.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when handleBackPressed shows the save-draft dialog; otherwise default
        // handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return handleBackPressed() || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 6 is the camera capture from launchCamera, 25293 a camera permission answer, 31614
        // tags, 300 location, 36992 invitee, 33406 @user, and 100 the permission request from
        // requestCameraPermission.
        if (requestCode == 6) {
            onPhotoTaken();
        } else if (requestCode == 25293 && data != null) {
            onCameraPermissionResult(data);
        } else if (requestCode == 31614 && resultCode == RESULT_OK) {
            onTagsPicked(data);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            onLocationPicked(data);
        } else if (requestCode == 36992 && resultCode == RESULT_OK) {
            onInviteUserPicked(data);
        } else if (requestCode == 33406 && resultCode == RESULT_OK) {
            onAtUserPicked(data);
        } else if (requestCode == 100 && data != null
                && data.hasExtra("data")) {
            //处理相机权限回调
            Bundle b = data.getBundleExtra("data");
            // The bundle maps each permission to an Integer in which 0 means granted; only a first
            // entry equal to CAMERA is acted on.
            String[] permissions = b.getStringArray("permission");
            PermissionResult result = (PermissionResult) b.getSerializable("result");
            if (permissions != null && result != null) {
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
                    if (((Integer) result.getResults().get(permissions[0])).intValue() == 0) {
                        // 有权限
                        launchCamera();
                    } else {
                        // 无权限
                        ToastUtils.show(getApplicationContext(),
                                "没有该权限，请到设置-应用-权限中开启权限");
                    }
                }
            }
        }
    }

    private void initView() {
        // Views must be bound before any ButterKnife.apply below. The emoticon parser is built
        // before bindDraftFields because the content is parsed into emoticon spans there.
        unbinder = ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiParser = new EmoticonParser.Builder(getApplicationContext())
                .scale(new EmoticonScale(0.6f))
                .provider(new CircleEmoticonProvider())
                .build();

        ButterKnife.apply(tvTitle, ViewSetters.TEXT, (CharSequence) "问问");
        ButterKnife.apply(tvAction, ViewSetters.TEXT, (CharSequence) "发布");
        ButterKnife.apply(llytFace, ViewSetters.GONE);
        tvTitle.setCompoundDrawables(null, null, null, null);

        Intent intent = getIntent();
        // postId defaults to 0 when the extra is absent; the returned post is dereferenced at
        // once, so the row must already exist.
        postId = intent.getIntExtra("postId", 0);
        PostEntity post = new PostDao().findById(postId);

        postDraft.post = post;
        // Invitee starts empty as (null, 0); collectDraft writes an invitee only once both a name
        // and a non-zero id are set.
        postDraft.invitee = Pair.create(null, 0);
        // Mentions and tags are rebuilt from the stored content and tag string, so a resumed draft
        // keeps its earlier placeholders and tags.
        postDraft.mentions = MentionParser.parseAtUsers(post.getContent());
        postDraft.tags = MentionParser.parseTags(post.getTags());
        postDraft.title = post.getTitle();
        postDraft.content = post.getContent();

        projectId = intent.getIntExtra("projectId", 0);
        postDraft.location = new SelectCommunityEntity();
        // A non-zero projectId presets the location from the intent; with 0 the location stays an
        // empty entity until the picker fills it.
        if (projectId != 0) {
            postDraft.location.ProjectId = projectId;
            postDraft.location.ProjectName = intent.getStringExtra("projectName");
        }

        bindDraftFields();

        tflyTagflow.setAdapter(new TagFlowAdapter(this, postDraft.tags));
        refreshTagViews();

        setupTitleSuggest();
        setupContentHint();
        setupFacePicker();

        // Shows the images stored for this post, at most 9, matching the limit in
        // onItemClickOnGvImages; the observer registered here is removed in onDestroy.
        imageAdapter = new ImageGridAdapter(getApplicationContext(), postId, 9);
        imageAdapter.registerDataSetObserver(imageObserver);
        gvImages.setAdapter(imageAdapter);
    }

    private void bindDraftFields() {
        ButterKnife.apply(actvTitle, ViewSetters.TEXT, postDraft.title);
        ButterKnife.apply(etContent, ViewSetters.TEXT, emojiParser.parse(postDraft.content));
        ButterKnife.apply(tvLocation, ViewSetters.TEXT, postDraft.location.ProjectName);
    }

    private void refreshTagViews() {
        // Exactly one of tip and tag flow is visible: the tip when there are no tags, the flow
        // otherwise. notifyDataChanged then redraws the flow.
        ButterKnife.apply(tvTagTip, postDraft.tags.isEmpty() ? ViewSetters.VISIBLE : ViewSetters.GONE);
        ButterKnife.apply(tflyTagflow, postDraft.tags.isEmpty() ? ViewSetters.GONE : ViewSetters.VISIBLE);
        tflyTagflow.getAdapter().notifyDataChanged();
    }

    @OnClick
    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Same rule as the hardware back key: with unsaved content the draft dialog is
                // shown instead of finishing.
                if (!handleBackPressed()) {
                    finish();
                }
                break;
            case R.id.actv_title:
            case R.id.et_content:
                hideFacePicker();
                break;
            case R.id.iv_clean:
                ButterKnife.apply(actvTitle, ViewSetters.TEXT, "");
                break;
            case R.id.llyt_invite:
                openInviteUser();
                break;
            case R.id.tv_action:
                // Publishing needs a logged-in user; if checkLogin returns false, nothing happens
                // here.
                if (UserManager.checkLogin(YeWenPublishActivity.this)) {
                    publish();
                }
                break;
            case R.id.llyt_location:
                // isLocationLocked is true when projectId is 0, so the picker opens only for
                // screens launched without a project; otherwise a toast says the default location
                // can't be changed.
                if (isLocationLocked()) {
                    openLocationPicker();
                } else {
                    ToastUtils.show(getApplicationContext(), "默认当前位置不可修改");
                }
                break;
            case R.id.llyt_tag:
                // Passes a copy of the current tags under request code 31614, which
                // onActivityResult routes to onTagsPicked.
                ToastUtils.startTagPicker(new TagPickerRequest(this, 31614),
                        1, new ArrayList<>(postDraft.tags));
                break;
            case R.id.iv_take_photos:
            case R.id.llyt_pic:
                showTakePhotoDialog();
                break;
            case R.id.llyt_face:
                onFaceClicked(v);
                break;
            case R.id.llyt_at:
                openMentionPicker();
                break;
        }
    }

    @OnFocusChange
    void onFocusChanged(View view, boolean focus) {
        // Gaining focus on a field hides an open emoticon picker so it does not sit beside the
        // keyboard.
        if (focus && fvFace.getVisibility() == View.VISIBLE) {
            ButterKnife.apply(fvFace, ViewSetters.GONE);
        }
    }

    @OnItemClick
    void onItemClickOnGvImages(int position) {
        List<ImageEntity> images =
                ((ImageGridAdapter) gvImages.getAdapter()).getImages();
        // The grid has one cell past the images for adding, so with 3 images position 3 is that
        // cell. At 9 images a toast replaces the add dialog, and a tap on an image opens its
        // description screen by image id.
        if (position >= images.size()) {
            if (images.size() >= 9) {
                ToastUtils.show(this, "最多可选9张图片");
            } else {
                showAddImageDialog();
            }
        } else if (position < images.size()) {
            IntentNavigator.startImageDesc(this, images.get(position).getId().intValue());
        }
    }

    @OnTextChanged
    void onBeforeTitleChanged(CharSequence text) {
        //记录候选标题
        if (actvTitle.isPerformingCompletion()) {
            // Only text inserted by the dropdown is recorded; normal typing leaves pendingTitle as
            // it was.
            pendingTitle = text.toString();
        }
    }

    @OnTextChanged
    void onAfterTitleChanged(CharSequence text) {
        // The clear button shows only for a non-empty title.
        ivClean.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        postDraft.title = text.toString();
        //请求候选标题
        if (actvTitle.enoughToFilter()) {
            final String condition = text.toString();
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new TitleSearchTask(this, condition), 1000);
        }
    }

    @OnTextChanged
    void onAfterContentChanged(CharSequence text) {
        // Keeps the editor text as a plain string; collectDraft saves it as the post content.
        postDraft.content = text.toString();
    }

    private void showAddImageDialog() {
        ButterKnife.apply(fvFace, ViewSetters.GONE);

        // The sheet is built once and reused. Its listener is attached only at creation, so the
        // one set by whichever of this method and showTakePhotoDialog runs first serves both. A
        // sheet already showing is dismissed before show().
        if (actionSheet == null) {
            actionSheet = new ActionSheetDialog(
                    YeWenPublishActivity.this, photoDialogItems,
                    com.dortavel.common.R.style.notitle_dialog);
            actionSheet.setOnItemClickListener(new PhotoChoiceListener(this));
        } else if (actionSheet.isShowing()) {
            actionSheet.dismiss();
        }

        actionSheet.show();
    }

    private void hideFacePicker() {
        fvFace.setVisibility(View.GONE);
    }

    private void openMentionPicker() {
        syncMentionsFromText();
        // Mentions are re-parsed from the editor first, so placeholders deleted by hand free their
        // slot; at 3 mentions the picker does not open.
        if (postDraft.mentions != null && postDraft.mentions.size() >= 3) {
            ToastUtils.show(getApplicationContext(), "最多同时@3个人");
        } else {
            IntentNavigator.startSearchInviteForResult(YeWenPublishActivity.this, 33406);
        }
    }

    private void syncMentionsFromText() {
        String s = etContent.getText().toString();
        List<Pair<Integer, String>> at = MentionParser.parseAtUsers(s);
        // The list is cleared and refilled in place rather than replaced with a new list.
        postDraft.mentions.clear();
        postDraft.mentions.addAll(at);
    }

    private void onFaceClicked(View view) {
        toggleFacePicker(view);
    }

    private void toggleFacePicker(View view) {
        // Showing the picker hides the keyboard, and hiding it forces the keyboard back onto the
        // content field, so the two never share the screen.
        if (fvFace.getVisibility() != View.VISIBLE) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            fvFace.setVisibility(View.VISIBLE);
        } else {
            fvFace.setVisibility(View.GONE);
            inputMethodManager.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
        }
    }

    private void showTakePhotoDialog() {
        if (fvFace != null) {
            fvFace.setVisibility(View.GONE);
        }
        if (actionSheet == null) {
            actionSheet = new ActionSheetDialog(
                    YeWenPublishActivity.this, photoDialogItems,
                    com.dortavel.common.R.style.notitle_dialog);
            actionSheet.setOnItemClickListener(new CameraChoiceListener(this));
        } else if (actionSheet.isShowing()) {
            actionSheet.dismiss();
        }

        actionSheet.show();
    }

    /**
     * 启动相机
     */
    private void launchCamera() {
        // Builds the file name with FileUtil.createFileName under the root path and keeps it in
        // photoFile; request code 6 routes the result to onPhotoTaken.
        photoFile = new File(FileUtil.getRootPath() + "/dongdong/image/"
                + FileUtil.createFileName("p_", ".j"));
        CameraUtil.takePhoto(this, photoFile, 6);
    }

    private void showSaveDraftDialog() {
        // The dialog is built once and then reshown, keyed by its class name; DraftDialogListener2
        // gets this activity.
        if (draftDialog == null) {
            draftDialog = new DraftDialog()
                    .setTitle("提示")
                    .setNotice("是否保存到草稿箱？")
                    .setNegativeText("放弃")
                    .setPositiveText("保存")
                    .setListener(new DraftDialogListener2(this));
        }
        draftDialog.show(getFragmentManager(),
                draftDialog.getClass().getSimpleName());
    }

    private void openLocationPicker() {
        YeWenPublishLocationActivity.start(this, null);
    }

    private boolean isLocationLocked() {
        // True when no project id came in the intent; onClickView opens the location picker only
        // then.
        return projectId == 0;
    }

    private void openInviteUser() {
        IntentNavigator.startSearchInviteForResult(YeWenPublishActivity.this, 36992);
    }

    private void publish() {
        // The title is required, and content may be empty only if at least one image is attached.
        // A valid post gets status 0 (saveDraft uses 2, newIntent -1), is saved, and its id goes
        // to GroupActivityHelper.publish before the screen closes.
        if (StringUtils.isEmpty(postDraft.title)) {
            ToastUtils.show(getApplicationContext(), "标题不能为空");
        } else if (StringUtils.isEmpty(postDraft.content) && imageAdapter.getImages().isEmpty()) {
            ToastUtils.show(getApplicationContext(), "内容不能为空");
        } else {
            PostDao dao = new PostDao();
            collectDraft();
            PostEntity post = postDraft.post;
            post.setStatus(0);
            dao.update(post);
            GroupActivityHelper.publish(getApplicationContext(), postId);
            finish();
        }
    }

    private boolean handleBackPressed() {
        if (hasUnsavedContent()) {
            showSaveDraftDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only title, content and images count; tags, location, invitee or mentions alone don't
     * trigger the save prompt.
     */
    final boolean hasUnsavedContent() {
        return !StringUtils.isEmpty(postDraft.title)
                || !StringUtils.isEmpty(postDraft.content)
                || !imageAdapter.getImages().isEmpty();
    }

    final void requestCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        HashMap<String, Object> o = new HashMap<>();
        // The map and code 100 go to PermissionUtil. When requestPermissions returns false the
        // camera starts at once; otherwise the answer arrives in onActivityResult under code 100.
        o.put(permissions[0], 0);
        if (!PermissionUtil.requestPermissions(YeWenPublishActivity.this,
                permissions, o, 100)) {
            launchCamera();
        }
    }

    private void onPhotoTaken() {
        // resultCode is not checked, so an existing file is taken as a finished capture and stored
        // as a local image tied to this post. photoFile is reset either way so a later result
        // can't reuse it.
        if (photoFile.exists()) {
            ImageDao dao = new ImageDao();
            ImageEntity entity = new ImageEntity();
            entity.setPath(photoFile.getAbsolutePath());
            entity.setIsLocal("true");
            entity.setLocalPath(photoFile.getAbsolutePath());
            entity.setPostId((long) postId);
            dao.insert(entity);
            imageAdapter.notifyDataSetChanged();
        }
        photoFile = null;
    }

    private void onCameraPermissionResult(Intent data) {
        Bundle b = data.getBundleExtra("data");
        // For code 25293, a camera entry equal to Integer 0 starts the camera. Any other value,
        // including a missing entry, shows mCameraString, and a null result does nothing.
        PermissionResult result = (PermissionResult) b.getSerializable("result");
        if (result != null) {
            Object obj = result.getResults().get(Manifest.permission.CAMERA);
            if (obj != null && obj.equals(0)) {
                launchCamera();
            } else {
                ToastUtils.show(YeWenPublishActivity.this, mCameraString);
            }
        }
    }

    private void onTagsPicked(Intent data) {
        if (data != null) {
            ArrayList<TagEntity> tagList = data.getParcelableArrayListExtra("result");
            if (tagList != null) {
                // The tags are replaced in place before the views are refreshed; a null list
                // leaves the current tags unchanged.
                postDraft.tags.clear();
                postDraft.tags.addAll(tagList);
                refreshTagViews();
            }
        }
    }

    private void onLocationPicked(Intent data) {
        if (data != null) {
            SelectCommunityEntity location = data.getParcelableExtra("result");
            // The picked entity becomes postDraft.location, and the text view shows its project
            // name.
            postDraft.location = location;
            ButterKnife.apply(tvLocation, ViewSetters.TEXT, (CharSequence) location.ProjectName);
            postDraft.location.ProjectId = location.ProjectId;
            postDraft.location.ProjectName = location.ProjectName;
            postDraft.location.ProjectAddress = location.ProjectAddress;
        }
    }

    private void onInviteUserPicked(Intent data) {
        if (data != null) {
            // -1 is the default for a missing UserId extra, so a result without a user changes
            // nothing.
            int userId = data.getIntExtra("UserId", -1);
            if (userId != -1) {
                String username = data.getStringExtra("UserName");
                postDraft.invitee = Pair.create(username, userId);

                ButterKnife.apply(tvInviteUsername, ViewSetters.TEXT, username);
            }
        }
    }

    private void onAtUserPicked(Intent data) {
        if (data != null) {
            int userId = data.getIntExtra("UserId", -1);
            if (userId != -1) {
                String username = data.getStringExtra("UserName");
                List<Pair<Integer, String>> users = postDraft.mentions;
                Pair<Integer, String> user = Pair.create(userId, username);
                // Pair equality compares both id and name, so the same user is not added twice. A
                // new user goes to the end of the list and a placeholder is inserted at the
                // cursor, a start of -1 becoming 0. For example, user 42 named "user" inserts the
                // parsed form of "[at:42,user]".
                if (!users.contains(user)) {
                    //已选@列表最后添加
                    users.add(user);
                    //生成消息占位符
                    int start = etContent.getSelectionStart();
                    if (start < 0) {
                        start = 0;
                    }
                    String at = String.format("[at:%s,%s]", userId, username);
                    etContent.getEditableText().insert(start, emojiParser.parse(at));
                }
            }
        }
    }

    private void setupTitleSuggest() {
        // The dropdown is 261dp wide and 16dp below the field. On a density-3 screen 1080 px wide,
        // the width is 783 px and offsetX is 1080 - 783 = 297, which puts its right edge at the
        // screen's right edge.
        int width = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 261, displayMetrics));
        int offsetY = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics));
        int screenWidth = displayMetrics.widthPixels;
        int offsetX = screenWidth - width;

        actvTitle.setDropDownWidth(width);
        actvTitle.setDropDownVerticalOffset(offsetY);
        actvTitle.setDropDownHorizontalOffset(offsetX);
        //下拉背景
        Drawable drawable = getResources().getDrawable(R.drawable.bg_drop_down_ye_wen);
        actvTitle.setDropDownBackgroundDrawable(drawable);

        //hint
        final String hint = "问题  写下你的问题以问号结尾  (限24个字符)";
        // The span starts at the first space, index 2, and runs to the end, so only the leading
        // two characters keep the default size and the rest is 12sp.
        SpannableString hintSpan = buildHintSpan(hint, hint.indexOf(" "), hint.length(), 12);
        actvTitle.setHint(hintSpan);
        actvTitle.setAdapter(new TitleSuggestAdapter());
        actvTitle.setOnItemClickListener(new TitleSuggestClickListener(this));
    }

    private void setupContentHint() {
        etContent.setHint("请详细描述你的问题");
    }

    private void setupFacePicker() {
        fvFace.setWithSticker(true);
        fvFace.setEmoticonListener(new FacePickerListener(this));
    }

    private SpannableString buildHintSpan(String hint, int start, int end, int unit) {
        // The sp size is converted to pixels with the display's scaled density, so 12sp at
        // scaledDensity 3 gives 36 px.
        int size = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, unit, displayMetrics));
        SpannableString ss = new SpannableString(hint);
        ss.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    private void requestData(String condition) {
        // Every search reports to the shared requestCallback.
        QuestionApi.searchQuestion(condition, requestCallback);
    }

    private void startRefreshTimer() {
        // Posts refreshTask once, 30000 ms after the call; stopRefreshTimer removes everything
        // pending on refreshHandler.
        int delayMillis = 30 * 1000;
        refreshHandler.postDelayed(refreshTask, delayMillis);
    }

    private void stopRefreshTimer() {
        refreshHandler.removeCallbacksAndMessages(null);
    }

    private void adjustContentPadding(boolean face) {
        int oriPaddingTop = etContent.getPaddingTop();
        int oriPaddingLeft = etContent.getPaddingLeft();
        int oriPaddingRight = etContent.getPaddingRight();

        // With the emoticon picker open the bottom padding is 0; otherwise it is reset to 30dp,
        // while top, left and right are kept.
        if (face) {
            etContent.setPadding(oriPaddingLeft, oriPaddingTop,
                    oriPaddingRight, 0);
        } else {
            //resume default padding-bottom
            int paddingBottom = DensityUtils.dip2px(this, 30.0f);
            etContent.setPadding(oriPaddingLeft, oriPaddingTop,
                    oriPaddingRight, paddingBottom);
        }
    }

    /**
     * 保存为草稿
     */
    final void saveDraft() {
        // Same field copy as publish, but status 2 marks the row as a saved draft.
        collectDraft();
        postDraft.post.setStatus(2);
        new PostDao().update(postDraft.post);
    }

    // 将当前编辑内容写入草稿实体
    private void collectDraft() {
        // Entity fields are overwritten from PostDraft, and the invitee and coordinates go into
        // exInfo, which is stored as a JSON string.
        postDraft.post.setTitle(postDraft.title);
        postDraft.post.setProjectId(postDraft.location.ProjectId);
        postDraft.post.setProjectName(postDraft.location.ProjectName);
        postDraft.post.setContent(postDraft.content);
        postDraft.post.setTags(joinTags(postDraft.tags));
        YeWenPostExInfo exInfo = new YeWenPostExInfo();
        String inviteName = postDraft.invitee.first;
        Integer inviteId = postDraft.invitee.second;
        // The initial (null, 0) pair fails both tests, so no invitee is written until one has been
        // picked.
        if (!StringUtils.isEmpty(inviteName) && inviteId.intValue() != 0) {
            exInfo.InviteUserId = inviteId;
            exInfo.InviteUserName = inviteName;
        }
        // Without a location the project is cleared and both coordinates are set to 0.0.
        if (postDraft.location != null) {
            exInfo.Lat = postDraft.location.Lat;
            exInfo.Lng = postDraft.location.Lng;
        } else {
            postDraft.post.setProjectId(0);
            postDraft.post.setProjectName("");
            exInfo.Lat = 0.0;
            exInfo.Lng = 0.0;
        }
        // Type 7 and the current user's id are written again, matching what newIntent sets on a
        // new draft.
        postDraft.post.setType(7);
        postDraft.post.setUserId("" + UserManager.getUser(getApplicationContext()).getUserId());
        postDraft.post.setExInfo(YeWenPostExInfo.saveToJsonString(exInfo));
    }

    /**
     * 放弃草稿，删除草稿及其图片
     */
    final void discardDraft() {
        // The timer stops first so refreshTask can't run after the rows are gone; then the post
        // row and every image row with this post id are deleted.
        stopRefreshTimer();
        new PostDao().deleteById((long) postId);
        new ImageDao().deleteByPostId((long) postId);
    }

    // 格式：TagId|TagName，以逗号分隔
    private static String joinTags(List<TagEntity> tags) {
        // Tags (5, "a") and (8, "b") give "5|a,8|b", and a null or empty list gives an empty
        // string. The comma test uses indexOf, which returns the first equal tag's position.
        StringBuilder builder = new StringBuilder();
        for (int index = 0; tags != null && index < tags.size(); index++) {
            TagEntity tag = tags.get(index);
            builder.append(tag.TagId).append("|").append(tag.TagName);
            if (tags.indexOf(tag) != tags.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    public static Intent newIntent(Context context, PostEntity post,
                                   String projectName, int projectId) {
        // Returns null when the user isn't logged in, when inserting a new draft returns -1, or
        // when insertion throws, so callers must check for null. An existing post id is reused;
        // otherwise a row with status -1, type 7 and the user id is inserted and its id is sent as
        // "postId".
        if (UserManager.checkLogin(context)) {
            Intent intent = new Intent(context, YeWenPublishActivity.class);
            intent.putExtra("projectName", projectName);
            intent.putExtra("projectId", projectId);
            if (post.getId() != null) {
                //草稿继续发布
                intent.putExtra("postId", post.getId().intValue());
            } else {
                //创建新草稿
                try {
                    PostDao dao = new PostDao();
                    String userId = "" + UserManager.getUser(context).getUserId();
                    post.setStatus(-1);
                    post.setType(7);
                    post.setUserId(userId);
                    int postId = (int) dao.insert(post);
                    if (postId != -1) {
                        intent.putExtra("postId", postId);
                    } else {
                        ToastUtils.show(context, "发布问问失败");
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return intent;
        }
        return null;
    }
}
