/*
 * Shows one user's personal circle page: a header with profile details and follow counts above a
 * pull-to-refresh list of posts. onCreate works out whose circle it is from the intent, builds the
 * views, then asks for the profile and merges posts stored in the local database with pages
 * fetched from the server. Every response on the shared listener is routed by mApiType to a parse
 * method. Each parse method updates fields and posts a message to mHandler, which redraws the
 * header or the list. Two broadcast receivers keep the list in step with edits and new posts. The
 * owner can replace the header background through a camera or gallery pick, a crop screen, an
 * upload and a final save.
 */
package com.dortavel.dongdong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dortavel.db.CircleDao;
import com.dortavel.model.DongCirclePost;
import com.dortavel.base.BaseActivity;
import com.dortavel.api.ApiClient;
import com.dortavel.entity.DongCircleImageEntity;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.UserCircleInfoEntity;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.util.AvatarLoader;
import com.dortavel.util.Base64FileUtil;
import com.dortavel.util.CircleListManager;
import com.dortavel.util.DimenUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.StringUtil;
import com.dortavel.util.TimeUtil;
import com.dortavel.service.AppContext;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.ActionMenuDialog;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.ConfirmDialog2;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The field user, the refresh hook and the loading-dialog helpers used below are not declared
 * here, so they come from BaseActivity.
 */
public class DongCirclePersonalActivity extends BaseActivity {

    private static final String TAG = "DongCirclePersonalActivity";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the crop
     * screen returns its output in the "path" extra.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1; // 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3; // 结果
    /**
     * Sent as PageSize with every list request and used to decide whether more pages exist; for
     * example, 40 loaded items means two full pages.
     */
    private static final int PAGESIZE = 20;
    public static final String OWN_DONG_CIRCLE_KEY = "OWN_DONG_CIRCLE";

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the whole activity and
     * hears detail changes even while paused.
     */
    private RefreshReceiver refreshReceiver;

    ImageView imgv_dong_circle_head_bg, imgv_header;
    /**
     * Where the camera is told to write its photo; it is rebuilt from take_path after the activity
     * is recreated.
     */
    File take_tempFile;
    /**
     * Saved in onSaveInstanceState because the activity can be destroyed while the camera app is
     * in front, and onActivityResult then reads the file through this path.
     */
    String take_path;
    /**
     * Starts out sharing listDongDongCircle; whenever that field is reassigned, the new list is
     * handed over through setData.
     */
    CircleListAdapter mPersonalDongCircleAdapter;
    AvatarLoader imageLoad;
    /**
     * A new instance is created in every onResume and unregistered in onPause, so new-post
     * broadcasts are only heard while the page is in the foreground.
     */
    private PostDongCircleReceiver postDongCircleReceiver;

    private FontTextView tv_action, tv_added_follow;
    FontTextView tv_title, tv_username, tv_personal_info, tv_follow_num, tv_follower_num;
    private ImageButton imgbtn_back;
    private RelativeLayout rlyt_added_follow;
    RelativeLayout rlyt_charforhis;
    private ImageView imgv_added_follow;
    private LinearLayout llyt_follow, llyt_follower, llyt_empty, llyt_not_allow;

    PullToRefreshListView lv_dong_circle_list;
    LinearLayout llyt_personal_info, llyt_bottom;
    /**
     * The list the adapter shows, with local database posts first and server pages after them; it
     * is reassigned in parseMyDongCircle and RefreshReceiver, so don't keep other references to an
     * old list.
     */
    List<DongDongCircleEntity> listDongDongCircle;
    ConfirmDialog2 addedFollowDialog;
    ActionMenuDialog dialog;// 提示选择的dialog
    UserCircleInfoEntity mUserCircleInfo;
    /**
     * These flags belong to this instance and are set by its own getIntentExtra call and follow
     * toggle.
     */
    boolean isOwnDongCircle = false, isAddedFollow = false;
    /**
     * IsAdd and CollectPostion are written in refresh(990) and read when the collect response
     * arrives; only the values of the most recent collect request are held.
     */
    int userId, userType, IsAdd, CollectPostion;
    ImageLoader imageLoader;
    DisplayImageOptions bgOptions;
    /**
     * Built only in initDialog, which runs only for another user's circle.
     */
    SpannableString unfollowSp, followSp;
    /**
     * Menu labels for the background dialog; its callback treats txt_1 as camera capture and txt_2
     * as gallery pick.
     */
    private String[] dialog_text = {"相机", "从手机相册选择"};
    /**
     * Path of the cropped image waiting to be uploaded; an empty string means nothing to upload,
     * and it is cleared after the new background is saved.
     */
    String loadPath = "";
    boolean isRefreshed = false;
    private String LoadBackgroundUrl;
    private String LoadBackgroundPath;
    private View personal_dong_circle_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera path is restored before anything else, because a camera result may be
        // delivered straight after recreation and reads take_tempFile.
        if (savedInstanceState != null) {
            take_path = savedInstanceState.getString("take_path");
            if (take_path != null) take_tempFile = new File(take_path);
        }
        setContentView(R.layout.activity_personal_dong_circle);

        // Registered before getIntentExtra, which may call finish(); onDestroy still unregisters
        // it either way.
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter("action_dong_circle_details");
        registerReceiver(refreshReceiver, intentFilter);

