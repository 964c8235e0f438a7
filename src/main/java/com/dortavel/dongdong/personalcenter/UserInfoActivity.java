/*
 * Shows one user's profile page. It reads the user id from the launching intent, asks the
 * presenter for the profile, and when showUserInfo receives it, fills the header, the tab counters
 * and the footer actions, then builds a ViewPager of three or four content fragments (four only
 * when userType is 2). One click listener routes the header, tab and footer taps, and the tab
 * clicks and a page-change listener keep the highlighted tab in step with the pager. On the
 * viewer's own page the background can be replaced: a chooser leads through permission checks to
 * the camera or gallery, then a crop screen, compression, a base64 upload, and a second request
 * that saves the returned URL as the home background. The loaded entity is the shared state that
 * most actions check before use.
 */
package com.dortavel.dongdong.personalcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.PhotoApi;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseFragmentActivityV2;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dongdong.CutBackgroundImageActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonUploadImage;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.personalcenter.UserInfo;
import com.dortavel.fragment.personalcenter.UserInfoGroupFragment;
import com.dortavel.fragment.personalcenter.UserInfoHousePagerFragment;
import com.dortavel.fragment.personalcenter.UserInfoInteractFragment;
import com.dortavel.fragment.personalcenter.UserInfoIssueFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.ui.contract.misc.UserInfoContract;
import com.dortavel.circle.content.UserInfoDetailPresenter;
import com.dortavel.utils.AttentionHelper;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.StatusChecker;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.SelectListDialog;
import com.dortavel.widget.UserLableView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 类说明：个人信息
 */
public class UserInfoActivity extends BaseFragmentActivityV2<UserInfoContract.UserInfoPresenter, UserInfoContract.UserInfoView> implements UserInfoContract.UserInfoView {
    /**
     * Log tag used when printing the cropped file path.
     */
    private static final String TAG = "UserInfoActivity";
    /**
     * The activity itself, kept as a field so anonymous listeners and callbacks can pass it as a
     * Context, where plain this would be the listener object.
     */
    private final UserInfoActivity mContext = this;

    /**
     * Replaced with a new window each time showMoreWindow runs.
     */
    private PopupWindow popupWindow;
    private ImageView iv_back;
    private LoadingView pro_view;
    private ImageView iv_share;
    private AppBarLayout app_bar;
    private TextView tv_title;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_attention;
    private TextView tv_vertical;
    private TextView tv_followed;
    private TextView tv_describe;
    private TextView tv_talent_type;
    private LinearLayout llyt_hosue_property;
    /**
     * Badge view; its click opens the detail popup, but updateInfoUi enables it only when userType
     * is 2.
     */
    private UserLableView view_userlable;
    /**
     * Holds the follow, talk and call actions; updateFooterViewState hides it on the viewer's own
     * page.
     */
    private LinearLayout llyt_footer;
    /**
     * Shown only when userType is 2, set in updateInfoUi.
     */
    private LinearLayout llyt_call;
    private LinearLayout llyt_issue;
    private LinearLayout llyt_interact;
    private LinearLayout llyt_house;
    private LinearLayout llyt_group;
    private TextView tv_nickname;
    private ImageView iv_attention;
    private TextView tv_add_attention;

    // 发布
    private TextView tv_issue_count;
    private TextView tv_issue;
    private View view_issue;

    // 互动
    private TextView tv_interact_count;
    private TextView tv_interact;
    private View view_interact;

    // 房源
    private TextView tv_house_count;
    private TextView tv_house;
    private View view_house;

    // 群组
    private TextView tv_group_count;
    private TextView tv_group;
    private View view_group;

    /**
     * Pages come from MyFragmentAdapter in the order issue, interact, house (only when
     * isDongDongBroker), group; the tab click handler and onPageSelected both rely on this order.
     */
    private ViewPager vp_content;

    /**
     * The four fragments stay null until initFragment runs after the profile arrives;
     * onOffsetChangedListener checks for null before using them.
     */
    private UserInfoGroupFragment groupFragment;//群组frg
    private UserInfoIssueFragment issueFragment;//发布frg
    private UserInfoInteractFragment interactFragment;//互动frg
    private UserInfoHousePagerFragment housePagerFragment;//房frg
    
    /**
     * Built on the first showDialog call and reused afterwards.
     */
    private SelectListDialog dialog;
    /**
     * Labels indexed by the selectItem position: 0 opens the camera path, 1 opens the album path.
     */
    private String[] dialog_text = {"相机", "从手机相册选择"};

    /**
     * Null until showUserInfo runs; isShowLoadView, showApiError and checkBrokerInfo all branch on
     * whether it is set.
     */
    private UserInfo entity;
    /**
     * Read from the "UserId" intent extra, defaulting to 0; initData stops when it is not
     * positive.
     */
    private int userId;
    /**
     * Stays 0 until showUserInfo copies data.UserType, so anything that reads it earlier sees 0.
     */
    private int userType;

    /**
     * Request codes for onActivityResult; the camera permission result uses permissionRequestCode
     * (100) and the album permission result uses the literal 101.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Camera output file and its path; the path is saved in onSaveInstanceState so the capture can
     * still be found if the activity is recreated while the camera is open.
     */
    private File take_tempFile;
    private String take_path;
    private final static int permissionRequestCode = 100;// 相机

