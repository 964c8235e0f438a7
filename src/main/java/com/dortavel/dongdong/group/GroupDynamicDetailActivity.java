/*
 * Shows one group post with its author header, a text-and-image or link body, like and comment
 * counts, and a pager of comment and like tabs, and lets the user comment, reply, like, unlike and
 * delete. The post arrives either as a sticky EventBus GroupDynamicEntity, which initData renders
 * at once, or from the server via getDongCircleDetail. Each successful load goes through
 * dealDetail, which builds the linked text off the main thread and then calls initDetailData to
 * rebuild the header. dynamicEntity is shared state that the render, the click handlers, the
 * comment broadcast receiver and the like and comment callbacks all read and update in place. One
 * reply editor is toggled by showReply and hideReply, guarded by isEmojiEditOpen, while
 * onLayoutChange watches for the soft keyboard to swap the editor with the bottom bar.
 */
package com.dortavel.dongdong.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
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

import com.bumptech.glide.Glide;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi2;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.app.ActivityStack;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.group.GroupDynamicEntity;
import com.dortavel.entity.group.GroupDynamicImageEntity;
import com.dortavel.fragment.group.DynamicDetailCommentFragment;
import com.dortavel.fragment.group.DynamicDetailZanFragment;
import com.dortavel.module.group.DongCircleDetailFragmentAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.common.util.DisplayUtil;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.LinkTouchListener;
import com.dortavel.utils.TextLinkUtil;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FaceEditView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeaderViewPagerFragment;
import com.dortavel.widget.HeaderViewPagerLayout;
import com.dortavel.widget.JobsTextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnLayoutChangeListener so that resizes of llyt_detail can be read as the soft
 * keyboard opening or closing.
 */
