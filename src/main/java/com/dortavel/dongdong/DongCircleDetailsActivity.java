/*
 * Shows one circle post above a paged list of its comments, with a comment box and a three-page
 * emoji panel, and lets the user like, collect, share, reply to and delete comments. initUI wires
 * the views and then either fetches the post by CircleId or renders a post passed in as JSON and
 * refreshes it; getComment and getDongCircleDetail fill mData and the list header from ApiRequest
 * callbacks. A Handler carries paging updates, the delete dialog, the reply target and the send
 * throttle between the list listeners and those callbacks. initDetail rebuilds the header whenever
 * the post changes, and leaving the screen broadcasts the post's counters and flags.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.bean.UserInfo;
import com.dortavel.entity.DongCircleCommentEntity;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.module.DongCircleCommentAdapter;
import com.dortavel.module.DongCircleImageAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.util.ClipboardUtil;
import com.dortavel.utils.DateUtil;
import com.dortavel.util.DensityUtil;
import com.dortavel.util.ExpressionResources;
import com.dortavel.util.ExpressionUtils;
import com.dortavel.util.ImageLoadHelper;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.PullToRefreshListView;
import com.dortavel.widget.SelectDialog;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咚咚圈详情
 *
 */
public class DongCircleDetailsActivity extends BaseActivity {

    private static final String TAG = "DongCircleDetailsActivity";

    private LinearLayout llyt_zan, llyt_collect, llyt_content;

    private ViewPager vp_face;

    private LinearLayout llyt_indicator;

    private ImageView imgv_head, imgv_v, image_location;

    ImageView imgv_zan;

    private FontTextView tv_name, tv_time, tv_title, tv_location;

    FontTextView tv_zan, tv_comment_num, tv_collect_num;
    // 咚咚圈实体
    DongDongCircleEntity entity;

    private ImageLoadHelper imageLoad;

    private Button btn_send;

    // 切换表情/键盘
    Button btn_face;

    // 底部表情栏
    FrameLayout llyt_face;

    // 咚咚圈评论列表
    PullToRefreshListView lv_comment;

    // 咚咚圈评论适配器
    DongCircleCommentAdapter mAdapter;

    // 咚咚圈评论数据源
    ArrayList<DongCircleCommentEntity> mData = new ArrayList<DongCircleCommentEntity>();

    // 咚咚圈评论长按弹框选项
    private String[] dialog_text = {"删除", "取消"};
    /**
     * Built once at the end of initUI; handler message 2 shows it, and its first item deletes the
     * comment whose adapter index was saved in ReplyPosition.
     */
    SelectDialog dialog;

    // 评论输入框
    EditText edt_content;

    // 软键盘
    InputMethodManager imm;

    // 收藏按钮
    ImageButton imgbtn_collect;

    private ImageButton imgbtn_back, imgbtn_action, imgbtn_attention;

    private View view;

    // 表情布局
    ArrayList<GridView> grids;

    /**
     * Each image array is paired by index with its name array, so the name at index i is the text
     * inserted for the image at index i. The last index of every page acts as the delete key in
     * the grid listeners.
     */
    int[] expressionImages1;

    String[] expressionImageNames1;

    int[] expressionImages2;

    String[] expressionImageNames2;

    int[] expressionImages3;

    String[] expressionImageNames3;

    // 咚咚圈ID
    int CircleId;

    // 长按待删除评论的位置
    int ReplyPosition = 0;

    // 页码和页数
    int PageIndex = 0;

    /**
     * Paging works on multiples of this size: after page PageIndex the list is considered full
     * only when mData holds at least PageSize * (PageIndex + 1) comments.
     */
    int PageSize = 20;

    // 要回复的人ID，类型，昵称，回复ID
    int UserId, UserType, ReplyId;

    /**
     * Together with UserId, UserType and ReplyId this is the reply target passed to comment(); the
     * values 0, 0, "" and 0 mean a top-level comment on the post rather than a reply.
     */
    String NickName = "";

    // 表情栏显示标记
    Boolean isFace = false;

    // 评论是否已经加载过了的标记
    boolean isLoadedComment = false;

    // 发表评论状态标记
    boolean isSendCommentState = true;

    // 标记是否可以分享
    boolean isShowShare = true;

    private boolean isFirstShowKeyboard = true;

    /**
     * Created in initUI. Message 1 updates the load-more state after a comment page arrives, 2
     * shows the delete dialog, 3 sets the reply target from the comment in msg.obj, and 4
     * re-enables sending after the throttle delay.
     */
    Handler handler;

    /**
     * UI初始化
     */
    private void initUI() {

        // Called from onCreate after imm is assigned, which the hide call and several listeners
        // below depend on; the emoji grids don't exist yet, since initFace runs after this method
        // returns.
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        imgbtn_action = (ImageButton) findViewById(R.id.imgbtn_action);
        imgbtn_attention = (ImageButton) findViewById(R.id.imgbtn_attention);
        btn_face = (Button) findViewById(R.id.btn_face);
        lv_comment = (PullToRefreshListView) findViewById(R.id.lv_comment);
        edt_content = (EditText) findViewById(R.id.edt_content);
        btn_send = (Button) findViewById(R.id.btn_send);
        llyt_face = (FrameLayout) findViewById(R.id.llyt_face);
        llyt_indicator = (LinearLayout) findViewById(R.id.llyt_indicator);
        vp_face = (ViewPager) findViewById(R.id.vp_face);
        tv_title.setText("详情");

        // 不显示头部分割线
        lv_comment.setHeaderDividersEnabled(false);
        // Footer dividers start on and are switched off when a comment load finds no comments, so
        // an empty list shows only the prompt.
        lv_comment.setFooterDividersEnabled(true);

        imgbtn_back.setOnClickListener(clickListener);
        imgbtn_action.setOnClickListener(clickListener);
        btn_face.setOnClickListener(clickListener);
        btn_send.setOnClickListener(clickListener);
        // The comment box is routed through clickListener so that tapping it closes the emoji
        // panel if it is open.
        edt_content.setOnClickListener(clickListener);

        // 隐藏关注按钮
        imgbtn_attention.setVisibility(View.GONE);

        // 获取Intent跳转带过来的咚咚圈实体
        String dongCircleDetails = getIntent().getStringExtra("dongCircleDetails");

        // 标记是否需要获取详情
        boolean isGetDetails = getIntent().getBooleanExtra("isGetDetails", true);

        // 是否需要弹出键盘
        getIntent().getBooleanExtra("isShowKeyboard", false);

        // 退出键盘显示
        imm.hideSoftInputFromWindow(edt_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // isGetDetails defaults to true, so a caller that sets nothing makes this load the post
        // named by the CircleId extra (0 if that is missing). Otherwise the post comes as JSON in
        // dongCircleDetails.
        if (isGetDetails) {
            CircleId = getIntent().getIntExtra("CircleId", 0);
            getDongCircleDetail(CircleId);
            // 页码
            PageIndex = 0;
            getComment(1);
        } else {
            // When no JSON was passed, neither the post nor its comments are requested and entity
            // stays null, which the null checks in the listeners and onKeyDown allow for.
            if (dongCircleDetails != null && !dongCircleDetails.equals("")) {
                entity = new Gson().fromJson(dongCircleDetails,
                        new TypeToken<DongDongCircleEntity>() {
                        }.getType());
                CircleId = entity.CircleId;
                // The passed post is drawn at once so the header shows without waiting, and
                // getDongCircleDetail then redraws it with the server's copy.
                initDetail(entity);
                getDongCircleDetail(CircleId);
                // 页码
                PageIndex = 0;
                getComment(1);
            }
        }

        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Worked example with PageSize 20: on page 0 with 13 comments, 13 < 20
                        // disables load-more; with exactly 20, 20 < 20 is false so load-more stays
                        // enabled, and onLoadMore asks for page 1.
                        if (mData.size() < PageSize * (PageIndex + 1)) {
                            lv_comment.setPullLoadEnable(false);
                        } else {
                            lv_comment.setPullLoadEnable(true);
                        }
                        lv_comment.stopRefresh();
                        break;
                    case 2:
                        dialog.show();
                        break;
                    case 3:
                        // Sent by the item click listener for someone else's comment; the
                        // comment's author and id become the reply target, so the next send goes
                        // out as a reply to that comment.
                        DongCircleCommentEntity commentEntity = (DongCircleCommentEntity) msg.obj;
                        if (commentEntity != null) {
                            UserId = commentEntity.ReplyUserId;
                            UserType = commentEntity.ReplyUserType;
                            NickName = commentEntity.ReplyNickname;
                            ReplyId = commentEntity.ReplyId;
                            edt_content.setHint("回复:" + commentEntity.ReplyNickname);
                            edt_content.requestFocus();
                            // The box is cleared so a reply starts empty; the click listener only
                            // sends this message when the box was already empty.
                            edt_content.setText("");
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                    case 4:
                        // Posted 5000 ms after a send starts, so a second tap on send within that
                        // window is ignored.
                        isSendCommentState = true;
                        break;
                    default:
                        break;
                }
            }

            ;
        };