    /**
     * File path returned by the crop screen; it is compressed, uploaded and then shown as the
     * background.
     */
    private String loadPath;
    /**
     * URL returned by the image upload, later sent to updateHomeImage and stored in the session.
     */
    private String photoUrl;
    /**
     * Drawable resource id used as the background before loading and as Glide's error image for
     * BackgroundUrl.
     */
    private int defaultBackGroud;
    /**
     * Set from userType == 2 in updateInfoUi; it picks the page count and the tab-to-page mapping,
     * so it must be set before initFragment attaches the adapter.
     */
    private boolean isDongDongBroker;
    private LinearLayout llyt_breaker_credit;
    private TextView tv_see_house_time;
    private TextView tv_company_name;
    private TextView tv_work_year;
    private TextView tv_regist_time;
    /**
     * Content view of the detail popup, inflated anew on every showMoreWindow call.
     */
    View view;
    /**
     * When true, the talk action opens a plain P2P chat without checking userType.
     */
    private boolean fromGroup;

    private ImageView iv_personal_bg;
    private LinearLayout llyt_back_pic;
    /**
     * Cleared while the talk handler runs and set back at its end, so a click that arrives while
     * the flag is false returns at once.
     */
    public boolean openClickSwitch = true;

    /**
     * Supplies the presenter that getUserInfo asks for the profile.
     */
    @Override
    public UserInfoContract.UserInfoPresenter createPresenter() {
        return new UserInfoDetailPresenter();
    }

