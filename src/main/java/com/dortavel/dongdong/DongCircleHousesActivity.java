/*
 * Shows one project's circle page: a header with the project's background, avatar, name, address
 * and follower count, above a paged list of circle posts, with buttons to follow, chat, call or
 * open details. Setup ends by requesting the project info (code 903). Only a successful parse of
 * that info requests the first page of posts (826), and later pages are appended on pull-up. Every
 * request shares one RequestListener that switches on the request code. Follow and unfollow
 * (814/813) toggle IsConcert and the shown count locally. State shared across calls includes
 * stProjectInfo, listDongDongCircle, PageIndex and loadType; loadType tells the post parser
 * whether to replace or append.
 */
package com.dortavel.dongdong;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.ProjectInfoEntity;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.util.ClipboardUtil;
import com.dortavel.util.ImageLoadHelper;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DongCircleHousesActivity extends BaseActivity {
    /**
     * Log tag for the debug and error output of this screen.
     */
    private static final String TAG = "DongCircleHousesActivity";
    /**
     * Read from the intent extra "ProjectId" in initData, with -1 when it is absent, and reused by
     * pull-to-refresh to fetch the project again.
     */
    int ProjectId;
    /**
     * 项目详情
     */
    ProjectInfoEntity stProjectInfo = new ProjectInfoEntity();

    /**
     * 个人咚咚圈适配器
     */
    CircleListAdapter dongCircleHousesAdapter;
    /**
     * 个人咚咚圈列表
     */
    List<DongDongCircleEntity> listDongDongCircle;

    /**
     * 返回按钮
     */
    private ImageButton imgbtn_back;
    /**
     * 标题
     */
    private FontTextView tv_title;
    /**
     * 咚咚圈列表
     */
    PullToRefreshListView lv_dongcircle_houses;
    /**
     * 关注按钮图标
     */
    private ImageView imgv_added_follow;
    /**
     * 更多详情
     */
    private LinearLayout llyt_hosues_more_details;
    /**
     * 楼盘名字
     */
    private FontTextView tv_housesname;


    /**
     * 楼盘背景
     */
    private ImageView imgv_dong_circle_head_bg;

    /**
     * 楼盘头像
     */
    private ImageView imgv_header;
    /**
     * 关注数量
     */
    private FontTextView tv_follow_num;

    /**
     * 关注按钮父布局
     */
    private LinearLayout llyt_follow;

    /**
     * 关注按钮文字
     */
    private FontTextView tv_added_follow;

    /**
     * Built in parseProjectInfo as the follow prefix plus the project name, with the name in red.
     * It stays null until project info parses, and parseConcert changes the count and shows the
     * dialog only when it is set.
     */
    private SpannableString followSp;
    /**
     * Same as followSp but for the unfollow message; its five-character prefix puts the red span
     * at offset 5.
     */
    private SpannableString unfollowSp;

    /**
     * 关注按钮
     */
    private LinearLayout llyt_added_follow;

    /**
     * 请求咚咚圈列表时的状态 1，初始化 2，加载更多
     */
    private int loadType = 1;
    /**
     * 询问电话
     */
    private LinearLayout llyt_home_details_phone;
    /**
     * 询问聊天
     */
    private LinearLayout llyt_home_details_talk;

    /**
     * 分页请求数量
     */
    private static final int PAGESIZE = 20;
    /**
     * 当前页数
     */
    int PageIndex = 0;
    /**
     * 关注或取消关注成功提示
     */
    ConfirmDialog addedFollowDialog;
    /**
     * 列表头布局
     */
    private View houses_dong_circle_head;
    /**
     * 是否已关注
     */
    public boolean IsConcert;
    /**
     * Loads poster photos for each page of posts; its listener refreshes the adapter whenever a
     * photo arrives.
     */
    public UserPhotoUtil mUserPhotoUtil;
    /**
     * 首次加载时显示加载对话框
     */
    private boolean firstLoad = true;
    /**
     * Background image options: the same placeholder for loading, empty URI and failure, with
     * memory and disk caching off.
     */
    private DisplayImageOptions bgOptions;
    private ImageLoader imageLoader;
    private ImageLoadHelper imageLoad;
    /**
     * Last background URL displayed, so a refresh that returns the same URL doesn't reload the
     * image. It starts empty, so any non-empty first URL is shown.
     */
    private String OldBackGroundImg = "";

    /**
     * Header panel shown when the first page of posts comes back empty.
     */
    private LinearLayout llyt_empty;
    /**
     * Header panel that parseMyDongCircle hides on every first-page load.
     */
    private LinearLayout llyt_not_allow;
    /**
     * 项目地址相关
     */
    private RelativeLayout rllyt_houses_address;
    /**
     * Filled only when the project has an address; otherwise its parent rllyt_houses_address is
     * hidden.
     */
    private FontTextView tv_houses_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongcircle_houses);
        // The parsers use imageLoader and addedFollowDialog, so initImageLoader and initDialog
        // must have run before any response to the request that initView starts is handled.
        initView();
        initImageLoader();
        initDialog();
    }

    /**
     * Finds the toolbar and bottom-bar views in the activity layout, inflates the list header and
     * finds its views, and creates the empty post list and its adapter. It then hands off to
     * initData.
     */
    private void initView() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        lv_dongcircle_houses = (PullToRefreshListView) findViewById(R.id.lv_dongcircle_houses);
        llyt_added_follow = (LinearLayout) findViewById(R.id.llyt_added_follow);
        llyt_home_details_talk = (LinearLayout) findViewById(R.id.llyt_home_details_talk);
        llyt_home_details_phone = (LinearLayout) findViewById(R.id.llyt_home_details_phone);
        tv_added_follow = (FontTextView) findViewById(R.id.tv_added_follow);
        imgv_added_follow = (ImageView) findViewById(R.id.imgv_added_follow);
        // 加载头布局
        houses_dong_circle_head = LayoutInflater.from(DongCircleHousesActivity.this).inflate(
                R.layout.include_houses_dong_circle_head, null);
        // These views belong to the inflated header, not the activity layout, so they must be
        // looked up on houses_dong_circle_head.
        imgv_dong_circle_head_bg = (ImageView) houses_dong_circle_head
                .findViewById(R.id.imgv_dong_circle_head_bg);
        imgv_header = (ImageView) houses_dong_circle_head.findViewById(R.id.imgv_header);
        tv_housesname = (FontTextView) houses_dong_circle_head.findViewById(R.id.tv_housesname);
        tv_houses_address = (FontTextView) houses_dong_circle_head.findViewById(R.id.tv_houses_address);
        rllyt_houses_address=(RelativeLayout) houses_dong_circle_head.findViewById(R.id.rllyt_houses_address);
        tv_follow_num = (FontTextView) houses_dong_circle_head.findViewById(R.id.tv_follow_num);
        llyt_follow = (LinearLayout) houses_dong_circle_head.findViewById(R.id.llyt_follow);
        llyt_hosues_more_details = (LinearLayout) houses_dong_circle_head
                .findViewById(R.id.llyt_hosues_more_details);
        llyt_empty = (LinearLayout) houses_dong_circle_head.findViewById(R.id.llyt_empty);
        llyt_not_allow = (LinearLayout) houses_dong_circle_head.findViewById(R.id.llyt_not_allow);


        // The adapter gets this list instance. On a first page parseMyDongCircle swaps in a new
        // list, which is why it also calls setData.
        listDongDongCircle = new ArrayList<>();

        mUserPhotoUtil = new UserPhotoUtil(DongCircleHousesActivity.this, mGetUserPhotoListener);
        dongCircleHousesAdapter = new CircleListAdapter(DongCircleHousesActivity.this,
                listDongDongCircle, mUserPhotoUtil);

        initData();
    }

    /**
     * Attaches the header and adapter, wires the clicks, sets up refresh, paging, tap and
     * long-press, then reads the project id and starts the first request.
     */
    private void initData() {
        lv_dongcircle_houses.addHeaderView(houses_dong_circle_head);
        // Both pull gestures stay off until project info arrives, so no page of posts can be
        // requested before stProjectInfo is filled.
        lv_dongcircle_houses.setPullLoadEnable(false);
        lv_dongcircle_houses.setPullRefreshEnable(false);
        lv_dongcircle_houses.setAdapter(dongCircleHousesAdapter);

        imgbtn_back.setOnClickListener(clickListener);
        llyt_hosues_more_details.setOnClickListener(clickListener);
        llyt_follow.setOnClickListener(clickListener);
        llyt_added_follow.setOnClickListener(clickListener);
        llyt_home_details_talk.setOnClickListener(clickListener);
        llyt_home_details_phone.setOnClickListener(clickListener);

        PullToRefreshListView.RefreshLoadListener listener = new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0 and fetches the project again. That parse then
                // requests page 0 of posts with loadType 1, which replaces the list.
                PageIndex = 0;
                GetProjectInfo(ProjectId);
            }

            @Override
            public void onLoadMore() {
                // 当前页已满时才进行加载更多
                if (listDongDongCircle.size() >= (PageIndex + 1) * PAGESIZE) {
                    PageIndex += 1;
                    // Passes the project id as UserId and CircleBolUserType as UserType, the same
                    // pair parseProjectInfo uses for the first page.
                    if (stProjectInfo != null)
                        getDongCircleMessage(2, stProjectInfo.ProjectId,
                                stProjectInfo.CircleBolUserType);

                }
            }
        };
        lv_dongcircle_houses.setmListViewListener(listener);
        lv_dongcircle_houses.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                LogUtil.debug(TAG, "### 个人咚圈跳转ID ：" + position);
                // The code treats the first two list positions as non-post rows, the inflated
                // project header among them, so the adapter index is position minus 2.
                if (position > 1) {
                    DongDongCircleEntity stDongCircle = new DongDongCircleEntity();
                    stDongCircle = (DongDongCircleEntity) dongCircleHousesAdapter.getItem(position - 2);
                    // Entries with a CircleId of 0 aren't opened. Otherwise the post is serialized
                    // to JSON and handed to ToastUtil.openDongCircle.
                    if (stDongCircle.CircleId != 0) {
                        Gson gson = new Gson();
                        ToastUtil.openDongCircle(DongCircleHousesActivity.this, gson.toJson(stDongCircle), 0, false,
                                false);
                    }
                }

            }
        });
        lv_dongcircle_houses.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (position > 1) {
                    DongDongCircleEntity stDongCircle = new DongDongCircleEntity();
                    stDongCircle = (DongDongCircleEntity) dongCircleHousesAdapter.getItem(position - 2);
                    // Only non-empty post text is copied to the clipboard.
                    if (!StringUtils.isEmpty(stDongCircle.ContentText)) {
                        ClipboardUtil.copyText(DongCircleHousesActivity.this, stDongCircle.ContentText);
                    }
                }
                // Returning true consumes the long press, so it isn't also handled as a tap.
                return true;
            }
        });
        // The project request is sent even when the extra is missing and the id is -1.
        ProjectId = getIntent().getIntExtra("ProjectId", -1);
        GetProjectInfo(ProjectId);
    }

    /**
     * @param ProjectId 接口请求 请求项目详情信息
     */
    final void GetProjectInfo(int ProjectId) {
        // The loading dialog appears only for the first project request; pull-to-refresh calls
        // this method again without it.
        if (firstLoad) {
            createLoadingDialog(DongCircleHousesActivity.this, "加载中...");
            firstLoad = false;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ProjectId", ProjectId);
        ApiRequest.request(
                DongCircleHousesActivity.this,
                903,
                params, listener, true);
    }

    /**
     * @param UserPhoneAndTypes 格式为"用户类型|项目ID" 请求关注
     */
    final void addContert(String UserPhoneAndTypes) {
        // The reply arrives as code 814, which parseConcert treats as a follow. The listener
        // closes the loading dialog in each branch it has for 814.
        createLoadingDialog(DongCircleHousesActivity.this, "加载中...");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ConcertUserString", UserPhoneAndTypes);
        ApiRequest.request(
                DongCircleHousesActivity.this,
                814,
                params, listener, false);
    }

    /**
     * @param UserPhoneAndTypes 格式为"用户类型|项目ID" 请求取消关注
     */
    final void cancelConcert(String UserPhoneAndTypes) {
        // The reply arrives as code 813, which parseConcert treats as an unfollow, and the dialog
        // is closed the same way.
        createLoadingDialog(DongCircleHousesActivity.this, "加载中...");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ConcertUserString", UserPhoneAndTypes);
        ApiRequest.request(
                DongCircleHousesActivity.this,
                813,
                params, listener, false);
    }

    /**
     * 请求项目下的咚咚圈列表
     */
    final void getDongCircleMessage(int loadType, int UserId, int UserType) {
        // Stored in the field because parseMyDongCircle receives only the response text and must
        // know whether to replace (1) or append (2). The caller must set PageIndex before this
        // runs.
        DongCircleHousesActivity.this.loadType = loadType;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", UserId);
        params.put("UserType", UserType);
        params.put("CircleType", 5);
        params.put("PageIndex", PageIndex);// 当前页数 0开始
        params.put("PageSize", PAGESIZE);
        ApiRequest.request(
                DongCircleHousesActivity.this,
                826,
                params, listener, false);
    }

    /**
     * @param response 解析 获取项目详情
     */
    final void parseProjectInfo(String response) {
        // Only the first element of Data is used. On success it fills the header, builds both
        // follow messages, syncs the follow button and requests the first page of posts. An empty
        // Data shows the server message, and a non-200 status only stops the refresh.
        LogUtil.error(TAG, response);
        Type type = new TypeToken<JsonResponse<List<ProjectInfoEntity>, String>>() {
        }.getType();
        Gson gson = new Gson();
        JsonResponse<List<ProjectInfoEntity>, String> stJsonResponse = gson.fromJson(response,
                type);
        if (stJsonResponse.StatsCode == 200) {
            if (stJsonResponse.Data != null && !stJsonResponse.Data.isEmpty()) {
                stProjectInfo = stJsonResponse.Data.get(0);
                // The background is reloaded only when a non-empty URL differs from the one shown
                // last.
                if (!TextUtils.isEmpty(stProjectInfo.BackGroundImg) && !stProjectInfo.BackGroundImg.equals(OldBackGroundImg)) {
                    imageLoader.displayImage(stProjectInfo.BackGroundImg, imgv_dong_circle_head_bg, bgOptions);
                    OldBackGroundImg = stProjectInfo.BackGroundImg;
                }
                imageLoad.display(imgv_header, stProjectInfo.PhotoUrl, 1);
                tv_title.setText(stProjectInfo.ProjectName);
                tv_housesname.setText(stProjectInfo.ProjectName);
                if (!StringUtils.isEmpty(stProjectInfo.Address)) {
                    tv_houses_address.setText(stProjectInfo.Address);
                    rllyt_houses_address.setVisibility(View.VISIBLE);
                } else {
                    rllyt_houses_address.setVisibility(View.GONE);
                }
                // Prefixing an empty string turns the int count into text; passing a bare int to
                // setText would be read as a resource id.
                tv_follow_num.setText("" + stProjectInfo.BolCounter);
                followSp = new SpannableString("已关注" + stProjectInfo.ProjectName);
                // The red span covers only the name. For a 4-character name it runs from 3 to 7,
                // right after the 3-character prefix.
                followSp.setSpan(new ForegroundColorSpan(Color.RED), 3,
                        stProjectInfo.ProjectName.length() + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                unfollowSp = new SpannableString("已取消关注" + stProjectInfo.ProjectName);
                unfollowSp.setSpan(new ForegroundColorSpan(Color.RED), 5,
                        stProjectInfo.ProjectName.length() + 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The server's follow state overwrites the local toggle on every project fetch,
                // refreshes included.
                IsConcert = stProjectInfo.IsConcert;
                updateAddedFollowBtn();

                // 项目详情正确获取后才进行查询项目下咚咚圈
                lv_dongcircle_houses.setPullLoadEnable(true);
                // Refresh stays off until the post request completes, when the 826 branch of
                // onComplete turns it back on.
                lv_dongcircle_houses.setPullRefreshEnable(false);
                getDongCircleMessage(1, stProjectInfo.ProjectId,
                        stProjectInfo.CircleBolUserType);

                // The chat button is shown only for projects marked IsCommunicate.
                if (stProjectInfo.IsCommunicate) {
                    llyt_home_details_talk.setVisibility(View.VISIBLE);
                } else {
                    llyt_home_details_talk.setVisibility(View.GONE);
                }

            } else {
                ToastUtil.showToast(DongCircleHousesActivity.this, stJsonResponse.Message);
                lv_dongcircle_houses.stopRefresh();
            }
        } else {
            lv_dongcircle_houses.stopRefresh();
        }
    }

    /**
     * @param response 解析 关注或取消关注
     */
    final void parseConcert(String response, boolean isadded) {
        // Handles both follow (isadded true) and unfollow. On status 200 it moves the shown count
        // by one, shows the confirmation dialog and flips IsConcert instead of fetching the
        // project again. Any other status changes nothing.
        LogUtil.debug(TAG, "个人咚咚圈信息 jsonData : " + response);
        Type type = new TypeToken<JsonToken>() {
        }.getType();

        Gson gson = new Gson();
        JsonToken stJsonToken = gson.fromJson(response, type);
        if (stJsonToken.StatsCode == 200) {
            if (isadded) {
                if (followSp != null) {
                    // The count changes locally: 10 followers becomes 11 here, or 9 in the
                    // unfollow branch, without asking the server.
                    stProjectInfo.BolCounter += 1;
                    tv_follow_num.setText("" + stProjectInfo.BolCounter);
                    addedFollowDialog.setMessage(followSp);
                    addedFollowDialog.show();
                }
            } else {
                if (unfollowSp != null) {
                    stProjectInfo.BolCounter = stProjectInfo.BolCounter - 1;
                    tv_follow_num.setText("" + stProjectInfo.BolCounter);
                    addedFollowDialog.setMessage(unfollowSp);
                    addedFollowDialog.show();
                }
            }
            // The flag flips even when the span is null, so the button follows the request result
            // whether or not the dialog was shown.
            IsConcert = !IsConcert;
            updateAddedFollowBtn();
        }
    }

    /**
     * @param response 解析 个人咚咚圈
     */
    final void parseMyDongCircle(String response) {
        // On loadType 1 it replaces the list, on 2 it appends. It then loads photos for the new
        // page, updates the adapter and posts message 1 so the handler decides whether more pages
        // exist. A null Data stops the refresh and turns load-more off; a non-200 status shows the
        // server message.
        LogUtil.debug(TAG, "个人咚咚圈数据 jsonData : " + response);
        Type type = new TypeToken<JsonResponse<List<DongDongCircleEntity>, String>>() {
        }.getType();

        Gson gson = new Gson();
        JsonResponse<List<DongDongCircleEntity>, String> stJsonResponse = gson
                .fromJson(response, type);

        if (stJsonResponse.StatsCode == 200) {
            if (stJsonResponse.Data != null) {
                if (loadType == 1) {
                    // Swapping the reference means the adapter must get the new list through
                    // setData below; the photo listener also reads this field.
                    listDongDongCircle = stJsonResponse.Data;
                    // The empty panel is shown only for an empty first page; an empty appended
                    // page leaves the panels as they are.
                    if (listDongDongCircle.size() == 0) {
                        llyt_not_allow.setVisibility(View.GONE);
                        llyt_empty.setVisibility(View.VISIBLE);
                    } else {
                        llyt_not_allow.setVisibility(View.GONE);
                        llyt_empty.setVisibility(View.GONE);
                    }
                } else if (loadType == 2) {
                    listDongDongCircle.addAll(stJsonResponse.Data);
                }
                // Only the newly received page is passed, so photos for earlier pages aren't
                // requested again.
                mUserPhotoUtil.loadPhotos(stJsonResponse.Data);
                dongCircleHousesAdapter.setData(listDongDongCircle);
                // The paging check runs in the handler and reads the list size after the new page
                // has been applied.
                mHandler.sendEmptyMessage(1);
            } else {
                lv_dongcircle_houses.stopRefresh();
                lv_dongcircle_houses.setPullLoadEnable(false);
            }
        } else {
            ToastUtil.showToast(DongCircleHousesActivity.this, stJsonResponse.Message);
            lv_dongcircle_houses.stopRefresh();
        }
    }

    /**
     * 更新关注按钮
     */
    private void updateAddedFollowBtn() {
        // Reads only IsConcert, so callers must update that flag first.
        if (IsConcert) {
            imgv_added_follow.setBackgroundResource(R.drawable.ic_dongcircle_have_attention);
            tv_added_follow.setText(R.string.already_follow);
        } else {
            imgv_added_follow.setBackgroundResource(R.drawable.ic_dongcircle_add_attention);
            tv_added_follow.setText(R.string.follow);
        }
    }

    /**
     * 初始化图片加载
     */
    private void initImageLoader() {
        // Both loaders come from getInstance. imageLoader draws the header background with
        // bgOptions, and imageLoad draws the avatar.
        imageLoad = ImageLoadHelper.getInstance();
        imageLoader = ImageLoader.getInstance();
        bgOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_personal_dongcircle_main)
                .showImageForEmptyUri(R.drawable.ic_personal_dongcircle_main)
                .showImageOnFail(R.drawable.ic_personal_dongcircle_main)
                .cacheInMemory(false).cacheOnDisk(false)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    // 获取个人用户头像
    private UserPhotoUtil.UserPhotoListener mGetUserPhotoListener = new UserPhotoUtil.UserPhotoListener() {
        // 个人信息头像
        public void OnGetUserPhoto(int nUserId) {
            // Re-sets the whole current list for any photo that arrives, whichever user it belongs
            // to, so the rows redraw with it.
            dongCircleHousesAdapter.setData(listDongDongCircle);
        }

        public void OnGetUserPhotoNoResult() {
        }
    };

    /**
     * One listener serves every request from this screen and tells them apart by request code.
     * Each branch must close the loading dialog or stop the refresh its request started.
     */
    private RequestListener listener = new RequestListener() {

        @Override
        public void onException(BaseException e, int requestCode) {
            LogUtil.error("DongCircleHousesActivity_onException", e.getMessage());
            // After the cleanup for each code, every failure also goes to
            // NetworkUtil.handleNetworkError.
            switch (requestCode) {
                case 814:// 关注
                    cancleLoadingDialog();
                    break;
                case 813:// 取消关注
                    cancleLoadingDialog();
                    break;
                case 903:// 获取项目详情
                    cancleLoadingDialog();
                    lv_dongcircle_houses.stopRefresh();
                    break;
                // A failed page of posts turns load-more off and refresh on, so the user recovers
                // by pulling down, which restarts at page 0.
                case 826:
                    lv_dongcircle_houses.stopRefresh();
                    lv_dongcircle_houses.setPullLoadEnable(false);
                    lv_dongcircle_houses.setPullRefreshEnable(true);
                    break;
            }
            NetworkUtil.handleNetworkError(DongCircleHousesActivity.this);
        }

        @Override
        public void onComplete(String result, int requestCode) {
            LogUtil.error("DongCircleHousesActivity_onComplete", result);
            switch (requestCode) {
                case 814:// 关注
                    cancleLoadingDialog();
                    parseConcert(result, true);
                    break;
                case 813:// 取消关注
                    cancleLoadingDialog();
                    parseConcert(result, false);
                    break;
                case 903:// 获取项目详情
                    cancleLoadingDialog();
                    parseProjectInfo(result);
                    break;
                case 826:
                    // Refresh is turned on before parsing because parseProjectInfo turned it off
                    // while the post request was running.
                    lv_dongcircle_houses.setPullRefreshEnable(true);
                    parseMyDongCircle(result);
                    break;
                case 510:
                    cancleLoadingDialog();
                    Type type = new TypeToken<JsonToken>() {
                    }.getType();

                    Gson gson = new Gson();
                    JsonToken stJsonResponse = gson.fromJson(result, type);
                    int statsCode = stJsonResponse.StatsCode;
                    break;
            }
        }

        @Override
        public void onCache(String result, int requestCode) {
            LogUtil.error("DongCircleHousesActivityonCache", result);
            // Cached responses are not parsed here. This only clears the dialog or refresh state,
            // and for posts it leaves load-more off and refresh on.
            switch (requestCode) {
                case 814:// 关注
                    cancleLoadingDialog();
                    break;
                case 813:// 取消关注
                    cancleLoadingDialog();
                    break;
                case 903:// 获取项目详情
                    cancleLoadingDialog();
                    break;
                case 826:
                    lv_dongcircle_houses.stopRefresh();
                    lv_dongcircle_houses.setPullLoadEnable(false);
                    lv_dongcircle_houses.setPullRefreshEnable(true);
                    break;
            }
        }

        @Override
        public void onCancel() {
            LogUtil.error("DongCircleHousesActivity_onCancel", "onCancel");
            // Cancellation turns both pull gestures on, whichever request was cancelled.
            cancleLoadingDialog();
            lv_dongcircle_houses.stopRefresh();
            lv_dongcircle_houses.setPullLoadEnable(true);
            lv_dongcircle_houses.setPullRefreshEnable(true);
        }

    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    DongCircleHousesActivity.this.finish();
                    break;
                case R.id.llyt_added_follow:
                    if (stProjectInfo != null) {
                        // Picks follow or unfollow from the current IsConcert and sends
                        // "CircleBolUserType|ProjectId"; for example, type 3 and project 12 give
                        // "3|12".
                        if (!IsConcert) {
                            addContert(stProjectInfo.CircleBolUserType + "|"
                                    + stProjectInfo.ProjectId);
                        } else {
                            cancelConcert(stProjectInfo.CircleBolUserType + "|"
                                    + stProjectInfo.ProjectId);
                        }
                    }
                    break;

                case R.id.llyt_hosues_more_details:
                    // Opens the details page only when a DetailUrl is present.
                    if (!StringUtils.isEmpty(stProjectInfo.DetailUrl))
                        ToastUtil.openUrl(DongCircleHousesActivity.this, stProjectInfo.DetailUrl);
                    break;
                case R.id.llyt_home_details_talk:// 点击聊天按钮
                    // Chat opens only when the project names a ChatUser, passing the project's
                    // contact name, photo, type and id.
                    if (!StringUtils.isEmpty(stProjectInfo.ChatUser))
                        ToastUtil.openChat(DongCircleHousesActivity.this, stProjectInfo.ChatUser,
                                stProjectInfo.UserName, stProjectInfo.UserPhoto, stProjectInfo.UserType,
                                stProjectInfo.UserId, true, true, "");

                    break;
                case R.id.llyt_home_details_phone:// 显示拨打电话的层
                    // A null or empty number shows a toast instead of the call dialog.
                    if (stProjectInfo.PhoneNumber == null || stProjectInfo.PhoneNumber.length() == 0) {
                        ToastUtil.showToast(DongCircleHousesActivity.this, "该经纪人无手机号码");
                    } else {
                        showCallPhoneAlertDialog(stProjectInfo.PhoneNumber);
                    }
                    break;
            }
        }
    };
    /**
     * 列表加载完成后更新加载更多状态
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Load-more stays on only while the list fills every page requested so far.
                    // For example, PageIndex 1 with 40 posts keeps it on; with 33 posts it goes
                    // off.
                    if (listDongDongCircle.size() < (PageIndex + 1) * PAGESIZE) {
                        lv_dongcircle_houses.setPullLoadEnable(false);
                    } else {
                        lv_dongcircle_houses.setPullLoadEnable(true);
                    }
                    // Every applied page ends the refresh animation, whether it came from a
                    // refresh or a load-more.
                    lv_dongcircle_houses.stopRefresh();
                    break;
            }
        }
    };

    /**
     * 显示拨打电话的Dialog
     */
    final void showCallPhoneAlertDialog(final String phone) {
        // Builds the call prompt from its own layout and shows the number. The listeners are
        // attached after show(), and both buttons dismiss only if the dialog is still showing.
        View view = LayoutInflater.from(DongCircleHousesActivity.this).inflate(R.layout.alertdialog_callphone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(DongCircleHousesActivity.this);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        FontTextView tv_phonecall = (FontTextView) view.findViewById(R.id.tv_callphone_detail);
        FontTextView tv_cancel = (FontTextView) view.findViewById(R.id.tv_cancel);
        FontTextView tv_telnum = (FontTextView) view.findViewById(R.id.tv_telphone_num);
        tv_telnum.setText(phone);
        dialog.show();

        tv_phonecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials through ToastUtil.callPhone first, then closes the prompt.
                ToastUtil.callPhone(DongCircleHousesActivity.this, phone);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void initDialog() {
        // One dialog serves both follow and unfollow confirmations, and parseConcert swaps in the
        // message each time. ClickLeft dismisses it and ClickRight has no action.
        addedFollowDialog = new ConfirmDialog(this, R.style.notitle_dialog, "已关注", "确定", "");
        addedFollowDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void ClickRight() {

            }

            @Override
            public void ClickLeft() {
                addedFollowDialog.dismiss();
            }
        });
    }

    /**
     * 接口请求 请求咚咚圈发送项目询问消息
     */
    public void SendProjectMessage() {
        // Sends the sender's photo and the project's chat user, name, type and id with code 510.
        // The 510 branch of onComplete closes the loading dialog for it.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ToUserPhone", stProjectInfo.ChatUser);
        params.put("FromUserPhoto", user.getUserPhoto());
        params.put("ProjectName", stProjectInfo.ProjectName);
        params.put("ToUserType", stProjectInfo.UserType);
        params.put("ToUserId", stProjectInfo.UserId);
        ApiRequest.request(
                DongCircleHousesActivity.this,
                510, params,
                listener, false);
    }
}
