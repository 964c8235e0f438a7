/*
 * Screen for writing a reply to a question, or to an answer when an answer id is supplied, backed
 * by a draft PostEntity row. onCreate reads the intent extras, wires the views, then either
 * inserts a fresh draft or loads the existing one and restores its text and target id. Images are
 * held by PostImageSelectAdapter, keyed to the draft id; the camera, album, permission and mention
 * flows go out through the presenter or IntentNavigator and return in onActivityResult. The back
 * and home keys and the back button ask the presenter to confirm saving the draft. Posting marks
 * the row as status 0, starts the comment task and closes the screen.
 */
package com.dortavel.dongdong.circle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

import com.dortavel.base.BaseActivityNormal;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.helper.dao.PostDao2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.RefreshPhotoEvent;
import com.dortavel.entity.messagenotify.AtEntity;
import com.dortavel.module.circle.PostImageSelectAdapter;
import com.dortavel.circle.contract.AtContract;
import com.dortavel.answerdetails.presenter.PostImagePresenter;
import com.dortavel.nimim.common.util.richtext.RichTextHelper;
import com.dortavel.nimim.common.util.richtext.transform.BlurTransformation;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.nimim.common.widget.emoji.EmojiSelectListener;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.circle.CircleTaskLauncher;
import com.dortavel.utils.circle.MentionSpanConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 问答回复
 *
 */
public class ReplyQuestionActivity extends BaseActivityNormal<AtContract.AtPresenter,AtContract.AtView> implements AtContract.AtView {
    /**
     * Bitmap of the most recent mention chip drawn by insertAt; each call replaces it, and the one
     * held at the end is recycled in onDestroy.
     */
    private Bitmap bm;
    private ActionSheetDialog dialog;
    private ImageView iv_take_photos;
    private TextView tv_img_tip;
    private GridView gv_images;
    private EditText et_content;
    private LinearLayout llyt_face, llyt_pic, llyt_at;
    private ReplyQuestionActivity mContext = this;

    /**
     * True while the emoticon panel is shown; the back key, the focus listener and taps on the
     * text box all check it to close the panel first.
     */
    private boolean isFace = false;
    private EmoticonPickerView fv_face;

    /**
     * Number of selected images when post() runs; it is only used for the empty-reply check.
     */
    private int uploadimg_count;

    /**
     * Order matters: selectItem maps position 0 to the camera and 1 to the album, and any other
     * position only dismisses the dialog.
     */
    private String[] dialog_text = {"拍照", "相册选择", "取消"};

    /**
     * Only assigned in post(), so the draft-save calls made before any post attempt pass null
     * here.
     */
    private List<PostImage> imgData;
    private String content;
    /**
     * 0 means no draft was given and initData inserts a new one.
     */
    private int postId;// 草稿id
    private int projectId;// 项目Id
    private int questionId;
    private PostEntity post;
    private InputMethodManager imm;
    private PostImageSelectAdapter mAdapter;
    private RichTextHelper mRichTextHelper;
    /**
     * Limits both the adapter and the number of photos the album may still return.
     */
    private static final int MAX_PIC = 9;
    /**
     * -1 means the reply targets the question; any other value makes the reply target this answer,
     * and this choice sets the post type and target id.
     */
    private int AnswerId;// 回复id

    /**
     * Request code for the mention picker; onActivityResult routes its result to addAtUser.
     */
    private static final int CODE_REQUEST_AT = 33406;

    /**
     * Users mentioned so far; the presenter receives it with the current text before the
     * three-mention limit is checked.
     */
    private ArrayList<AtEntity> atList = new ArrayList<>();

