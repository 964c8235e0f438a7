/*
 * Shows a user's profile page. It reads the user id from the launching intent, asks the presenter
 * for that user's info, then fills the header, labels, counts and follow state and builds a tabbed
 * pager of fragments. The presenter reports back through showUserInfo, showLoading and showError;
 * userInfo stays null until the first successful load, and several methods treat that null as not
 * loaded yet. When isBroker is set (userType 2), the page adds a call button, a house tab and a
 * fourth pager page, so userType and isBroker must be set before the pager is built. Picking an
 * image runs through activity results: camera (after a permission check) or gallery, then
 * CutBackgroundImageActivity, then compression and upload.
 */
package com.dortavel.personalcenter.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.api.PhotoApi;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseFragmentActivityV2;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.utils.DateUtil;
import com.dortavel.common.util.Logger;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtil;
import com.dortavel.util.AttentionManager;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.dongdong.CutBackgroundImageActivity;
import com.dortavel.dongdong.R;
import com.dortavel.personalcenter.contract.UserInfoContract;
import com.dortavel.personalcenter.presenter.UserInfoPresenter;
import com.dortavel.personalcenter.entity.UserInfo;
import com.dortavel.personalcenter.fragment.UserInfoGroupFragment;
import com.dortavel.personalcenter.fragment.UserInfoHousePagerFragment;
import com.dortavel.personalcenter.fragment.UserInfoInteractFragment;
import com.dortavel.personalcenter.fragment.UserInfoIssueFragment;
import com.dortavel.widget.ActionDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.UserLableView;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import dortavel.com.yituimageutil.ImageUtil;
import dortavel.com.yituimageutil.entity.ImageResult;

/**
 * 说明:个人中心界面
 */