        // The order matters: getIntentExtra sets userId, userType and isOwnDongCircle, which
        // initData reads, and initData needs the views from initView.
        getIntentExtra();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null take_path is also stored, so a restore without a pending photo leaves
        // take_tempFile null.
        outState.putString("take_path", take_path);
    }

    private void getIntentExtra() {
        // A missing extra gives 0, which the next check treats as "show my own circle".
        userId = getIntent().getIntExtra("UserId", 0);
        userType = getIntent().getIntExtra("UserType", 0);

        // With no user given, both the id and the type come from the logged-in user.
        if (userId == 0) {// 如果userId为0则是自己的咚咚圈
            userId = user.getUserId();
            userType = user.getUserType();
            isOwnDongCircle = true;
        } else {
            // Passing the logged-in user's own id also counts as their own circle, but then the
            // type passed in is kept.
            if (userId == user.getUserId()) {
                isOwnDongCircle = true;
            } else {
                isOwnDongCircle = false;
            }
        }
        LogUtil.debug("DEV", "个人咚咚圈 userId ： " + userId);
        LogUtil.debug("DEV", "个人咚咚圈 userType ： " + userType);

        // finish() does not return from onCreate, so initView and initData still run and the first
        // requests are still sent.
        if (userType == 1 && !isOwnDongCircle)// userType为1的他人咚咚圈不允许进入
            finish();
    }

    private void initView() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        lv_dong_circle_list = (PullToRefreshListView) findViewById(R.id.lv_dong_circle_list);
        rlyt_added_follow = (RelativeLayout) findViewById(R.id.rlyt_added_follow);
        rlyt_charforhis = (RelativeLayout) findViewById(R.id.rlyt_charforhis);
        tv_added_follow = (FontTextView) findViewById(R.id.tv_added_follow);
        imgv_added_follow = (ImageView) findViewById(R.id.imgv_added_follow);
        llyt_bottom = (LinearLayout) findViewById(R.id.llyt_bottom);

        // Load-more starts enabled; initData turns it off when there is no network at start.
        lv_dong_circle_list.setPullLoadEnable(true);
        lv_dong_circle_list.setPullRefreshEnable(true);// 设置支持下拉刷新
        lv_dong_circle_list.setmListViewListener(mListViewListener);

        // 咚咚圈头部
        personal_dong_circle_head = LayoutInflater.from(this).inflate(
                R.layout.include_personal_dong_circle_head, null);
        imgv_dong_circle_head_bg = (ImageView) personal_dong_circle_head.findViewById(R.id.imgv_dong_circle_head_bg);
        imgv_header = (ImageView) personal_dong_circle_head.findViewById(R.id.imgv_header);
        tv_username = (FontTextView) personal_dong_circle_head.findViewById(R.id.tv_username);
        tv_personal_info = (FontTextView) personal_dong_circle_head.findViewById(R.id.tv_personal_info);
        tv_follow_num = (FontTextView) personal_dong_circle_head.findViewById(R.id.tv_follow_num);
        tv_follower_num = (FontTextView) personal_dong_circle_head.findViewById(R.id.tv_follower_num);
        llyt_follow = (LinearLayout) personal_dong_circle_head.findViewById(R.id.llyt_follow);
        llyt_follower = (LinearLayout) personal_dong_circle_head.findViewById(R.id.llyt_follower);
        llyt_personal_info = (LinearLayout) personal_dong_circle_head.findViewById(R.id.llyt_personal_info);

        lv_dong_circle_list.addHeaderView(personal_dong_circle_head);

        imgv_dong_circle_head_bg.setOnClickListener(clickListener);
        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        rlyt_added_follow.setOnClickListener(clickListener);
        llyt_follow.setOnClickListener(clickListener);
        llyt_follower.setOnClickListener(clickListener);
        imgv_header.setOnClickListener(clickListener);
        rlyt_charforhis.setOnClickListener(clickListener);
        // Offered only when the owner taps the header background.
        dialog = new ActionMenuDialog(this, dialog_text, R.style.notitle_dialog);
        dialog.setDialogCallbackListener(new ActionMenuDialog.DialogCallbackListener() {

            @Override
            public void RightButtonCallBack(View v) {
                // With EXTRA_OUTPUT set, the camera writes the full-size photo to take_tempFile
                // instead of returning it in the result intent.
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                String sdcart = Environment.getExternalStorageState();
                Intent intent;
                switch (v.getId()) {
                    case R.id.txt_1:
                        // Capture needs mounted external storage; otherwise the user only gets a
                        // toast and no camera is started.
                        if (sdcart.equals(Environment.MEDIA_MOUNTED)) {
                            // The file goes in the public DCIM folder with a timestamped name from
                            // getPhotoFileName.
                            take_tempFile = new File(
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                    getPhotoFileName());
                            take_path = take_tempFile.getPath();
                            Uri captureUri = Uri.fromFile(take_tempFile);
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                            startActivityForResult(getImageByCamera, PHOTO_REQUEST_TAKEPHOTO);
                        } else {
                            Toast.makeText(DongCirclePersonalActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.txt_2:
                        // The picked item comes back as a content URI, which onActivityResult
                        // turns into a file path through the MediaStore DATA column.
                        intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void LeftButtonCallBack(View v) {

            }
        });

    }

    private void initData() {

        // The own circle gets an action button that opens DongCircleHousesActivity; another user's
        // circle instead gets the follow confirmation dialog, which is only built on this branch.
        if (isOwnDongCircle) {
            tv_action.setVisibility(View.VISIBLE);
            tv_action.setText(getString(R.string.circle_message));
            imgv_dong_circle_head_bg.setBackgroundResource(R.drawable.ic_personal_dongcircle_main);
        } else {
            initDialog();
            tv_action.setVisibility(View.GONE);
            imgv_dong_circle_head_bg.setBackgroundResource(R.drawable.ic_dongcircle_main);
        }

        // The empty and not-allowed placeholders sit inside the header, and both get the same
        // height: screen height minus a fixed dp block.
        llyt_empty = (LinearLayout) personal_dong_circle_head.findViewById(R.id.llyt_empty);
        llyt_not_allow = (LinearLayout) personal_dong_circle_head.findViewById(R.id.llyt_not_allow);
        ViewGroup.LayoutParams layoutParams = llyt_empty.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = llyt_not_allow.getLayoutParams();
        // The 405 dp branch covers another user's circle whose type is not 1, which is the case
        // where mHandler shows the follow and chat bar.
        if (userType == 1 || isOwnDongCircle) {
            layoutParams1.height = layoutParams.height = DimenUtil.getScreenHeight(this) - DimenUtil.dip2px(this, 355);
        } else {
            layoutParams1.height = layoutParams.height = DimenUtil.getScreenHeight(this) - DimenUtil.dip2px(this, 405);
        }

        // 使用adapter
        listDongDongCircle = new ArrayList<DongDongCircleEntity>();
        database_DongDongCircle = new ArrayList<DongDongCircleEntity>();
        // mUserPhotoUtil is shared with the adapter; it loads posters' photos and updates collect
        // state, reporting back through mGetUserPhotoListener.
        mUserPhotoUtil = new CircleListManager(this, mGetUserPhotoListener);
        mPersonalDongCircleAdapter = new CircleListAdapter(this, listDongDongCircle, mUserPhotoUtil);
        lv_dong_circle_list.setAdapter(mPersonalDongCircleAdapter);

        lv_dong_circle_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent personalInfoIntent = new Intent(getApplicationContext(), DongCircleDetailsActivity.class);
                // The row id, not arg2, indexes the adapter, because arg2 also counts the header
                // rows added to the list.
                int postion = (int) arg3;
                LogUtil.info(TAG, "点击的位置 ： " + arg2);
                // The post is handed to the details screen as JSON, with isGetDetails false.
                personalInfoIntent.putExtra("dongCircleDetails", new Gson().toJson(mPersonalDongCircleAdapter
                        .getItem(postion)));
                personalInfoIntent.putExtra("isGetDetails", false);

                startActivity(personalInfoIntent);

            }

        });

        lv_dong_circle_list.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Returning false leaves the long press unconsumed.
                return false;
            }

        });

        // This replaces mListViewListener. Unlike that listener, this refresh does not reload the
        // header, and it does nothing on another user's circle except stop the spinner.
        lv_dong_circle_list.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.isNetworkAvailable(DongCirclePersonalActivity.this) && isOwnDongCircle) {
                    // A positive database_count means the local posts are already in the list, and
                    // a page-0 response puts them back in front; otherwise they are read from the
                    // database first. Exceptions from sending the request are swallowed.
                    if (database_count > 0) {
                        try {
                            getDongCircleMessage(1);
                        } catch (Exception E) {
                        }
                    } else {
                        getDataBaseCircle();
                        getDongCircleMessage(1);
                    }
                } else {
                    lv_dong_circle_list.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                // This listener is set after mListViewListener from initView. It loads only on the
                // own circle, and only while every requested page came back full.
                if (NetworkUtil.isNetworkAvailable(DongCirclePersonalActivity.this) && isOwnDongCircle && listDongDongCircle.size() >= (PageIndex + 1) * PAGESIZE){
                    PageIndex++;
                    if (database_count > 0) {
                        try {
                            getDongCircleMessage(2);
                        } catch (Exception E) {
                        }
                    } else {
                        getDataBaseCircle();
                        getDongCircleMessage(2);
                    }
                } else {
                    lv_dong_circle_list.stopRefresh();
                    // No path in this class turns load-more back on, so once disabled it stays off
                    // for this activity.
                    lv_dong_circle_list.setPullLoadEnable(false);
                }
            }
        });

        if (!NetworkUtil.isNetworkAvailable(this)) {
            lv_dong_circle_list.setPullLoadEnable(false);
        }

        initImageLoader();

        // The first load asks for the profile, merges local posts, then asks for page 0; the
        // answers arrive asynchronously through listener.
        getUserCircleInfo(userId, userType);
        getDataBaseCircle();
        getDongCircleMessage(1);
    }

    private void initDialog() {
        // A confirmation dialog whose message is swapped between followSp and unfollowSp by
        // parseConcert.
        addedFollowDialog = new ConfirmDialog2(this, R.style.notitle_dialog, "已关注", "确定", "");
        followSp = new SpannableString("已关注");
        unfollowSp = new SpannableString("已取消关注");
        addedFollowDialog.setDialogCallbackListener(new ConfirmDialog2.DialogCallbackListener() {

            @Override
            public void RightButtonCallBack(View v) {
                addedFollowDialog.dismiss();
                // The profile is fetched again so IsConcert and the follow counts come from the
                // server rather than from the local toggle.
                getUserCircleInfo(userId, userType);// 更新Icon状态
            }

            @Override
            public void LeftButtonCallBack(View v) {
            }
        });
    }

    // 点击事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // Only visible on the user's own circle (set in initData).
                case R.id.tv_action:
                    intent = new Intent(getApplicationContext(), DongCircleHousesActivity.class);
                    startActivity(intent);
                    break;
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.rlyt_charforhis:
                    // mHandler makes this row visible only after mUserCircleInfo has been parsed;
                    // the activity closes itself after opening the chat.
                    ToastUtil.openChat(DongCirclePersonalActivity.this, mUserCircleInfo.UserPhone, mUserCircleInfo.Nickname,
                            mUserCircleInfo.UserPhoto, userType, userId, false, mUserCircleInfo.IsChat, "");
                    finish();
                    break;
                case R.id.rlyt_added_follow:
                    if (mUserCircleInfo != null) {
                        // This check works on the server's UserId in the profile, not on the
                        // userId field.
                        if (user.getUserId() == mUserCircleInfo.UserId) {
                            ToastUtil.show(DongCirclePersonalActivity.this, "不允许关注自己");
                            return;
                        }
                        // Builds a one-element JSON array with both values as strings; for
                        // example, UserId 123 and userType 2 give
                        // [{"UserId":"123","UserType":"2"}]. The type comes from this activity's
                        // userType field.
                        String personalDongCircle = "[{\"UserId\":\""
                                + mUserCircleInfo.UserId + "\",\"UserType\":\""
                                + userType + "\"}]";
                        // isAddedFollow picks the request; it is flipped only after a successful
                        // reply in parseConcert.
                        if (isAddedFollow) {
                            cancelConcert(personalDongCircle);
                        } else {
                            addContert(personalDongCircle);
                        }
                    }
                    break;
                case R.id.llyt_follow:
                    // The follows and followers rows both open DongCircleContactsActivity with
                    // identical extras, and both need the network and a loaded profile.
                    if (!NetworkUtil.isNetworkAvailable(DongCirclePersonalActivity.this)) {
                        ToastUtil.show(DongCirclePersonalActivity.this, R.string.network_bad);
                        return;
                    }
                    if (mUserCircleInfo != null) {
                        intent = new Intent(getApplicationContext(), DongCircleContactsActivity.class);
                        intent.putExtra("UserId", mUserCircleInfo.UserId);
                        intent.putExtra("UserType", userType);
                        startActivity(intent);
                    }
                    break;
                case R.id.llyt_follower:
                    if (!NetworkUtil.isNetworkAvailable(DongCirclePersonalActivity.this)) {
                        ToastUtil.show(DongCirclePersonalActivity.this, R.string.network_bad);
                        return;
                    }
                    if (mUserCircleInfo != null) {
                        intent = new Intent(getApplicationContext(), DongCircleContactsActivity.class);
                        intent.putExtra("UserId", mUserCircleInfo.UserId);
                        intent.putExtra("UserType", userType);
                        startActivity(intent);
                    }
                    break;
                case R.id.imgv_dong_circle_head_bg:
                    // Only the owner can change the background; taps on another user's header do
                    // nothing.
                    if (isOwnDongCircle) {
                        dialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * Produces names like IMG_yyyyMMdd_HHmmss.jpg for the current local time, so two photos taken
     * in the same second get the same name.
     */
    final String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return new StringBuilder(String.valueOf(dateFormat.format(date))).append(".jpg").toString();
    }

    // 更新关注按钮
    final void updateAddedFollowBtn() {
        if (isAddedFollow) {
            imgv_added_follow.setBackgroundResource(R.drawable.ic_dongcircle_have_attention);
            tv_added_follow.setText(R.string.already_follow);
        } else {
            imgv_added_follow.setBackgroundResource(R.drawable.ic_dongcircle_add_attention);
            tv_added_follow.setText(R.string.follow);
        }
    }

    // 获取用户咚咚圈信息
    final void getUserCircleInfo(int userId, int userType) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("UserId", userId);
        hashMap.put("UserType", userType);
        // The reply to request type 75 is routed by listener to parseUsercircleInfo.
        ApiClient.request(DongCirclePersonalActivity.this,
                75, hashMap, listener, false);
    }

    // 添加关注
    final void addContert(String ApiParam) {
        // The reply to type 81 goes to parseConcert with true; cancelConcert below uses type 80
        // and false.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("ConcertUserString", ApiParam);
        ApiClient.request(DongCirclePersonalActivity.this,
                81, hashMap, listener, false);
    }

    // 取消关注
    final void cancelConcert(String ApiParam) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("ConcertUserString", ApiParam);
        ApiClient.request(DongCirclePersonalActivity.this,
                80, hashMap, listener, false);
    }

    /**
     * A zero-based page number: it is reset for loadType 1, incremented before each loadType 2
     * call, and set directly after a deletion.
     */
    int PageIndex = 0;
    /**
     * Remembers whether the latest list request replaces (1) or appends (2). parseMyDongCircle and
     * the CircleListManager callback read it, and only the last call's value is kept.
     */
    private int loadType = 1;

    // 获取用户动态圈
    final void getDongCircleMessage(int loadType) {
        this.loadType = loadType;
        // A refresh always starts again from page 0, whatever page had been reached.
        if (loadType == 1) PageIndex = 0;

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // CircleType is fixed at 3 for this page; PageIndex and PAGESIZE give the page window.
        hashMap.put("CircleType", 3);
        hashMap.put("PageIndex", PageIndex);
        hashMap.put("PageSize", PAGESIZE);
        hashMap.put("UserId", userId);
        hashMap.put("UserType", userType);
        ApiClient.request(DongCirclePersonalActivity.this,
                83, hashMap, listener, false);
    }

    /**
     * The number of local posts last merged in; a value above 0 means they are at the head of
     * listDongDongCircle.
     */
    int database_count = 0;
    private ArrayList<DongDongCircleEntity> database_DongDongCircle;

    /**
     * 获取本地数据库中的圈子内容
     */
    private void getDataBaseCircle() {
        // The previous local posts were put at index 0, so that many items are removed from the
        // head. For example, [L1, L2, S1..S20] loses two items and becomes [S1..S20]. This relies
        // on the local posts still being first in the list.
        int database_count1 = database_DongDongCircle.size();
        for (int i = 0 ; i < database_count1 ; i++) {
            listDongDongCircle.remove(0);
        }
        database_DongDongCircle.clear();

        CircleDao dongCircleDbHelper = new CircleDao(
                getApplicationContext());
        // The query uses the logged-in user's id, whatever circle is being shown.
        ArrayList<DongCirclePost> records = dongCircleDbHelper
                .queryByUserId(String.valueOf(user.getUserId()));
        dongCircleDbHelper.close();

        database_count = records.size();
        DongDongCircleEntity entity;
        for (int i = 0; i < database_count; i++) {
            entity = new DongDongCircleEntity();
            DongCirclePost circleRecord = records.get(i);

            // Fields that only the server fills are set to zero, false or empty; the poster's
            // name, photo and type come from the logged-in user.
            entity.BrokerId = 0;
            entity.BrokerPhone = "";
            entity.CircleId = 0;
            entity.CollectCount = 0;
            entity.CommentCount = 0;
            entity.ContentText = circleRecord.getContentText();
            entity.ContentType = circleRecord.getContentType();
            entity.IsCollect = false;
            entity.IsCollectSource = false;
            entity.IsRecommend = false;
            entity.Link = circleRecord.getLink();
            entity.Location = circleRecord.getLocation();
            entity.Nickname = user.getNickname();
            // Local posts show the current time, and they carry their database status and row id
            // so the adapter can tell them apart from server posts.
            entity.PostTime = TimeUtil.getCurrentTime();
            entity.Price = 0;
            entity.ProjectDesc = "";
            entity.ProjectName = "";
            entity.ProjectPhotoUrl = "";
            entity.SourceId = 0;
            // The stored user id is a string; a non-numeric value would throw
            // NumberFormatException here.
            entity.UserId = Integer.parseInt(circleRecord.getUserId());
            entity.userPhoto = user.getUserPhoto();
            entity.UserType = user.getUserType();
            entity.status = circleRecord.getStatus();
            entity.databaseId = circleRecord.getId();

            ArrayList<DongCircleImageEntity> circleImage = new ArrayList<DongCircleImageEntity>();

            // Big and small URLs are parallel comma-separated lists paired by index. For example,
            // "a,b" with "a_s,b_s" gives two images with ImgId 0 and 1. The small list needs at
            // least as many parts as the big one, or the index goes out of bounds.
            if (!StringUtil.isEmpty(circleRecord.getImageUrls())) {
                String[] imageUrl = circleRecord.getImageUrls().split(",");
                String[] imageSmallUrl = circleRecord.getSmallImageUrls().split(",");
                for (int j = 0; j < imageUrl.length; j++) {
                    DongCircleImageEntity dongCircleImageEntity = new DongCircleImageEntity();
                    dongCircleImageEntity.ImgBigUrl = imageUrl[j];
                    dongCircleImageEntity.ImgSmallUrl = imageSmallUrl[j];
                    dongCircleImageEntity.ImgId = j;
                    circleImage.add(dongCircleImageEntity);
                }
            }
            entity.ImageList = circleImage;

            database_DongDongCircle.add(entity);
        }
        // Local posts go in front of whatever server posts are already loaded.
        listDongDongCircle.addAll(0 , database_DongDongCircle);
        mPersonalDongCircleAdapter.notifyDataSetChanged();
    }

    // 解析用户咚咚圈信息
    final void parseUsercircleInfo(String result) {
        LogUtil.verbose(TAG, "个人咚咚圈信息 jsonData : " + result);
        // A TypeToken subclass keeps the generic type so Gson can build UserCircleInfoEntity
        // inside Data.
        Type type = new TypeToken<JsonResponse<UserCircleInfoEntity, Object>>() {
        }.getType();
        JsonResponse<UserCircleInfoEntity, Object> jsonResponse = new Gson().fromJson(result, type);
        // Any status other than 200, or a null Data, leaves the old profile and the header
        // unchanged.
        if (jsonResponse.StatsCode == 200) {
            if (jsonResponse.Data != null) {
                mUserCircleInfo = jsonResponse.Data;
                // The header is redrawn through mHandler case 2 rather than here.
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    // 解析添加或取消关注的结果
    final void parseConcert(String result, boolean isAddConcert) {
        LogUtil.debug(TAG, "个人咚咚圈信息 jsonData : " + result);
        Type type = new TypeToken<JsonToken>() {
        }.getType();
        JsonToken jsonToken = new Gson().fromJson(result, type);
        // On a failed reply nothing changes: no dialog, and the flag and button stay as they were.
        if (jsonToken.StatsCode == 200) {
            if (isAddConcert) {
                addedFollowDialog.setMessage(followSp);
                addedFollowDialog.show();
            } else {
                addedFollowDialog.setMessage(unfollowSp);
                addedFollowDialog.show();
            }
            // The flag is flipped, not set from the reply, so it assumes the request matched the
            // state at the time of the tap.
            isAddedFollow = !isAddedFollow;
            updateAddedFollowBtn();
        }
    }

    // 解析用户咚咚圈列表
    final void parseMyDongCircle(String result) {
        LogUtil.debug(TAG, "个人咚咚圈数据 jsonData : " + result);
        Type type = new TypeToken<JsonResponse<List<DongDongCircleEntity>, Object>>() {
        }.getType();

        JsonResponse<List<DongDongCircleEntity>, Object> jsonResponse = new Gson().fromJson(result, type);

        if (jsonResponse.StatsCode == 200) {
            if (jsonResponse.Data != null) {
                // loadType 1 replaces the list with the server page and puts the local posts back
                // in front. For example, 2 local posts and 20 server posts give 22 items.
                if (loadType == 1) {
                    listDongDongCircle = jsonResponse.Data;
                    listDongDongCircle.addAll(0 , database_DongDongCircle);
                    // With no posts at all, type-1 users see the not-allowed placeholder and
                    // everyone else sees the empty placeholder.
                    if (listDongDongCircle.size() == 0) {
                        if (userType == 1) {
                            llyt_not_allow.setVisibility(View.VISIBLE);
                            llyt_empty.setVisibility(View.GONE);
                        } else {
                            llyt_not_allow.setVisibility(View.GONE);
                            llyt_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llyt_not_allow.setVisibility(View.GONE);
                        llyt_empty.setVisibility(View.GONE);
                    }
                } else if (loadType == 2) {
                    // Load-more appends the new page after what is already shown; the local posts
                    // stay at the head.
                    listDongDongCircle.addAll(jsonResponse.Data);
                }
                // Only the newly fetched posts are passed on for photo loading, not the whole
                // merged list.
                mUserPhotoUtil.loadUserPhotos(jsonResponse.Data);
                // Needed because listDongDongCircle may now be a new list object that the adapter
                // does not hold yet.
                mPersonalDongCircleAdapter.setData(listDongDongCircle);
                mHandler.sendEmptyMessage(1);
            } else {
                lv_dong_circle_list.stopRefresh();
                lv_dong_circle_list.setPullLoadEnable(false);
            }
        } else {
            // A non-200 reply shows the server's Message and keeps the current list.
            ToastUtil.show(this, jsonResponse.Message);
            lv_dong_circle_list.stopRefresh();
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:// 获取到咚咚圈内容
                    mPersonalDongCircleAdapter.notifyDataSetChanged();
                    lv_dong_circle_list.stopRefresh();
                    break;
                case 2:// 刷新用户咚咚圈信息
                    if (mUserCircleInfo != null) {
                        // On the user's own circle, the server profile also updates the cached
                        // nickname, photo and AppContext.UserDesc.
                        if (isOwnDongCircle) {
                            user.setNickname(mUserCircleInfo.Nickname);
                            user.setUserPhoto(mUserCircleInfo.UserPhoto);
                            AppContext.UserDesc = mUserCircleInfo.Signature;
                        }
                        tv_username.setText(mUserCircleInfo.Nickname);
                        tv_personal_info.setText(mUserCircleInfo.Signature);
                        tv_follow_num.setText(String.valueOf(mUserCircleInfo.MyConcertCount));
                        tv_follower_num.setText(String.valueOf(mUserCircleInfo.ConcertMeCount));

                        imageLoad.displayAvatar(imgv_header, mUserCircleInfo.UserPhoto);

                        // With no custom background the default drawable is used; otherwise the
                        // URL is loaded with bgOptions.
                        if (StringUtil.isEmpty(mUserCircleInfo.PhotoUrl)) {
                            imgv_dong_circle_head_bg.setBackgroundResource(R.drawable.ic_dongcircle_main);
                        } else {
                            imageLoader.displayImage(mUserCircleInfo.PhotoUrl, imgv_dong_circle_head_bg, bgOptions);
                        }
                    }

                    // Sets the follow flag from the server's IsConcert.
                    isAddedFollow = mUserCircleInfo.IsConcert;
                    updateAddedFollowBtn();
                    // Three cases: another user's circle shows both follow and chat; the user's
                    // own circle with a type other than 1 shows chat only, plus 64 dp of bottom
                    // padding; own type-1 shows neither.
                    if (userId != user.getUserId()) {
                        rlyt_added_follow.setVisibility(View.VISIBLE);
                        rlyt_charforhis.setVisibility(View.VISIBLE);
                    } else if (user.getUserType() != 1) {
                        rlyt_charforhis.setVisibility(View.VISIBLE);
                        rlyt_added_follow.setVisibility(View.GONE);
                        llyt_bottom.setPadding(0, 0, 0, DimenUtil.dip2px(DongCirclePersonalActivity.this , 64));
                    } else {
                        rlyt_charforhis.setVisibility(View.GONE);
                        rlyt_added_follow.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private void initImageLoader() {
        // 头像
        imageLoad = AvatarLoader.getInstance();
        // 个人主页背景
        imageLoader = ImageLoader.getInstance();
        // The same drawable is shown while loading, for an empty URI and on failure. With memory
        // and disk caching off, every display reloads from the source, and RGB_565 stores each
        // pixel in two bytes without alpha.
        bgOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_personal_dongcircle_main)
                .showImageForEmptyUri(R.drawable.ic_personal_dongcircle_main)
                .showImageOnFail(R.drawable.ic_personal_dongcircle_main).cacheInMemory(false).cacheOnDisk(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * mApiType and mApiResult come from ApiResultListener; the request type picks the parser.
     * Every outcome ends by stopping the list spinner and closing the loading dialog.
     */
    private RequestListener listener = new ApiResultListener() {
        @Override
        public void onRequest(int state) {
            if (state == ApiClientContact.Success) {
                if (mApiType == 75) {
                    parseUsercircleInfo(mApiResult);
                } else if (mApiType == 81) {
                    parseConcert(mApiResult, true);
                } else if (mApiType == 80) {
                    parseConcert(mApiResult, false);
                } else if (mApiType == 83) {
                    parseMyDongCircle(mApiResult);
                } else if (mApiType == 78) { // 收藏圈子
                    // The reply to the collect request from refresh(990): on status 200 the state
                    // and count of the post at CollectPostion are updated through mUserPhotoUtil.
                    try {
                        JSONObject json = new JSONObject(mApiResult);
                        int statusCode = json.getInt("StatsCode");
                        if (statusCode == 200) {
                            mUserPhotoUtil.updateCollectState(IsAdd, CollectPostion);
                            mUserPhotoUtil.updateCollectCount(IsAdd, CollectPostion);
                        }
                        // Data must be a JSON object in string form; a missing key or any other
                        // parse error is swallowed, so no dialog appears.
                        JSONObject jsondata = new JSONObject(json.getString("Data"));
                        String status = jsondata.getString("Status");
                        // 创建对话框
                        ConfirmDialog mconfirmDialog = null;
                        // On success the text depends on IsAdd: 1 means collected, anything else
                        // means uncollected.
                        if (status.equals("成功")) {
                            if (IsAdd == 1) {
                                mconfirmDialog = new ConfirmDialog(DongCirclePersonalActivity.this,
                                        "收藏成功",
                                        R.style.notitle_dialog, false);

                            } else {
                                mconfirmDialog = new ConfirmDialog(DongCirclePersonalActivity.this,
                                        "取消收藏成功",
                                        R.style.notitle_dialog, false);

                            }
                            mconfirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                                @Override
                                public void confirmOnClick() {
                                }
                            });
                            mconfirmDialog.show();

                        } else {
                            // When adding fails, the server's Msg is shown; when removing fails, a
                            // fixed text is shown.
                            if (IsAdd == 1) {
                                mconfirmDialog = new ConfirmDialog(DongCirclePersonalActivity.this,
                                        jsondata.getString("Msg"),
                                        R.style.notitle_dialog, true);
                            } else {
                                mconfirmDialog = new ConfirmDialog(DongCirclePersonalActivity.this,
                                        "已取消收藏", R.style.notitle_dialog, true);
                            }

                            mconfirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                                @Override
                                public void confirmOnClick() {
                                }
                            });
                            mconfirmDialog.show();
                        }

                    } catch (Exception e) {

                    }
                }
            } else if (state == ApiClientContact.Timeout) {
                // On timeout the Message field of the result is shown if it parses; otherwise the
                // generic network message is shown. Other states just fall through to the cleanup
                // below.
                try {
                    ToastUtil.show(DongCirclePersonalActivity.this, new JSONObject(mApiResult).getString("Message"));
                } catch (JSONException e) {
                    ToastUtil.show(DongCirclePersonalActivity.this, R.string.network_bad);
                }
            }
            lv_dong_circle_list.stopRefresh();
            cancleLoadingDialog();
        }
    };

    /**
     * Keeps the list in step with changes made on a post's details screen, either deleting the
     * post or copying its new counts and collect flag.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action_dong_circle_details")) {
                LogUtil.info(TAG, "刷新我的咚圈");
                boolean IsDelete = intent.getBooleanExtra("IsDelete", false);
                int CommentCount = intent.getIntExtra("CommentCount", 0);
                int CollectCount = intent.getIntExtra("CollectCount", 0);
                int CircleId = intent.getIntExtra("CircleId", 0);
                boolean IsCollect = intent.getBooleanExtra("IsCollect", false);

                if (IsDelete) {// 删除咚咚圈
                    // Only the first post with a matching CircleId is removed.
                    Iterator<DongDongCircleEntity> iterator = listDongDongCircle.iterator();
                    boolean isContain = false;
                    while (iterator.hasNext()) {
                        if (iterator.next().CircleId == CircleId) {
                            iterator.remove();
                            mPersonalDongCircleAdapter.notifyDataSetChanged();
                            isContain = true;
                            break;
                        }
                    }
                    if (isContain) {
                        // This works out how many full pages remain. For example, 39 items left
                        // give 38 / 20 = 1, so 20 are kept and page 1 is fetched again; 15 left
                        // give 0, so everything reloads from page 0. An empty list gives -1 / 20,
                        // which is 0 in Java.
                        int currentPagerCount = (listDongDongCircle.size() - 1) / PAGESIZE;
                        if (currentPagerCount == 0) {
                            listDongDongCircle.clear();
                            getDongCircleMessage(1);
                        } else {
                            // subList is a view over the previous list, not a copy; the adapter
                            // gets the new list once the appended page is parsed.
                            listDongDongCircle = listDongDongCircle.subList(0, (currentPagerCount) * 20);
                            PageIndex = currentPagerCount;
                            getDongCircleMessage(2);
                        }
                    }

                } else {

                    // Every matching post is updated, with no early exit, and the adapter is
                    // notified once per match.
                    for (int i = 0; i < listDongDongCircle.size(); i++) {
                        if (listDongDongCircle.get(i).CircleId == CircleId) {
                            listDongDongCircle.get(i).CollectCount = CollectCount;
                            listDongDongCircle.get(i).CommentCount = CommentCount;
                            listDongDongCircle.get(i).IsCollect = IsCollect;
                            mPersonalDongCircleAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }

    }

    /**
     * The server URL of the uploaded background, filled from the upload reply and sent by
     * updateHomeImage.
     */
    protected String photoUrl = "";

    class PostDongCircleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After a new post, local posts are reloaded and page 0 is requested again, so the new
            // post appears at the top.
            if (intent.getAction().equals("action_post_dong_cicle_success")) {
                getDataBaseCircle();
                getDongCircleMessage(1);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so each resume needs its own registration.
        postDongCircleReceiver = new PostDongCircleReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_post_dong_cicle_success");
        registerReceiver(postDongCircleReceiver, intentFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(postDongCircleReceiver);
    }

    public CircleListManager mUserPhotoUtil;
    /**
     * LoadNoData clears the list only for a refresh, and the adapter is not notified here;
     * LoadFinishOne redraws the rows once a poster photo arrives.
     */
    private CircleListManager.CircleListCallback mGetUserPhotoListener = new CircleListManager.CircleListCallback() {

        @Override
        public void CircleListLoadCallback(int loadState, String message) {

            switch (loadState) {
                case CircleListManager.LoadNoData:
                    if (loadType == 1) {
                        listDongDongCircle.clear();
                    }
                    break;
                case CircleListManager.LoadFinishOne:
                    // 异步获取用户头像成功
                    mPersonalDongCircleAdapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    @Override
    public void refresh(Object... params) {
        // Code 990 is a collect toggle: params[1] is the post id, [2] is IsAdd and [3] is the list
        // position, each parsed from its string form. For example, ("990", "57", "1", "3")
        // collects post 57 at position 3. Other codes are ignored, and non-numeric params throw.
        switch (Integer.parseInt(params[0].toString())) {
            case 990:
                // The loading dialog is closed by listener once the type-78 reply arrives.
                this.createLoadingDialog(DongCirclePersonalActivity.this,
                        "加载中...");
                int PostID = Integer.parseInt(params[1].toString());
                IsAdd = Integer.parseInt(params[2].toString());
                CollectPostion = Integer.parseInt(params[3].toString());
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("CircleId", PostID);
                hashMap.put("IsAdd", IsAdd);

                ApiClient.request(DongCirclePersonalActivity.this,
                        78, hashMap, listener,
                        false);

                break;
        }
    }


    /**
     * Installed in initView and then replaced by the listener set in initData; this version also
     * reloads the header on refresh.
     */
    private PullToRefreshListView.RefreshLoadListener mListViewListener = new PullToRefreshListView.RefreshLoadListener() {

        @Override
        public void onRefresh() {
            if (NetworkUtil.isNetworkAvailable(DongCirclePersonalActivity.this)) {
                getUserCircleInfo(userId, userType);// 刷新头部

                if (database_count > 0) {
                    try {
                        getDongCircleMessage(1);
                    } catch (Exception E) {
                    }
                } else {
                    getDataBaseCircle();
                    getDongCircleMessage(1);
                }
            } else {
                lv_dong_circle_list.stopRefresh();
            }

        }

        @Override
        public void onLoadMore() {
            if (NetworkUtil.isNetworkAvailable(DongCirclePersonalActivity.this)) {
                // The size is checked against PageIndex * PAGESIZE before incrementing. For
                // example, PageIndex 1 with exactly 20 items loads page 2, while PageIndex 0 with
                // 20 items stops.
                if (isOwnDongCircle && listDongDongCircle.size() ==  PageIndex * PAGESIZE) {
                    PageIndex++;

                    if (database_count > 0) {
                        try {
                            getDongCircleMessage(2);
                        } catch (Exception E) {
                        }
                    } else {
                        getDataBaseCircle();
                        getDongCircleMessage(2);
                    }
                } else {
                    lv_dong_circle_list.stopRefresh();
                    lv_dong_circle_list.setPullLoadEnable(false);
                }

            } else {
                lv_dong_circle_list.stopRefresh();
                lv_dong_circle_list.setPullLoadEnable(false);
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked; each case instead checks whether there is output to use.
        switch (requestCode) {// 点击相机对话框后返回的数据
            case PHOTO_REQUEST_TAKEPHOTO:// 相机
                // File.length() is 0 when the camera wrote nothing or the file does not exist, so
                // a cancelled capture stops here.
                if (take_tempFile.length() != 0) {
                    // 为了在系统中能够立即刷新自己保存的图片文件夹，直接用解析器更新一下
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(take_tempFile)));
                    startPhotoZoom(take_path, 200);
                }
                break;
            case PHOTO_REQUEST_GALLERY:// 相册
                if (data != null) {
                    String[] projection = { Media.DATA };
                    Uri uri = data.getData();
                    // Asks MediaStore for the file path behind the picked URI; a null cursor falls
                    // back to the URI's own path.
                    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                    if (cursor == null) {
                        String path = data.getData().getPath();
                        if (path != null && !path.equals("")) {
                            startPhotoZoom(path, 200);
                            break;
                        } else {
                            ToastUtil.show(this, "图片路径不存在");
                            // This return skips the super.onActivityResult call below.
                            return;
                        }
                    } else {
                        // A cursor with no rows starts no crop and shows no message.
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndexOrThrow(Media.DATA);
                            String picpath = cursor.getString(columnIndex);
                            startPhotoZoom(picpath, 200);
                        }
                        cursor.close();
                    }
                }
                break;
            case PHOTO_REQUEST_CUT:// 结果
                if (data != null) {
                    // The crop screen returns the cropped file's path, which becomes loadPath and
                    // is uploaded.
                    loadPath = data.getStringExtra("path");
                    changeBackground();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 跳转到裁剪界面
    private void startPhotoZoom(String path, int size) {
        Intent intent = new Intent();
        intent.setClass(this, CutBackgroundImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    private void changeBackground() {
        // An empty path, for example from a crop that returned no "path", uploads nothing.
        if (!loadPath.equals("")) {
            uploadBackground();
        }
    }

    final void setBackground() {
        imageLoader.displayImage("file://" + loadPath, imgv_dong_circle_head_bg, bgOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void uploadBackground() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The whole file is read into Base64 and then URL-encoded with the one-argument
        // URLEncoder.encode, which uses the platform default charset.
        hashMap.put("encodeData", URLEncoder.encode(Base64FileUtil.encodeFileToBase64(loadPath)));
        ApiClient.request(DongCirclePersonalActivity.this, 96, hashMap,new ApiResultListener() {
            @Override
            public void onRequest(int i) {
                if (i == ApiClientContact.Success) {
                    photoUrl = "";
                    // The raw JsonResponse class leaves Data as a plain Object, so the cast below
                    // needs Data to arrive as a JSON string.
                    JsonResponse jsonResponse = new Gson().fromJson(mApiResult , JsonResponse.class);
                    if (jsonResponse != null){
                        photoUrl = (String) jsonResponse.Data;
                        // A null or "[]" Data means the server kept no image, and the user is
                        // asked for a smaller picture.
                        if(photoUrl == null || photoUrl.equals("[]")) {
                            ToastUtil.show(getApplicationContext(), "上传图片过大，请重新选择图片上传");
                            return;
                        }

                        // This strips the text of a one-element array: ["a.jpg"] becomes a.jpg.
                        // The tail is removed only if the head was removed first.
                        if(photoUrl.startsWith("[\"")){
                            photoUrl = photoUrl.substring(2);
                            if(photoUrl.endsWith("\"]")) {
                                photoUrl = photoUrl.substring(0 , photoUrl.length() - 2);
                            }
                        }
                        // Saving the uploaded URL as the background is a separate request.
                        updateHomeImage();
                    }
                }else{
                    ToastUtil.show(getApplicationContext(), "图片上传失败，请稍后重试!");
                }
            }
        },false);
    }

    final void updateHomeImage(){
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Sends the uploaded URL as the new background. Only a successful reply is handled; any
        // other reply is silently ignored.
        hashMap.put("PhotoUrl", photoUrl);
        LogUtil.verbose("DongCirclePersonalActivity PhotoUrl:" , photoUrl);
        ApiClient.request(DongCirclePersonalActivity.this, 95, hashMap,new ApiResultListener() {
            @Override
            public void onRequest(int i) {

                if (i == ApiClientContact.Success) {
                    loadPath = "";
                    LoadBackgroundUrl = "";
                    LoadBackgroundPath = "";
                    ToastUtil.show(getApplicationContext(), "设置背景成功");
                    // The own profile is fetched again, so mHandler case 2 draws the new PhotoUrl
                    // in the header.
                    getUserCircleInfo(user.getUserId() , user.getUserType());
                }
            }
        },false);
    }

}