public class GroupDynamicDetailActivity extends BaseFragmentActivity
        implements View.OnLayoutChangeListener
{
    /**
     * 文字和图片
     */
    public static final int TYPE_TEXT_AND_PIC = 0;
    /**
     * 链接
     */
    public static final int TYPE_LINK = 1;

    private final String TAG = "GroupDynamicDetailActivity";
    private boolean isShowShare = true;
    private LinearLayout llyt_zan_txt, llyt_comment_txt;
    private LinearLayout llyt_comment, llyt_zan;
    private ImageButton imgbtn_action, imgbtn_back;
    /**
     * Post id used for every server call and for creating both tab fragments. It is taken from the
     * sticky entity when one was delivered, otherwise from the "dynamicId" intent extra,
     * defaulting to 0.
     */
    private int dynamicId;
    private FaceEditView llyt_emoji;
    private LinearLayout llyt_bottom_bar;
    private LinearLayout llyt_details_header;
    private LinearLayout llyt_detail, llyt_content;
    private FontTextView tv_name, tv_content, tv_finish, tv_time,
            tv_comment_num, tv_zan, tv_zan_text, tv_comment_txt,
            tv_textcontent, tv_title, tv_delete, tv_comment_title;
    public TextView tv_from_group;
    private ImageView imgv_img, imgv_head;
    private ImageView imgv_v, imgv_zan, imgv_comment_index, imgv_comment_icon, imgv_zan_index, imgv_zan_icon;
    private PtrFrameLayout ptr;
    private ViewPager viewPager;
    private View view;

    private HeaderViewPagerLayout scrollableLayout;
    private List<HeaderViewPagerFragment> fragments;
    private DynamicDetailCommentFragment commentFragment;
    private DynamicDetailZanFragment zanFragment;
    private JobsTextView jbtv_jobs;

    /**
     * Replaced wholesale by each successful load, and mutated in place by like, comment and
     * deletion events. A DynamicId of 0 here means the server copy has not loaded yet, which the
     * click handlers test before acting.
     */
    private GroupDynamicEntity dynamicEntity;
    private CommonDialog delDialog;
    private LayoutInflater inflater;
    private FrameLayout flyt_content;
    /**
     * Guard that stops overlapping like or unlike requests. It is set before the call and cleared
     * in onNext or onError.
     */
    private boolean isAddzan;
    private LinearLayout llyt_from_group;

    /**
     * Pixel threshold for keyboard detection, set to one third of the screen height in onCreate.
     */
    private int keyHeight = 0;
    /**
     * True while the reply editor is shown. showReply and hideReply test and flip it, and the back
     * key, onSend and the toggles rely on it.
     */
    private boolean isEmojiEditOpen;
    private InputMethodManager imm;
    private boolean isDowning, isUping;
    private CommentReceiver Receiver;

    /**
     * Reply target filled by CommentReceiver. An empty nickname with CommentId 0 makes the next
     * send a top-level comment, and showComment and a successful comment reset both values to that
     * state.
     */
    private String ReplyText, ReplyNickname = "";
    private int CommentId;
    /**
     * The 500-character limit is enforced twice: by the editor's LengthFilter and by the
     * trimmed-text check in onSend.
     */
    private final int textLength = 500;


    /**
     * Parallel arrays indexed by image position, rebuilt on each text-and-image render and handed
     * to the image viewer when a picture is tapped.
     */
    private String[] ImgSmallUrl, ImgBigUrl;
    private int[] ImgHeigth, ImgWidth;
    /**
     * Pool of nine reusable ImageViews created once in initUI. Index i shows ImageList item i.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();


    /**
     * Handles "action_group_dynamic_comment" broadcasts. Type 1 asks to reply to a comment and
     * type 2 reports that a comment was deleted.
     */
    class CommentReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("action_group_dynamic_comment"))
            {
                // 获取消息来源
                int type = intent.getIntExtra("type", 0);
                // A missing extra reads as 0, which only matches a current user whose id is also
                // 0.
                int ReplyUserId = intent.getIntExtra("ReplyUserId", 0);

                if (type == 1)//获取信息来源是评论的回复
                {
                    // Replies aimed at the current user's own comment are ignored. Comparing the
                    // string forms gives the same result as comparing the two ints.
                    if (String.valueOf(user.getUserId()).equals(String.valueOf(ReplyUserId)))
                    {
                        return;
                    }
                    // These values must be stored before showCommentUser runs, because it reads
                    // ReplyNickname for the hint, and onSend later sends CommentId as the reply
                    // target.
                    ReplyNickname = intent.getStringExtra("ReplyNickname");
                    CommentId = intent.getIntExtra("CommentId", 0);

                    showCommentUser();

                } else if (type == 2) //获取信息来源是删除评论
                {
                    // Keeps the header count in step with a deletion made in the comment list,
                    // then refreshes the label and its indicator width.
                    dynamicEntity.CommentCount--;
                    initCommentNum();
                }
            }
        }

    }

    @Override
    protected void onDestroy()
    {
        // Undoes both registrations made in onCreate. EventBus would otherwise keep a reference to
        // the finished activity.
        super.onDestroy();


        if (Receiver != null)
        {
            this.unregisterReceiver(Receiver);
        }

        hideInputMethod();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Closes the keyboard when the screen leaves the foreground, so it does not stay open over
        // the next screen.
        hideInputMethod();
    }

    @Override
    protected void onResume()
    {
        super.onResume();



        // Keyboard detection depends on llyt_detail's bottom edge moving when the window resizes.
        // onLayoutChange compares each old bottom with the new one.
        llyt_detail.addOnLayoutChangeListener(this);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        // Registration comes before initData. EventBus hands a pending sticky GroupDynamicEntity
        // to onDynamicDetailEvent during register on this main thread, so dynamicEntity is already
        // set when initData checks it.
        EventBus.getDefault().register(this);


        Receiver = new CommentReceiver();
        IntentFilter filter = new IntentFilter("action_group_dynamic_comment");
        registerReceiver(Receiver, filter);

        // Example: a screenHeight of 1920 gives 640, so the bottom edge must move by more than 640
        // px to count as a keyboard change.
        keyHeight = screenHeight / 3;

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initUI();
        initData();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {

        // The zero checks skip the first layout, where there is no old bottom yet. Example:
        // oldBottom 1800 and bottom 1000 give a drop of 800 > 640, so the keyboard is taken as
        // open and the bottom bar is hidden.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight)
        {
            // 键盘被打开
            Logger2.info(TAG, "监听到软键盘弹起...");
            llyt_bottom_bar.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight)
        {
            Logger2.info(TAG, "监听到软件盘关闭...");

            // When the emoji panel replaced the keyboard, the editor must stay open. Only a real
            // close hides the reply area and restores the bottom bar.
            if (!llyt_emoji.emojiVisible)
            {
                hideReply();
                llyt_bottom_bar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds views and listeners once. This must run before initData, which uses viewPager,
     * scrollableLayout and the image pool.
     */
    private void initUI()
    {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        imgbtn_action = (ImageButton) findViewById(R.id.imgbtn_action);
        llyt_details_header = (LinearLayout) findViewById(R.id.llyt_details_header);
        llyt_detail = (LinearLayout) findViewById(R.id.llyt_detail);
        tv_name = (FontTextView) findViewById(R.id.tv_name);
        imgv_head = (ImageView) findViewById(R.id.imgv_head);
        imgv_v = (ImageView) findViewById(R.id.imgv_v);
        tv_comment_num = (FontTextView) findViewById(R.id.tv_comment_num);
        llyt_content = (LinearLayout) findViewById(R.id.llyt_content);
        tv_time = (FontTextView) findViewById(R.id.tv_time);
        llyt_comment_txt = (LinearLayout) findViewById(R.id.llyt_comment_txt);
        llyt_zan_txt = (LinearLayout) findViewById(R.id.llyt_zan_txt);

        llyt_comment = (LinearLayout) findViewById(R.id.llyt_comment);
        llyt_zan = (LinearLayout) findViewById(R.id.llyt_zan);

        llyt_bottom_bar = (LinearLayout) findViewById(R.id.llyt_bottom_bar);

        tv_zan = (FontTextView) findViewById(R.id.tv_zan);
        tv_zan_text = (FontTextView) findViewById(R.id.tv_zan_text);
        tv_comment_txt = (FontTextView) findViewById(R.id.tv_comment_txt);
        llyt_emoji = (FaceEditView) findViewById(R.id.llyt_emoji);


        imgv_zan = (ImageView) findViewById(R.id.imgv_zan);

        imgv_comment_index = (ImageView) findViewById(R.id.imgv_comment_index);
        imgv_zan_index = (ImageView) findViewById(R.id.imgv_zan_index);
        jbtv_jobs = (JobsTextView) findViewById(R.id.jbtv_jobs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imgv_comment_icon = (ImageView) findViewById(R.id.imgv_comment_icon);
        imgv_zan_icon = (ImageView) findViewById(R.id.imgv_zan_icon);
        tv_delete = (FontTextView) findViewById(R.id.tv_delete);
        tv_content = (FontTextView) findViewById(R.id.tv_content);
        llyt_from_group = (LinearLayout) findViewById(R.id.llyt_from_group);
        tv_from_group = (TextView) findViewById(R.id.tv_from_group);

        llyt_comment_txt.setOnClickListener(listener);
        llyt_zan_txt.setOnClickListener(listener);
        imgbtn_back.setOnClickListener(listener);
        llyt_comment.setOnClickListener(listener);
        llyt_zan.setOnClickListener(listener);
        imgbtn_action.setOnClickListener(listener);
        llyt_details_header.setOnClickListener(listener);
        imgv_head.setOnClickListener(listener);
        tv_delete.setOnClickListener(listener);
        llyt_details_header.setOnLongClickListener(longListener);
        llyt_emoji.setOnSendClickListener(onSendClickListener);

        imgbtn_action.setImageResource(R.drawable.ic_promotion_share);
        imgbtn_action.setVisibility(View.INVISIBLE);

        // Caps typed input at textLength. onSend repeats the check on the trimmed text.
        llyt_emoji.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
        scrollableLayout = (HeaderViewPagerLayout) findViewById(R.id.scrollableLayout);
        ptr = (PtrFrameLayout) findViewById(R.id.ptr);
        // Pull-to-refresh starts only when the header layout is scrolled to the top. The refresh
        // reloads the post, and getDongCircleDetail calls refreshComplete on success, failure and
        // error.
        ptr.setPtrHandler(new PtrHandler()
        {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                return scrollableLayout.isScrolledToTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                getDongCircleDetail(dynamicId);

            }
        });

        // Nine views match addImage's upper bound of a three-by-three grid. Each view opens the
        // large-image viewer through imageClickListener.
        for (int i = 0; i < 9; i++)
        {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setOnClickListener(imageClickListener);
            imageViews.add(img);
        }
    }

    /**
     * Renders any cached post, always requests a fresh copy, and then sets up the two tab
     * fragments, the tab indicators and the scroll callbacks.
     */
    private void initData()
    {
        tv_title.setText("动态详情");

        if (dynamicEntity != null)
        {
            // Removing the sticky event stops a later instance of this screen from receiving this
            // same post again.
            EventBus.getDefault().removeStickyEvent(dynamicEntity);
            dynamicId = dynamicEntity.DynamicId;
            initDetailData(dynamicEntity);
        } else
        {


            // Without a cached post, an empty entity keeps the null checks passing. Its DynamicId
            // stays 0 until the server answers, so comment and like taps trigger a reload instead.
            dynamicEntity = new GroupDynamicEntity();
            dynamicId = getIntent().getIntExtra("dynamicId", 0);

        }
        getDongCircleDetail(dynamicId);

        fragments = new ArrayList<>();

        // Both fragments are created with dynamicId. When no sticky post and no extra were given,
        // that id is 0.
        commentFragment = DynamicDetailCommentFragment.newInstance(dynamicId);
        zanFragment = DynamicDetailZanFragment.newInstance(dynamicId);

        fragments.add(commentFragment);
        fragments.add(zanFragment);

        // Tab 0 (comments) is shown first, so the header layout must scroll that fragment at the
        // start.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));

        DongCircleDetailFragmentAdapter adapter = new DongCircleDetailFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        imgv_comment_index.setBackgroundResource(R.drawable.ic_dongcircle_sel);
        imgv_zan_index.setBackgroundResource(0);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The header layout has to follow the list of the tab now visible. Otherwise its
                // scrolling would drive the hidden tab.
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
                initIndexLength();

                switch (position)
                {
                    case 0: //第一页
                        imgv_comment_index.setBackgroundResource(R.drawable.ic_dongcircle_sel);
                        imgv_zan_index.setBackgroundResource(0);
                        break;
                    case 1://第二页
                        imgv_zan_index.setBackgroundResource(R.drawable.ic_dongcircle_sel);
                        imgv_comment_index.setBackgroundResource(0);
                        break;
                }

            }
        });


        // Any scroll closes the editor and restores the bottom bar. Copying is blocked while the
        // scroll is in progress.
        scrollableLayout.setOnScrollListener(new HeaderViewPagerLayout.OnScrollListener()
        {
            @Override
            public void onScroll(int currentY, int maxY)
            {
                hideReply();

                isAllowCopy = false;

                llyt_bottom_bar.setVisibility(View.VISIBLE);


            }

            @Override
            public void onScrolled()
            {
                // Only after a scroll ends does a long press on the header open the copy dialog
                // again.
                isAllowCopy = true;

            }
        });


        viewPager.setCurrentItem(0);


        // Repeats the indicator measurement 100 ms later, after the first layout pass, using
        // whatever label text and icon sizes are in place by then.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                initIndexLength();
            }
        }, 100);
    }

    /**
     * Sizes each tab's underline to its icon width plus 5 dp plus its label's text width. Example:
     * a 48 px icon, 5 dp = 15 px at density 3, and 90 px of text give 153 px. Both labels are
     * measured with tv_comment_num's text size.
     */
    private void initIndexLength()
    {
        Paint paint = new Paint();
        paint.setTextSize(tv_comment_num.getTextSize());

        int text_length = (int) paint.measureText(tv_comment_num.getText().toString());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgv_comment_index.getLayoutParams();
        params.width = imgv_comment_icon.getDrawable().getBounds().width() + DensityUtils.dpToPx(this, 5) + text_length;
        imgv_comment_index.setLayoutParams(params);


        int text_length2 = (int) paint.measureText(tv_zan.getText().toString());
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imgv_zan_index.getLayoutParams();
        params2.width = imgv_zan_icon.getDrawable().getBounds().width() + DensityUtils.dpToPx(this, 5) + text_length2;
        imgv_zan_index.setLayoutParams(params2);
    }


    private void showDelDialog(String Content)
    {
        // Only a confirm deletes, and it deletes the current dynamicId. Cancel just closes the
        // dialog.
        delDialog = new CommonDialog(this).setContent(Content);
        delDialog.setListener(new CommonDialog.OnCommonDialogListener()
        {
            @Override
            public void clickSure()
            {
                delDialog.dismiss();
                deleteDynamic(dynamicId);
            }

            @Override
            public void clickCancel()
            {
                delDialog.dismiss();
            }
        });
        delDialog.show();
    }

    /**
     * 删除动态
     *
     * @param DynamicId 动态ID
     */
    private void deleteDynamic(int DynamicId)
    {
        // Asks the server to delete the post. On status 200 it broadcasts the deletion before
        // finishing. Any other status leaves the screen as it is, with no message.
        GroupApi.deleteDynamic(DynamicId, new StringObserver()
        {
            @Override
            public void onNext(String json)
            {
                // The reply can arrive after the activity has gone. Touching views or finishing
                // then is skipped.
                if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                {
                    return;
                }
                Gson gson = new Gson();
                JsonResponse<String, String> response = gson.fromJson(json, new TypeToken<JsonResponse<String, String>>()
                {
                }.getType());

                if (response.StatsCode == 200)
                {
                    //发送数据
                    sendDataToDongCircleList(true);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e)
            {
                if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                {
                    return;
                }
                NetworkUtils.showError(GroupDynamicDetailActivity.this);
            }
        });
    }

    private void showComment()
    {
        // Clearing the reply target makes whatever is sent next a top-level comment, not a reply.
        ReplyNickname = "";
        CommentId = 0;

        // Toggles the editor. Opening shows the keyboard and hides the bottom bar, and closing
        // does the reverse.
        if (!isEmojiEditOpen)
        {
            showReply();

            llyt_emoji.getEditText().setHint("请输入评论内容");
            isEmojiEditOpen = true;

            llyt_bottom_bar.setVisibility(View.GONE);
        } else
        {
            hideReply();
            isEmojiEditOpen = false;

            llyt_bottom_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle as showComment, but keeps ReplyNickname and CommentId from the broadcast so the
     * send becomes a reply. If the editor is already open, a reply request closes it instead.
     */
    private void showCommentUser()
    {
        if (!isEmojiEditOpen)
        {
            showReply();

            llyt_emoji.getEditText().setHint("回复:" + ReplyNickname);
            isEmojiEditOpen = true;

            llyt_bottom_bar.setVisibility(View.GONE);
        } else
        {
            hideReply();
            isEmojiEditOpen = false;

            llyt_bottom_bar.setVisibility(View.VISIBLE);
        }
    }

    private void hideInputMethod()
    {
        // Uses the editor's window token, so llyt_emoji must already be bound, which initUI does
        // before any caller can run.
        imm.hideSoftInputFromWindow(llyt_emoji.getWindowToken(), 0);
    }

    private void showInputMethod()
    {
        llyt_emoji.getEditText().requestFocus();
        // SHOW_FORCED shows the keyboard without waiting for a touch on the field.
        imm.showSoftInput(llyt_emoji.getEditText(), InputMethodManager.SHOW_FORCED);
    }

    /**
     * A no-op when the editor is already open. Otherwise it makes the editor visible, clickable
     * and focusable, marks it open, and pops the keyboard.
     */
    private void showReply()
    {
        if (isUping || isEmojiEditOpen)
        {
            return;
        }
        if (llyt_emoji.getVisibility() == View.GONE)
        {
            llyt_emoji.setVisibility(View.VISIBLE);
        }
        llyt_emoji.setClickable(true);
        llyt_emoji.getEditText().setClickable(true);
        llyt_emoji.getEditText().requestFocus();
        llyt_emoji.getEditText().setFocusableInTouchMode(true);
        isUping = false;
        isEmojiEditOpen = true;

        showInputMethod();
    }

    /**
     * A no-op when the editor is already closed. Otherwise it hides the editor, the emoji panel
     * and the keyboard. Restoring the bottom bar is left to the callers.
     */
    private void hideReply()
    {
        if (isDowning || !isEmojiEditOpen)
        {
            return;
        }
        isDowning = false;
        isEmojiEditOpen = false;
        llyt_emoji.setVisibility(View.GONE);
        llyt_emoji.setClickable(false);
        llyt_emoji.getEditText().setClickable(false);
        llyt_emoji.getEditText().clearFocus();
        llyt_emoji.getEditText().setFocusableInTouchMode(false);
        llyt_emoji.hideEmojiPanel();
        hideInputMethod();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Back first closes an open editor and consumes the key. Otherwise it broadcasts the
        // latest counts and lets the default handling finish the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (isEmojiEditOpen)
            {
                hideReply();

                llyt_bottom_bar.setVisibility(View.VISIBLE);

                return true;
            } else
            {

                sendDataToDongCircleList(false);

                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //长按复制
    private View.OnLongClickListener longListener = new View.OnLongClickListener()
    {
        // Always returns true, so a long press on the header never also fires its click, which
        // would open the editor.
        @Override
        public boolean onLongClick(View v)
        {
            switch (v.getId())
            {
                case R.id.llyt_details_header:
                    // Copies the raw Detail text, not the linked spannable, and only when
                    // isAllowCopy has been set by a finished scroll.
                    if (isAllowCopy && !StringUtils.isEmpty(dynamicEntity.Detail))
                    {
                        TextLinkUtil.showCopyDialog(GroupDynamicDetailActivity.this, dynamicEntity.Detail);
                    }
                    break;
            }
            return true;
        }
    };


    /**
     * 初始化顶部内容
     */
    private void initDetailData(final GroupDynamicEntity entity)
    {
        // Rebuilds the whole header body, and can run several times: from initData with the cached
        // post, after each dealDetail, and from onActivityResult. The counts and like state come
        // from dynamicEntity, which every shown caller also passes as entity.
        inflater = LayoutInflater.from(this);
        if (entity == null)
        {
            return;
        }

        initCommentNum();

        initZan();

        initDetailHead(entity);

        // Old body views must go before the new layout is inflated, or each render would stack
        // another copy.
        if (llyt_content != null)
        {
            llyt_content.removeAllViews();
        }

        tv_content.setVisibility(View.GONE);

        // Only ActionType 0 uses the text-and-image layout. Every other value, including 2 and 3,
        // is drawn as a link card.
        if (entity.ActionType == TYPE_TEXT_AND_PIC)
        {
            view = inflater.inflate(R.layout.listitem_group_dynamic_detail, null);
            llyt_content.addView(view);

            tv_textcontent = (FontTextView) view.findViewById(R.id.tv_textcontent);
            // The pooled ImageViews still belong to the previous grid. They must be detached
            // before addImage adds them to the new container, because a view with a parent cannot
            // be added again.
            if (flyt_content != null)
            {
                flyt_content.removeAllViews();
            }
            flyt_content = (FrameLayout) view.findViewById(R.id.flyt_content);

            tv_finish = (FontTextView) view.findViewById(R.id.tv_finish);

            if (StringUtils.isEmpty(entity.Detail))
            {
                tv_textcontent.setVisibility(View.GONE);
            } else
            {
                tv_textcontent.setText(entity.Detail);
                tv_textcontent.setVisibility(View.VISIBLE);

            }

            if (entity.ImageList == null || entity.ImageList.size() == 0)
            {
                flyt_content.setVisibility(View.GONE);
            } else
            {
                flyt_content.setVisibility(View.VISIBLE);

                // Arrays are sized to this post's image count and filled in list order. Their
                // length is what addImage uses as the image count.
                ImgSmallUrl = new String[entity.ImageList.size()];
                ImgHeigth = new int[entity.ImageList.size()];
                ImgWidth = new int[entity.ImageList.size()];
                ImgBigUrl = new String[entity.ImageList.size()];

                for (int i = 0; i < entity.ImageList.size(); i++)
                {

                    GroupDynamicImageEntity imageEntity = entity.ImageList.get(i);
                    ImgSmallUrl[i] = imageEntity.ThumbImageUrl;
                    ImgHeigth[i] = imageEntity.Height;
                    ImgWidth[i] = imageEntity.Width;
                    ImgBigUrl[i] = imageEntity.ImageUrl;
                    // Loads the full-size ImageUrl into pooled view i, with a placeholder until it
                    // arrives. The thumbnail URL is only stored for the viewer.
                    Glide.with(this).load(imageEntity.ImageUrl).placeholder(R.drawable.bg_img_default).into(imageViews.get(i));
                }
                addImage(entity.ImageList);

            }


            if (entity.Detail != null)
            {
                // Swaps the plain Detail set above for the linked spannable built in dealDetail.
                // LinkTouchListener makes the link spans react to touches.
                tv_textcontent.setOnTouchListener(new LinkTouchListener());

                tv_textcontent.setText(dynamicEntity.getDetailSsb());
            }
        } else
        {
            tv_content.setVisibility(View.VISIBLE);

            view = inflater.inflate(R.layout.view_link, null);

            LinearLayout llyt_link = (LinearLayout) view.findViewById(R.id.llyt_comment_link);
            imgv_img = (ImageView) view.findViewById(R.id.imgv_img);
            tv_comment_title = (FontTextView) view.findViewById(R.id.tv_comment_title);

            llyt_content.removeAllViews();

            LinearLayout.LayoutParams buyLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llyt_content.addView(view, buyLp);
            // The link image is set only while this activity is in the ActivityStack.
            if (ActivityStack.getInstance().contains(this))
            {
                // Types 2 and 3 show a fixed local icon in place of LinkImageUrl.
                if (entity.ActionType == 2 || entity.ActionType == 3)
                {
                    imgv_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_wenwen));
                } else
                {
                    Glide.with(this).load(entity.LinkImageUrl).placeholder(R.drawable.bg_default_img).into(imgv_img);
                }

            }


            tv_comment_title.setText(entity.LinkTitle);
            tv_content.setText(entity.Detail);

            // A tap anywhere on the body opens LinkUrl in the browser.
            llyt_content.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IntentNavigator.startBrowser(GroupDynamicDetailActivity.this, entity.LinkUrl);
                }
            });
        }
        // Delete is offered only when the server grants DeletePermissions for this post.
        if (entity.DeletePermissions)
        {
            tv_delete.setVisibility(View.VISIBLE);

        } else
        {
            tv_delete.setVisibility(View.GONE);
        }
    }

    private void initDetailHead(final GroupDynamicEntity entity)
    {
        // PublishTime is turned into a date by DateUtils.fromTimestamp and formatted with an empty
        // pattern argument.
        tv_time.setText(DateUtils.format(DateUtils.fromTimestamp(entity.PublishTime), ""));
        tv_name.setText(entity.UserName);

        // If the avatar load throws, the exception is only printed, and the name, time and group
        // line still render.
        try
        {
            Glide.with(this).load(entity.UserFace).placeholder(R.drawable.ic_user_man_head).into(imgv_head);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The "from group" line appears only when GroupName is non-empty, and tapping it passes
        // GroupId to IntentNavigator.startAddGroupDynamic.
        if (!TextUtils.isEmpty(entity.GroupName))
        {
            llyt_from_group.setVisibility(View.VISIBLE);
            tv_from_group.setText(entity.GroupName);
            tv_from_group.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IntentNavigator.startAddGroupDynamic(GroupDynamicDetailActivity.this, entity.GroupId);
                }
            });
        } else
        {
            llyt_from_group.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a PraiseCount of 3 shows "赞3" on the tab and "3" on the bottom bar. A count of 0 or
     * less shows the zan string on both.
     */
    private void initZan()
    {
        if (dynamicEntity.PraiseCount > 0)
        {
            tv_zan.setText("赞" + dynamicEntity.PraiseCount);
            tv_zan_text.setText("" + dynamicEntity.PraiseCount);
        } else
        {
            tv_zan.setText(getText(R.string.zan));
            tv_zan_text.setText(getText(R.string.zan));
        }
        if (dynamicEntity.IsPraise)
        {
            imgv_zan.setBackgroundResource(R.drawable.ic_zan_press);

        } else
        {
            imgv_zan.setBackgroundResource(R.drawable.ic_zan_nor);
        }

        // The tab label width may have changed, so the underline is measured again.
        initIndexLength();

    }

    private void initCommentNum()
    {
        // Can be reached from the broadcast receiver and the comment callback, which both read
        // dynamicEntity, so a null entity is skipped.
        if (dynamicEntity == null)
        {
            return;
        }

        if (dynamicEntity.CommentCount > 0)
        {
            // Counts above zero go through the comment_count format string. Zero or a negative
            // count falls back to the plain "评论" label.
            tv_comment_num.setText(String.format(getString(R.string.comment_count), dynamicEntity.CommentCount));
        } else
        {
            tv_comment_num.setText("评论");
        }

        initIndexLength();
    }


    /**
     * 加载动态详情
     *
     * @param DynamicId 动态id
     */
    private void getDongCircleDetail(int DynamicId)
    {
        // Fetches the post. On status 200 it stores the new entity and hands it to dealDetail,
        // which renders once the linked text is built, so nothing is drawn straight from this
        // callback.
        GroupApi2.getDynamicDetail(DynamicId, new StringObserver()
        {
            @Override
            public void onNext(String json)
            {
                if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                {
                    return;
                }
                Gson gson = new Gson();
                JsonResponse<GroupDynamicEntity, String> response = gson.fromJson(json, new TypeToken<JsonResponse<GroupDynamicEntity, String>>()
                {
                }.getType());
                if (response.StatsCode == 200)
                {
                    isShowShare = true;
                    dynamicEntity = response.Data;


                    dealDetail();
                } else
                {
                    // A post deleted on the server sets the AppContext refresh flag and closes the
                    // screen. The server message is shown as a toast in every non-200 case.
                    if (response.Message.equals("动态已删除"))
                    {
                        AppContext.isRefreshDongCircleNewMsg = true;
                        finish();
                    }
                    IntentNavigator.showToast(GroupDynamicDetailActivity.this, response.Message);
                }
                // Stops the pull-to-refresh spinner in both the success and failure branches.
                ptr.refreshComplete();
            }

            @Override
            public void onError(Throwable e)
            {
                if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                {
                    return;
                }
                ptr.refreshComplete();
                NetworkUtils.showError(GroupDynamicDetailActivity.this);
            }
        });
    }

    /**
     * 添加评论
     *
     * @param DynamicId 动态Id
     * @param Content   评论内容
     */
    private void comment(int DynamicId, final String Content, int CommentId)
    {
        // Posts a comment, or a reply when CommentId is non-zero. On success it raises the local
        // count, resets the reply target and the editor, and reloads the comment tab so the new
        // entry appears.
        GroupApi2.addComment(DynamicId, Content, CommentId, new StringObserver()
        {
            @Override
            public void onNext(String responseText)
            {
                if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                {
                    return;
                }
                Gson gson = new Gson();
                JsonResponse<Object, String> response = gson.fromJson(responseText, new TypeToken<JsonResponse<Object, String>>()
                {
                }.getType());

                if (response.StatsCode == 200)
                {
                    // The count is kept locally rather than fetched again, so
                    // sendDataToDongCircleList later reports this value.
                    dynamicEntity.CommentCount++;
                    initCommentNum();

                    IntentNavigator.showToast(GroupDynamicDetailActivity.this, "评论成功");

                    ReplyNickname = "";
                    GroupDynamicDetailActivity.this.CommentId = 0;

                    llyt_emoji.getEditText().setHint("请输入评论");
                    llyt_emoji.getEditText().setText("");
                    hideReply();

                    commentFragment.reload();
                } else
                {
                    IntentNavigator.showToast(GroupDynamicDetailActivity.this, response.Message);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                {
                    return;
                }
                ptr.refreshComplete();
                NetworkUtils.showError(GroupDynamicDetailActivity.this);
            }
        });
    }

    /**
     * 点赞
     */
    private void addZan()
    {
        // Likes the post. Local state changes only after the server answers 200, and isAddzan
        // drops repeat taps while the request is pending.
        if (isAddzan)
        {
            return;
        }
        isAddzan = true;

        GroupApi.praiseDynamic(dynamicId, new StringObserver()
        {
            @Override
            public void onNext(String json)
            {
                if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                {
                    return;
                }
                Gson gson = new Gson();
                // The guard is cleared before parsing, so another tap is accepted again as soon as
                // any answer has arrived.
                isAddzan = false;
                JsonToken result = gson.fromJson(json, new TypeToken<JsonToken>()
                {
                }.getType());

                if (result.StatsCode == 200)
                {
                    IntentNavigator.showToast(GroupDynamicDetailActivity.this, "点赞成功");

                    dynamicEntity.IsPraise = true;
                    dynamicEntity.PraiseCount++;


                    // Passes 1 after a like. cancelZan passes 2 after an unlike.
                    zanFragment.refreshList(1);


                    //更新头部
                    initZan();
                } else
                {
                    IntentNavigator.showToast(GroupDynamicDetailActivity.this, result.Message);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                {
                    return;
                }
                isAddzan = false;
                NetworkUtils.showError(GroupDynamicDetailActivity.this);
            }
        });
    }

    /**
     * 取消赞
     */
    private void cancelZan()
    {
        // Reverses addZan with the same in-flight guard, lowering the local PraiseCount and
        // clearing IsPraise only on status 200.
        if (isAddzan)
        {
            return;
        }
        isAddzan = true;

        GroupApi.cancelPraiseDynamic(dynamicId, new StringObserver()
        {
            @Override
            public void onNext(String json)
            {
                if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                {
                    return;
                }
                isAddzan = false;
                Gson gson = new Gson();
                JsonToken result = gson.fromJson(json, new TypeToken<JsonToken>()
                {
                }.getType());

                if (result.StatsCode == 200)
                {
                    IntentNavigator.showToast(GroupDynamicDetailActivity.this, "已取消点赞");

                    dynamicEntity.IsPraise = false;
                    dynamicEntity.PraiseCount--;

                    zanFragment.refreshList(2);
                    //更新头部
                    initZan();
                } else
                {
                    IntentNavigator.showToast(GroupDynamicDetailActivity.this, result.Message);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                {
                    return;
                }
                NetworkUtils.showError(GroupDynamicDetailActivity.this);

                isAddzan = false;
            }
        });
    }

    /**
     * One handler for every tappable view, switched on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {

                // The keyboard is hidden and the current counts are broadcast before finishing,
                // the same as the unconsumed back key.
                case R.id.imgbtn_back:
                    hideInputMethod();

                    sendDataToDongCircleList(false);

                    finish();
                    break;
                case R.id.llyt_comment_txt:

                    viewPager.setCurrentItem(0);
                    break;
                case R.id.llyt_comment:
                    // Login is required before commenting.
                    if (!UserSessionUtil.requireLogin(GroupDynamicDetailActivity.this))
                    {
                        return;
                    }
                    // A DynamicId of 0 means the server copy has not loaded yet. The load is
                    // requested again and the user is asked to wait.
                    if (dynamicEntity != null && dynamicEntity.DynamicId != 0)
                    {
                        showComment();
                    } else
                    {
                        getDongCircleDetail(dynamicId);
                        IntentNavigator.showToast(GroupDynamicDetailActivity.this, "数据加载中，请稍后再操作");
                    }
                    break;
                case R.id.llyt_details_header:
                    // Header taps use isLoggedIn, not requireLogin.
                    if (!UserSessionUtil.isLoggedIn(GroupDynamicDetailActivity.this))
                    {
                        return;
                    }

                    // A draft in the editor blocks the toggle, so a header tap cannot close an
                    // editor that holds unsent text.
                    if (llyt_emoji.getEditText().getText().length() > 0)
                    {
                        return;
                    }
                    showComment();

                    break;

                case R.id.llyt_zan_txt:

                    viewPager.setCurrentItem(1);
                    break;

                case R.id.llyt_zan:
                    if (!UserSessionUtil.requireLogin(GroupDynamicDetailActivity.this))
                    {
                        return;
                    }

                    // Chooses like or unlike from the IsPraise value last seen locally.
                    if (dynamicEntity != null && dynamicEntity.DynamicId != 0)
                    {
                        //赞 取消赞
                        if (!dynamicEntity.IsPraise)
                        {
                            addZan();
                        } else
                        {
                            cancelZan();
                        }

                    } else
                    {
                        getDongCircleDetail(dynamicId);
                        IntentNavigator.showToast(GroupDynamicDetailActivity.this, "数据加载中，请稍后再操作");
                    }
                    break;

                case R.id.imgv_head:
                    // Authors with UserType 8 open the house container with UserId and wait for a
                    // result. Other authors open the user profile with GroupUserId.
                    if (dynamicEntity.UserType == 8)
                    {
                        IntentNavigator.startHouseContainerForResult(GroupDynamicDetailActivity.this, dynamicEntity.UserId);
                    } else
                    {
                        IntentNavigator.startUserInfo(GroupDynamicDetailActivity.this, dynamicEntity.GroupUserId);
                    }
                    break;

                case R.id.tv_delete:
                    showDelDialog("确定要删除该动态吗？");
                    break;

            }
        }
    };

    /**
     * 点击回复
     */
    private FaceEditView.OnFaceEditListener onSendClickListener = new FaceEditView.OnFaceEditListener()
    {
        // Ignores sends while the editor is closed. It rejects empty text after trimming and any
        // text over textLength, then closes the editor and sends the comment or reply.
        @Override
        public void onSend()
        {
            if (!isEmojiEditOpen)
            {
                return;
            }

            // Trimming means text made only of spaces counts as empty.
            ReplyText = llyt_emoji.getEditText().getText().toString().trim();
            if (TextUtils.isEmpty(ReplyText))
            {
                IntentNavigator.showToast(GroupDynamicDetailActivity.this, "请输入回复内容");
                return;
            }
            if (ReplyText.length() > textLength)
            {
                IntentNavigator.showToast(GroupDynamicDetailActivity.this, "内容字数不能超过" + textLength);
                return;
            }


            if (isEmojiEditOpen)
            {
                hideInputMethod();
                hideReply();

                llyt_bottom_bar.setVisibility(View.VISIBLE);
            }
            // Sends only once the server copy has loaded. Before that the text has already been
            // taken from the editor, the editor is closed, and nothing is sent.
            if (dynamicEntity != null && dynamicEntity.DynamicId != 0)
            {
                comment(dynamicEntity.DynamicId, ReplyText, CommentId);
            }

        }

        @Override
        public void onClickInput()
        {
            showInputMethod();
        }
    };

    /**
     * Reacts only to results with data and RESULT_OK, whatever the request code. An "IsDelete"
     * extra closes the screen the same way a deletion here does, and any other such result redraws
     * from the cached post and then fetches it again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null || resultCode != RESULT_OK)
        {
            return;
        }
        boolean isDelete = data.getBooleanExtra("IsDelete", false);

        if (isDelete)
        {
            sendDataToDongCircleList(isDelete);

            finish();
        } else
        {
            initDetailData(dynamicEntity);
            isShowShare = false;

            getDongCircleDetail(dynamicId);

        }
    }

    /**
     * Broadcasts "action_group_dynamic_detail" with the current comment count, like count and like
     * state, so anything holding a copy of this post can match it. It reads dynamicEntity, so that
     * entity must not be null.
     */
    private void sendDataToDongCircleList(boolean isDelete)
    {
        Intent intent = new Intent();
        intent.setAction("action_group_dynamic_detail");

        intent.putExtra("IsDelete", isDelete);
        intent.putExtra("CommentCount", dynamicEntity.CommentCount);
        intent.putExtra("DynamicId", dynamicId);
        intent.putExtra("PraiseCount", dynamicEntity.PraiseCount);
        intent.putExtra("IsPraise", dynamicEntity.IsPraise);

        this.sendBroadcast(intent);
    }

    /**
     * 添加到flyt_context
     *
     * @param ImgUrlList 图片集合
     */
    private void addImage(List<GroupDynamicImageEntity> ImgUrlList)
    {
        // Lays the pooled views into flyt_content. A single image is sized from its own aspect
        // ratio, while two to nine images fill a grid of three equal squares per row. Counts of 0
        // or over 9 add nothing.
        int count = ImgSmallUrl.length;

        if (count <= 0 || count > 9)
        {
            return;
        }

        //图片之间的间距
        int space = 5;
        int spaceDp = DensityUtils.dpToPx(this, space);

        //屏幕宽度
        int screenWidth = DisplayUtil.screenWidth;
        int margin = DensityUtils.dpToPx(this, 30);
        // Square side for a three-column grid: screen width minus 30 dp of margins and two 5 dp
        // gaps, divided by 3. Example: 1080 px at density 3 gives (1080 - 90 - 30) / 3 = 320 px.
        int width = (screenWidth - margin - spaceDp * 2) / 3;

        // The cast requires flyt_content's parent in the inflated item layout to be a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flyt_content.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        flyt_content.setLayoutParams(params);

        int imageMargin = DensityUtils.dpToPx(this, 3);


        FrameLayout.LayoutParams params3;
        if (count <= 1)
        {
            // A missing or non-positive size falls back to one grid-sized square.
            if (ImgWidth[0] <= 0 || ImgHeigth[0] <= 0)
            {
                params3 = new FrameLayout.LayoutParams(width, width);
                flyt_content.addView(imageViews.get(0), params3);
            } else
            {
                int w, h;

                // The longer side is set to two grid cells and the other side keeps the ratio.
                // Example with a cell of 320: 1200x800 gives 640x426, and 600x900 gives 426x640.
                if (ImgWidth[0] >= ImgHeigth[0])
                {
                    w = width * 2;
                    h = ImgHeigth[0] * w / ImgWidth[0];
                    params3 = new FrameLayout.LayoutParams(w, h);
                } else
                {
                    h = width * 2;
                    w = ImgWidth[0] * h / ImgHeigth[0];
                    params3 = new FrameLayout.LayoutParams(w, h);
                }

                flyt_content.addView(imageViews.get(0), params3);

            }
        } else
        {
            for (int i = 0; i < count; i++)
            {
                //每行3张图片
                int roundX = i / 3;
                // Row is i / 3 and column is i % 3. Example: i = 4 sits in row 1, column 1, so
                // both margins are 320 + 15 = 335 px.
                int roundY = i % 3;

                params3 = new FrameLayout.LayoutParams(width, width);
                params3.leftMargin = roundY * width + roundY * spaceDp;
                params3.topMargin = roundX * width + roundX * spaceDp;
                imageViews.get(i).setLayoutParams(params3);

                flyt_content.addView(imageViews.get(i));
            }
        }
    }

    /**
     * Sticky subscriber on the main thread. A post delivered during register in onCreate is
     * rendered by initData, while one arriving later only replaces dynamicEntity and is drawn at
     * the next render.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDynamicDetailEvent(GroupDynamicEntity entity)
    {
        dynamicEntity = entity;
    }


    /**
     * 大图查看
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener()
    {
        // Opens the viewer at the tapped picture. The child index matches the array index because
        // addImage adds the views in list order.
        @Override
        public void onClick(View v)
        {
            if (ImgSmallUrl != null && ImgBigUrl != null)
            {
                //点击的大图下标
                int largindex = flyt_content.indexOfChild(v);
                IntentNavigator.startImageShow(GroupDynamicDetailActivity.this, largindex, ImgSmallUrl, ImgBigUrl, 1);
            }
        }
    };

    /**
     * Starts false and becomes true only through onScrolled, so long-press copying stays off until
     * the header layout reports a finished scroll.
     */
    private boolean isAllowCopy;

    /**
     * Builds the linked text and its line count on an io thread, then renders on the main thread.
     * initDetailData runs only from the completion path, which onError also reaches.
     */
    private void dealDetail()
    {

        // Width available to the text: the screen width minus the content margin on both sides. It
        // is used together with textSize for the line count.
        final int textMaxWidth = DensityUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.group_dynamic_content_margin) * 2;
        final int textSize = getResources().getDimensionPixelOffset(R.dimen.group_dynamic_content_margin);

        Observable.just(dynamicEntity)
                .map(new Function<GroupDynamicEntity, GroupDynamicEntity>()
                {
                    @Override
                    public GroupDynamicEntity apply(GroupDynamicEntity entity) throws Exception
                    {

                        // A null Detail is treated as empty text, so the link builder always gets
                        // a string.
                        SpannableStringBuilder ssb = TextLinkUtil.buildLinkedText(GroupDynamicDetailActivity.this, entity.Detail == null ? "" : entity.Detail.trim(), "", false);
                        entity.setDetailSsb(ssb);

                        int lineCount = TextLinkUtil.countLines(GroupDynamicDetailActivity.this, ssb, textSize, textMaxWidth);
                        entity.setLineCount(lineCount);
                        Logger2.debug("GroupDynamicPresenter", "-----content:" + entity.Detail + "-----lineCount:" + lineCount);
                        return entity;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupDynamicEntity>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(GroupDynamicEntity entity)
                    {
                        // The stream emits a single item and then completes, so onNext only stores
                        // the entity and onComplete draws it.
                        dynamicEntity = entity;
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                        {
                            return;
                        }
                        Logger2.info(TAG, "dealDetail error: " + e);
                        // On failure the plain Detail stands in for the linked text, so
                        // initDetailData still has something to show.
                        if (dynamicEntity.getDetailSsb() == null && dynamicEntity.Detail != null)
                        {
                            dynamicEntity.setDetailSsb(new SpannableStringBuilder(dynamicEntity.Detail));
                        }
                        // RxJava calls onComplete only when no error occurred, so it is called by
                        // hand here to render anyway.
                        onComplete();
                    }

                    @Override
                    public void onComplete()
                    {
                        if (LifecycleUtils.isContextDead(GroupDynamicDetailActivity.this))
                        {
                            return;
                        }
                        // The fragments are updated only after the header is redrawn: the comment
                        // tab is filtered by the author's GroupUserId with 0, and the like list is
                        // refreshed with 1.
                        initDetailData(dynamicEntity);

                        if (commentFragment != null)
                        {
                            commentFragment.setFilter(dynamicEntity.GroupUserId, 0);
                        }
                        if (zanFragment != null)
                        {
                            zanFragment.refreshList(1);
                        }

                    }


                });
    }
}