    @Override
    public AtContract.AtPresenter createPresenter() {
        return new PostImagePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replyquestion);
        // Registered for RefreshPhotoEvent and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The order is required: initData reads the extras set here and the views found in initUI,
        // and it may finish the screen early.
        initExtra();
        initUI();
        initData();
    }

    private void initExtra() {
        questionId = getIntent().getIntExtra("QuestionId", 0);
        projectId = getIntent().getIntExtra("ProjectId", 0);
        postId = getIntent().getIntExtra("PostId", 0);
        // Uses -1 rather than 0 as its default because -1 is the "reply to question" sentinel
        // checked throughout.
        AnswerId = getIntent().getIntExtra("AnswerId", -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bm != null&&!bm.isRecycled()){
            bm.recycle();
        }
        EventBus.getDefault().unregister(this);
        fv_face.release();
        if (onFocusChangeListener != null) {
            onFocusChangeListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the adapter from storage on every resume so images added by other screens
        // appear, then switches between the camera placeholder and the tip.
        refreshPhotoList();
        if (mAdapter.getImageCount() > 0) {
            iv_take_photos.setVisibility(View.GONE);
            tv_img_tip.setVisibility(View.VISIBLE);
        } else {
            iv_take_photos.setVisibility(View.VISIBLE);
            tv_img_tip.setVisibility(View.GONE);
        }
    }

    private void initUI() {
        // Replies have no project picker; projectId comes only from the intent.
        findViewById(R.id.llyt_project).setVisibility(View.GONE);
        TextView tv_post = (TextView) findViewById(R.id.tv_post);
        tv_post.setText("回复");
        findViewById(R.id.imgbtn_back).setOnClickListener(onClickListener);
        tv_post.setOnClickListener(onClickListener);

        et_content = (EditText) findViewById(R.id.et_content);
        // The listener field is set by its initializer while the object is built, so it is already
        // non-null here.
        et_content.setOnFocusChangeListener(onFocusChangeListener);
        iv_take_photos = (ImageView) findViewById(R.id.iv_take_photos);
        tv_img_tip = (TextView) findViewById(R.id.tv_img_tip);
        et_content.setOnClickListener(onClickListener);
        iv_take_photos.setOnClickListener(onClickListener);
        llyt_face = (LinearLayout) findViewById(R.id.llyt_face);
        llyt_pic = (LinearLayout) findViewById(R.id.llyt_pic);
        llyt_at = (LinearLayout) findViewById(R.id.llyt_at);
        fv_face = (EmoticonPickerView) findViewById(R.id.fv_face);

        llyt_face.setOnClickListener(onClickListener);
        llyt_pic.setOnClickListener(onClickListener);
        llyt_at.setOnClickListener(onClickListener);
        gv_images = (GridView) findViewById(R.id.gv_images);
        gv_images.setOnItemClickListener(onItemClickListener);

        fv_face.setWithSticker(true);
        fv_face.setEmoticonSelectedListener(iEmoticonSelectedListener);
        // The face button is hidden, but the picker listener stays wired.
        llyt_face.setVisibility(View.GONE);//禁用表情
        initDialog();
    }

    @Subscribe
    public void onPhotoRefresh(RefreshPhotoEvent refreshPhotoEvent) {
        // The null check covers an event that arrives before initData has created the adapter.
        if (mAdapter != null && mAdapter.getImageCount() > 0) {
            iv_take_photos.setVisibility(View.GONE);
            tv_img_tip.setVisibility(View.VISIBLE);
        } else {
            iv_take_photos.setVisibility(View.VISIBLE);
            tv_img_tip.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        if (postId == 0) {
            // 初始化草稿
            post = new PostEntity();
            String userId = "" + UserSessionUtil.getDaoSession(mContext).getUserId();
            post.setUserId(userId);
            // Type 8 is a question reply and 9 an answer reply; the draft-loading branch below
            // reads the type back to restore the matching target id.
            post.setPostType(AnswerId == -1 ? 8 : 9);

            try {
                PostDao2 dao = new PostDao2();
                // Status -1 while the draft is being edited; post() sets it to 0 before handing it
                // off.
                post.setStatus(-1);
                // The insert result is taken as the new row id, with -1 treated as a failed insert
                // that closes the screen.
                int _id = (int) dao.insert(post);
                if (_id == -1) {
                    IntentNavigator.showToast(this, "发布失败！");
                    finish();
                    return;
                } else {
                    // Reloading gives an entity carrying the generated id, which the adapter, the
                    // album and post() all depend on.
                    post = new PostDao2().queryById(_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else {
            post = new PostDao2().queryById(postId);
            if (post == null) {
                finish();
                return;
            } else if (!TextUtils.isEmpty(post.getContent())) {
                et_content.setText(post.getContent());
                et_content.setSelection(post.getContent().length());
            }
            // For type 8 the stored target overrides questionId, and for type 9 it overrides
            // AnswerId; parseInt throws if the target is not numeric, and other types keep the
            // intent values.
            switch (post.getPostType()) {
                case 8:
                    questionId = Integer.parseInt(post.getTargetId());
                    break;
                case 9:
                    AnswerId = Integer.parseInt(post.getTargetId());
                    break;
            }

        }
        // Images are loaded by draft id, so they persist with the draft across sessions.
        mAdapter = new PostImageSelectAdapter(mContext, post.getId().intValue(), MAX_PIC);
        gv_images.setAdapter(mAdapter);
        // Converts emoji keys and sticker names into spans for the text box, blurring images at
        // 0.6 and handling mention spans through MentionSpanConverter.
        mRichTextHelper = new RichTextHelper.Builder(this)
                .setTransformation(new BlurTransformation(0.6F))
                .setSpanConverter(new MentionSpanConverter())
                .build();
    }

    private void initDialog() {
        dialog = new ActionSheetDialog(mContext, dialog_text, R.style.notitle_dialog);
        dialog.setOnItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void selectItem(int position) {
                dialog.dismiss();
                switch (position) {
                    case 0:
                        // Both picker options refuse once 9 images are held; the camera goes
                        // through the presenter's permission request, while the album uses the
                        // local permission check.
                        if (mAdapter.getImageCount() >= MAX_PIC) {
                            IntentNavigator.showToast(mContext, "最多9张图片");
                        } else {
                            getPresenter().requestCameraPermission();
                        }
                        break;
                    case 1:
                        if (mAdapter.getImageCount() >= MAX_PIC) {
                            IntentNavigator.showToast(mContext, "最多9张图片");
                        } else {
                            checkAlbumPermission();
                        }
                        break;
                    default:
                        break;
                }

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the panel is open, back only closes it; otherwise the draft prompt is
                // shown, and the key is consumed in both cases.
                if (isFace) {
                    fv_face.setVisibility(View.GONE);
                    isFace = false;
                    return true;
                } else {
                    getPresenter().confirmSaveDraft(post, et_content.getText().toString(), imgData, questionId);
                }
                return true;
            case KeyEvent.KEYCODE_HOME:
                if (isFace) {
                    fv_face.setVisibility(View.GONE);
                    isFace = false;
                }
                // Unlike back, home also closes the panel and then goes on to show the draft
                // prompt.
                getPresenter().confirmSaveDraft(post, et_content.getText().toString(), imgData, questionId);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    // The back button passes AnswerId as the target when replying to an answer,
                    // otherwise questionId.
                    getPresenter().confirmSaveDraft(post, et_content.getText().toString(), imgData, AnswerId == -1 ? questionId : AnswerId);
                    break;

                case R.id.tv_post:
                    post(v);
                    break;
                case R.id.iv_take_photos:
                    dialog.show();
                    break;
                case R.id.llyt_face:
                    if (!isFace) {
                        // Opening the panel hides the keyboard and closing it forces the keyboard
                        // back, so the two never share the space.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        fv_face.setVisibility(View.VISIBLE);
                        isFace = true;
                    } else {
                        fv_face.setVisibility(View.GONE);
                        isFace = false;
                        imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
                    }
                    break;
                case R.id.llyt_pic:
                    dialog.show();
                    break;
                case R.id.et_content:
                    if (isFace) {
                        fv_face.setVisibility(View.GONE);
                        isFace = false;
                    }
                    break;
                case R.id.llyt_at:
                    // The limit is tested after the presenter call; for example, with 3 entries
                    // left in atList a toast is shown and the picker is not opened.
                    getPresenter().filterAtUsers(atList, et_content.getText().toString());
                    if (atList.size() >= 3) {
                        IntentNavigator.showToast(mContext, "@不能超过3个");
                        return;
                    }
                    IntentNavigator.startSearchInviteForResult(ReplyQuestionActivity.this, CODE_REQUEST_AT);
                    break;
            }

        }
    };

    private EmojiSelectListener iEmoticonSelectedListener = new EmojiSelectListener() {
        @Override
        public void onEmojiSelected(String key) {
            // The delete key from the picker is replayed as a backspace key press so it removes
            // the character or span before the cursor.
            if (key.equals("/DEL")) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                et_content.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            } else {
                SpannableStringBuilder spannable = mRichTextHelper.parse(key);
                // getSelectionStart can be -1 when there is no cursor; clamping to 0 inserts at
                // the start instead of throwing.
                int index = Math.max(et_content.getSelectionStart(), 0);
                et_content.getEditableText().insert(index, spannable);
            }
        }

        @Override
        public void onStickerSelected(String categoryName, String stickerBitmapPath, String stickerBitmapName) {
            SpannableStringBuilder spannable = mRichTextHelper.parse(stickerBitmapName);
            int index = Math.max(et_content.getSelectionStart(), 0);
            et_content.getEditableText().insert(index, spannable);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The last cell is treated as the add slot only while fewer than 9 images exist; with
            // 3 images the count is 4, so position 3 opens the dialog and positions 0 to 2 open
            // the image details, while with 9 every cell opens its image.
            if (mAdapter.getImageCount() >= MAX_PIC || position != mAdapter.getCount() - 1) {
                PostImage image = (PostImage) mAdapter.getItem(position);
                IntentNavigator.startImageDesc(mContext, image.getId().intValue());
            } else {
                // 相册选择
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

    };

    /**
     * 输入框焦点监听，获得焦点时隐藏表情面板
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean isFocus) {
            if (isFocus && ReplyQuestionActivity.this.isFace) {
                fv_face.setVisibility(View.GONE);
                ReplyQuestionActivity.this.isFace = false;
            }
        }
    };

    /**
     * 发表
     */
    private void post(View v) {
        // Trimmed, so text made only of spaces counts as empty.
        content = et_content.getText().toString().trim();
        imgData = mAdapter.getImages();
        if (imgData != null && imgData.size() > 0) {
            uploadimg_count = imgData.size();
        } else {
            uploadimg_count = 0;
        }

        // The reply is rejected only when there is neither text nor an image; images alone are
        // enough.
        if (uploadimg_count == 0 && content.length() < 1) {
            IntentNavigator.showToast(mContext, "内容不能为空");
            return;
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The target follows the same rule as the back button: the answer when AnswerId is
            // set, otherwise the question.
            post.setTargetId(String.valueOf(AnswerId == -1 ? questionId : AnswerId));
            post.setProjectId(projectId);
            post.setContent(content);
            PostDao2 postDao2 = new PostDao2();
            UserInfo2 userInformation = new UserRepository(this).readUser();
            // The user id is refreshed from the stored user record rather than the one saved when
            // the draft was created.
            post.setUserId("" + userInformation.getUserId());
            // Status 0 and the update must come before startComment, which receives only the row
            // id to send.
            post.setStatus(0);
            postDao2.update(post);
            CircleTaskLauncher.startComment(mContext, post.getId().intValue());
            mContext.finish();
        }
    }

    @Override
    public Activity getContext() {
        return mContext;
    }

    @Override
    public void refreshPhotoList() {
        mAdapter.reloadImages();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void insertAt(String shortName, String name) {
        // Inserts the mention at the cursor, or at the start when there is none.
        int index = Math.max(et_content.getSelectionStart(), 0);
        insertAt(index, shortName, name);
    }

    private void insertAt(int pos, String shortName, String name) {
        // The short name is drawn into an off-screen TextView, captured as a bitmap and laid over
        // the full name as an ImageSpan, so the text keeps the full name while showing a coloured
        // chip.
        TextView textView = new TextView(mContext);
        textView.setText(shortName);
        textView.setTextColor(mContext.getResources().getColor(R.color.text_post_comment_at));
        textView.setTextSize(18);
        bm = BitmapUtils.captureView(textView);
        ImageSpan imgSpan = new ImageSpan(mContext, bm);
        SpannableString spanString = new SpannableString(name);
        spanString.setSpan(imgSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_content.getEditableText().insert(pos, spanString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return here without reaching super.onActivityResult.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 100:// 拍照
                // Camera results are only forwarded when they carry a "data" extra.
                if (data != null && data.hasExtra("data")) {
                    getPresenter().onPermissionResult(data);
                } else {
                    return;
                }
                break;
            case 101:// 权限申请结果
                if (data == null || !data.hasExtra("data")) return;
                // The permission screen returns a bundle holding the requested names under
                // "permission" and a PermissionResult under "result".
                Bundle bundle = data.getBundleExtra("data");
                String[] permissions = bundle.getStringArray("permission");
                PermissionResult pr = (PermissionResult) bundle.getSerializable("result");
                if (permissions != null && pr != null && permissions.length > 0) {
                    boolean permitted = true;
                    for (String s : permissions) {
                        // A result of -1 for either storage permission counts as denied; the album
                        // opens only if neither is denied.
                        if (s.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && ((Integer) pr.getResults().get(s)).intValue() == -1) {
                            permitted = false;
                        }
                        if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && ((Integer) pr.getResults().get(s)).intValue() == -1) {
                            permitted = false;
                        }
                    }
                    if (permitted) {
                        openAlbum();
                    }
                }
                break;
            case 6:// 相册选图返回
                // On return from the album, the presenter is given the draft id; onResume then
                // reloads the adapter.
                getPresenter().deleteImage(post.getId().intValue());
                break;
            case CODE_REQUEST_AT:
                if (data.getExtras() != null) {
                    getPresenter().addAtUser(data, atList);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkAlbumPermission() {
        // Both storage permissions are requested together, each with an initial value of 0 in the
        // args map.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        HashMap<String, Object> args = new HashMap<>(2);
        args.put(permissions[0], 0);
        args.put(permissions[1], 0);
        // When no request is started, the album opens at once; otherwise the answer comes back
        // under request code 101.
        boolean begin = PermissionUtils.requestIfNeeded(this, permissions, args, 101);
        if (!begin) {
            openAlbum();
        }
    }

    private void openAlbum() {
        // Passes the remaining slots, for example 9 - 3 = 6 when three images are held, along with
        // the draft id so the chosen photos attach to this draft.
        IntentNavigator.startRecentPhotos(mContext, 8, MAX_PIC - mAdapter.getImageCount(), post.getId().intValue());
    }

    @Override
    public AtContract.AtView getUiRealization() {
        return this;
    }
}