public class UserInfoActivity extends BaseFragmentActivityV2 implements
        UserInfoContract.View2 {
    /**
     * Alias of the activity, handy where a Context is passed from code that reads more clearly
     * with a named reference.
     */
    UserInfoActivity activity = this;

    // region widgets

    // header
    private LoadingView m;
    private AppBarLayout appBar;
    ViewPager viewPager;

    ImageView backButton;
    TextView titleText;
    ImageView shareButton;
    private ImageView personalBgView;
    private LinearLayout backPicLayout;

    private TextView nicknameText;

    private ImageView headImage;
    TextView nameText;
    private TextView attentionText;
    private TextView verticalText;
    TextView followedText;
    private TextView describeText;
    private LinearLayout propertyLayout;
    private TextView talentTypeText;
    private UserLableView lableView;

    // top bar
    private LinearLayout issueLayout;
    /**
     * Each tab has a layout, a count text, a label text and a divider; only the four layouts
     * receive the click listener in bindTabViews.
     */
    TextView issueCountText, issueText;
    View issueDivider;
    private LinearLayout interactLayout;
    TextView interactCountText, interactText;
    View interactDivider;
    private LinearLayout houseLayout;
    TextView houseCountText, houseText;
    View houseDivider;
    private LinearLayout groupLayout;
    TextView groupCountText, groupText;
    View groupDivider;

    /**
     * Hidden when the page belongs to the signed-in user, shown otherwise; see
     * updateFooterVisibility.
     */
    private LinearLayout footerLayout;
    private ImageView attentionIcon;
    private TextView addAttentionText;
    private LinearLayout callLayout;

    // popup
    private PopupWindow popupWindow;
    /**
     * These popup views are reassigned every time showCreditPopup inflates a fresh popup layout.
     */
    private LinearLayout creditLayout;
    private TextView seeHouseTimeText;
    private TextView companyText;
    private TextView workYearText;
    private TextView registTimeText;
    // endregion

    // region instances

    ActionDialog avatarDialog;
    /**
     * Labels for the picker dialog, in this order; PhotoOptionListener receives the clicked item.
     */
    private String[] photoOptions = {"相机", "从手机相册选择"};
    /**
     * Target path for the camera capture; kept in the saved state so a result arriving after the
     * activity is recreated still finds the file.
     */
    private String imageFilePath;
    private File imageFile;
    /**
     * Path returned by the crop screen under the extra "path"; uploadPickedImage and
     * showPickedBackground read it.
     */
    String pickedImagePath;
    String pendingPath;

    /**
     * Placeholder drawable for the background image; set by updateBackgroundRes and used in
     * initData and bindUserInfo.
     */
    private int backgroundRes;
    /**
     * Copied from the loaded UserInfo; 2 makes isBroker true in bindUserInfo, which also picks the
     * broker head placeholder.
     */
    int userType;
    boolean isBroker;

    int userId;
    /**
     * Null until showUserInfo runs; showLoading, showError, isUserInfoLoaded and viewAvatar all
     * branch on that.
     */
    UserInfo userInfo;
    boolean isReady;

    // fragments
    UserInfoHousePagerFragment housePagerFragment;
    /**
     * Created in setupPager with the current userId and handed out by
     * UserInfoPagerAdapter.getItem.
     */
    UserInfoGroupFragment groupFragment;
    UserInfoInteractFragment interactFragment;
    UserInfoIssueFragment issueFragment;
    View popupView;

    // endregion

    // region override methods
    @Override
    public UserInfoContract.Presenter createPresenter() {
        // A new presenter is returned on each call; the base class decides how often it calls
        // this.
        return new UserInfoPresenter();
    }

    @Override
    public UserInfoContract.View2 getView() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        // Passes this activity as the Context for the toast.
        ToastUtils.showToast((Context) this, (Object) msg);
    }

    public boolean initialized = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Restores the camera target before any result is delivered; with no saved path imageFile
        // stays null until showAvatarPicker sets it.
        if (savedInstanceState != null) {
            imageFilePath = savedInstanceState.getString("imageFilePath");
            if (imageFilePath != null) {
                imageFile = new File(imageFilePath);
            }
        }

        // Views must be bound first, because initData touches footerLayout and personalBgView.
        initViews();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, which restores as null and is skipped above.
        outState.putString("imageFilePath", imageFilePath);
    }

    // endregion

    private void initViews() {
        // The listener fields attached here are built by field initializers, so they already exist
        // when onCreate reaches this call.
        m = (LoadingView) findViewById(R.id.pro_view);
        m.setOnBtnClickListener(new LoadingButtonListener(this));

        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(offsetListener);

        viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.addOnPageChangeListener(pageListener);

        bindHeaderViews();
        bindTabViews();
        bindFooterViews();
    }

    /**
     * Finds header widgets and attaches the shared clickListener to back, share, background, head
     * image, attention, fans, description and label views.
     */
    private void bindHeaderViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(clickListener);
        personalBgView = (ImageView) findViewById(R.id.iv_personal_bg);
        personalBgView.setOnClickListener(clickListener);
        backPicLayout = (LinearLayout) findViewById(R.id.llyt_back_pic);
        backPicLayout.setOnClickListener(clickListener);

        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        headImage = (ImageView) findViewById(R.id.iv_head);
        headImage.setOnClickListener(clickListener);
        nameText = (TextView) findViewById(R.id.tv_name);
        attentionText = (TextView) findViewById(R.id.tv_attention);
        verticalText = (TextView) findViewById(R.id.tv_vertical);
        followedText = (TextView) findViewById(R.id.tv_followed);
        attentionText.setOnClickListener(clickListener);
        followedText.setOnClickListener(clickListener);

        describeText = (TextView) findViewById(R.id.tv_describe);
        describeText.setOnClickListener(clickListener);
        propertyLayout = (LinearLayout) findViewById(R.id.llyt_hosue_property);
        talentTypeText = (TextView) findViewById(R.id.tv_talent_type);
        lableView = (UserLableView) findViewById(R.id.view_userlable);
        lableView.setOnClickListener(clickListener);
    }

    /**
     * Finds the four tab groups; only their outer layouts are clickable.
     */
    private void bindTabViews() {
        issueLayout = (LinearLayout) findViewById(R.id.llyt_issue);
        issueCountText = (TextView) findViewById(R.id.tv_issue_count);
        issueText = (TextView) findViewById(R.id.tv_issue);
        issueDivider = findViewById(R.id.view_issue);
        interactLayout = (LinearLayout) findViewById(R.id.llyt_interact);
        interactCountText = (TextView) findViewById(R.id.tv_interact_count);
        interactText = (TextView) findViewById(R.id.tv_interact);
        interactDivider = findViewById(R.id.view_interact);
        houseLayout = (LinearLayout) findViewById(R.id.llyt_house);
        houseCountText = (TextView) findViewById(R.id.tv_house_count);
        houseText = (TextView) findViewById(R.id.tv_house);
        houseDivider = findViewById(R.id.view_house);
        groupLayout = (LinearLayout) findViewById(R.id.llyt_group);
        groupCountText = (TextView) findViewById(R.id.tv_group_count);
        groupText = (TextView) findViewById(R.id.tv_group);
        groupDivider = findViewById(R.id.view_group);
        issueLayout.setOnClickListener(clickListener);
        interactLayout.setOnClickListener(clickListener);
        houseLayout.setOnClickListener(clickListener);
        groupLayout.setOnClickListener(clickListener);
    }

    /**
     * The attention and talk layouts are kept only as locals since nothing else needs them after
     * the listener is attached.
     */
    private void bindFooterViews() {
        footerLayout = (LinearLayout) findViewById(R.id.llyt_footer);
        LinearLayout attentionLayout = (LinearLayout) findViewById(R.id.llyt_attention);
        attentionIcon = (ImageView) findViewById(R.id.iv_attention);
        addAttentionText = (TextView) findViewById(R.id.tv_add_attention);
        LinearLayout talkLayout = (LinearLayout) findViewById(R.id.llyt_talk);
        callLayout = (LinearLayout) findViewById(R.id.llyt_call);
        attentionLayout.setOnClickListener(clickListener);
        talkLayout.setOnClickListener(clickListener);
        callLayout.setOnClickListener(clickListener);
    }

    /** 加载对话框 */
    private void showLoadingDialog() {
        // loadingDialog is shown right after createLoadingDialog, so this depends on that call
        // having set it.
        createLoadingDialog(this, "加载中...");
        loadingDialog.show();
    }

    /** 初始化数据 */
    private void initData() {
        // A missing extra gives 0, which, like any negative id, goes to the error branch; since
        // userInfo is still null there, showError makes m visible with the message.
        userId = getIntent().getIntExtra("UserId", 0);
        if (userId <= 0) {
            showError("用户不存在");
        } else {
            // The footer and background state depend only on the id, so they are set before any
            // network reply arrives.
            updateFooterVisibility();
            backgroundRes = 0;
            updateBackgroundRes();
            personalBgView.setBackgroundResource(backgroundRes);
            loadUserInfo();
        }
    }

    /** 向服务器请求数据 */
    final void loadUserInfo() {
        // Opens the loading dialog, then asks the presenter for the user; the reply comes back
        // through showUserInfo or showError.
        showLoadingDialog();
        ((UserInfoContract.Presenter) getPresenter()).fetchUserInfo(userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the page listener added in initViews.
        viewPager.removeOnPageChangeListener(pageListener);
    }

    /** 绑定服务器数据 */
    private void bindUserInfo(UserInfo info) {
        // Derives isBroker from userType, which showUserInfo sets just before this call; the pager
        // adapter later reads isBroker for its page count.
        isBroker = userType == 2;
        if (userType == 2) {
            callLayout.setVisibility(View.VISIBLE);// 打电话
        } else {
            callLayout.setVisibility(View.GONE);
        }

        // 更新 lableView
        UserLableView.UserLableConfig config = lableView.getConfig();
        // Copies three flags into the label view's config and hands it back with setConfig.
        config.isEstateTalent = info.IsEstateTalent;
        config.isBroker = isBroker;
        config.isVip = info.IsVip;
        lableView.setConfig(config);

        if (isBroker) {
            lableView.setEnabled(true);
            houseLayout.setVisibility(View.VISIBLE);
        } else {
            houseLayout.setVisibility(View.GONE);
            lableView.setEnabled(false);
        }

        // 头像
        com.bumptech.glide.Glide.with(activity).load(info.UserFace)
                .placeholder(userType == 2 ? R.drawable.ic_broker_man_head : R.drawable.ic_user_man_head)
                .error(userType == 2 ? R.drawable.ic_broker_man_head : R.drawable.ic_user_man_head).into(headImage);

        // The nickname fills both the header name and the toolbar title.
        nameText.setText(info.NickName);
        titleText.setText(info.NickName);

        // An empty signature falls back to a fixed placeholder text.
        if (StringUtils.isEmpty(info.Sign)) {
            describeText.setText("这个人很懒，什么都不说！");
        } else {
            describeText.setText(info.Sign);
        }

        // Tab counts are written as plain numbers, e.g. a PublishCount of 12 shows "12".
        issueCountText.setText(String.valueOf(info.PublishCount));
        interactCountText.setText(String.valueOf(info.ReplyCount));
        houseCountText.setText(String.valueOf(info.SourceCount));
        groupCountText.setText(String.valueOf(info.GroupCount));

        // Follow and fan counts are shown as a fixed prefix followed by the number.
        attentionText.setText("关注" + info.AttentionCount);
        verticalText.setVisibility(isBroker ? View.VISIBLE : View.VISIBLE);
        followedText.setText("粉丝" + info.FansCount);

        // 置业类型
        if (StringUtils.isEmpty(info.TalentType)) {
            // Empty TalentType hides the whole property row rather than showing an empty label.
            propertyLayout.setVisibility(View.GONE);
        } else {
            propertyLayout.setVisibility(View.VISIBLE);
            talentTypeText.setText(info.TalentType);
        }

        // 关注标志
        updateFollowState(info);

        // 背景图片
        com.bumptech.glide.Glide.with(activity).load(info.BackgroundUrl).placeholder(backgroundRes).into(personalBgView);
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // userInfo is assigned first so showLoading sees it as non-null and hides m; userType is
        // copied before updateBackgroundRes and bindUserInfo, which both read it.
        this.userInfo = userInfo;
        this.userType = this.userInfo.UserType;

        showLoading();
        updateBackgroundRes();
        bindUserInfo(userInfo);

        // Runs after bindUserInfo so isBroker is already final when the adapter asks for its
        // count.
        setupPager();
    }

    /** 设置 ViewPager */
    private void setupPager() {
        // New fragments are created on every call, all keyed by the same userId.
        housePagerFragment = UserInfoHousePagerFragment.newInstance(userId);
        groupFragment = UserInfoGroupFragment.newInstance(userId);
        interactFragment = UserInfoInteractFragment.newInstance(userId);
        issueFragment = UserInfoIssueFragment.newInstance(userId);
        // The adapter reads the four fragment fields, so they must be assigned before it is
        // attached.
        UserInfoPagerAdapter adapter = new UserInfoPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Always starts on the first page, the issue fragment in both layouts.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void showLoading() {
        // Before the first load this shows m in mode 36; once userInfo exists it hides m instead.
        if (userInfo == null) {
            m.setVisibility(View.VISIBLE);
            m.setMode(36);
        } else {
            m.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String msg) {
        // Errors are shown through m only while nothing has loaded; after a load they just hide m,
        // leaving the page as it is.
        if (userInfo == null) {
            m.setVisibility(View.VISIBLE);
            m.setApiError(msg);
        } else {
            m.setVisibility(View.GONE);
        }
    }

    private void updateBackgroundRes() {
        // Sets backgroundRes from userType; initData calls it with userType still 0, showUserInfo
        // calls it again after userType is known.
        if (userType == 2) {
            backgroundRes = R.drawable.bg_myhomepage;
        } else {
            backgroundRes = R.drawable.bg_myhomepage;
        }
    }

    private void updateFooterVisibility() {
        // On the user's own page the follow/talk/call footer is hidden and the background view
        // becomes clickable; for anyone else it is the other way round.
        if (isCurrentUser()) {
            footerLayout.setVisibility(View.GONE);
            personalBgView.setEnabled(true);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
            personalBgView.setEnabled(false);
        }
    }

    /** 信誉评级PopWindow */
    protected void showCreditPopup(View v) {
        // 获取自定义布局文件的视图
        popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_userinfo_pop, null);
        // A new popup view is inflated on each call, so the star images added below never pile up
        // across calls.
        creditLayout = (LinearLayout) popupView.findViewById(R.id.llyt_breaker_credit);
        seeHouseTimeText = (TextView) popupView.findViewById(R.id.tv_see_house_time);
        companyText = (TextView) popupView.findViewById(R.id.tv_company_name);
        workYearText = (TextView) popupView.findViewById(R.id.tv_work_year);
        registTimeText = (TextView) popupView.findViewById(R.id.tv_regist_time);
        // Reads userInfo directly, so this must run only after a load.
        seeHouseTimeText.setText(userInfo.BookingHouseCount + "次");
        companyText.setText(userInfo.Company);
        workYearText.setText(userInfo.WorkYear + "年");
        registTimeText.setText(DateUtil.formatDate(userInfo.RegisterTime));

        // Builds five star images: those up to StarLevel are lit, the rest dark. With StarLevel 3,
        // stars 1 to 3 are lit and 4 and 5 are dark; 0 or less gives five dark stars.
        for (int i = 1; i <= 5; i++) {
            ImageView img = new ImageView(this);
            if (i <= userInfo.StarLevel) {
                img.setBackgroundResource(R.drawable.ic_breaker_credit_lignt);
            } else {
                img.setBackgroundResource(R.drawable.ic_breaker_credit_dark);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, DensityUtils.dip2px(activity, 2.0F), 0);
            img.setLayoutParams(lp);
            creditLayout.addView(img);
        }

        // The popup is 182dp wide and is shifted left by 88dp minus half the anchor width. With
        // 88dp converting to 176 px and an anchor 100 px wide, x = -(176 - 50) = -126, so the left
        // edge sits 126 px left of the anchor's left edge, 176 px left of its center.
        popupWindow = new PopupWindow(popupView, DensityUtils.dip2px(this, 182.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹窗外可点击
        popupWindow.setFocusable(true);
        // Together with the background drawable set next, this lets a touch outside the popup
        // close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹窗位置
        popupWindow.showAsDropDown(v, -(DensityUtils.dip2px(this, 88.0F) - v.getWidth() / 2), DensityUtils.dip2px(this, 1.0F));
    }

    /** 打电话Dialog */
    @SuppressLint("InflateParams")
    private void showCallDialog(final String userPhone) {
        // Inflates a call dialog layout, writes the phone number into it and shows it.
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.alertdialog_callphone, null);

        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(activity);
        mDialogBuilder.setView(popupView);
        mDialogBuilder.setCancelable(false);

        final AlertDialog myAlertDialog = mDialogBuilder.create();
        // Touching outside the dialog cancels it.
        myAlertDialog.setCanceledOnTouchOutside(true);

        FontTextView telView = (FontTextView) popupView.findViewById(R.id.tv_callphone_detail);
        FontTextView cancleView = (FontTextView) popupView.findViewById(R.id.tv_cancel);
        FontTextView txtUserPhone = (FontTextView) popupView.findViewById(R.id.tv_telphone_num);

        txtUserPhone.setText(userPhone);
        myAlertDialog.show();

        // Listeners are attached after show; each gets this activity and the dialog instance.
        telView.setOnClickListener(new CallPhoneClickListener(this, userPhone, myAlertDialog));
        cancleView.setOnClickListener(new CancelCallClickListener(this, myAlertDialog));
    }

    /** 切换关注 */
    final void toggleFollow() {
        // Asks AttentionManager for the opposite of the current follow state; the result goes to
        // followCallback. It reads userInfo, so isUserInfoLoaded is the guard for callers.
        createLoadingDialog(activity, "正在加载...");
        AttentionManager.setAttention(activity, userId, !userInfo.IsConcert, followCallback);
    }

    /** 根据关注状态更新 View */
    private void updateFollowState(UserInfo info) {
        // Both the icon and the text use the selected state so their selectors follow IsConcert.
        addAttentionText.setSelected(info.IsConcert);
        attentionIcon.setSelected(info.IsConcert);
        addAttentionText.setText(info.IsConcert ? "已关注" : "加关注");
    }

    /** 系统回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled camera, gallery, crop or permission
        // screen does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                /** Camera */
                case 1:
                    // File.length is 0 for a missing or empty file, so a capture that wrote
                    // nothing is ignored.
                    if (imageFile.length() != 0) {
                        activity.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
                        // The media scan broadcast comes before cropping so the new photo also
                        // appears in the gallery.
                        startCropActivity(imageFilePath, 200);
                    }
                    break;
                /** Gallery 从图片库选择 */
                case 2:
                    // Request code 2 expects the picked image URI in the result data.
                    if (data != null) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = activity.getContentResolver().query(
                                data.getData(), proj, null, null, null);
                        // A null cursor means the provider could not be queried, so the URI's own
                        // path is used; a null or empty path gives a toast instead of a crop.
                        if (actualimagecursor == null) {
                            String fileSrc = data.getData().getPath();
                            if (fileSrc != null && !fileSrc.equals("")) {
                                startCropActivity(fileSrc, 200);
                            } else {
                                ToastUtils.showToast((Context) activity, (Object) "图片路径不存在");
                            }
                        } else {
                            // An empty cursor starts nothing; the cursor is closed in both cases.
                            if (actualimagecursor.moveToFirst()) {
                                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                String img_path = actualimagecursor.getString(actual_image_column_index);
                                startCropActivity(img_path, 200);
                            }
                            actualimagecursor.close();
                        }
                    }
                    break;
                case 3:
                    if (data != null) {
                        // Request code 3 is the crop screen started by startCropActivity; its
                        // output path is logged and then uploaded.
                        pickedImagePath = data.getStringExtra("path");
                        Logger.e("UserInfoActivity", pickedImagePath);
                        uploadPickedImage();
                    }
                    break;
                case 100:

                    // Request code 100 carries the permission outcome in a bundle under "data",
                    // holding a "permission" array and a PermissionResult.
                    if (data != null && data.hasExtra("data")) {
                        Bundle permissionResultData = data.getBundleExtra("data");
                        String[] permissions = permissionResultData.getStringArray("permission");
                        PermissionResult result = (PermissionResult) permissionResultData.getSerializable("result");
                        // Only a result whose first permission is CAMERA is handled; other results
                        // are ignored.
                        if (permissions != null
                                && result != null
                                && permissions.length > 0
                                && permissions[0].equals(Manifest.permission.CAMERA)) {

                            // Reads the status stored for CAMERA in the result map and compares it
                            // with PERMISSION_GRANTED.
                            boolean isCameraGranted = ((Integer) result.getResults().get(permissions[0])) == PackageManager.PERMISSION_GRANTED;
                            if (isCameraGranted) { // 获得相机权限成功了，启动相机
                                openCamera();
                            } else {// 仍然用户没有点了始终允许或者给予权限，提示设置打开权限
                                ToastUtils.showToast(getApplicationContext(), (Object) "没有该权限，请到设置-应用-权限中开启权限");
                            }
                        }
                    }
                    break;

            }
        }
    }

    /** 跳转 CropActivity */
    private void startCropActivity(String path, int size) {
        // The size argument is not passed on; the crop screen gets only the source path.
        Intent intent = new Intent();
        intent.setClass(activity, CutBackgroundImageActivity.class);
        intent.putExtra("path", path);
        // Request code 3 routes the crop output back to onActivityResult.
        startActivityForResult(intent, 3);
    }

    /** 上传选中图片 */
    private void uploadPickedImage() {
        // An empty path skips the upload without any message.
        if (!pickedImagePath.equals("")) {
            compressAndUpload();
        }
    }

    /** 压缩并上传图片 */
    private void compressAndUpload() {
        // Compresses the picked file at scale 1 and quality 70; failures are reported through
        // result.error rather than an exception.
        ImageResult result = ImageUtil.builder(getApplicationContext())
                .setScale(1F)
                .setMixLevel(0)
                .setType(0)
                .setQuality(70).build()
                .compress(pickedImagePath);
        // Any non-empty error message aborts the upload with a toast.
        if (!TextUtils.isEmpty(result.error)) {
            ToastUtils.showToast(getApplicationContext(), (Object) "图片上传失败");
        } else {
            HashMap<String, Object> paramsFeed = new HashMap<>();
            // The compressed image data is URL-encoded before it goes into the request map with
            // UploadType 3.
            paramsFeed.put("EncodeData", URLEncoder.encode((String) result.imageData));
            paramsFeed.put("UploadType", 3);
            PhotoApi.uploadImage(paramsFeed, new UploadImageListener(this));
        }
    }

    /** 显示选中背景图片 */
    final void showPickedBackground() {
        com.bumptech.glide.Glide.with(activity).load("file://" + pickedImagePath).into(personalBgView);
    }

    /** 应用修改的背景图片 */
    final void applyBackground() {
        // Sends pendingPath to the server; UpdateBackgroundListener receives this activity.
        UserApi.updateHomeImage(pendingPath, new UpdateBackgroundListener(this));
    }

    /** 显示拍照/相册选择框 */
    final void showAvatarPicker() {
        // The dialog and the capture file name are created once; later calls reuse both, so
        // repeated captures write to the same file.
        if (avatarDialog != null) {
            avatarDialog.show();
        } else {
            // The file sits under an image folder on external storage, named by
            // createImageFileName.
            imageFilePath = FileUtil.getSdcardPath()
                    + "/dongdongbroker/image/" + createImageFileName();
            imageFile = new File(imageFilePath);

            avatarDialog = new ActionDialog(activity,
                    photoOptions, com.dortavel.common.R.style.notitle_dialog);
            avatarDialog.setOnItemClickListener(new PhotoOptionListener(this));
            avatarDialog.show();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String createImageFileName() {
        // The quoted IMG is literal text, so the name is IMG_ followed by eight date digits, an
        // underscore, six time digits and .jpg, 23 characters in all; two calls in the same second
        // give the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Asks PermissionUtil for camera access using request code 100, the same code onActivityResult
     * handles.
     */
    final void requestCameraPermission() {
        final String[] permissions = {Manifest.permission.CAMERA};

        HashMap<String, Object> permissionsMap = new HashMap<>();
        // The map pairs the camera permission with the granted status.
        permissionsMap.put(permissions[0], PackageManager.PERMISSION_GRANTED);
        boolean isRequiringCameraPermission = PermissionUtil.requestPermissions(this, permissions, permissionsMap, 100);
        // When the call reports that no request is needed, the camera opens at once; otherwise
        // opening waits for the request code 100 result.
        if (!isRequiringCameraPermission) {
            openCamera();
        }
    }

    /** 打开相机 */
    private void openCamera() {
        // The camera writes its photo to imageFile, which must already be set by showAvatarPicker
        // or restored from saved state.
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileUtil turns the file into the URI passed as the capture target.
        i.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, imageFile));
        i.putExtra("camerasensortype", 0);

        // Request code 1 brings the capture back to onActivityResult; a SecurityException shows a
        // string resource, any other failure a generic toast.
        try {
            startActivityForResult(i, 1);
        } catch (SecurityException e) {
            e.printStackTrace();
            ToastUtils.showToast(getApplicationContext(), (Object) getString(R.string.system_donot_allow_taking_pictures));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(getApplicationContext(), (Object) "无法打开相机");
        }
    }

    /** 信息是否已加载 */
    final boolean isUserInfoLoaded() {
        // Has a side effect: when nothing is loaded it also shows a toast before returning false.
        boolean loaded = true;
        if (userInfo == null) {
            ToastUtils.showToast((Context) activity, (Object) "信息正在加载...");
            loaded = false;
        }
        return loaded;
    }

    /** 是否当前用户 */
    final boolean isCurrentUser() {
        // With no signed-in user this is false, so a signed-out viewer sees the footer.
        return currentUser != null && userId == currentUser.getUserId();
    }

    /** 查看头像 */
    final void viewAvatar() {
        // Opens the photo preview only when info is loaded and the face URL is non-empty;
        // otherwise it does nothing.
        if (userInfo != null) {
            String faceUrl = userInfo.UserFace;
            if (!TextUtils.isEmpty(faceUrl)) {
                IntentNavigator.startPreviewPhoto(this, faceUrl);
            }
        }
    }

    // region events

    @Override
    public void onBack() {
        handleBack();
    }

    /** 监听 AppBarLayout */
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarOffsetListener(this);

    /** 监听 Click 事件 */
    private View.OnClickListener clickListener = new ViewClickListener(this);

    /** 监听 ViewPager */
    private ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);

    /** 关注结果回调 */
    private AttentionManager.Callback followCallback = new FollowCallback(this);

    /**
     * Serves the fragments built in setupPager; the page set depends on isBroker.
     */
    private class UserInfoPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public UserInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Broker pages are issue, interact, house, group; other pages are issue, interact, group.
         * Any index past the known ones falls to the group fragment.
         */
        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;
            // For a broker, index 2 is the house page and 3 the group page.
            if (isBroker) {
                switch (index) {
                    case 0:
                        fragment = issueFragment;
                        break;
                    case 1:
                        fragment = interactFragment;
                        break;
                    case 2:
                        fragment = housePagerFragment;
                        break;
                    default:
                        fragment = groupFragment;
                        break;
                }
            } else {
                // Without a house page, index 2 already maps to the group fragment through the
                // default branch.
                switch (index) {
                    case 0:
                        fragment = issueFragment;
                        break;
                    case 1:
                        fragment = interactFragment;
                        break;
                    default:
                        fragment = groupFragment;
                        break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with getItem: 4 pages for a broker, 3 otherwise, so isBroker has to be
            // set before the adapter is attached.
            return isBroker ? 4 : 3;
        }

    }
    // endregion

}
