/*
 * Shows one group dynamic in detail: a header, either a text-and-image grid or a link card, the
 * comment and praise counts, and a two-page pager holding a comment fragment and a zan fragment,
 * plus a FaceEditView for writing comments and replies. Content can arrive first through a sticky
 * EventBus event and then from GroupApi2.getDynamicDetail. Both sources end in bindDynamic, which
 * rebuilds the content views and refreshes the counts. The input panel and bottomBar take turns on
 * screen, driven by the inputVisible flag, layout-height changes, the back key and the tab clicks.
 * Other screens talk to it through broadcasts: it receives action_group_dynamic_comment and sends
 * action_group_dynamic_detail with the current counts when the user leaves.
 */
package com.dortavel.group.ui;

import io.reactivex.Observable;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dortavel.api.GroupDynamicApi;
import com.dortavel.api.GroupApi2;
import com.dortavel.api.OnValueCallBack;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.setting.AppSettings;
import com.dortavel.utils.DateUtil;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.group.adapter.DongCircleDetailFragmentAdapter;
import com.dortavel.group.entity.GroupDynamicEntity;
import com.dortavel.group.entity.GroupDynamicImageEntity;
import com.dortavel.group.fragment.DynamicDetailCommentFragment;
import com.dortavel.group.fragment.DynamicDetailZanFragment;
import com.dortavel.listener.LinkTouchListener;
import com.dortavel.nimim.common.util.ScreenUtil;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FaceEditView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeaderViewPagerFragment;
import com.dortavel.widget.HeaderViewPagerLayout;
import com.dortavel.widget.JobsTextView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupDynamicDetailActivity extends BaseFragmentActivity implements
        View.OnLayoutChangeListener {
    /**
     * Used to show and hide the soft keyboard for the FaceEditView's edit text. It is fetched in
     * onCreate before any input method can run.
     */
    private InputMethodManager inputManager;
    /**
     * Guard checked by showInputPanel. The shown code only ever assigns it false.
     */
    private boolean inputPending;
    /**
     * Guard checked by hideInputPanel. When it is true, hiding the input panel is skipped.
     */
    private boolean inputLocked;
    /**
     * 键盘是否弹出
     */
    boolean inputVisible;
    /**
     * 滚动布局
     */
    HeaderViewPagerLayout scrollableLayout;
    /**
     * 下拉刷新
     */
    PtrFrameLayout ptrLayout;
    /**
     * 要切换的ViewPage的数据集合
     */
    List<HeaderViewPagerFragment> fragments;
    /**
     * Page 0 of viewPager. The tab click handlers and onPageSelected depend on this index.
     */
    DynamicDetailCommentFragment commentFragment;
    /**
     * Page 1 of viewPager, which the zan tab switches to.
     */
    DynamicDetailZanFragment zanFragment;

    private LayoutInflater inflater;
    /**
     * 要显示的数据
     */
    GroupDynamicEntity dynamic;
    String title;
    /**
     * 留言或点赞的列表
     */
    ViewPager viewPager;
    /**
     * 是否是第一次加载
     */
    boolean firstLoad = true;

    /**
     * Id sent with every request on this screen. It comes from the sticky entity if one was
     * delivered, otherwise from the "dynamicId" intent extra, which defaults to 0.
     */
    int dynamicId;
    /**
     * A third of screenHeight. For example, a 1920 px screen gives 640 px. onLayoutChange counts
     * only height changes larger than this as the keyboard opening or closing.
     */
    private int screenThreshold;
    ImageView commentIndex;
    ImageView zanIndex;
    /**
     * Set to true after a successful comment send or comment delete.
     */
    boolean dirty;
    LinearLayout bottomBar;

    /**
     * Target of the next send. toggleCommentInput resets it to 0, and CommentReceiver sets it to
     * the comment being replied to.
     */
    int replyCommentId;
    String replyNickname = "";
    /**
     * Shared by loadZanList and loadCommentList, so only one of those two requests is in flight at
     * a time.
     */
    boolean loading;
    private ImageButton backButton;
    private FontTextView titleText;
    private LinearLayout headerLayout;
    private LinearLayout detailLayout;
    private FontTextView nameText;
    private ImageView headImage;
    private ImageView vIcon;
    private FontTextView zanText;
    private FontTextView zanCountText;
    private FontTextView commentText;
    private FontTextView finishText;
    private LinearLayout commentTextLayout;
    private LinearLayout zanTextLayout;
    private LinearLayout commentLayout;
    private LinearLayout zanLayout;
    private ImageView commentIcon;
    private ImageView zanIcon;
    private FontTextView commentCountText;
    private ImageView zanImage;
    private ImageButton shareButton;
    private FontTextView timeText;
    private LinearLayout contentLayout;
    private View itemView;
    private FontTextView textContent;
    private FrameLayout contentFrame;
    private FontTextView contentText;
    private ImageView linkImage;
    private FontTextView linkTitle;
    private final String tag = "GroupDynamicDetailActivity";
    private FontTextView deleteText;
    FaceEditView faceEditor;
    /**
     * Maximum number of characters allowed in the comment editor, enforced by a LengthFilter in
     * initViews.
     */
    private final int maxInputLength = 500;
    public TextView groupNameText;
    private LinearLayout fromGroupLayout;
    private JobsTextView jobsText;

    /**
     * 九宫格显示的图片控件集合
     */
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    String[] thumbUrls;
    String[] imageUrls;
    /**
     * Filled in parallel with thumbUrls and imageUrls, one slot per image of the current dynamic.
     * layoutImages reads index 0 to size a single image.
     */
    private int[] imageHeights;
    private int[] imageWidths;

    ConfirmDialog loadingDialog;
    private CommentReceiver commentReceiver;

    /**
     * Undoes the receiver and EventBus registrations made in onCreate, and closes the keyboard.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentReceiver != null) {
            unregisterReceiver(commentReceiver);
        }
        hideKeyboard();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the keyboard so it does not stay open over whatever screen comes next.
     */
    @Override
    protected void onPause() {
        super.onPause();

        hideKeyboard();
    }

    /**
     * Attaches this activity as detailLayout's layout listener, so keyboard open and close can be
     * detected from height changes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        detailLayout.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        // Registers before initData runs. EventBus delivers a stored sticky GroupDynamicEntity on
        // registration, so onDynamicDetailEvent can set dynamic before initData checks it.
        EventBus.getDefault().register(this);

        commentReceiver = new CommentReceiver();
        IntentFilter filter = new IntentFilter("action_group_dynamic_comment");
        registerReceiver(commentReceiver, filter);

        // screenHeight is not assigned in this class, so it must already hold a value when
        // onCreate runs.
        screenThreshold = screenHeight / 3;
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initData();
    }

    /**
     * Infers keyboard state from the change in the bottom edge. Zero values are skipped because
     * they appear before the first real layout.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > screenThreshold)) {
            Logger.log(tag, "监听到软键盘弹起...");
            bottomBar.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > screenThreshold)) {
            Logger.log(tag, "监听到软件盘关闭...");
            // When the emoji panel replaced the keyboard, the input stays open. Only a real close
            // hides the panel and brings the bottom bar back.
            if (!faceEditor.isFacePanelShown) {
                // Because hideInputPanel returns early when inputVisible is already false, this
                // call does nothing if the panel was closed from code before the keyboard went
                // away.
                hideInputPanel();
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the views and attaches the shared click listeners, then sets up pull-to-refresh and
     * the nine reusable image views. initData expects all of these fields to be set.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (FontTextView) findViewById(R.id.tv_title);
        shareButton = (ImageButton) findViewById(R.id.imgbtn_action);
        headerLayout = (LinearLayout) findViewById(R.id.llyt_details_header);
        detailLayout = (LinearLayout) findViewById(R.id.llyt_detail);
        nameText = (FontTextView) findViewById(R.id.tv_name);
        headImage = (ImageView) findViewById(R.id.imgv_head);
        vIcon = (ImageView) findViewById(R.id.imgv_v);
        commentCountText = (FontTextView) findViewById(R.id.tv_comment_num);
        contentLayout = (LinearLayout) findViewById(R.id.llyt_content);
        timeText = (FontTextView) findViewById(R.id.tv_time);
        commentTextLayout = (LinearLayout) findViewById(R.id.llyt_comment_txt);
        zanTextLayout = (LinearLayout) findViewById(R.id.llyt_zan_txt);
        commentLayout = (LinearLayout) findViewById(R.id.llyt_comment);
        zanLayout = (LinearLayout) findViewById(R.id.llyt_zan);
        bottomBar = (LinearLayout) findViewById(R.id.llyt_bottom_bar);
        zanText = (FontTextView) findViewById(R.id.tv_zan);
        zanCountText = (FontTextView) findViewById(R.id.tv_zan_text);
        commentText = (FontTextView) findViewById(R.id.tv_comment_txt);
        faceEditor = (FaceEditView) findViewById(R.id.llyt_emoji);
        zanImage = (ImageView) findViewById(R.id.imgv_zan);
        commentIndex = (ImageView) findViewById(R.id.imgv_comment_index);
        zanIndex = (ImageView) findViewById(R.id.imgv_zan_index);
        jobsText = (JobsTextView) findViewById(R.id.jbtv_jobs);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        commentIcon = (ImageView) findViewById(R.id.imgv_comment_icon);
        zanIcon = (ImageView) findViewById(R.id.imgv_zan_icon);

        deleteText = (FontTextView) findViewById(R.id.tv_delete);
        contentText = (FontTextView) findViewById(R.id.tv_content);
        fromGroupLayout = (LinearLayout) findViewById(R.id.llyt_from_group);
        groupNameText = (TextView) findViewById(R.id.tv_from_group);

        commentTextLayout.setOnClickListener(clickListener);
        zanTextLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        zanLayout.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        headerLayout.setOnClickListener(clickListener);
        headImage.setOnClickListener(clickListener);
        deleteText.setOnClickListener(clickListener);

        headerLayout.setOnLongClickListener(longClickListener);

        faceEditor.setOnSendClickListener(sendListener);
        shareButton.setImageResource(R.drawable.ic_promotion_share);
        // The share button starts out invisible. In the shown code it only becomes visible when
        // shareDynamic finishes.
        shareButton.setVisibility(View.INVISIBLE);

        faceEditor.getEditText().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});

        scrollableLayout = (HeaderViewPagerLayout) findViewById(R.id.scrollableLayout);
        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr);
        // Pull-to-refresh here only plays its animation. Each refresh is marked complete after
        // 1800 ms, and no data is reloaded.
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ptrLayout.refreshComplete();
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // 最多显示9张图片的控件

        for (int i = 0; i < 9; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(imageClickListener);
            imageViews.add(imageView);
        }
    }

    /**
     * Chooses between the sticky entity and the intent id, always requests a fresh copy from the
     * server, and then builds the two-page pager.
     */
    private void initData() {
        titleText.setText("动态详情");
        if (dynamic != null) {
            // Removes the sticky event so a later instance of this activity does not receive the
            // same entity again. The cached copy is shown at once, before the network result
            // arrives.
            EventBus.getDefault().removeStickyEvent(dynamic);
            dynamicId = dynamic.DynamicId;
            this.bindDynamic(dynamic);
        } else {
            // Without a sticky entity, an empty entity stands in so that the count and praise code
            // has an object to read until loadDynamic replaces it.
            dynamic = new GroupDynamicEntity();
            dynamicId = getIntent().getIntExtra("dynamicId", 0);
        }

        // Runs in both cases. The server copy replaces the cached one and binds again when it
        // arrives.
        loadDynamic(dynamicId);

        fragments = new ArrayList<HeaderViewPagerFragment>();
        commentFragment = DynamicDetailCommentFragment.newInstance(dynamicId);
        zanFragment = DynamicDetailZanFragment.newInstance(dynamicId);
        fragments.add(commentFragment);
        fragments.add(zanFragment);
        // The header layout needs to know which page's scrollable content it is coordinating with.
        // This is updated on every page change.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        // 把要显示的数据设置给ViewPager

        DongCircleDetailFragmentAdapter adapter = new DongCircleDetailFragmentAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        commentIndex.setBackgroundResource(R.drawable.ic_dongcircle_sel);
        zanIndex.setBackgroundResource(0);
        // 监听页面变化事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // The page index matches the fragments list: 0 is the comment fragment and 1 is
                // the zan fragment. The indicator under the selected tab gets the selection
                // drawable.
                scrollableLayout.setCurrentScrollableContainer(fragments.get(page));
                if (page == 0) {
                    commentIndex.setBackgroundResource(R.drawable.ic_dongcircle_sel);
                    zanIndex.setBackgroundResource(0);
                } else {
                    commentIndex.setBackgroundResource(0);
                    zanIndex.setBackgroundResource(R.drawable.ic_dongcircle_sel);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        scrollableLayout.setOnScrollListener(new HeaderViewPagerLayout.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, int h) {
                // Pull-to-refresh stays enabled only while the header is not fully scrolled away.
                // For example, with a header height h of 600, it is on at scrollY 599 and off at
                // 600.
                if (scrollY < h) {
                    ptrLayout.setEnabled(true);
                } else {
                    ptrLayout.setEnabled(false);
                }
            }
        });

        viewPager.setCurrentItem(0);

        // Delayed by 100 ms so the widths are measured after the views have gone through layout,
        // not during onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCountWidths();
            }
        }, 100);
    }
    /**
     * 更新留言数目和点赞数目标识的控件宽度
     */
    final void updateCountWidths() {
        Paint paint = new Paint();
        paint.setTextSize(commentCountText.getTextSize());
        int w = (int) (paint.measureText(commentCountText.getText().toString()));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commentIndex.getLayoutParams();
        lp.width = w + commentIcon.getDrawable().getBounds().width() + DensityUtils.dip2px(this, 5);
        commentIndex.setLayoutParams(lp);

        w = (int) (paint.measureText(zanText.getText().toString()));
        lp = (LinearLayout.LayoutParams) zanIndex.getLayoutParams();
        lp.width = w + zanIcon.getDrawable().getBounds().width() + DensityUtils.dip2px(this, 5);
        zanIndex.setLayoutParams(lp);
    }

    /**
     * Creates a new ConfirmDialog on each call and keeps it in loadingDialog. Its cancel action
     * only dismisses it.
     */
    private void showProgressDialog(String text) {
        loadingDialog = new ConfirmDialog(this).setContent(text);
        loadingDialog.setClickListener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                loadingDialog.dismiss();
            }
        });
        loadingDialog.show();
    }

    /**
     * Closes loadingDialog on either outcome, if one exists. Only success sets dirty.
     */
    private void deleteComment(int commentId) {
        GroupApi2.deleteDynamicComment(commentId, new OnValueCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                dirty = true;
            }

            @Override
            public void onFailure(String msg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Starts a top-level comment by clearing any reply target first, so the next send uses comment
     * id 0. Calling it again while the panel is open closes the panel.
     */
    final void toggleCommentInput() {
        replyNickname = "";
        replyCommentId = 0;
        if (!inputVisible) {
            showInputPanel();
            faceEditor.getEditText().setHint("请输入评论内容");
            inputVisible = true;
            bottomBar.setVisibility(View.GONE);
        } else {
            hideInputPanel();
            inputVisible = false;
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle as toggleCommentInput, but it keeps the replyNickname and replyCommentId set by
     * CommentReceiver and shows the nickname in the hint.
     */
    private void toggleReplyInput() {
        if (!inputVisible) {
            showInputPanel();
            faceEditor.getEditText().setHint("回复:" + replyNickname);
            inputVisible = true;
            bottomBar.setVisibility(View.GONE);
        } else {
            hideInputPanel();
            inputVisible = false;
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the FaceEditView's window token, so it works no matter which view currently has focus.
     */
    final void hideKeyboard() {
        inputManager.hideSoftInputFromWindow(faceEditor.getWindowToken(), 0);
    }

    final void showKeyboard() {
        faceEditor.getEditText().requestFocus();
        // SHOW_FORCED asks the input method to show the keyboard even though no touch opened it.
        inputManager.showSoftInput(faceEditor.getEditText(), InputMethodManager.SHOW_FORCED);
    }

    /**
     * Makes the editor visible and focusable, then opens the keyboard. It returns early when the
     * panel is already marked visible, so repeated calls do not request focus again.
     */
    private void showInputPanel() {
        if (inputPending || inputVisible) return;

        if (faceEditor.getVisibility() == View.GONE) {
            faceEditor.setVisibility(View.VISIBLE);
        }
        faceEditor.setClickable(true);
        faceEditor.getEditText().setClickable(true);
        faceEditor.getEditText().requestFocus();
        faceEditor.getEditText().setFocusableInTouchMode(true);

        inputPending = false;
        inputVisible = true;
        showKeyboard();
    }

    /**
     * Clears inputVisible before hiding the keyboard. That way, when the keyboard-close layout
     * change later reaches onLayoutChange and calls this again, the second call returns at the
     * guard.
     */
    final void hideInputPanel() {
        if (inputLocked || !inputVisible) return;

        inputLocked = false;
        inputVisible = false;

        faceEditor.setVisibility(View.GONE);
        faceEditor.setClickable(false);
        faceEditor.getEditText().setClickable(false);
        faceEditor.getEditText().clearFocus();
        faceEditor.getEditText().setFocusableInTouchMode(false);
        // Also restores the FaceEditView's own state when the panel closes. It runs both on an
        // explicit close and after sending.
        faceEditor.reset();

        hideKeyboard();
    }

    /**
     * The back key first closes an open input panel and consumes the event. Only when no input is
     * open does it broadcast the current counts and let the default handling close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inputVisible) {
                hideInputPanel();
                bottomBar.setVisibility(View.VISIBLE);
                handled = true;
            } else {
                broadcastResult(false);
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Rebuilds the content area from d. It refreshes the counts, fills the header, then inflates
     * either the text-and-image layout (ActionType 0) or the link card (any other ActionType).
     * Nothing happens when d is null.
     */
    private void bindDynamic(GroupDynamicEntity d) {
        inflater = LayoutInflater.from(this);
        if (d != null) {
            // Both refresh methods read the dynamic field, not d, so the counts shown come from
            // whatever dynamic currently holds.
            refreshCommentCount();
            refreshPraise();
            bindHeader(d);
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }

            contentText.setVisibility(View.GONE);
            if (d.ActionType == 0) {
                itemView = inflater.inflate(R.layout.listitem_group_dynamic_detail, null);
                contentLayout.addView(itemView);
                textContent = (FontTextView) itemView.findViewById(R.id.tv_textcontent);
                // Removes the reused image views from the previous frame. A view can have only one
                // parent, and layoutImages adds the same ImageView objects to the newly inflated
                // frame.
                if (contentFrame != null) {
                    contentFrame.removeAllViews();
                }
                contentFrame = (FrameLayout) itemView.findViewById(R.id.flyt_content);
                finishText = (FontTextView) itemView.findViewById(R.id.tv_finish);

                if (StringUtils.isEmpty(d.Detail)) {
                    textContent.setVisibility(View.GONE);
                } else {
                    textContent.setText(d.Detail);
                    textContent.setVisibility(View.VISIBLE);
                }

                if (d.ImageList == null || d.ImageList.size() == 0) {
                    contentFrame.setVisibility(View.GONE);
                } else {

                    contentFrame.setVisibility(View.VISIBLE);
                    // Four parallel arrays, one slot per image, are kept for layoutImages and
                    // imageClickListener. The pictures load with Glide into the image view at the
                    // same index.
                    thumbUrls = new String[d.ImageList.size()];
                    imageHeights = new int[d.ImageList.size()];
                    imageWidths = new int[d.ImageList.size()];
                    imageUrls = new String[d.ImageList.size()];
                    for (int i = 0; i < d.ImageList.size(); i++) {
                        GroupDynamicImageEntity image = d.ImageList.get(i);
                        thumbUrls[i] = image.ThumbImageUrl;
                        imageHeights[i] = image.Height;
                        imageWidths[i] = image.Width;
                        imageUrls[i] = image.ImageUrl;
                        Glide.with(this).load(image.ImageUrl)
                                .placeholder(R.drawable.bg_img_default)
                                .into(imageViews.get(i));
                    }
                    layoutImages(d.ImageList);
                }
                // Replaces the plain text set above with the span text from dynamic.getDetailSsb.
                // LinkTouchListener is attached so that links in it respond to touch.
                if (d.Detail != null) {
                    textContent.setOnTouchListener(new LinkTouchListener());
                    textContent.setText(dynamic.getDetailSsb());
                }

            } else {
                contentText.setVisibility(View.VISIBLE);
                itemView = inflater.inflate(R.layout.view_link, null);
                LinearLayout linkLayout = (LinearLayout) itemView.findViewById(R.id.llyt_comment_link);
                linkImage = (ImageView) itemView.findViewById(R.id.imgv_img);
                linkTitle = (FontTextView) itemView.findViewById(R.id.tv_comment_title);
                contentLayout.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentLayout.addView(itemView, params);
                // Link thumbnails load only when AppSettings allows images. ActionType 2 and 3
                // always show the ic_wenwen drawable instead of the link image.
                if (AppSettings.getInstance().canLoadImage(this)) {
                    if (d.ActionType == 2 || d.ActionType == 3) {
                        linkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_wenwen));
                    } else {
                        Glide.with(this).load(d.LinkImageUrl)
                                .placeholder(R.drawable.bg_default_img)
                                .into(linkImage);
                    }
                }
                linkTitle.setText(d.LinkTitle);

                contentText.setText(d.Detail);
                // The whole content area opens d.Link in a viewer when tapped. An empty link makes
                // the tap do nothing.
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(d.Link)) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(d.Link)));
                        }
                    }
                });
            }

            //是否有删除权限
            if (d.DeletePermissions) {
                deleteText.setVisibility(View.VISIBLE);
            } else {
                deleteText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the time, user name, avatar and source-group row. The group row is hidden when
     * GroupName is empty.
     */
    private void bindHeader(final GroupDynamicEntity entity) {
        timeText.setText(DateUtil.formatTime(DateUtil.parseTime(entity.PublishTime), ""));
        nameText.setText(entity.UserName);

        try {
            // Avatar loading is wrapped in a catch, so a Glide failure here only prints a stack
            // trace and the rest of the header is still filled.
            Glide.with(this).load(entity.UserFace).placeholder(R.drawable.ic_user_man_head).into(headImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(entity.GroupName)) {
            fromGroupLayout.setVisibility(View.VISIBLE);
            groupNameText.setText(entity.GroupName);
            groupNameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        } else {
            fromGroupLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新点赞控件及数据显示
     */
    final void refreshPraise() {
        if (dynamic.PraiseCount > 0) {
            zanText.setText("赞" + dynamic.PraiseCount);
            zanCountText.setText("" + dynamic.PraiseCount);
        } else {
            zanText.setText(getText(R.string.zan));
            zanCountText.setText(getText(R.string.zan));
        }
        if (dynamic.IsPraise) {
            zanImage.setBackgroundResource(R.drawable.ic_zan_press);
        } else {
            zanImage.setBackgroundResource(R.drawable.ic_zan_nor);
        }
        updateCountWidths();
    }

    /**
     * 刷新留言数目显示
     */
    final void refreshCommentCount() {
        if (dynamic != null) {
            if (dynamic.CommentCount > 0) {
                commentCountText.setText(String.format(getString(R.string.comment_count), dynamic.CommentCount));
            } else {
                commentCountText.setText("评论");
            }
            updateCountWidths();
        }
    }

    /**
     * 加载动态详情
     */
    private void loadDynamic(int dynamicId) {

        GroupApi2.getDynamicDetail(dynamicId, new OnValueCallBack() {
            @Override
            public void onSuccess(Object obj) {
                Object[] arr = (Object[]) obj;
                int errorType = (Integer) arr[3];
                if (errorType < 0) {
                    dynamic.IsValidDynamic = false;
                } else {
                    dynamic = (GroupDynamicEntity) arr[0];
                    refreshPraise();
                    refreshCommentCount();
                }
                // The server title is applied only on the first load. onActivityResult clears
                // firstLoad before reloading, so that path keeps the existing title.
                if (firstLoad) {
                    title = (String) arr[1];
                    titleText.setText(title);

                }
                bindDynamic(dynamic);
                firstLoad = false;
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(GroupDynamicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Sends a comment, or a reply when commentId is non-zero. On failure the text goes back into
     * the editor so the user can retry. The panel was already closed by sendListener before this
     * runs.
     */
    final void replyComment(int dynamicId, String content, int commentId) {
        GroupDynamicApi.sendComment(dynamicId, content, commentId, new OnValueCallBack() {
            @Override
            public void onSuccess(Object obj) {
                faceEditor.reset();
                dirty = true;
            }

            @Override
            public void onFailure(String msg) {
                faceEditor.getEditText().setText(content);
                Toast.makeText(GroupDynamicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Requests the praise list for dynamicId unless another load is running. The callbacks only
     * clear the loading flag and do not read the response.
     */
    final void loadZanList() {
        if (!loading) {
            loading = true;
            GroupDynamicApi.getPraiseList(dynamicId, new OnValueCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    loading = false;
                }

                @Override
                public void onFailure(String msg) {
                    loading = false;
                }
            });
        }
    }

    /**
     * Same pattern as loadZanList, for the comment list. It shares the same loading flag.
     */
    final void loadCommentList() {
        if (!loading) {
            loading = true;
            GroupDynamicApi.getCommentList(dynamicId, new OnValueCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    loading = false;
                }

                @Override
                public void onFailure(String msg) {
                    loading = false;
                }
            });
        }
    }

    /**
     * A result carrying IsDelete closes this screen and broadcasts the deletion. Any other OK
     * result binds the current entity again and fetches a fresh copy.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            boolean isDelete = data.getBooleanExtra("IsDelete", false);
            if (isDelete) {
                broadcastResult(isDelete);
                finish();
            } else {
                bindDynamic(dynamic);
                firstLoad = false;
                loadDynamic(dynamicId);
            }
        }
    }

    /**
     * Tells listeners of action_group_dynamic_detail which dynamic this is, whether it was
     * deleted, and its latest comment count, praise count and praise state.
     */
    private void broadcastResult(boolean isDelete) {
        Intent intent = new Intent();
        intent.setAction("action_group_dynamic_detail");
        intent.putExtra("IsDelete", isDelete);
        intent.putExtra("CommentCount", dynamic.CommentCount);
        intent.putExtra("DynamicId", dynamicId);
        intent.putExtra("PraiseCount", dynamic.PraiseCount);
        intent.putExtra("IsPraise", dynamic.IsPraise);
        sendBroadcast(intent);
    }

    /**
     * Places the image views in contentFrame. It uses the number of thumbnails, and returns
     * without changes when there are none or more than nine.
     */
    private void layoutImages(List<GroupDynamicImageEntity> images) {

        int size = thumbUrls.length;
        if (size <= 0 || size > 9) return;

        int spacingPx = DensityUtils.dip2px(this, 5);
        // Width of one grid cell: three cells across, after 30 dp of margins and two 5 dp gaps.
        // For example, a 1080 px screen at density 3 gives (1080 − 90 − 30) / 3 = 320 px.
        int ivSize = (ScreenUtil.screenWidth - DensityUtils.dip2px(this, 30) - (spacingPx * 2)) / 3;
        int radiusPx = DensityUtils.dip2px(this, 3);

        LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) contentFrame.getLayoutParams();
        rlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentFrame.setLayoutParams(rlp);

        // A single image is scaled to fit a box two cells wide and two cells tall, keeping its
        // aspect ratio. With 320 px cells, a 1200×800 image becomes 640×426 and a 600×900 image
        // becomes 426×640. When the size is unknown (zero or less), it falls back to one square
        // cell.
        if (size <= 1) {
            FrameLayout.LayoutParams lp;
            if (imageWidths[0] > 0 && imageHeights[0] > 0) {
                if (imageWidths[0] >= imageHeights[0]) {
                    lp = new FrameLayout.LayoutParams(2 * ivSize, 2 * ivSize * imageHeights[0] / imageWidths[0]);
                } else {
                    lp = new FrameLayout.LayoutParams(2 * ivSize * imageWidths[0] / imageHeights[0], 2 * ivSize);
                }
                contentFrame.addView(imageViews.get(0), lp);
            } else {
                lp = new FrameLayout.LayoutParams(ivSize, ivSize);
                contentFrame.addView(imageViews.get(0), lp);
            }

        } else {
            // Grid layout by margins inside the FrameLayout, three per row. For example, index 4
            // is row 1, column 1, so both margins are 15 + 320 = 335 px with 320 px cells and 15
            // px gaps.
            for (int i = 0; i < size; i++) {
                int rowNum = i / 3;
                int columnNum = i % 3;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ivSize, ivSize);
                lp.leftMargin = columnNum * spacingPx + (columnNum * ivSize);
                lp.topMargin = rowNum * spacingPx + (rowNum * ivSize);
                imageViews.get(i).setLayoutParams(lp);

                contentFrame.addView(imageViews.get(i));
            }
        }
    }

    /**
     * Sticky and delivered on the main thread. When registration happens in onCreate, this sets
     * dynamic before initData reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDynamicDetailEvent(GroupDynamicEntity entity) {
        dynamic = entity;
    }

    private View.OnLongClickListener longClickListener
            = new View.OnLongClickListener() {

        // Copies the dynamic's Detail text to the clipboard. It returns false when there is no
        // text, so the long press is not consumed.
        @Override
        public boolean onLongClick(View v) {
            if (dynamic == null || TextUtils.isEmpty(dynamic.Detail)) {
                return false;
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Detail", dynamic.Detail));
            return true;
        }
    };
    private View.OnClickListener imageClickListener
            = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Maps the tapped view back to its image index. The bounds check is needed because
            // there are always nine views but only as many URLs as the dynamic has images.
            int position = imageViews.indexOf(v);
            if (imageUrls != null && position >= 0 && position < imageUrls.length
                    && !TextUtils.isEmpty(imageUrls[position])) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrls[position])));
            }
        }
    };

    private View.OnClickListener clickListener
            = new View.OnClickListener() {

        // Dispatches all header and tab clicks by view id.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.imgbtn_back:
                    broadcastResult(false);
                    finish();
                    break;
                case R.id.imgbtn_action: {
                    shareDynamic();
                }
                break;
                case R.id.llyt_comment: {
                    // Tapping the comment tab while already on page 0 opens or closes the comment
                    // input. Otherwise it only switches to page 0.
                    if (viewPager.getCurrentItem() == 0) {
                        toggleCommentInput();
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
                break;

                case R.id.llyt_zan: {
                    // Tapping the zan tab while already on page 1 requests the praise list again.
                    // Otherwise it only switches to page 1.
                    if (viewPager.getCurrentItem() == 1) {
                        loadZanList();
                    } else {
                        viewPager.setCurrentItem(1);
                    }
                }
                break;
                case R.id.llyt_comment_txt:
                    if (viewPager.getCurrentItem() == 0) {//动态评论/心情页面
                        toggleCommentInput();
                    } else {//点赞页面
                        viewPager.setCurrentItem(0);
                    }

                    break;
                case R.id.llyt_zan_txt:
                    if (viewPager.getCurrentItem() == 1) {
                        loadZanList();
                    } else {
                        viewPager.setCurrentItem(1);
                    }
                    break;
                case R.id.tv_delete:
                    // Opens the ConfirmDialog with the delete-confirmation text. Its only listener
                    // dismisses it.
                    showProgressDialog(getString(R.string.short_confirm_delete_dynamic));
                    break;
                default:
                    break;
            }

        }
    };

    private FaceEditView.OnSendClickListener sendListener
            = new FaceEditView.OnSendClickListener() {

        // Closes the panel first. Empty text is not sent. The reply target is whatever
        // replyCommentId holds at this moment: 0 after toggleCommentInput, or the comment id set
        // by CommentReceiver.
        @Override
        public void onSend(View view, String content) {
            hideInputPanel();
            if (!TextUtils.isEmpty(content)) {
				replyComment(dynamicId, content, replyCommentId);
			}
        }
    };

    /**
     * Handles action_group_dynamic_comment broadcasts. Type 1 opens a reply to a comment, and type
     * 2 means a comment was removed.
     */
    class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action_group_dynamic_comment")) {
                int type = intent.getIntExtra("type", 0);
                int replyUserId = intent.getIntExtra("ReplyUserId", 0);
                if (type == 1) {
                    // A reply is offered only when ReplyUserId differs from the id returned by
                    // user.getUserId(), so that user does not get a reply prompt for their own
                    // comment.
                    if (!user.getUserId().equals(String.valueOf(replyUserId))) {
                        replyNickname = intent.getStringExtra("ReplyNickname");
                        replyCommentId = intent.getIntExtra("CommentId", 0);
                        toggleReplyInput();

                    }
                } else if (type == 2) {
                    // Decrements the local count without a lower bound. refreshCommentCount then
                    // shows the plain label for any value of zero or below.
                    dynamic.CommentCount--;
                    refreshCommentCount();
                }
            }
        }

    }

    /**
     * Draws detailLayout into a bitmap as wide as the screen minus twice the content margin, and
     * as tall as the layout plus that margin above and below. The canvas is shifted down by one
     * margin first. The share button is made visible on the main thread once the bitmap exists.
     */
    final void shareDynamic() {
        int imgWidthsPx = DensityUtils.getScreenWidth(this) - (getResources().getDimensionPixelOffset(R.dimen.group_dynamic_content_margin) * 2);
        int imgTopPx = getResources().getDimensionPixelOffset(R.dimen.group_dynamic_content_margin);
        Observable.just(dynamic)
                .map(groupDynamicEntity -> {
                    // 按内容宽度把动态详情绘制成分享图
                    Bitmap shareBitmap = Bitmap.createBitmap(imgWidthsPx,
                            detailLayout.getHeight() + imgTopPx * 2, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(shareBitmap);
                    canvas.translate(0, imgTopPx);
                    detailLayout.draw(canvas);
                    return shareBitmap;
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(bitmap -> shareButton.setVisibility(View.VISIBLE));

    }
}