    /**
     * Restores the camera path before initUI and initData run, so a camera result delivered after
     * recreation can still read take_tempFile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        if (savedInstanceState != null) {
            take_path = savedInstanceState.getString("take_path");
            if (take_path != null) {
                take_tempFile = new File(take_path);
            }
        }

        // initUI must run first because initData touches the footer and background views it binds.
        initUI();
        initData();
    }

    /**
     * Keeps take_path across recreation; onCreate reads it back under the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("take_path", take_path);
    }

    /**
     * Binds the loading view, app bar and pager, then the header, tab and footer views; the
     * loading view's button retries the profile request.
     */
    private void initUI() {

        pro_view = (LoadingView) findViewById(R.id.pro_view);
        pro_view.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                getUserInfo();
            }
        });

        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        // Drives toolbar styling and the fragments' refresh switch from the collapse offset.
        app_bar.addOnOffsetChangedListener(onOffsetChangedListener);

        vp_content = (ViewPager) findViewById(R.id.vp_content);
        vp_content.addOnPageChangeListener(onPageChangeListener);
        
        initHeadView();
        initTips();
        initFooterView();
    }

    /**
     * Binds header views and routes their taps to the shared onClickListener.
     */
    private void initHeadView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(onClickListener);

        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(onClickListener);

        iv_personal_bg = (ImageView) findViewById(R.id.iv_personal_bg);
        iv_personal_bg.setOnClickListener(onClickListener);

        llyt_back_pic = (LinearLayout) findViewById(R.id.llyt_back_pic);
        llyt_back_pic.setOnClickListener(onClickListener);

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(onClickListener);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        tv_vertical = (TextView) findViewById(R.id.tv_vertical);
        tv_followed = (TextView) findViewById(R.id.tv_followed);
        tv_attention.setOnClickListener(onClickListener);
        tv_followed.setOnClickListener(onClickListener);

        tv_describe = (TextView) findViewById(R.id.tv_describe);
        tv_describe.setOnClickListener(onClickListener);

        llyt_hosue_property = (LinearLayout) findViewById(R.id.llyt_hosue_property);
        tv_talent_type = (TextView) findViewById(R.id.tv_talent_type);
        view_userlable = (UserLableView) findViewById(R.id.view_userlable);
        view_userlable.setOnClickListener(onClickListener);
    }

    /**
     * Each of the four tabs has a container, a count text, a label text and an underline view,
     * which onPageSelected restyles together.
     */
    private void initTips() {
        // 发布
        llyt_issue = (LinearLayout) findViewById(R.id.llyt_issue);
        tv_issue_count = (TextView) findViewById(R.id.tv_issue_count);
        tv_issue = (TextView) findViewById(R.id.tv_issue);
        view_issue = findViewById(R.id.view_issue);
        // 互动
        llyt_interact = (LinearLayout) findViewById(R.id.llyt_interact);
        tv_interact_count = (TextView) findViewById(R.id.tv_interact_count);
        tv_interact = (TextView) findViewById(R.id.tv_interact);
        view_interact = findViewById(R.id.view_interact);
        // 房源
        llyt_house = (LinearLayout) findViewById(R.id.llyt_house);
        tv_house_count = (TextView) findViewById(R.id.tv_house_count);
        tv_house = (TextView) findViewById(R.id.tv_house);
        view_house = findViewById(R.id.view_house);
        // 群组
        llyt_group = (LinearLayout) findViewById(R.id.llyt_group);
        tv_group_count = (TextView) findViewById(R.id.tv_group_count);
        tv_group = (TextView) findViewById(R.id.tv_group);
        view_group = findViewById(R.id.view_group);
        llyt_issue.setOnClickListener(onClickListener);
        llyt_interact.setOnClickListener(onClickListener);
        llyt_house.setOnClickListener(onClickListener);
        llyt_group.setOnClickListener(onClickListener);
    }

    /**
     * The follow and talk containers are locals because only their click routing is needed;
     * iv_attention and tv_add_attention are kept for updateAttention.
     */
    private void initFooterView() {
        llyt_footer = (LinearLayout) findViewById(R.id.llyt_footer);

        LinearLayout llyt_attention = (LinearLayout) findViewById(R.id.llyt_attention);
        iv_attention = (ImageView) findViewById(R.id.iv_attention);
        tv_add_attention = (TextView) findViewById(R.id.tv_add_attention);
        LinearLayout llyt_talk = (LinearLayout) findViewById(R.id.llyt_talk);
        llyt_call = (LinearLayout) findViewById(R.id.llyt_call);

        llyt_attention.setOnClickListener(onClickListener);
        llyt_talk.setOnClickListener(onClickListener);
        llyt_call.setOnClickListener(onClickListener);
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        createLoadingDialog(this, "加载中...");
        loadingDialog.show();
    }

    /**
     * 读取用户id并请求用户信息
     */
    private void initData() {
        // A missing extra yields 0, which the check below rejects.
        userId = getIntent().getIntExtra("UserId", 0);

        // With entity still null, showApiError puts the message on the loading view, and no
        // request is sent.
        if (userId <= 0) {
            showApiError("用户不存在");
            return;
        }
        // isSelfPage needs only userId, so the footer and the background tap can be set before the
        // profile arrives.
        updateFooterViewState();

        // userType is still 0 here, so updateDefaultBackGroud takes its non-broker branch.
        defaultBackGroud = 0;
        updateDefaultBackGroud();
        iv_personal_bg.setBackgroundResource(defaultBackGroud);
        getUserInfo();
    }

    /**
     * 获取用户主页信息
     */
    private void getUserInfo() {
        // Shows the loading dialog, then asks the presenter; also called by the loading view's
        // retry button.
        initDialog();
        getPresenter().requestUserInfoDetail(userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the page listener that initUI added to vp_content.
        vp_content.removeOnPageChangeListener(onPageChangeListener);
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses. At
     * density 3, 100dp is 300px: an offset of -301 selects the back and share icons and shows the
     * title, while -300 restores them.
     */
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            Logger2.e("verticalOffset", verticalOffset + "");
            if (DensityUtils.dp2px(mContext, 100) < Math.abs(verticalOffset)) {
                iv_back.setSelected(true);
                iv_share.setSelected(true);
                tv_title.setVisibility(View.VISIBLE);

            } else {
                iv_back.setSelected(false);
                iv_share.setSelected(false);
                tv_title.setVisibility(View.INVISIBLE);
            }
            // Before initFragment runs, the fragments are null and only the toolbar styling above
            // applies.
            if (housePagerFragment == null || groupFragment == null || interactFragment == null || issueFragment == null) {
                return;
            }
            // Refresh inside the pages is allowed only when the bar is fully expanded, so a
            // downward drag while it is collapsed scrolls the bar back instead of refreshing a
            // page.
            if (Math.abs(verticalOffset) == 0) {
                housePagerFragment.setRefreshEnabled(true);
                groupFragment.setRefreshEnabled(true);
                interactFragment.setRefreshEnabled(true);
                issueFragment.setRefreshEnabled(true);
            } else {
                housePagerFragment.setRefreshEnabled(false);
                groupFragment.setRefreshEnabled(false);
                interactFragment.setRefreshEnabled(false);
                issueFragment.setRefreshEnabled(false);
            }
        }
    };

    /**
     * One handler for every header, tab and footer view; actions that read entity fields go
     * through checkBrokerInfo first, and chat and follow also require login.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
            case R.id.iv_back:// 退出
                mContext.finish();
                break;

            case R.id.tv_followed:// 粉丝
                StatService.onEvent(getContext(), "1145", "pass", 1);
                IntentNavigator.startAllFans(mContext, userId, userType);
                break;

            case R.id.tv_attention:// 关注
                StatService.onEvent(getContext(), "1144", "pass", 1);
                IntentNavigator.startXConcerned(mContext, userId, userType);
                break;

            // Builds the share payload from entity.ShareInfo and the profile counts; the remaining
            // arguments are passed as they stand.
            case R.id.iv_share: {// 分享

                StatService.onEvent(mContext, "1146", "pass", 1);
                // The analytics event fires before this check, so it is recorded even while the
                // profile is still loading.
                if (!checkBrokerInfo()) {
                    return;
                }

                ShareEntity entity = new ShareEntity(
                        UserInfoActivity.this.entity.ShareInfo.Title,
                        UserInfoActivity.this.entity.ShareInfo.Desc,
                        UserInfoActivity.this.entity.ShareInfo.Link,
                        UserInfoActivity.this.entity.ShareInfo.ImgUrl,
                        userId,
                        UserInfoActivity.this.entity.PublishCount,
                        UserInfoActivity.this.entity.FansCount,
                        UserInfoActivity.this.entity.getTalentName(),
                        UserInfoActivity.this.entity.TalentType.length() > 0,
                        userType,
                        "",
                        17
                );

                IntentNavigator.startShareForResult(mContext, entity, 0);
                break;
            }

            // Order matters: the login check comes first, then the loaded-profile check, and then
            // attention() toggles the follow state.
            case R.id.llyt_attention:// 加关注
                if (!UserSessionUtil.requireLogin(mContext)) {
                    return;
                }
                StatService.onEvent(mContext, "1148", "pass", 1);
                if (!checkBrokerInfo()) {
                    return;
                }
                attention();
                break;

            // After the login and loaded checks, the chat target depends on the profile: own id
            // with userType 1 opens the home URL in a browser, 9 and 12 open customer-service chat
            // with mode 1 or 2, and other types let StatusChecker choose public or ordinary P2P
            // chat.
            case R.id.llyt_talk:// 去聊天
                if (!UserSessionUtil.requireLogin(mContext)) {
                    return;
                }
                StatService.onEvent(mContext, "1149", "pass", 1);
                if (!checkBrokerInfo()) {
                    return;
                }
                
                if (!openClickSwitch) {
                    return;
                }
                // Blocks re-entry; the flag is restored right after the navigation call below.
                openClickSwitch = false;
                
                if (fromGroup) {
                    IntentNavigator.startP2PChat(mContext, entity.NeteaseId, entity.NickName);
                } else {
                    try {
                        if (userId == UserSessionUtil.getDaoSession(mContext).getUserId()
                                && userType == 1) {
                            IntentNavigator.startBrowser(mContext, UserSessionUtil.getDaoSession(mContext).getHomeUrl());
                        } else if (userType == 9) {
                            // entity.UserId is turned into an int by going through its string
                            // form.
                            IntentNavigator.startCustomerServiceChat(mContext, entity.NeteaseId, Integer.parseInt(String.valueOf(entity.UserId)), 1);

                        } else if (userType == 12) {
                            IntentNavigator.startCustomerServiceChat(mContext, entity.NeteaseId, Integer.parseInt(String.valueOf(entity.UserId)), 2);

                        } else {
                            if (StatusChecker.isSpecialStatus(userType)) {
                                IntentNavigator.startPublicP2PChat(mContext, entity.NeteaseId, entity.NickName);
                            } else {
                                IntentNavigator.startP2PChat(mContext, entity.NeteaseId, entity.NickName);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                openClickSwitch = true;
                break;

            // The issue page is index 0 in both layouts, so both branches select the same page.
            case R.id.llyt_issue:// 发布
                StatService.onEvent(mContext, "1147", "发布", 1);
                if (isDongDongBroker) {
                    vp_content.setCurrentItem(0);
                } else {
                    vp_content.setCurrentItem(0);
                }
                break;

            case R.id.llyt_interact:// 互动
                StatService.onEvent(mContext, "1147", "互动", 1);
                vp_content.setCurrentItem(1);
                break;

            // Page 2 is the house page only in the four-page layout; llyt_house is hidden
            // otherwise, so this case is reached only then.
            case R.id.llyt_house:// 房源
                StatService.onEvent(mContext, "1150", "pass", 1);
                vp_content.setCurrentItem(2);
                break;

            // The group page sits after the house page when there are four pages (index 3) and at
            // index 2 when there are three, matching MyFragmentAdapter.
            case R.id.llyt_group:// 群组
                StatService.onEvent(mContext, "1147", "群组", 1);
                if (isDongDongBroker) {
                    vp_content.setCurrentItem(3);
                } else {
                    vp_content.setCurrentItem(2);
                }
                break;

            // On the viewer's own page the avatar opens the personal-info editor; on other pages
            // it previews the user's face image.
            case R.id.iv_head:// 小头像

                StatService.onEvent(mContext, "1143", "pass", 1);
                if (isSelfPage()) {
                    IntentNavigator.startPersonalInfo(mContext);
                } else {
                    showImagePage();
                }
                break;

            // updateFooterViewState disables this view on other users' pages, and a disabled view
            // does not deliver clicks, so the chooser opens only on the viewer's own page.
            case R.id.iv_personal_bg:// 背景图（只在自己的主页可点）
                showDialog();
                break;

            // Reached only when updateInfoUi has enabled the badge, which happens when userType is
            // 2.
            case R.id.view_userlable:// 等级
                showMoreWindow(view);
                break;

            // Needs the loaded profile for entity.Phone; the confirmation dialog places the call.
            case R.id.llyt_call:// 打电话
                if (!checkBrokerInfo()) {
                    return;
                }
                showCallPhoneAlertDialog(entity.Phone);// 打电话
                break;
            }
        }
    };

    /**
     * Resets all four tabs to the off colors and hides every underline, then highlights the tab
     * for page i. Example: in the three-page layout i = 2 highlights the group tab. A tab click
     * that changes the page records an analytics event in onClickListener and again here.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int i) {
            super.onPageSelected(i);
            // The count and the label share the same on color; only their off colors differ.
            int numOnResId = getResources().getColor(R.color.color_1);
            int mouthOnResId = getResources().getColor(R.color.color_1);
            int numOffResId = getResources().getColor(R.color.color_2);
            int mouthOffResId = getResources().getColor(R.color.color_6);

            view_issue.setVisibility(View.INVISIBLE);
            view_interact.setVisibility(View.INVISIBLE);
            view_house.setVisibility(View.INVISIBLE);
            view_group.setVisibility(View.INVISIBLE);

            tv_issue_count.setTextColor(numOffResId);
            tv_issue.setTextColor(mouthOffResId);

            tv_interact_count.setTextColor(numOffResId);
            tv_interact.setTextColor(mouthOffResId);

            tv_house_count.setTextColor(numOffResId);
            tv_house.setTextColor(mouthOffResId);

            tv_group_count.setTextColor(numOffResId);
            tv_group.setTextColor(mouthOffResId);

            if (isDongDongBroker) {
                switch (i) {
                case 0:
                    StatService.onEvent(mContext, "1147", "发布", 1);
                    view_issue.setVisibility(View.VISIBLE);
                    tv_issue_count.setTextColor(numOnResId);
                    tv_issue.setTextColor(mouthOnResId);
                    break;

                case 1:
                    StatService.onEvent(mContext, "1147", "互动", 1);
                    view_interact.setVisibility(View.VISIBLE);
                    tv_interact_count.setTextColor(numOnResId);
                    tv_interact.setTextColor(mouthOnResId);
                    break;

                case 2:
                    StatService.onEvent(mContext, "1150", "pass", 1);
                    view_house.setVisibility(View.VISIBLE);
                    tv_house_count.setTextColor(numOnResId);
                    tv_house.setTextColor(mouthOnResId);
                    break;

                // Any index past 3 also falls back to the group tab.
                case 3:
                default:
                    StatService.onEvent(mContext, "1147", "群组", 1);
                    view_group.setVisibility(View.VISIBLE);
                    tv_group_count.setTextColor(numOnResId);
                    tv_group.setTextColor(mouthOnResId);
                    break;
                }
            } else {
                switch (i) {
                case 0:
                    StatService.onEvent(mContext, "1147", "发布", 1);
                    view_issue.setVisibility(View.VISIBLE);
                    tv_issue_count.setTextColor(numOnResId);
                    tv_issue.setTextColor(mouthOnResId);
                    break;

                case 1:
                    StatService.onEvent(mContext, "1147", "互动", 1);
                    view_interact.setVisibility(View.VISIBLE);
                    tv_interact_count.setTextColor(numOnResId);
                    tv_interact.setTextColor(mouthOnResId);
                    break;

                // Without the house page, index 2 and anything beyond map to the group tab.
                case 2:
                default:
                    StatService.onEvent(mContext, "1147", "群组", 1);
                    view_group.setVisibility(View.VISIBLE);
                    tv_group_count.setTextColor(numOnResId);
                    tv_group.setTextColor(mouthOnResId);
                    break;
                }
            }
        }
    };

    /**
     * Fills the header from the profile; isDongDongBroker is set first because the call button,
     * badge, house tab and the later adapter all depend on it.
     */
    private void updateInfoUi(UserInfo entity) {
        isDongDongBroker = (userType == 2);
        if (userType == 2) {
            llyt_call.setVisibility(View.VISIBLE);
        } else {
            llyt_call.setVisibility(View.GONE);
        }
        // The badge config takes the estate-talent, broker and VIP flags from the profile.
        UserLableView.LabelInfo lableInfo = view_userlable.createLabelInfo();
        lableInfo.dongka = entity.IsEstateTalent;
        lableInfo.broker = isDongDongBroker;
        lableInfo.vip = entity.IsVip;
        view_userlable.setConfig(lableInfo);

        if (isDongDongBroker) {
            view_userlable.setEnabled(true);
            llyt_house.setVisibility(View.VISIBLE);
        } else {
            llyt_house.setVisibility(View.GONE);
            view_userlable.setEnabled(false);
        }

        // Brokers (userType 2) get the broker head drawable as placeholder and error image, and
        // everyone else gets the user head drawable.
        Glide.with(mContext)
                .load(entity.UserFace)
                .error(userType == 2 ? R.drawable.ic_broker_man_head : R.drawable.ic_user_man_head)
                .placeholder(userType == 2 ? R.drawable.ic_broker_man_head : R.drawable.ic_user_man_head)
                .into(iv_head);

        tv_name.setText(entity.NickName);
        tv_title.setText(entity.NickName);
        // An empty signature is replaced by a fixed default line.
        if (StringUtils.isEmpty(entity.Sign)) {
            tv_describe.setText("这个人很懒，什么都不说！");

        } else {
            tv_describe.setText(entity.Sign);
        }
        // Tab counters come straight from the profile; the house count is set even when its tab is
        // hidden.
        tv_issue_count.setText(String.valueOf(entity.PublishCount));
        tv_interact_count.setText(String.valueOf(entity.ReplyCount));
        tv_house_count.setText(String.valueOf(entity.SourceCount));
        tv_group_count.setText(String.valueOf(entity.GroupCount));

        tv_attention.setText("关注" + entity.AttentionCount);
        tv_vertical.setVisibility(View.VISIBLE);
        tv_followed.setText("粉丝" + entity.FansCount);

        // The talent row is hidden when TalentType is empty and shows its text otherwise.
        if (StringUtils.isEmpty(entity.TalentType)) {
            llyt_hosue_property.setVisibility(View.GONE);
        } else {
            llyt_hosue_property.setVisibility(View.VISIBLE);
            tv_talent_type.setText(entity.TalentType);
        }

        updateAttention(entity);
        // If BackgroundUrl fails to load, defaultBackGroud is shown instead.
        Glide.with(mContext)
                .load(entity.BackgroundUrl)
                .error(defaultBackGroud)
                .into(iv_personal_bg);
    }

    /**
     * Order matters: entity is set before isShowLoadView so the loading view hides, userType
     * before the background and header updates, and updateInfoUi sets isDongDongBroker before
     * initFragment builds the adapter that reads it.
     */
    @Override
    public void showUserInfo(UserInfo data) {
        this.entity = data;
        this.userType = data.UserType;

        isShowLoadView();
        updateDefaultBackGroud();
        updateInfoUi(entity);
        initFragment();
    }

    /**
     * Creates all four fragments for userId, even though the three-page adapter never returns the
     * house fragment, and attaches a new adapter starting on page 0.
     */
    private void initFragment() {
        housePagerFragment = UserInfoHousePagerFragment.newInstance(userId);
        groupFragment = UserInfoGroupFragment.newInstance(userId);
        interactFragment = UserInfoInteractFragment.newInstance(userId);
        issueFragment = UserInfoIssueFragment.newInstance(userId);
        MyFragmentAdapter adpter = new MyFragmentAdapter(getSupportFragmentManager());
        vp_content.setAdapter(adpter);
        vp_content.setCurrentItem(0);
    }

    /**
     * With no profile yet, the loading view stays visible in mode 36; once entity is set it is
     * hidden.
     */
    @Override
    public void isShowLoadView() {
        if (entity == null) {
            pro_view.setVisibility(View.VISIBLE);
            pro_view.setMode(36);
        } else {
            pro_view.setVisibility(View.GONE);
        }
    }

    /**
     * Before the profile loads, the error appears on the loading view with its retry button; after
     * that, the loading view is just hidden, so a later error leaves the page content in place.
     */
    @Override
    public void showApiError(String error) {
        if (entity == null) {
            pro_view.setVisibility(View.VISIBLE);
            pro_view.setApiError(error);
        } else {
            pro_view.setVisibility(View.GONE);
        }
    }

    /**
     * Maps page indexes to the fragments built in initFragment; the mapping must stay aligned with
     * the tab click cases and onPageSelected.
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            if (isDongDongBroker) {
                switch (i) {
                case 0:
                    return issueFragment;

                case 1:
                    return interactFragment;

                case 2:
                    return housePagerFragment;

                case 3:
                default:
                    return groupFragment;
                }
            } else {
                switch (i) {
                case 0:
                    return issueFragment;

                case 1:
                    return interactFragment;

                case 2:
                default:
                    return groupFragment;

                }
            }
        }

        @Override
        public int getCount() {
            // Four pages with the house page, three without; read when the adapter is attached, so
            // isDongDongBroker must already be set.
            return isDongDongBroker ? 4 : 3;
        }

    }

    /**
     * Picks the drawable used by initData and as Glide's error image in updateInfoUi, based on
     * userType.
     */
    private void updateDefaultBackGroud() {
        if (userType == 2) {
            defaultBackGroud = R.drawable.bg_myhomepage;
        } else {
            defaultBackGroud = R.drawable.bg_myhomepage;
        }
    }

    /**
     * On the viewer's own page, the footer is hidden and the background becomes tappable; on other
     * pages the footer shows and the background is inert.
     */
    private void updateFooterViewState() {
        if (isSelfPage()) {
            llyt_footer.setVisibility(View.GONE);
            iv_personal_bg.setEnabled(true);

        } else {
            llyt_footer.setVisibility(View.VISIBLE);
            iv_personal_bg.setEnabled(false);
        }
    }

    /**
     * 点击更多按钮显示popWindow
     */
    protected void showMoreWindow(View v) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflate the view from a predefined XML layout
        view = inflater.inflate(R.layout.activity_userinfo_pop, null);

        llyt_breaker_credit = (LinearLayout) view.findViewById(R.id.llyt_breaker_credit);
        tv_see_house_time = (TextView) view.findViewById(R.id.tv_see_house_time);
        tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
        tv_work_year = (TextView) view.findViewById(R.id.tv_work_year);
        tv_regist_time = (TextView) view.findViewById(R.id.tv_regist_time);

        tv_see_house_time.setText(entity.BookingHouseCount + "次");
        tv_company_name.setText(entity.Company);
        tv_work_year.setText(entity.WorkYear + "年");
        tv_regist_time.setText(DateUtils.formatDate(entity.RegisterTime));

        for (int i = 1; i <= 5; i++) {
            ImageView imgStar = new ImageView(this);
            if (i <= entity.StarLevel) {
                imgStar.setBackgroundResource(R.drawable.ic_breaker_credit_lignt);
            } else {
                imgStar.setBackgroundResource(R.drawable.ic_breaker_credit_dark);
            }
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setMargins(0, 0, DensityUtils.dp2px(mContext, 2), 0);
            imgStar.setLayoutParams(ll);
            llyt_breaker_credit.addView(imgStar);
        }

        // Creating the PopupWindow
        popupWindow = new PopupWindow(view, DensityUtils.dp2px(this, 182), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with the background drawable below, let a tap
        // outside close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is 182dp wide, so its center is 91dp from its left edge; shifting left by 88dp
        // minus half the anchor width puts that center about 3dp right of the anchor's center, 1dp
        // below it.
        popupWindow.showAsDropDown(v, -(DensityUtils.dp2px(this, 88) - v.getWidth() / 2), DensityUtils.dp2px(this, 1));
    }

    @SuppressLint("InflateParams")
    private void showCallPhoneAlertDialog(final String telePhone) {
        View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_callphone, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);

        FontTextView tv_callphone_detail = (FontTextView) view.findViewById(R.id.tv_callphone_detail);
        FontTextView tv_cancel = (FontTextView) view.findViewById(R.id.tv_cancel);
        FontTextView tv_telphone_num = (FontTextView) view.findViewById(R.id.tv_telphone_num);
        tv_telphone_num.setText(telePhone);

        dialog.show();
        tv_callphone_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentNavigator.startCallPhone(mContext, telePhone);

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

    /**
     * Requests the opposite of the current IsConcert state; the result arrives in
     * concerendListener, which closes the loading dialog either way.
     */
    private void attention() {
        createLoadingDialog(mContext, "正在加载...");
        AttentionHelper.setAttention(mContext, userId, !entity.IsConcert, concerendListener);
    }

    /**
     * A result of 2 or 3 marks the user as followed and adds one fan; 1 marks them unfollowed and
     * removes one; any other value changes nothing but still closes the dialog.
     */
    private AttentionHelper.AttentionCallback concerendListener = new AttentionHelper.AttentionCallback() {

        @Override
        public void onSuccess(int attention, String message) {

            if (attention == 2 || attention == 3) {
                IntentNavigator.showToast(mContext, "关注成功");
                entity.IsConcert = true;
                entity.FansCount++;
                tv_followed.setText("粉丝" + entity.FansCount);
                updateAttention(entity);

            } else if (attention == 1) {
                IntentNavigator.showToast(mContext, "取消成功");
                entity.IsConcert = false;
                entity.FansCount--;

                // Keeps the count from going negative: 0 followed by an unfollow gives -1, which
                // is reset to 0.
                if (entity.FansCount < 0) {
                    entity.FansCount = 0;
                }
                tv_followed.setText("粉丝" + entity.FansCount);
                updateAttention(entity);
                tv_name.setText(entity.NickName);
            }
            cancleLoadingDialog();
        }

        @Override
        public void onFailed(String message) {
            IntentNavigator.showToast(mContext, message);
            cancleLoadingDialog();
        }
    };

    /**
     * The selected state on the text and icon drives the followed styling; the label switches with
     * IsConcert.
     */
    private void updateAttention(UserInfo entity) {
        tv_add_attention.setSelected(entity.IsConcert);
        iv_attention.setSelected(entity.IsConcert);
        tv_add_attention.setText(entity.IsConcert ? "已关注" : "加关注");
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled camera, gallery, crop or permission
     * screen does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // A zero-length file means the camera wrote nothing, so neither saving to the
                // gallery nor cropping happens.
                if (take_tempFile.length() != 0) {
                    ImageUtils.saveImage(getApplication(), take_tempFile, Uri.fromFile(take_tempFile), 0, "dongdong");
                    startPhotoZoom(take_path, 200);
                }
                break;

            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Asks the media provider for the file path of the picked image.
                    Cursor cursor = mContext.getContentResolver().query(data.getData(), proj, null, null, null);
                    // When the provider returns no cursor, the URI's own path is used directly,
                    // and an empty path only shows a toast.
                    if (cursor == null) {
                        String path = data.getData().getPath();
                        if (path == null || path.equals("")) {
                            IntentNavigator.showToast(mContext, "图片路径不存在");
                            return;
                        } else {
                            startPhotoZoom(path, 200);
                            return;
                        }
                    }
                    // An empty cursor skips cropping, but the cursor is still closed below.
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        startPhotoZoom(path, 200);
                    }
                    cursor.close();
                }
                break;

            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    loadPath = data.getStringExtra("path");
                    Logger2.e(TAG, loadPath);
                    changeBackground();
                }
                break;

            // Result of the camera permission request started in checkPhotoPermission; only the
            // first requested permission is checked, and a value of 0 counts as granted.
            case permissionRequestCode:
                if (data != null && data.hasExtra("data")) {
                    Bundle bundle = data.getBundleExtra("data");
                    String[] p_array = bundle.getStringArray("permission");
                    PermissionResult permissionResult = (PermissionResult) bundle.getSerializable("result");
                    if (p_array != null && permissionResult != null && p_array.length > 0) {
                        if (p_array[0].equals(Manifest.permission.CAMERA)) {
                            if ((int) permissionResult.getResults().get(p_array[0]) == 0) {// 有权限
                                takePhoto();
                            } else {
                                IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                            }
                        }
                    }
                }
                break;

            // Result of the album permission request started in checkAlbumPermission.
            case 101:// 相册权限
                if (data != null && data.hasExtra("data")) {
                    Bundle bundle = data.getBundleExtra("data");
                    String[] p_array = bundle.getStringArray("permission");
                    PermissionResult permissionResult = (PermissionResult) bundle.getSerializable("result");
                    if (p_array != null && permissionResult != null && p_array.length > 0) {
                        // Stays true unless the read or write storage entry is reported as -1;
                        // entries for other permissions are ignored.
                        boolean permission = true;
                        for (String s : p_array) {
                            if (s.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                if ((int) permissionResult.getResults().get(s) == -1) {// 无权限
                                    permission = false;
                                }
                            }
                            if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if ((int) permissionResult.getResults().get(s) == -1) {// 无权限
                                    permission = false;
                                }
                            }
                        }
                        if (permission) {
                            openAlbum();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 图片裁剪
     */
    private void startPhotoZoom(String path, int length) {
        Intent intent = new Intent();
        intent.setClass(mContext, CutBackgroundImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 上传之前判断
     */
    private void changeBackground() {
        if (loadPath.equals("")) {
            return;
        }
        uploadBackground();
    }

    /**
     * Compresses the cropped file to WEBP at quality 70 in the app's image cache folder,
     * base64-encodes it and uploads it with UploadType 3; a compression failure shows a toast and
     * stops before any request is sent.
     */
    private void uploadBackground() {
        String base64img;
        try {
            base64img = BitmapUtils.bitmapToBase64(new Compressor(getApplicationContext())
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setDestinationDirectoryPath(FileUtils.getStoragePath(getApplicationContext()) + "/dongdong/cache/image/")
                    .compressToFile(new File(loadPath))
                    .getPath());
        } catch (IOException e) {
            e.printStackTrace();
            IntentNavigator.showToast(getApplicationContext(), "图片上传失败");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // The base64 text can contain plus, slash and equals signs, so it is URL-encoded before
        // being sent as a parameter.
        params.put("EncodeData", URLEncoder.encode(base64img));
        params.put("UploadType", 3);

        PhotoApi.uploadImage(params, new StringObserver() {

            @Override
            public void onNext(String responseStr) {
                // Callbacks can arrive after the activity has finished, so they return without
                // touching views.
                if (LifecycleUtils.isActivityDead(UserInfoActivity.this))
                    return;
                JsonResponse<JsonUploadImage, String> base = new Gson().fromJson(responseStr,
                        new TypeToken<JsonResponse<JsonUploadImage, String>>() {
                        }.getType());
                // Only status 200 counts as success; any other status shows the server message and
                // nothing more happens.
                if (base.StatsCode == 200) {
                    photoUrl = base.Data.getUrl();
                    // Stores the uploaded URL and the local path under the "dk_LoadBackground_Url"
                    // preference name.
                    PreferenceStore store = new PreferenceStore(mContext, "dk_LoadBackground_Url");
                    store.putString("url", photoUrl);
                    store.putString("path", loadPath);

                    updateHomeImage();
                    // The local cropped file is shown right away, without waiting for
                    // updateHomeImage to finish.
                    setBackground();
                } else {
                    IntentNavigator.showToast(mContext, base.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(UserInfoActivity.this))
                    return;
                IntentNavigator.showToast(mContext, e.getMessage());
            }
        });
    }

    private void setBackground() {
        Glide.with(mContext)
                .load("file://" + loadPath)
                .into(iv_personal_bg);
    }

    /**
     * 更新个人主页背景
     */
    private void updateHomeImage() {

        UserApi.updateHomeImage(photoUrl, new StringObserver() {

            @Override
            public void onNext(String s) {
                if (LifecycleUtils.isActivityDead(UserInfoActivity.this))
                    return;

                JsonResponse<String, String> base = new Gson().fromJson(s,
                        new TypeToken<JsonResponse<String, String>>() {
                        }.getType());
                if (base.StatsCode == 200) {
                    IntentNavigator.showToast(mContext, "更新背景图成功");
                    UserSessionUtil.getDaoSession(mContext).setBackgroundUrl(photoUrl);
                    UserSessionUtil.getUserSession(mContext).saveUser(UserSessionUtil.getDaoSession(mContext));
                } else {
                    IntentNavigator.showToast(mContext, base.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(UserInfoActivity.this))
                    return;
                IntentNavigator.showToast(mContext, e.toString());
            }
        });
    }

    /**
     * 显示头像弹出框
     */
    private void showDialog() {
        if (dialog != null) {
            dialog.show();
        } else {
            take_path = FileUtils.getStoragePath(getApplication()) + "/dongdongbroker/image/" + getPhotoFileName();
            take_tempFile = new File(take_path);

            dialog = new SelectListDialog(mContext, dialog_text, R.style.notitle_dialog);
            dialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {

                @Override
                public void selectItem(int position) {
                    // Each choice starts its permission check and then dismisses the chooser.
                    switch (position) {
                    case 0:// 拍照
                        checkPhotoPermission();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;

                    case 1:// 从相册中选择
                        checkAlbumPermission();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;

                    default:
                        break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 使用当前系统时间作为图片的名称
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 检查相机权限
     */
    private void checkPhotoPermission() {
        String[] permission = {Manifest.permission.CAMERA};

        HashMap<String, Object> locationMap = new HashMap<>();
        locationMap.put(Manifest.permission.CAMERA, 0);
        if (!PermissionUtils.checkPermissions(this, permission, locationMap, permissionRequestCode)) {
            takePhoto();
        }
    }

    /**
     * 照相
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(this, take_tempFile));
        intent.putExtra("camerasensortype", 0);
        try {
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        } catch (SecurityException e) {
            e.printStackTrace();
            IntentNavigator.showToast(getApplicationContext(), getString(R.string.system_donot_allow_taking_pictures));
        } catch (Exception e) {
            e.printStackTrace();
            IntentNavigator.showToast(getApplicationContext(), "无法打开相机");
        }
    }

    /**
     * 检查相册权限
     */
    private void checkAlbumPermission() {
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        HashMap<String, Object> locationMap = new HashMap<>(2);
        locationMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
        locationMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
        if (!PermissionUtils.checkPermissions(this, permission, locationMap, 101)) {
            openAlbum();
        }
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Only checks that the profile has loaded: while entity is null it shows a toast and returns
     * false, which guards every action that reads entity fields.
     */
    private boolean checkBrokerInfo() {
        if (entity == null) {
            IntentNavigator.showToast(mContext, "信息正在加载...");
            return false;
        }
        return true;
    }

    /**
     * Without a user object it always reports another user's page; otherwise it compares that
     * user's id with the page's userId.
     */
    private boolean isSelfPage() {
        if (user == null) {
            return false;
        }
        return userId == user.getUserId() ? true : false;
    }

    /**
     * Does nothing until the profile is loaded or when UserFace is empty.
     */
    private void showImagePage() {
        if (entity != null) {
            String imageUrl = entity.UserFace;
            if (!TextUtils.isEmpty(imageUrl)) {
                IntentNavigator.startPreviewPhoto(this, imageUrl);
            }
        }
    }

    /**
     * Closes the loading dialog opened by getUserInfo or attention.
     */
    @Override
    public void toCancleLoadingDialog() {
        cancleLoadingDialog();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The activity itself serves as the view implementation.
     */
    @Override
    public UserInfoContract.UserInfoView getUiRealization() {
        return this;
    }

    /**
     * Shows presenter messages as a short toast on this activity.
     */
    @Override
    public void toast(String message) {
        IntentNavigator.showToast(this, message);
    }
}
