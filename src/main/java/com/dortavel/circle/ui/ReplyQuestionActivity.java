/*
 * Composes a reply to a question or to an answer, backed by a local PostEntity draft that is
 * created or reloaded on start. onCreate reads the intent ids, wires the views, then initReplyData
 * either inserts a fresh draft or reloads an existing one by PostId, and builds the image grid
 * adapter keyed on the draft's id. Camera shots, album images and @-mentions come from other
 * activities started for results, which onActivityResult hands to the QuestionPresenter. The
 * presenter calls back through refreshAdapter and insertAt. Submitting fills the draft and passes
 * its id to GroupActivityHelper.sendPost; leaving goes through the presenter's handleExit.
 */
package com.dortavel.circle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.dortavel.base.BaseActivityNormal;
import com.dortavel.base.mvp.presenter.BasePresenter;
import com.dortavel.base.mvp.contract.BaseView;
import com.dortavel.circle.contract.question.QuestionPresenter;
import com.dortavel.circle.contract.question.QuestionView;
import com.dortavel.circle.adapter.ImageGridAdapter;
import com.dortavel.circle.presenter.QuestionPresenterImpl;
import com.dortavel.circle.util.CircleEmoticonProvider;
import com.dortavel.circle.util.GroupActivityHelper;
import com.dortavel.circle.entity.RefreshPhotoEvent;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.utils.UserPrefs;
import com.dortavel.dao.db.dao.PostDao;
import com.dortavel.dao.db.entity.ImageEntity;
import com.dortavel.dao.db.entity.LocalUser;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.messagenotify.AtEntity;
import com.dortavel.nimim.common.util.emoji.EmoticonParser;
import com.dortavel.nimim.common.util.emoji.option.EmoticonScale;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.nimim.common.widget.emoji.EmoticonSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ReplyQuestionActivity extends BaseActivityNormal implements QuestionView {

    /**
     * Alias for the activity, used inside the anonymous listeners where plain this would mean the
     * listener.
     */
    ReplyQuestionActivity self = this;
    private int postId;

    InputMethodManager inputManager;
    /**
     * True while the emoticon picker is open; set by llyt_face clicks and cleared by text clicks
     * and the back key.
     */
    boolean faceShown;

    /**
     * The draft row; null until initReplyData loads it, and every listener that calls
     * reply.getId() relies on that having happened.
     */
    PostEntity reply;
    private ImageView takePhotoView;
    private TextView imgTipView;
    int questionId;

    private LinearLayout faceLayout, picLayout, atLayout;
    EmoticonPickerView facePicker;

    ActionSheetDialog actionDialog;

    EditText contentEdit;
    private GridView imageGrid;
    ImageGridAdapter imageAdapter;

    /**
     * Index order matches the switch in initDialog: 0 starts the camera, 1 the album picker, and 2
     * has no case there.
     */
    private String[] dialogItems = new String[]{"拍照", "相册选择", "取消"};
    private int projectId;

    private String content;
    private int imageCount;
    private Bitmap atBitmap;

    /**
     * Filled by the presenter's handleAtResult with the mentions picked on the screen started with
     * code 33406.
     */
    ArrayList<AtEntity> atList = new ArrayList<AtEntity>();
    /**
     * -1 means the reply targets the question; any other value means it targets that answer, both
     * in initReplyData and in submitReply.
     */
    int answerId;

    /**
     * Only assigned in submitReply, so handleExit receives null if the user leaves before ever
     * pressing post.
     */
    List<ImageEntity> selectedImages;
    EmoticonParser imageLoader;

    /**
     * 表情
     */
    private EmoticonSelectedListener emoticonListener = new EmoticonSelectedListener() {

        @Override
        public void onStickerSelected(String categoryName, String stickerName) {

        }

        @Override
        public void onEmoticonSelected(String key, int width, int height) {
            // Math.max turns a -1 selection (no cursor) into 0, and the min/max pair orders a
            // backwards selection. Example: start 5, end 2 replaces characters 2 to 5 with the
            // emoticon key.
            int mStart = Math.max(contentEdit.getSelectionStart(), 0);
            int mEnd = Math.max(contentEdit.getSelectionEnd(), 0);
            contentEdit.getEditableText().replace(Math.min(mStart, mEnd), Math.max(mStart, mEnd),
                    key, 0, key.length());
        }

        @Override
        public void onCustomPressed() {

        }

        @Override
        public void onPressToSendSelected() {

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cell at index getImageCount(), one past the last image, opens the source sheet;
            // any lower index previews that image in SystemAlbumActivity.
            if (position == imageAdapter.getImageCount()) {
                actionDialog.showSheet();
            } else {
                Intent intent = new Intent(self, SystemAlbumActivity.class);
                intent.putExtra("Action", "Preview");
                intent.putExtra("PostId", reply.getId().intValue());
                intent.putExtra("CurrentIndex", position);
                // Request code 6 is shared by preview, album selection and camera, so
                // onActivityResult refreshes the images the same way for all of them.
                GroupActivityHelper.startForResult(self, intent, 6);
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.et_content:
                    if (hasFocus) {
                        // Gaining focus hides the emoticon layout; losing focus changes nothing.
                        faceLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    ((QuestionPresenter) getMvpPresenter()).handleExit(reply, contentEdit.getText().toString(), selectedImages, questionId);
                    break;
                case R.id.tv_post:
                    submitReply(v);
                    break;
                case R.id.et_content:
                    if (faceShown) {
                        faceLayout.setVisibility(View.GONE);
                        faceShown = false;
                    }
                    break;
                case R.id.iv_take_photos:
                    // The limit of 9 matches the maximum given to ImageGridAdapter in
                    // initReplyData.
                    if (imageAdapter.getImageCount() == 9) {
                        ToastUtils.show(self, "最多只能上传9张图片！");
                    } else {
                        // The user's level is sent as UserLevel only when no image has been added
                        // yet; otherwise 0 is sent.
                        int quality = 0;
                        if (imageAdapter.getImageCount() == 0) {
                            quality = new UserPrefs(self).getUser().getLevel();
                        }
                        Intent imageIntent = new Intent(self, SystemAlbumActivity.class);
                        imageIntent.putExtra("Action", "SelectAndPreview");
                        imageIntent.putExtra("PostId", reply.getId().intValue());
                        imageIntent.putExtra("UserLevel", quality);
                        GroupActivityHelper.startForResult(self, imageIntent, 6);
                    }
                    break;
                case R.id.llyt_face:
                    if (faceShown) {
                        // llytChange flips the layout's enabled state on every press, in both
                        // branches, while the picker's visibility and keyboard flag follow
                        // faceShown.
                        llytChange(faceLayout);
                        facePicker.setVisibility(View.GONE);
                        facePicker.setKeyBoardVisible(true);
                        faceShown = false;
                    } else {
                        llytChange(faceLayout);
                        facePicker.setKeyBoardVisible(false);
                        facePicker.setVisibility(View.VISIBLE);
                        faceShown = true;
                    }
                    break;
                case R.id.llyt_pic:
                    actionDialog.showSheet();
                    facePicker.setKeyBoardVisible(true);
                    break;
                case R.id.llyt_at:
                    // Opens the mention picker for this draft; the chosen mentions return under
                    // request code 33406.
                    GetIntent.SelIntentExtra intentExtra = new GetIntent.SelIntentExtra();
                    intentExtra.setPostId(reply.getId().intValue());
                    intentExtra.setInfoType(InfoType.Post);
                    GroupActivityHelper.startForResult(self, intentExtra.buildIntent(), 33406);
                    facePicker.setKeyBoardVisible(true);
                    break;
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public BaseView getView() {
        return getMvpView();
    }

    public QuestionPresenter createPresenter() {
        return new QuestionPresenterImpl();
    }

    public QuestionView getMvpView() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replyquestion);
        // Registered here and unregistered in onDestroy so onPhotoRefresh only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Order matters: initReplyData reads the ids set by initIntentData and fills the
        // contentEdit and imageGrid found by initViews.
        initIntentData();
        initViews();
        initReplyData();
    }

    private void initIntentData() {
        questionId = getIntent().getIntExtra("QuestionId", 0);
        projectId = getIntent().getIntExtra("ProjectId", 0);
        postId = getIntent().getIntExtra("PostId", 0);
        // Defaults to -1, the question-reply marker, while the other ids default to 0.
        answerId = getIntent().getIntExtra("AnswerId", -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmap from the most recent insertAtSpan call is held here and recycled.
        if (atBitmap != null && !atBitmap.isRecycled()) {
            atBitmap.recycle();
        }
        EventBus.getDefault().unregister(this);
        facePicker.release();
        if (focusListener != null) {
            focusListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the grid from storage on every return to the screen, then shows the camera icon
        // when there are no images and the tip text otherwise.
        refreshAdapter();
        if (imageAdapter.getImageCount() > 0) {
            takePhotoView.setVisibility(View.GONE);
            imgTipView.setVisibility(View.VISIBLE);
        } else {
            takePhotoView.setVisibility(View.VISIBLE);
            imgTipView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        findViewById(R.id.llyt_project).setVisibility(View.GONE);

        TextView postView = (TextView) findViewById(R.id.tv_post);
        postView.setText("回复");

        findViewById(R.id.imgbtn_back).setOnClickListener(clickListener);
        postView.setOnClickListener(clickListener);

        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.setOnFocusChangeListener(focusListener);

        takePhotoView = (ImageView) findViewById(R.id.iv_take_photos);
        imgTipView = (TextView) findViewById(R.id.tv_img_tip);

        contentEdit.setOnClickListener(clickListener);
        takePhotoView.setOnClickListener(clickListener);

        faceLayout = (LinearLayout) findViewById(R.id.llyt_face);
        picLayout = (LinearLayout) findViewById(R.id.llyt_pic);
        atLayout = (LinearLayout) findViewById(R.id.llyt_at);
        facePicker = (EmoticonPickerView) findViewById(R.id.fv_face);
        faceLayout.setOnClickListener(clickListener);
        picLayout.setOnClickListener(clickListener);
        atLayout.setOnClickListener(clickListener);

        imageGrid = (GridView) findViewById(R.id.gv_images);
        imageGrid.setOnItemClickListener(itemClickListener);

        // 显示贴图
        facePicker.setWithSticker(true);
        facePicker.setOnEmoticonSelectedListener(emoticonListener);

        faceLayout.setVisibility(View.GONE);

        initDialog();
    }

    /**
     * EventBus subscriber applying the same icon/tip rule as onResume without reloading images; it
     * also tolerates a null adapter.
     */
    @Subscribe
    public void onPhotoRefresh(RefreshPhotoEvent event) {
        if (imageAdapter != null && imageAdapter.getImageCount() > 0) {
            takePhotoView.setVisibility(View.GONE);
            imgTipView.setVisibility(View.VISIBLE);
        } else {
            takePhotoView.setVisibility(View.VISIBLE);
            imgTipView.setVisibility(View.GONE);
        }
    }

    private void initReplyData() {
        // PostId 0 means no draft exists yet, so a new one is inserted.
        if (postId == 0) {
            reply = new PostEntity();
            String userId = "" + UserManager.getInstance(self).getUserId();
            reply.setUserId(userId);
            // Reply type 8 targets a question and 9 an answer, chosen by the -1 marker in
            // answerId.
            reply.setReplyType(answerId == -1 ? 8 : 9); //8 问题回复:9 答案回复
            try {
                PostDao postDao = new PostDao();
                // Status stays -1 on the stored draft until submitReply sets it to 0.
                reply.setStatus(-1);
                // The insert result is cast to int and -1 is treated as a failed insert; any
                // exception also closes the screen.
                int id = (int) postDao.insert(reply);
                if (id == -1) {
                    ToastUtils.show((Context) self, (Object) "发布失败！");
                    finish();
                    return;
                } else {
                    // Reloaded by id so reply carries the id the insert assigned, which the
                    // adapter and every started activity need.
                    reply = new PostDao().findById(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else {
            reply = new PostDao().findById(postId);
            if (reply == null) {
                finish();
                return;
            }
            if (!TextUtils.isEmpty(reply.getContent())) {
                contentEdit.setText(reply.getContent());
                contentEdit.setSelection(reply.getContent().length());
            }
            //回复类型（8:在问题回复，9:答案回复）
            switch (reply.getReplyType()) {
                case 8:
                    // Restores the matching target id from the stored string; reply types other
                    // than 8 or 9 keep the ids from the intent.
                    questionId = Integer.parseInt(reply.getTargetId());
                    break;
                case 9:
                    answerId = Integer.parseInt(reply.getTargetId());
                    break;
            }

        }

        // The adapter loads images belonging to this draft's id and caps them at 9.
        imageAdapter = new ImageGridAdapter(self, reply.getId().intValue(), 9);
        imageGrid.setAdapter(imageAdapter);
        imageLoader = new EmoticonParser.Builder(this)
                .scale(new EmoticonScale(0.6f))
                .provider(new CircleEmoticonProvider())
                .build();
    }

    private void initDialog() {
        actionDialog = new ActionSheetDialog(self, dialogItems, com.dortavel.common.R.style.notitle_dialog);
        actionDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int which) {
                switch (which) {
                    case 0:
                        Intent cameraIntent = new Intent(self, CameraActivity.class);
                        cameraIntent.putExtra("PostId", reply.getId().intValue());
                        // The camera is started directly, while the album goes through
                        // GroupActivityHelper; both use request code 6.
                        startActivityForResult(cameraIntent, 6);
                        break;
                    case 1:
                        int quality = new UserPrefs(self).getUser().getLevel();
                        // Passes the 9-image cap, the picker's keyboard flag, request code 6, the
                        // draft id, the current image count and the user's level.
                        GroupActivityHelper.picPickActivity(ReplyQuestionActivity.this, 9, facePicker.isKeyboardVisible(), 6, reply.getId().intValue(), imageAdapter.getImageCount(), quality);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // With no break, KEYCODE_HOME continues into the BACK case; faceShown is false by
            // then, so it reaches handleExit.
            case KeyEvent.KEYCODE_HOME:
                if (faceShown) {
                    facePicker.setVisibility(View.GONE);
                    faceShown = false;
                }
            case KeyEvent.KEYCODE_BACK:
                // A back press while the picker is open only closes it; the next one exits through
                // the presenter. Both consume the event.
                if (faceShown) {
                    facePicker.setVisibility(View.GONE);
                    faceShown = false;
                    return true;
                } else {
                    ((QuestionPresenter) getMvpPresenter()).handleExit(reply, contentEdit.getText().toString(), selectedImages, questionId);
                    return true;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void llytChange(LinearLayout btn) {
        // Flips the view's enabled state each call.
        if (btn.isEnabled()) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }

    private void submitReply(View v) {
        // Trimmed, so whitespace-only text counts as empty in the check below.
        content = contentEdit.getText().toString().trim();
        selectedImages = imageAdapter.getImages();

        if (selectedImages != null && selectedImages.size() > 0) {
            imageCount = selectedImages.size();
        } else {
            imageCount = 0;
        }

        // Example: no images and "   " typed gives length 0 after trimming, so the toast is shown
        // and nothing is saved.
        if (imageCount == 0 && content.length() < 1) {
            ToastUtils.show((Context) self, (Object) "内容不能为空");
            return;
        }

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // The target is the answer when answerId is set, otherwise the question.
        reply.setTargetId(answerId == -1 ? String.valueOf(questionId) : String.valueOf(answerId));
        reply.setProjectId(projectId);
        reply.setContent(content);
        PostDao postDao = new PostDao();
        LocalUser user = new UserPrefs(self).getUser();
        // Replaces the user id stored at draft creation with the one from UserPrefs.
        reply.setUserId(user.getUserId() + "");
        // Status 0 and the content are written to the database before sendPost receives only the
        // draft id.
        reply.setStatus(0);
        postDao.update(reply);
        GroupActivityHelper.sendPost(self, reply.getId().intValue());
        self.finish();
    }

    @Override
    public Activity getActivity() {
        return self;
    }

    @Override
    public void refreshAdapter() {
        imageAdapter.reloadImages();
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is handled only for RESULT_OK, and super is only called in that case
        // too.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 6:
                    ((QuestionPresenter) getMvpPresenter()).refreshImages(reply.getId().intValue());
                    break;
                case 100:
                    // Request code 100 needs a "data" extra before the presenter is called.
                    if (data == null || !data.hasExtra("data")) {
                        return;
                    }
                    ((QuestionPresenter) getMvpPresenter()).handlePickedImage(data);
                    break;
                case 33406:
                    if (data.getExtras() != null) {
                        ((QuestionPresenter) getMvpPresenter()).handleAtResult(data, atList);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void insertAt(String insertContent, String atContent) {
        // Inserts at the cursor, clamping a -1 selection start to 0.
        insertAtSpan(Math.max(contentEdit.getSelectionStart(), 0), insertContent, atContent);
    }

    /**
     * Renders insertContent into an off-screen TextView, captures it as a bitmap, and lays that
     * image over atContent. The field then shows the styled label while its text holds atContent.
     */
    private void insertAtSpan(int pos, String insertContent, String atContent) {
        TextView at = new TextView(self);
        at.setText(insertContent);
        at.setTextColor(self.getResources().getColor(R.color.text_post_comment_at));
        at.setTextSize(18);
        atBitmap = BitmapUtils.captureView(at);
        ImageSpan imageSpan = new ImageSpan(self, atBitmap);
        SpannableString s = new SpannableString(atContent);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the mention out of the image
        // span.
        s.setSpan(imageSpan, 0, atContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentEdit.getEditableText().insert(pos, s);
    }
}