        mUserPhotoUtil = new UserPhotoUtil(this, mGetUserPhotoListener);
        mAdapter = new DongCircleCommentAdapter(this, mData, handler, mUserPhotoUtil);
        lv_comment.setAdapter(mAdapter);

        // 评论滑动监听事件
        lv_comment.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling closes the keyboard and the emoji panel; slow drags and idle states
                // leave them as they are.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                        // 退出键盘显示
                        imm.hideSoftInputFromWindow(edt_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // 退出表情显示
                        llyt_face.setVisibility(View.GONE);
                        isFace = false;
                        btn_face.setBackgroundResource(R.drawable.ic_dong_circle_face);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // 评论item点击事件
        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is handled as the post header and positions from 2 map to mData index
                // position - 2, so comment index 0 sits at position 2.
                if (position == 1) {
                    // A non-empty box is left alone so a typed draft keeps its current reply
                    // target.
                    if (edt_content.getText().length() > 0)
                        return;

                    // Tapping the header clears any reply target, making the next send a top-level
                    // comment.
                    UserId = 0;
                    UserType = 0;
                    NickName = "";
                    ReplyId = 0;
                    edt_content.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    edt_content.setHint("请输入评论");
                    edt_content.setText("");
                } else if (position > 1) {
                    // 处理点击显示回复
                    Message message = new Message();
                    // Guards the position - 2 lookup: with 3 comments, positions 2 to 4 are valid
                    // and position 5 returns here.
                    if (mData == null || position - 2 >= mData.size())
                        return;
                    DongCircleCommentEntity comment = (DongCircleCommentEntity) mAdapter.getItem(position - 2);
                    message.obj = comment;
                    // The user's own comments can't be replied to, so the tap is ignored.
                    if (comment.ReplyUserId == user.getUserId()) {
                        return;
                    } else {
                        if (edt_content.getText().length() > 0)
                            return;
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                }

                // 隐藏表情
                llyt_face.setVisibility(View.GONE);
                // Reached only when no early return fired; each handled tap also closes the emoji
                // panel and restores the face icon.
                isFace = false;
                btn_face.setBackgroundResource(R.drawable.ic_dong_circle_face);

            }
        });

        // 评论item长按事件
        lv_comment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // 长按详情复制内容
                if (entity == null)
                    return true;
                // Position 1, the header, copies the post text when it has any. Every path returns
                // true, which consumes the long press so onItemClick does not also run for it.
                if (position == 1) {
                    if (!StringUtils.isEmpty(entity.ContentText))
                        ClipboardUtil.copyText(DongCircleDetailsActivity.this, entity.ContentText);
                    return true;
                } else if (position > 1) {
                    // 长按显示删除弹框
                    Message message = new Message();
                    if (mData != null && position - 2 < mData.size()) {
                        message.obj = mAdapter.getItem(position - 2);
                        DongCircleCommentEntity comment = (DongCircleCommentEntity) mAdapter.getItem(position - 2);
                        // The post's owner may delete any comment; anyone else may delete only
                        // comments whose ReplyUserId matches user.getUserId(). The index is kept
                        // in ReplyPosition because the dialog callback runs later.
                        if (entity.UserId == user.getUserId()) {
                            ReplyPosition = position - 2;
                            message.what = 2;
                            handler.sendMessage(message);
                        } else {
                            if (comment.ReplyUserId == user.getUserId()) {
                                ReplyPosition = position - 2;
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        }
                    }
                    return true;
                }
                return true;
            }
        });
        // Pull-to-refresh reloads both the post and the first page of comments; load-more appends
        // the next page.
        lv_comment.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {

            @Override
            public void onRefresh() {
                // 页码
                getDongCircleDetail(CircleId);
                // PageIndex must be reset before getComment, which reads it to build the request.
                PageIndex = 0;
                getComment(1);
            }

            @Override
            public void onLoadMore() {
                // 页码加1
                if (mData.size() >= PageSize * (PageIndex + 1)) {
                    PageIndex++;
                    getComment(2);
                }
            }
        });

        // 评论焦点变化的时候，退出表情栏
        edt_content.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change closes the emoji panel, keeping it and the keyboard from
                // showing together.
                llyt_face.setVisibility(View.GONE);
                isFace = false;
            }
        });

        // 长按评论弹出对话框初始化
        dialog = new SelectDialog(this, dialog_text, R.style.notitle_dialog);
        dialog.setItemSelectListener(new SelectDialog.ItemSelectListener() {

            @Override
            public void selectItem(int index) {
                switch (index) {
                    // Choosing the first item calls deleteComment with the adapter index saved by
                    // the long-press listener; the second item only dismisses.
                    case 0:
                        // 删除评论
                        deleteComment(ReplyPosition);
                        if (dialog.isShowing())
                            dialog.dismiss();
                        break;
                    case 1:
                        if (dialog.isShowing())
                            dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back first broadcasts the post's current state, then either closes an open emoji panel
        // and consumes the key, or lets the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 发送广播
            if (entity != null) {
                // The same broadcast is built on the back button and in onActivityResult, so
                // whatever listens for this action gets the latest like, collect and comment
                // counts.
                Intent intent = new Intent();
                intent.setAction("action_dong_circle_details");
                intent.putExtra("IsDelete", false);
                intent.putExtra("IsCollect", entity.IsCollect);
                intent.putExtra("CommentCount", entity.CommentCount);
                intent.putExtra("CollectCount", entity.CollectCount);
                intent.putExtra("CircleId", entity.CircleId);
                intent.putExtra("ZanCount", entity.ZanCount);
                intent.putExtra("IsZan", entity.IsZan);
                sendBroadcast(intent);
            }

            // 如果表情视图显示，则隐藏表情栏
            if (isFace) {
                llyt_face.setVisibility(View.GONE);
                isFace = false;
                btn_face.setBackgroundResource(R.drawable.ic_dong_circle_face);
                // Returning true keeps the activity open, so the first back press only closes the
                // panel.
                flag = true;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;

    }

    /**
     * Kept so initDetail can remove the previous header before adding a new one; without that each
     * redraw would stack another header on the list.
     */
    private View headView;

    /**
     * Belongs to the current header, so it is null until initDetail first runs; every use checks
     * for null.
     */
    FontTextView tv_prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // imm and imageLoad are set before initUI, which uses imm directly and may call
        // initDetail, which uses imageLoad.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dong_circle_detail);
        imageLoad = ImageLoadHelper.getInstance();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initUI();
        initFace();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化详情部分
     */
    final void initDetail(final DongDongCircleEntity entity) {
        // Rebuilds the whole header from the given post. Its parameter shadows the field, so the
        // listeners set up here read the object that was passed in, not whatever entity holds
        // later.
        LayoutInflater inflater = LayoutInflater.from(this);

        // Removes the old header first so refreshes, reloads after an activity result and collect
        // changes leave one header in the list.
        if (headView != null) {
            lv_comment.removeHeaderView(headView);
        }
        headView = inflater.inflate(R.layout.activity_dong_circle_detail_head, null);
        tv_name = (FontTextView) headView.findViewById(R.id.tv_name);
        tv_prompt = (FontTextView) headView.findViewById(R.id.tv_prompt);
        imgv_head = (ImageView) headView.findViewById(R.id.imgv_head);
        imgv_v = (ImageView) headView.findViewById(R.id.imgv_v);
        tv_comment_num = (FontTextView) headView.findViewById(R.id.tv_comment_num);
        tv_collect_num = (FontTextView) headView.findViewById(R.id.tv_collect_num);
        llyt_content = (LinearLayout) headView.findViewById(R.id.llyt_content);
        tv_location = (FontTextView) headView.findViewById(R.id.tv_location);
        tv_time = (FontTextView) headView.findViewById(R.id.tv_time);
        image_location = (ImageView) headView.findViewById(R.id.image_location);
        imgbtn_collect = (ImageButton) headView.findViewById(R.id.imgbtn_collect);
        llyt_collect = (LinearLayout) headView.findViewById(R.id.llyt_collect);
        llyt_zan = (LinearLayout) headView.findViewById(R.id.llyt_zan);
        tv_zan = (FontTextView) headView.findViewById(R.id.tv_zan);
        imgv_zan = (ImageView) headView.findViewById(R.id.imgv_zan);

        llyt_collect.setOnClickListener(clickListener);
        llyt_zan.setOnClickListener(clickListener);
        imgbtn_collect.setOnClickListener(clickListener);

        // A null post leaves the old header removed and the new one never added.
        if (entity != null) {
            // 设置地址信息
            String location = entity.Location;
            // With no location both location views are hidden and the time loses its padding, so
            // it sits where the location text would be.
            if (location == null || location.equals("")) {
                tv_location.setVisibility(View.GONE);
                image_location.setVisibility(View.GONE);
                tv_time.setPadding(0, 0, 0, 0);
            } else {
                tv_location.setVisibility(View.VISIBLE);
                tv_location.setText(entity.Location);
                image_location.setVisibility(View.VISIBLE);
            }
            // The post's PostTime is formatted by DateUtil.formatTime; the like count is shown as
            // the number followed by 赞.
            tv_time.setText(DateUtil.formatTime(entity.PostTime, ""));
            tv_name.setText(entity.Nickname);
            tv_comment_num.setText(String.format(getString(R.string.comment_count), entity.CommentCount));
            if (entity.IsCollect) {
                imgbtn_collect.setBackgroundResource(R.drawable.ic_favorites_press);
                tv_collect_num.setText("已收藏");
            } else {
                imgbtn_collect.setBackgroundResource(R.drawable.ic_favorites_nor);
                tv_collect_num.setText("收藏");
            }
            tv_zan.setText(entity.ZanCount + "赞");
            if (entity.IsZan) {
                imgv_zan.setBackgroundResource(R.drawable.ic_zan_press);
            } else {
                imgv_zan.setBackgroundResource(R.drawable.ic_zan_nor);
            }

            // Wraps the post in a one-item list to look up its author, then reads the author's
            // head URL and user state; if no UserInfo is found yet, the URL stays empty and the
            // state 0.
            UserPhotoUtil detailPhotoUtil = new UserPhotoUtil(this, mGetDetailUserPhotoListener);
            List<DongDongCircleEntity> mergeData = new ArrayList<DongDongCircleEntity>();
            mergeData.add(entity);
            detailPhotoUtil.loadCircleUserPhotos(mergeData);
            UserInfo userinfo = detailPhotoUtil.getUserInfo(entity.UserId, entity.UserType);

            String headurl = "";
            int userState = 0;
            if (userinfo != null) {
                headurl = userinfo.getHeadUrl();
                userState = userinfo.getUserState();
            }
            // User state 0 hides the badge, state 4 shows the red badge and any other state shows
            // the yellow one.
            if (userState == 0) {
                imgv_v.setVisibility(View.GONE);
            } else {
                if (userState == 4) {
                    imgv_v.setVisibility(View.VISIBLE);
                    imgv_v.setImageResource(R.drawable.ic_v_red);
                } else {
                    imgv_v.setVisibility(View.VISIBLE);
                    imgv_v.setImageResource(R.drawable.ic_v_yellow);
                }
            }
            // The last argument of displayImage is 3 for UserType 1 and 1 otherwise.
            if (entity.UserType == 1) {
                imageLoad.displayImage(imgv_head, headurl, 3);
            } else {
                imageLoad.displayImage(imgv_head, headurl, 1);
            }

            // 头像点击
            imgv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Authors with UserType 8 open through openUserPage; all others open through
                    // openUserInfo with their type.
                    if (entity.UserType == 8) {
                        ToastUtil.openUserPage(DongCircleDetailsActivity.this, entity.UserId);
                    } else {
                        ToastUtil.openUserInfo(DongCircleDetailsActivity.this, entity.UserId, entity.UserType, false);
                    }
                }
            });


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // ContentType picks the body layout: 1 is text with images, 2 is text with a link, 3
            // is text with a listing; any other value adds no body.
            if (entity.ContentType == 1) {
                // 文字+图片类型
                view = inflater.inflate(
                        R.layout.listitem_dongcircle_textandpic, null);
                llyt_content.addView(view);
                FontTextView tv_textcontent = (FontTextView) view.findViewById(R.id.tv_textcontent);
                HeightBasedGridView hbcgv_image = (HeightBasedGridView) view.findViewById(R.id.hbcgv_image);
                tv_textcontent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppContext.screenWidth)});
                tv_textcontent.setMaxLines(1000);
                FontTextView tv_finish = (FontTextView) view.findViewById(R.id.tv_finish);
                if (entity.ContentText != null && !entity.ContentText.equals("")) {
                    tv_textcontent.setText(entity.ContentText);
                    tv_textcontent.setVisibility(View.VISIBLE);
                } else {
                    tv_textcontent.setVisibility(View.GONE);
                }

                // Both URL arrays are indexed like ImageList, so the image browser can show the
                // tapped picture's small and large versions.
                if (entity.ImageList.size() != 0) {
                    String[] imagePathSmall = new String[entity.ImageList.size()];
                    String[] imagePathBig = new String[entity.ImageList.size()];
                    for (int i = 0; i < entity.ImageList.size(); i++) {
                        imagePathSmall[i] = entity.ImageList.get(i).ImgSmallUrl;
                        imagePathBig[i] = entity.ImageList.get(i).ImgBigUrl;
                    }
                    // At most three columns: 5 images give 3 columns, 2 images give 2.
                    int columns = imagePathSmall.length >= 3 ? 3
                            : imagePathSmall.length;
                    // 每行显示图片数
                    hbcgv_image.setNumColumns(columns);
                    hbcgv_image.setVisibility(View.VISIBLE);
                    int width = 100;
                    DongCircleImageAdapter mAdapter = new DongCircleImageAdapter(
                            DongCircleDetailsActivity.this, 0, entity.ImageList, width);
                    hbcgv_image.setAdapter(mAdapter);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hbcgv_image.getLayoutParams();
                    int cnt = 3;
                    if (imagePathSmall.length < 3) {
                        cnt = imagePathSmall.length;
                    }
                    // The grid width is one cell of width dp plus a 5 dp gap, times the column
                    // count; with 2 images that is 2 × (100 dp + 5 dp) in pixels.
                    params.width = (DensityUtil.dip2px(this, width) + DensityUtil.dip2px(this, 5)) * cnt;
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    params.setMargins(0, 0, DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
                    hbcgv_image.setLayoutParams(params);

                    // 设置监听
                    hbcgv_image.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The grid's position is passed straight into the URL arrays, which
                            // line up with ImageList.
                            ToastUtil.showImageBrowser(DongCircleDetailsActivity.this, position, imagePathSmall, imagePathBig);
                        }
                    });

                } else {
                    hbcgv_image.setVisibility(View.GONE);
                }

                // Trimmed post text goes to ClipboardUtil.showContentText with tv_finish; this
                // runs whenever the text is non-null, even if it is empty.
                if (entity.ContentText != null) {
                    ClipboardUtil.showContentText(this, entity.ContentText.trim(), tv_textcontent, "", null, false, tv_finish, false);
                }

            } else if (entity.ContentType == 2) {
                // 文字+链接类型
                view = inflater.inflate(
                        R.layout.listitem_dongcircle_text_link, null);
                llyt_content.addView(view, layoutParams);
                FontTextView tv_textcontent = (FontTextView) view.findViewById(R.id.tv_textcontent);
                FontTextView tv_textlinkcontent = (FontTextView) view.findViewById(R.id.tv_textlinkcontent);
                LinearLayout llyt_link_url = (LinearLayout) view.findViewById(R.id.llyt_link_url);
                tv_textcontent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppContext.screenWidth)});
                tv_textcontent.setMaxLines(1000);
                tv_textlinkcontent.setMaxWidth(AppContext.screenWidth);
                tv_textcontent.setVisibility(View.GONE);
                tv_textlinkcontent.setText(entity.ContentText);
                // The link body shows its text through ClipboardUtil.showLinkText with
                // entity.Link; null text becomes an empty string.
                ClipboardUtil.showLinkText(this, entity.ContentText == null ? "" : entity.ContentText.trim(), "", tv_textlinkcontent, entity.Link);
            } else if (entity.ContentType == 3) {
                // 文字+楼盘类型
                view = inflater.inflate(
                        R.layout.listitem_dongcircle_bulid_link, null);
                llyt_content.addView(view, layoutParams);
                FontTextView tv_textcontent = (FontTextView) view.findViewById(R.id.tv_textcontent);
                FontTextView tv_address = (FontTextView) view.findViewById(R.id.tv_address);
                FontTextView projectname = (FontTextView) view.findViewById(R.id.tv_name);
                FontTextView tv_price = (FontTextView) view.findViewById(R.id.tv_price);
                ImageView imgv_house_image = (ImageView) view.findViewById(R.id.imgv_house_image);
                LinearLayout llyt_house_link = (LinearLayout) view.findViewById(R.id.llyt_house_link);
                FontTextView tv_recommend_tip = (FontTextView) view.findViewById(R.id.tv_recommend_tip);
                FontTextView tv_unit = (FontTextView) view.findViewById(R.id.tv_unit);

                // SourceType below 3 shows the price in 万 and opens the source with the last
                // argument 2; other types show 元/月 and use 4.
                if (entity.SourceType < 3) {
                    tv_unit.setText("万");
                } else {
                    tv_unit.setText("元/月");
                }

                // 是否显示推荐标识
                if (entity.IsRecommend) {
                    tv_recommend_tip.setVisibility(View.VISIBLE);
                } else {
                    tv_recommend_tip.setVisibility(View.GONE);
                }

                tv_textcontent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppContext.screenWidth)});
                tv_textcontent.setMaxLines(1000);
                imageLoad.displayImage(imgv_house_image, entity.ProjectPhotoUrl, 5);

                if (entity.ContentText != null && !entity.ContentText.equals("")) {
                    tv_textcontent.setVisibility(View.VISIBLE);
                    ClipboardUtil.showContentText(this, entity.ContentText.trim(), tv_textcontent, "", null, false, null, false);
                } else {
                    tv_textcontent.setVisibility(View.GONE);
                }
                tv_address.setText(entity.ProjectDesc);
                projectname.setText(entity.ProjectName);
                tv_price.setText(StringUtils.formatPrice(entity.Price));

                llyt_house_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing opens when the post has no SourceUrl.
                        if (entity != null && !StringUtils.isEmpty(entity.SourceUrl)) {
                            if (entity.SourceType < 3) {
                                ToastUtil.openSourceDetail(DongCircleDetailsActivity.this, entity.SourceUrl, entity.SourceId, entity.ProjectName, entity.BrokerPhone, entity.BrokerId, 2);
                            } else {
                                ToastUtil.openSourceDetail(DongCircleDetailsActivity.this, entity.SourceUrl, entity.SourceId, entity.ProjectName, entity.BrokerPhone, entity.BrokerId, 4);
                            }
                        }
                    }
                });
            }

            // The header is added only after its content is filled in, which puts it at list
            // position 1 as the item listeners expect.
            lv_comment.addHeaderView(headView);

            // 加载内容结束后，咚咚圈评论暂无评论提示
            if (isLoadedComment) {
                // The new header has a fresh prompt view, so when comments were already loaded its
                // visibility is set again from mData.
                if (mData != null && mData.size() > 0) {
                    if (tv_prompt != null)
                        tv_prompt.setVisibility(View.GONE);
                } else {
                    if (tv_prompt != null)
                        tv_prompt.setVisibility(View.VISIBLE);
                    lv_comment.setFooterDividersEnabled(false);
                }
            }

        }
    }

    /**
     * 获取评论
     */
    final void getComment(final int type) {
        // Sends the current CircleId, PageIndex and PageSize; callers set PageIndex first,
        // resetting it to 0 for a reload.
        HashMap<String, Object> params = new HashMap();
        params.put("CircleId", CircleId);
        params.put("PageIndex", PageIndex);
        params.put("PageSize", PageSize);

        ApiRequest.request(this, 803, params,
                new RequestListener() {
                    @Override
                    public void onException(BaseException e, int what) {
                        // On a network error the list stops refreshing, load-more is disabled and
                        // pull-to-refresh stays enabled so the user can retry.
                        NetworkUtil.showNetworkError(DongCircleDetailsActivity.this);
                        cancleLoadingDialog();
                        lv_comment.stopRefresh();
                        lv_comment.setPullLoadEnable(false);
                        lv_comment.setPullRefreshEnable(true);
                    }

                    @Override
                    public void onComplete(String result, int what) {
                        cancleLoadingDialog();
                        LogUtil.e(TAG, result);
                        JsonResponse<ArrayList<DongCircleCommentEntity>, String> response = new Gson()
                                .fromJson(result,
                                        new TypeToken<JsonResponse<ArrayList<DongCircleCommentEntity>, String>>() {
                                        }.getType());
                        // Only a 200 status with non-null Data changes the list; a 200 with null
                        // Data leaves the list and refresh state as they are.
                        if (response.StatsCode == 200) {
                            if (response.Data != null) {
                                // The flag lets a later initDetail restore the empty-list prompt
                                // on its new header.
                                isLoadedComment = true;
                                mUserPhotoUtil.loadCommentUserPhotos(response.Data);
                                // Type 1 replaces mData with the first page and sets the prompt
                                // from the page's size; type 2 appends the next page.
                                if (type == 1) {
                                    mData.clear();
                                    mData.addAll(response.Data);
                                    if (response.Data.size() > 0) {
                                        if (tv_prompt != null)
                                            tv_prompt.setVisibility(View.GONE);
                                    } else {
                                        if (tv_prompt != null)
                                            tv_prompt.setVisibility(View.VISIBLE);
                                        lv_comment
                                                .setFooterDividersEnabled(false);
                                    }
                                } else if (type == 2) {
                                    mData.addAll(response.Data);
                                }

                                // The adapter gets the updated list and handler message 1 then
                                // sets load-more from the new total.
                                mAdapter.setData(mData);

                                handler.sendEmptyMessage(1);
                            }

                        } else {
                            // On an error status the prompt is shown only for a first-page load,
                            // so a failed load-more keeps the existing comments visible.
                            if (type == 1 && tv_prompt != null) {
                                tv_prompt.setVisibility(View.VISIBLE);
                            }
                            lv_comment.stopRefresh();
                            lv_comment.setPullLoadEnable(false);
                            ToastUtil.showToast(DongCircleDetailsActivity.this, response.Message);
                        }
                    }

                    @Override
                    public void onCache(String result, int type) {

                    }

                    @Override
                    public void onCancel() {
                        cancleLoadingDialog();
                    }
                }, false);
    }

    /**
     * 获取咚咚圈详情
     */
    final void getDongCircleDetail(final int CircleId) {
        // On a 200 status initDetail redraws the header first and entity is then replaced, so the
        // share and collect buttons and the broadcasts use the new copy.
        HashMap<String, Object> params = new HashMap();
        params.put("CircleId", CircleId);

        ApiRequest.request(this, 801, params,
                new RequestListener() {
                    @Override
                    public void onException(BaseException e, int what) {
                        NetworkUtil.showNetworkError(DongCircleDetailsActivity.this);
                    }

                    @Override
                    public void onComplete(String result, int what) {
                        LogUtil.e(TAG, result);
                        JsonResponse<DongDongCircleEntity, String> response = new Gson()
                                .fromJson(result,
                                        new TypeToken<JsonResponse<DongDongCircleEntity, String>>() {
                                        }.getType());
                        if (response.StatsCode == 200) {
                            // A successful reload turns sharing back on after onActivityResult
                            // turned it off.
                            isShowShare = true;
                            initDetail(response.Data);
                            entity = response.Data;
                        } else {
                            ToastUtil.showToast(DongCircleDetailsActivity.this, response.Message);
                        }
                    }

                    @Override
                    public void onCache(String result, int type) {

                    }

                    @Override
                    public void onCancel() {
                    }
                }, false);
    }

    /**
     * 评论
     *
     * @Title: comment
     * @return void
     */
    final void comment(int UserId, int UserType, int CircleId, int ReplyId, String ReplyText, String NickName, int CircleUserId, int CircleUserType) {
        // Posts the comment with its reply target and the post author's id and type; UserId 0 with
        // ReplyId 0 makes it a top-level comment.
        HashMap<String, Object> params = new HashMap();
        params.put("UserId", UserId);
        params.put("UserType", UserType);
        params.put("CircleId", CircleId);
        params.put("ReplyId", ReplyId);
        try {
            // The text is URL-encoded as UTF-8 before it goes into the parameters.
            params.put("ReplyText", URLEncoder.encode(ReplyText, "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params.put("NickName", NickName);
        params.put("CircleUserId", CircleUserId);
        params.put("CircleUserType", CircleUserType);

        ApiRequest.request(this, 809, params,
                new RequestListener() {
                    @Override
                    public void onException(BaseException e, int what) {
                        NetworkUtil.showNetworkError(DongCircleDetailsActivity.this);
                    }

                    @Override
                    public void onComplete(String result, int what) {

                        LogUtil.e(TAG, result);
                        JsonResponse<DongDongCircleEntity, String> response = new Gson()
                                .fromJson(result,
                                        new TypeToken<JsonResponse<DongDongCircleEntity, String>>() {
                                        }.getType());
                        if (response.StatsCode == 200) {
                            // A new comment reloads the first page and adds one to the post's
                            // count locally instead of fetching the post again.
                            PageIndex = 0;
                            getComment(1);
                            entity.CommentCount++;
                            tv_comment_num.setText(String.format(getString(R.string.comment_count), entity.CommentCount));
                            ToastUtil.showToast(DongCircleDetailsActivity.this, "评论成功");

                            edt_content.setText("");
                            // The fields are qualified with this because the method's parameters
                            // use the same names; resetting them makes the next send a top-level
                            // comment again.
                            DongCircleDetailsActivity.this.UserId = 0;
                            DongCircleDetailsActivity.this.UserType = 0;
                            DongCircleDetailsActivity.this.NickName = "";
                            DongCircleDetailsActivity.this.ReplyId = 0;
                            edt_content.setHint("请输入评论");
                            edt_content.setText("");
                        } else {
                            ToastUtil.showToast(DongCircleDetailsActivity.this, response.Message);
                        }
                    }

                    @Override
                    public void onCache(String result, int type) {

                    }

                    @Override
                    public void onCancel() {
                    }
                }, false);
    }

    /**
     * 删除评论
     *
     * @Title: deleteComment
     * @return void
     */
    final void deleteComment(int pos) {

        // pos is the adapter index saved in ReplyPosition by the long-press listener; the
        // comment's ids and the post's author go into the request.
        DongCircleCommentEntity commentEntity = (DongCircleCommentEntity) mAdapter.getItem(pos);

        HashMap<String, Object> params = new HashMap();
        params.put("ReplyId", commentEntity.ReplyId);
        params.put("CircleUserId", entity.UserId);
        params.put("CircleUserType", entity.UserType);
        params.put("ReplyUserId", commentEntity.ReplyUserId);
        params.put("ReplyUserType", commentEntity.ReplyUserType);

        ApiRequest.request(this, 842, params,
                new RequestListener() {
                    @Override
                    public void onException(BaseException e, int what) {
                        NetworkUtil.showNetworkError(DongCircleDetailsActivity.this);
                    }

                    @Override
                    public void onComplete(String result, int what) {
                        LogUtil.e(TAG, result);
                        JsonResponse<String, String> response = new Gson()
                                .fromJson(result,
                                        new TypeToken<JsonResponse<String, String>>() {
                                        }.getType());
                        // A deletion reloads the first page and subtracts one from the local
                        // comment count.
                        if (response.StatsCode == 200) {
                            PageIndex = 0;
                            getComment(1);
                            entity.CommentCount--;
                            tv_comment_num.setText(String.format(getString(R.string.comment_count), entity.CommentCount));
                            ToastUtil.showToast(DongCircleDetailsActivity.this, "删除成功");
                        } else {
                            ToastUtil.showToast(DongCircleDetailsActivity.this, response.Message);
                        }
                    }

                    @Override
                    public void onCache(String result, int type) {

                    }

                    @Override
                    public void onCancel() {
                    }
                }, false);
    }

    /**
     * 初始化表情主函数
     *
     * @Title: initFace
     * @return void
     */
    private void initFace() {
        // Copies the three image and name arrays from ExpressionResources before initViewPager
        // builds one grid page from each pair.
        expressionImages1 = ExpressionResources.expressionImgs1;
        expressionImageNames1 = ExpressionResources.expressionImgNames1;
        expressionImages2 = ExpressionResources.expressionImgs2;
        expressionImageNames2 = ExpressionResources.expressionImgNames2;
        expressionImages3 = ExpressionResources.expressionImgs3;
        expressionImageNames3 = ExpressionResources.expressionImgNames3;

        initViewPager();
    }

    private void initViewPager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // 使用ViewPager 类似GridView
        grids = new ArrayList<GridView>();
        // Three grids from the same layout, one per emoji page, are kept in grids for the pager
        // adapter.
        GridView gv1 = (GridView) inflater
                .inflate(R.layout.view_face_grid, null);
        GridView gv2 = (GridView) inflater
                .inflate(R.layout.view_face_grid, null);
        GridView gv3 = (GridView) inflater
                .inflate(R.layout.view_face_grid, null);

        // Each grid item is a map with one "image" key holding a drawable id, which SimpleAdapter
        // binds to R.id.image.
        List<Map<String, Object>> listItems1 = new ArrayList();
        for (int i = 0; i < expressionImages1.length; i++) {
            Map<String, Object> listItem = new HashMap();
            listItem.put("image", expressionImages1[i]);
            listItems1.add(listItem);
        }
        List<Map<String, Object>> listItems2 = new ArrayList();
        for (int i = 0; i < expressionImages2.length; i++) {
            Map<String, Object> listItem = new HashMap();
            listItem.put("image", expressionImages2[i]);
            listItems2.add(listItem);
        }
        List<Map<String, Object>> listItems3 = new ArrayList();
        for (int i = 0; i < expressionImages3.length; i++) {
            Map<String, Object> listItem = new HashMap();
            listItem.put("image", expressionImages3[i]);
            listItems3.add(listItem);
        }
        SimpleAdapter adapter1 = new SimpleAdapter(this, listItems1,
                R.layout.listitem_face_grid, new String[]{"image"}, new int[]{R.id.image});
        SimpleAdapter adapter2 = new SimpleAdapter(this, listItems2,
                R.layout.listitem_face_grid, new String[]{"image"}, new int[]{R.id.image});
        SimpleAdapter adapter3 = new SimpleAdapter(this, listItems3,
                R.layout.listitem_face_grid, new String[]{"image"}, new int[]{R.id.image});
        gv1.setAdapter(adapter1);
        gv2.setAdapter(adapter2);
        gv3.setAdapter(adapter3);

        gv1.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int selectedPostion = position;
                // The last cell of the page is the delete key and removes one emoji or character
                // before the cursor.
                if (selectedPostion == expressionImages1.length - 1) {
                    deleteFace();
                } else {
                    // The modulo leaves the index unchanged, since position is already below the
                    // array length.
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            DongCircleDetailsActivity.this.getResources(),
                            expressionImages1[position % expressionImages1.length]);

                    Matrix matrix = new Matrix();
                    float scaleW = 1.0f; // 宽度
                    float scaleH = 1.0f; // 高度
                    // Both scale factors are 1.0f halved, so the inserted bitmap is half the
                    // drawable's width and height.
                    matrix.postScale(scaleW / 2, scaleH / 2);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    // The image span covers the emoji's whole name, so the box shows the picture
                    // while its text, and the text sent, is the name.
                    ImageSpan imageSpan = new ImageSpan(
                            DongCircleDetailsActivity.this, bitmap);
                    SpannableString spannableString = new SpannableString(
                            expressionImageNames1[position].substring(0,
                                    expressionImageNames1[position].length()));
                    spannableString.setSpan(imageSpan, 0,
                            expressionImageNames1[position].length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // getSelectionStart can be -1 when there is no cursor, so Math.max inserts at
                    // the start instead.
                    edt_content.getEditableText().insert(
                            Math.max(edt_content.getSelectionStart(), 0),
                            spannableString);
                }
            }
        });

        gv2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int selectedPostion = position;
                // Same steps as the first page, using the second image and name arrays.
                if (selectedPostion == expressionImages2.length - 1) {
                    deleteFace();
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            DongCircleDetailsActivity.this.getResources(),
                            expressionImages2[position
                                    % expressionImages2.length]);

                    Matrix matrix = new Matrix();
                    float scaleW = 1.0f; // 宽度
                    float scaleH = 1.0f; // 高度
                    matrix.postScale(scaleW / 2, scaleH / 2);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    ImageSpan imageSpan = new ImageSpan(
                            DongCircleDetailsActivity.this, bitmap);
                    SpannableString spannableString = new SpannableString(
                            expressionImageNames2[position].substring(0,
                                    expressionImageNames2[position].length()));
                    spannableString.setSpan(imageSpan, 0,
                            expressionImageNames2[position].length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    edt_content.getEditableText().insert(
                            Math.max(edt_content.getSelectionStart(), 0),
                            spannableString);
                }
            }
        });

        gv3.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int selectedPostion = position;
                // Same steps as the first page, using the third image and name arrays.
                if (selectedPostion == expressionImages3.length - 1) {
                    deleteFace();
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            DongCircleDetailsActivity.this.getResources(),
                            expressionImages3[position
                                    % expressionImages3.length]);

                    Matrix matrix = new Matrix();
                    float scaleW = 1.0f; // 宽度
                    float scaleH = 1.0f; // 高度
                    matrix.postScale(scaleW / 2, scaleH / 2);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    ImageSpan imageSpan = new ImageSpan(
                            DongCircleDetailsActivity.this, bitmap);
                    SpannableString spannableString = new SpannableString(
                            expressionImageNames3[position].substring(0,
                                    expressionImageNames3[position].length()));
                    spannableString.setSpan(imageSpan, 0,
                            expressionImageNames3[position].length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    edt_content.getEditableText().insert(
                            Math.max(edt_content.getSelectionStart(), 0),
                            spannableString);
                }
            }
        });

        grids.add(gv1);
        grids.add(gv2);
        grids.add(gv3);

        // 设置原点指示图片
        textViews = new TextView[grids.size()];
        // 生成动态小圆点导航条
        for (int i = 0; i < grids.size(); i++) {
            // One dot per emoji page, 20 by 20 pixels with 5-pixel side margins; the first dot
            // starts selected to match page 0.
            textView = new TextView(DongCircleDetailsActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    20, 20);
            layoutParams.setMargins(5, 0, 5, 0);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(0, 0, 2, 0);
            textViews[i] = textView;
            if (i == 0) {
                textViews[i].setBackgroundResource(R.drawable.ic_indicator_select);
            } else {
                textViews[i].setBackgroundResource(R.drawable.ic_indicator_nor);
            }
            llyt_indicator.addView(textViews[i]);
        }

        // The pages are the three prebuilt grids: they are added to the pager when shown and
        // removed when destroyed, never recreated.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return grids.size();
            }

            @Override
            public void destroyItem(View container, int arg1, Object arg2) {
                ((ViewPager) container).removeView(grids.get(arg1));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(grids.get(position));
                // The grid itself is returned as the page key, which isViewFromObject matches by
                // identity.
                return grids.get(position);
            }
        };
        vp_face.setAdapter(mPagerAdapter);
        // Page changes update the dots through GuidePageChangeListener.
        vp_face.setOnPageChangeListener(new GuidePageChangeListener());
    }

    // 定义底部导航圆点
    TextView[] textViews;
    // 导航圆点
    TextView textView;

    /**
     * Keeps the indicator dots in step with the emoji pager; the scroll callbacks only print to
     * standard output.
     */
    class GuidePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            System.out.println("页面滚动" + arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            System.out.println("换页了" + arg0);
        }

        @Override
        public void onPageSelected(int arg0) {
            // The selected page's dot gets the selected image and every other dot the normal one;
            // with 3 pages and page 2 selected, dots 0 and 1 show the normal image.
            for (int i = 0; i < textViews.length; i++) {
                textViews[arg0]
                        .setBackgroundResource(R.drawable.ic_indicator_select);
                if (arg0 != i) {
                    textViews[i].setBackgroundResource(R.drawable.ic_indicator_nor);
                }
            }
        }
    }

    /**
     * 删除键的逻辑
     *
     * @Title: deleteFace
     * @return void
     */
    final void deleteFace() {
        // Works only when the cursor is after the first character; at position 0 or with no cursor
        // nothing is deleted.
        int selection = this.edt_content.getSelectionStart();
        if (selection > 0) {
            String text = this.edt_content.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // Only the text before the cursor is searched, so an emoji after the cursor is
                // never touched.
                text = text.substring(0, selection);
                int lastEmojiIndex = text.lastIndexOf("[");
                // If the span from the last "[" up to the cursor is an emoji name per
                // ExpressionUtils.isExpression, the whole name goes in one step; in "ab[c]" with
                // the cursor at 5, that deletes characters 2 to 5 if "[c]" is recognised.
                if (lastEmojiIndex != -1
                        && ExpressionUtils.isExpression(text
                        .subSequence(lastEmojiIndex, selection))) {
                    this.edt_content.getEditableText().delete(lastEmojiIndex,
                            selection);
                } else {
                    // Otherwise one character before the cursor is removed: in "abc" with the
                    // cursor at 3, only "c" goes.
                    this.edt_content.getEditableText().delete(text.length() - 1, selection);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with data and RESULT_OK are handled. IsDelete broadcasts the post as
        // deleted and closes the screen; otherwise IsCollect sets the collect state and count
        // locally and the post is reloaded.
        if (data != null && resultCode == RESULT_OK) {
            boolean isDelete = data.getBooleanExtra("IsDelete", false);
            boolean isCollect = data.getBooleanExtra("IsCollect", false);
            if (isDelete) {
                Intent intent = new Intent();
                intent.setAction("action_dong_circle_details");
                intent.putExtra("IsDelete", isDelete);
                intent.putExtra("IsCollect", entity.IsCollect);
                intent.putExtra("CommentCount", entity.CommentCount);
                intent.putExtra("CollectCount", entity.CollectCount);
                intent.putExtra("CircleId", entity.CircleId);
                intent.putExtra("ZanCount", entity.ZanCount);
                intent.putExtra("IsZan", entity.IsZan);
                sendBroadcast(intent);
                finish();
            } else {
                // The header is rebuilt at once with the changed count, e.g. a count of 4 becomes
                // 5 on collect, before the server copy arrives.
                if (isCollect) {
                    entity.IsCollect = true;
                    entity.CollectCount++;
                    initDetail(entity);
                } else {
                    entity.IsCollect = false;
                    entity.CollectCount--;
                    initDetail(entity);
                }
                // 标记不能分享
                isShowShare = false;
                // Sharing stays off until this reload succeeds and getDongCircleDetail sets
                // isShowShare back to true.
                getDongCircleDetail(CircleId);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the top bar, the comment bar and the header's collect and like
            // views; the header's views get it again each time initDetail runs.
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    // 发送广播
                    if (entity != null) {
                        Intent intent = new Intent();
                        intent.setAction("action_dong_circle_details");
                        intent.putExtra("IsDelete", false);
                        intent.putExtra("IsCollect", entity.IsCollect);
                        intent.putExtra("CommentCount", entity.CommentCount);
                        intent.putExtra("CollectCount", entity.CollectCount);
                        intent.putExtra("CircleId", entity.CircleId);
                        intent.putExtra("ZanCount", entity.ZanCount);
                        intent.putExtra("IsZan", entity.IsZan);
                        sendBroadcast(intent);
                    }
                    finish();
                    break;
                case R.id.btn_face:
                    // The face button toggles between the emoji panel and the keyboard, and its
                    // icon shows which one a tap will open next.
                    if (!isFace) { // 隐藏键盘，显示表情
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        llyt_face.setVisibility(View.VISIBLE);
                        isFace = true;
                        btn_face.setBackgroundResource(R.drawable.ic_chat_keyboard_nor);
                    } else { // 隐藏表情，显示键盘
                        llyt_face.setVisibility(View.GONE);
                        isFace = false;
                        btn_face.setBackgroundResource(R.drawable.ic_dong_circle_face);
                        imm.showSoftInput(edt_content, InputMethodManager.SHOW_FORCED);
                    }
                    break;
                case R.id.edt_content:
                    if (isFace) {
                        // 退出表情显示
                        llyt_face.setVisibility(View.GONE);
                        isFace = false;
                        btn_face.setBackgroundResource(R.drawable.ic_dong_circle_face);
                    }
                    break;
                case R.id.llyt_collect:
                case R.id.imgbtn_collect:
                    // 收藏
                    if (entity != null) {
                        // Collected posts send 0 to cancel and others send 1 to add;
                        // AddCancelCollectCircle flips the local state only after a 200 status.
                        if (entity.IsCollect) {
                            AddCancelCollectCircle(entity.CircleId, 0);
                        } else {
                            AddCancelCollectCircle(entity.CircleId, 1);
                        }
                    }
                    break;
                case R.id.llyt_zan:
                    // Liked posts send AddType 2 to cancel and others send 1.
                    if (entity.IsZan) {
                        AddZan(entity.CircleId, 2);
                    } else {
                        AddZan(entity.CircleId, 1);
                    }
                    break;
                case R.id.btn_send:

                    // Sending always closes the keyboard and the emoji panel, even when the text
                    // is then rejected.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    llyt_face.setVisibility(View.GONE);
                    isFace = false;

                    final String content = edt_content.getText().toString()
                            .trim();
                    // The text is trimmed first: blank input is rejected, as is anything over 150
                    // characters, so 151 characters show the limit toast.
                    if (content.equals("")) {
                        ToastUtil.showToast(DongCircleDetailsActivity.this, "请输入内容!");
                        return;
                    } else if (content.length() > 150) {
                        ToastUtil.showToast(DongCircleDetailsActivity.this, "内容字数不能超过150!");
                        return;
                    } else {
                        // The first valid send clears the flag and posts message 4 for 5000 ms
                        // later; sends before then return here without a request.
                        if (isSendCommentState) {
                            isSendCommentState = false;
                            handler.sendEmptyMessageDelayed(4, 5000);
                        } else {
                            return;
                        }
                    }

                    // The throttle is already running at this point, even if entity is null and no
                    // request is sent.
                    if (entity != null) {
                        comment(UserId, UserType, CircleId, ReplyId, content, NickName, entity.UserId, entity.UserType);
                    }
                    break;

                case R.id.imgbtn_action:
                    Gson mGson = new Gson();
                    // Sharing needs a loaded post and must not be turned off by a pending reload
                    // after a collect change.
                    if (entity != null && isShowShare) {
                        ToastUtil.showShare(DongCircleDetailsActivity.this, mGson.toJson(entity), 0, 1);
                    }
                    break;
            }
        }
    };

    /**
     * Created in initUI and handed to the comment adapter; getComment asks it for the photos of
     * each new page of commenters.
     */
    public UserPhotoUtil mUserPhotoUtil;

    // 取回用户头像后刷新评论列表
    private UserPhotoUtil.UserPhotoListener mGetUserPhotoListener = new UserPhotoUtil.UserPhotoListener() {

        @Override
        public void OnGetUserPhotoNoResult() {

        }

        @Override
        public void OnGetUserPhoto(int type) {
            // When commenter photos arrive the adapter is given mData again so the rows can show
            // them.
            mAdapter.setData(mData);
        }
    };

    // 从后台取回来用户信息后回调该方法
    private UserPhotoUtil.UserPhotoListener mGetDetailUserPhotoListener = new UserPhotoUtil.UserPhotoListener() {

        @Override
        public void OnGetUserPhotoNoResult() {

        }

        // Nothing happens when the author's data arrives, so the header keeps whatever getUserInfo
        // returned when it was built.
        @Override
        public void OnGetUserPhoto(int type) {
        }
    };

    /**
     * 加入或取消收藏
     *
     * @param IsAdd 1添加，0取消
     * @Title: AddCancelCollectCircle
     * @return void
     */
    final void AddCancelCollectCircle(final int CircleId, final int IsAdd) {
        // IsAdd is 1 to add and 0 to cancel; a loading dialog stays up until the request
        // completes, fails or is cancelled.
        createLoadingDialog(this, "加载中...");
        HashMap<String, Object> params = new HashMap();
        params.put("CircleId", CircleId);
        params.put("IsAdd", IsAdd);

        ApiRequest.request(this, 811, params, new RequestListener() {

            @Override
            public void onCancel() {
                LogUtil.e("DongCircleDetailsActivity_onCancel", "onCancel");
                cancleLoadingDialog();
            }

            @Override
            public void onComplete(String result, int arg1) {
                LogUtil.e("DongCircleDetailsActivity_onComplete", result + ":" + arg1);
                cancleLoadingDialog();
                JsonToken response = new Gson().fromJson(result,
                        new TypeToken<JsonToken>() {
                        }.getType());
                // On a 200 status the local flag and button flip, and the updated post is stored
                // in AppContext.currentCircle.
                if (response.StatsCode == 200) {

                    if (entity != null) {
                        if (entity.IsCollect) {
                            entity.IsCollect = false;
                            imgbtn_collect.setBackgroundResource(R.drawable.ic_favorites_nor);
                            tv_collect_num.setText("收藏");
                        } else {
                            imgbtn_collect.setBackgroundResource(R.drawable.ic_favorites_press);
                            tv_collect_num.setText("已收藏");
                            entity.IsCollect = true;
                        }
                        AppContext.currentCircle = entity;
                    }
                } else {
                    ToastUtil.showToast(DongCircleDetailsActivity.this, response.Message);
                }
            }

            @Override
            public void onCache(String result, int fromCache) {
                LogUtil.e("DongCircleDetailsActivityonCache", result);
            }

            @Override
            public void onException(BaseException exception, int errCode) {
                LogUtil.e("DongCircleDetailsActivity_onException", exception.getMessage());
                cancleLoadingDialog();
                NetworkUtil.showNetworkError(DongCircleDetailsActivity.this);
            }
        }, false);
    }

    /**
     * 点赞 操作
     *
     * @param CircleId 咚圈ID
     * @param AddType  操作类型，1：点赞，2：取消点赞
     */
    final void AddZan(final int CircleId, final int AddType) {
        // AddType is 1 to like and 2 to cancel; the loading dialog is closed in every callback
        // except onCache.
        createLoadingDialog(this, "加载中...");
        HashMap<String, Object> params = new HashMap();
        params.put("CircleId", CircleId);
        params.put("AddType", AddType);

        ApiRequest.request(this, 827, params, new RequestListener() {

            @Override
            public void onCancel() {
                LogUtil.e("DongCircleDetailsActivity_onCancel", "onCancel");
                cancleLoadingDialog();
            }

            @Override
            public void onComplete(String result, int arg1) {
                LogUtil.e("DongCircleDetailsActivity_onComplete", result + ":" + arg1);
                cancleLoadingDialog();
                JsonToken response = new Gson().fromJson(result,
                        new TypeToken<JsonToken>() {
                        }.getType());
                // The toast follows the requested AddType, while the local change below follows
                // the post's current IsZan flag.
                if (response.StatsCode == 200) {
                    if (AddType == 1) {
                        ToastUtil.showToast(DongCircleDetailsActivity.this, "点赞成功");
                    } else {
                        ToastUtil.showToast(DongCircleDetailsActivity.this, "已取消点赞");
                    }
                    if (entity != null) {
                        // Flips the like and moves the count by one: a post with 5 likes not liked
                        // by the user becomes liked with 6, and liking it again brings it back to
                        // 5.
                        if (entity.IsZan) {
                            imgv_zan.setBackgroundResource(R.drawable.ic_zan_nor);
                            entity.ZanCount--;
                            entity.IsZan = false;
                        } else {
                            imgv_zan.setBackgroundResource(R.drawable.ic_zan_press);
                            entity.ZanCount++;
                            entity.IsZan = true;
                        }
                        tv_zan.setText(entity.ZanCount + "赞");
                    }
                } else {
                    ToastUtil.showToast(DongCircleDetailsActivity.this, response.Message);
                }

            }

            @Override
            public void onCache(String result, int fromCache) {
                LogUtil.e("DongCircleDetailsActivityonCache", result);
            }

            @Override
            public void onException(BaseException exception, int errCode) {
                LogUtil.e("DongCircleDetailsActivity_onException", exception.getMessage());
                cancleLoadingDialog();
                NetworkUtil.showNetworkError(DongCircleDetailsActivity.this);
            }
        }, false);
    }

}
