/*
 * Shows the signed-in user's personal center. Each resume first fills photo, name and a new-item
 * marker from the local session, then asks the presenter for the server profile, which arrives in
 * UpDateUserInfoUi and overwrites those views with counts, signature, labels and role-dependent
 * rows. One click listener routes every tappable row to another screen through IntentNavigator,
 * using the user loaded on the last resume; an ad slot is loaded once at creation. The screen
 * closes on a Logout event, a presenter error, or an empty stored user name.
 */
package com.dortavel.dongdong.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.dortavel.api.AdApi;
import com.dortavel.base.BaseActivityNormal;
import com.dortavel.circle.content.UserInfoPresenter;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.AdEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.account.Logout;
import com.dortavel.entity.personalcenter.UserInfo;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.service.DongdongApplication;
import com.dortavel.ui.contract.misc.UserHomeContract;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PushPreferenceUtil;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.collect.post.ActivityLauncher;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivityNormal<UserHomeContract.UserHomePresenter, UserHomeContract.UserHomeView> implements UserHomeContract.UserHomeView {

    /**
     * Photo view, first filled from the local session and then replaced by the server's photo URL;
     * tapping it opens the personal info screen.
     */
    private ImageView fiv_head;
    private TextView tvUserFaceIsChecking;
    private TextView tv_attention_count, tv_follower_count, tv_group_count, tv_introduct, tv_name, tv_send_count, tv_comment_count, tv_quickmatching_count;
    /**
     * Shows the talent label text; it is hidden with INVISIBLE rather than GONE when the label is
     * empty, so it keeps its space.
     */
    private TextView iv_mark;
    /**
     * iv_house_new follows a local preference flag, not the server profile.
     */
    private ImageView iv_sex, iv_ad, iv_house_new;

    /**
     * Divider shown and hidden together with iv_ad by the ad response.
     */
    private View view_ad_div;
    /**
     * House source row and its divider are visible only for users whose UserType is 3.
     */
    private LinearLayout llyt_housesource;
    private View llyt_housesource_div;

    private View mMyBookingsView;//我的预约
    /**
     * These three views are shown or hidden together from the server's IsExpert value.
     */
    private View mExpertView, mExpertLineView, viewExpert;//我是专家

    /**
     * First ad of the last successful ad response; null until one arrives, in which case tapping
     * the ad does nothing.
     */
    private AdEntity adEntity;

    /**
     * Session user reloaded on every resume; click handlers read its id and type, so they see the
     * local record, not the server profile.
     */
    private UserInfo2 user;
    /**
     * Alias of this activity used as the Context inside the anonymous listeners.
     */
    private PersonalCenterActivity mContext = this;

    @Override
    public UserHomeContract.UserHomePresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so the Logout subscriber below is active for the
        // whole life of the screen; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_personalcenter);
        initUI();
    }

    /**
     * Binds the layout's views, attaches the one shared click listener to every tappable row and
     * starts the ad request; it needs setContentView to have run first, since every lookup reads
     * the current layout.
     */
    private void initUI() {

        ((ImageButton) findViewById(R.id.ibtn_back)).setOnClickListener(onClickListener);
        ((ImageButton) findViewById(R.id.ibtn_setting)).setOnClickListener(onClickListener);


        fiv_head = (ImageView) findViewById(R.id.fiv_head);
        tvUserFaceIsChecking = (TextView) findViewById(R.id.tvUserFaceIsChecking);
        fiv_head.setOnClickListener(onClickListener);

        LinearLayout llyt_attention = (LinearLayout) findViewById(R.id.llyt_attention);
        LinearLayout llyt_fllower = (LinearLayout) findViewById(R.id.llyt_fllower);
        LinearLayout llyt_groups = (LinearLayout) findViewById(R.id.llyt_groups);
        llyt_attention.setOnClickListener(onClickListener);
        llyt_fllower.setOnClickListener(onClickListener);
        llyt_groups.setOnClickListener(onClickListener);
        iv_mark = (TextView) findViewById(R.id.iv_mark);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);

        tv_attention_count = (TextView) findViewById(R.id.tv_attention_count);
        tv_follower_count = (TextView) findViewById(R.id.tv_follower_count);
        tv_group_count = (TextView) findViewById(R.id.tv_group_count);
        tv_introduct = (TextView) findViewById(R.id.tv_introduct);
        tv_name = (TextView) findViewById(R.id.tv_name);
        LinearLayout llyt_send = (LinearLayout) findViewById(R.id.llyt_send);
        tv_send_count = (TextView) findViewById(R.id.tv_send_count);
        LinearLayout llyt_comment = (LinearLayout) findViewById(R.id.llyt_comment);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        LinearLayout llyt_praised = (LinearLayout) findViewById(R.id.llyt_praised);
        TextView tv_praise_count = (TextView) findViewById(R.id.tv_praise_count);
        LinearLayout llyt_quickmatching = (LinearLayout) findViewById(R.id.llyt_quickmatching);
        tv_quickmatching_count = (TextView) findViewById(R.id.tv_quickmatching_count);
        LinearLayout llyt_favorate = (LinearLayout) findViewById(R.id.llyt_favorate);
        TextView tv_favorate_count = (TextView) findViewById(R.id.tv_favorate_count);
        LinearLayout llyt_collect_community = (LinearLayout) findViewById(R.id.llyt_collect_community);
        LinearLayout llyt_findhousehistory = (LinearLayout) findViewById(R.id.llyt_findhousehistory);
        TextView tv_findhousehistory_count = (TextView) findViewById(R.id.tv_findhousehistory_count);
        LinearLayout llyt_lookhouse = (LinearLayout) findViewById(R.id.llyt_lookhouse);
        TextView tv_lookhousecount = (TextView) findViewById(R.id.tv_lookhousecount);
        LinearLayout llyt_imowner = (LinearLayout) findViewById(R.id.llyt_imowner);
        TextView tv_imowner_count = (TextView) findViewById(R.id.tv_imowner_count);
        LinearLayout llyt_daikuan = (LinearLayout) findViewById(R.id.llyt_daikuan);
        TextView tv_daikuan_count = (TextView) findViewById(R.id.tv_daikuan_count);
        LinearLayout llyt_favor = (LinearLayout) findViewById(R.id.llyt_favor);
        TextView tv_favor_count = (TextView) findViewById(R.id.tv_favor_count);
        LinearLayout llt_caogao = (LinearLayout) findViewById(R.id.llt_caogao);
        TextView tv_caogao_count = (TextView) findViewById(R.id.tv_caogao_count);
        FrameLayout flyt_introduction = (FrameLayout) findViewById(R.id.flyt_introduction);
        view_ad_div = findViewById(R.id.view_ad_div);
        llyt_housesource = (LinearLayout) findViewById(R.id.llyt_housesource);
        llyt_housesource_div = findViewById(R.id.llyt_housesource_div);
        iv_house_new = (ImageView) findViewById(R.id.iv_house_new);

        llyt_send.setOnClickListener(onClickListener);
        llyt_comment.setOnClickListener(onClickListener);
        llyt_praised.setOnClickListener(onClickListener);
        llyt_quickmatching.setOnClickListener(onClickListener);
        llyt_favorate.setOnClickListener(onClickListener);
        llyt_collect_community.setOnClickListener(onClickListener);
        llyt_findhousehistory.setOnClickListener(onClickListener);
        llyt_lookhouse.setOnClickListener(onClickListener);
        llyt_imowner.setOnClickListener(onClickListener);
        llyt_daikuan.setOnClickListener(onClickListener);
        llyt_favor.setOnClickListener(onClickListener);
        llt_caogao.setOnClickListener(onClickListener);
        iv_ad.setOnClickListener(onClickListener);
        llyt_housesource.setOnClickListener(onClickListener);
        flyt_introduction.setOnClickListener(onClickListener);
        tv_introduct.setOnClickListener(onClickListener);
        // Started once per creation, not per resume, so the ad stays the same while the screen
        // lives; the reply is handled by adRequestListener.
        AdApi.loadAd(16, adRequestListener);


        mMyBookingsView = findViewById(R.id.llyt_my_bookings);
        mMyBookingsView.setOnClickListener(onClickListener);

        mExpertView = findViewById(R.id.llyt_expert);
        mExpertView.setOnClickListener(onClickListener);
        mExpertLineView = findViewById(R.id.iv_expert_line);
        viewExpert = findViewById(R.id.view_expert);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Local data goes first so the header shows the cached name and photo while the server
        // request is pending; requesting on every resume shows edits made on screens opened from
        // here.
        loadLocalData();
        getPresenter().requestUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Both the presenter request and the ad listener are cancelled during teardown, the
        // counterparts of the requests started in onResume and initUI.
        getPresenter().cancelRequest();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        adRequestListener.cancel();
    }

    /*
    * 加载本地数据
    * */
    private void loadLocalData() {
        // Reads the user from the local session store; this replaces the field used by the click
        // handlers.
        user = UserSessionUtil.getDaoSession(mContext);
        // An empty user name is taken to mean no one is signed in; finish only schedules closing,
        // so the rest of the method still runs.
        if (TextUtils.isEmpty(user.getUserName())) {
            finish();
        }
        Glide.with(mContext).load(user.getUserFace()).placeholder(R.drawable.ic_user_man_head).into(fiv_head);
        tv_name.setText(user.getUserName());
        // Flag read under the key dd_local_temp_1; the quick matching row sets it to false, so the
        // marker hides on the next resume.
        Boolean isNew = (Boolean) PushPreferenceUtil.getPushSwitch(this, "dd_local_temp_1");
        iv_house_new.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }


    /*
    * 更新个人中心 界面
    * */
    @Override
    public void UpDateUserInfoUi(UserInfo info) {
        Glide.with(mContext).load(info.UserFace).placeholder(R.drawable.ic_user_man_head).into(fiv_head);
        // A value of 1 means the new photo is still under review: the label is shown and the photo
        // URL is not stored; any other value saves the URL through UserRepository.
        if (info.UserFaceIsChecking == 1) {
            tvUserFaceIsChecking.setVisibility(View.VISIBLE);
        } else {
            tvUserFaceIsChecking.setVisibility(View.GONE);
            //更新之后 缓存到本地
            UserRepository userRepository = new UserRepository(DongdongApplication.getInstance());
            userRepository.saveUserPhoto(info.UserFace);
        }
        tv_name.setText(info.NickName);
        tv_attention_count.setText(String.valueOf(info.AttentionCount));
        tv_follower_count.setText(String.valueOf(info.FansCount));
        tv_group_count.setText(String.valueOf(info.GroupCount));
        tv_introduct.setText(info.Sign);
        // The signature is also kept in the static AppContext.UserDesc, where other screens can
        // read it.
        AppContext.UserDesc = info.Sign;
        tv_send_count.setText(String.valueOf(info.PublishCount));
        // Gender 0 selects the boy icon and every other value the girl icon; the drawable id is
        // boxed so Glide loads it as a resource.
        Glide.with(mContext).load(Integer.valueOf(info.Gender == 0 ? R.drawable.ic_pc_sex_boy : R.drawable.ic_pc_sex_girl)).placeholder(R.drawable.ic_user_man_head).into(iv_sex);
        //有标签 则 显示标签
        if (TextUtils.isEmpty(info.TalentType)) {
            iv_mark.setVisibility(View.INVISIBLE);
        } else {
            iv_mark.setVisibility(View.VISIBLE);
            iv_mark.setText(info.TalentType);
        }
        // Only UserType 3 shows the house source row; for example UserType 1 hides both the row
        // and its divider.
        llyt_housesource.setVisibility(info.UserType == 3 ? View.VISIBLE : View.GONE);
        llyt_housesource_div.setVisibility(info.UserType == 3 ? View.VISIBLE : View.GONE);

        // IsExpert is written to the static AppContext first and then read back to drive the three
        // expert views.
        AppContext.IsExpert = info.IsExpert;
        mExpertView.setVisibility(AppContext.IsExpert ? View.VISIBLE : View.GONE);
        mExpertLineView.setVisibility(AppContext.IsExpert ? View.VISIBLE : View.GONE);
        viewExpert.setVisibility(AppContext.IsExpert ? View.VISIBLE : View.GONE);

    }

    /**
     * One listener for every tappable view, dispatching on the view id; as a field initializer it
     * exists before onCreate runs, so initUI can attach it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibtn_back:
                    finish();
                    break;
                case R.id.ibtn_setting:
                    IntentNavigator.startSettings(mContext);
                    break;
                case R.id.llyt_attention:
                    // Some rows record an analytics event through StatService before navigating;
                    // each row uses its own event id.
                    StatService.onEvent(mContext, "1019", "pass", 1);
                    IntentNavigator.startXConcerned(mContext, user.getUserId(), user.getUserType());
                    break;
                // Introduction frame, its text and the photo fall through to the same personal
                // info screen.
                case R.id.flyt_introduction:
                case R.id.tv_introduct:
                case R.id.fiv_head:
                    IntentNavigator.startPersonalInfo(mContext);
                    break;
                case R.id.llyt_fllower:     //粉丝
                    StatService.onEvent(mContext, "1020", "pass", 1);
                    IntentNavigator.startAllFans(mContext, user.getUserId(), user.getUserType());
                    break;
                case R.id.llyt_groups:     //圈子
                    IntentNavigator.startMyGroup(mContext, 1, 0, 0, "");
                    break;
                case R.id.iv_ad:
                    // Opens the ad URL only once an ad is loaded, and reports the click only when
                    // the ad also has a nonzero AdId; the report's reply is ignored by
                    // requestListener.
                    if (adEntity != null) {
                        IntentNavigator.startBrowser(mContext, adEntity.Url);
                    }
                    if (adEntity != null && adEntity.AdId != 0) {
                        AdApi.addAdClick(adEntity.AdId, requestListener);
                    }
                    break;
                case R.id.llyt_lookhouse:
                    StatService.onEvent(mContext, "1021", "pass", 1);
                    IntentNavigator.startMyLookHouseDefault(mContext);
                    break;
                case R.id.llyt_send: // 发布
                    // Reads the user id straight from the session store instead of the user field.
                    IntentNavigator.startUserInfo(mContext, UserSessionUtil.getDaoSession(mContext).getUserId());
                    break;
                case R.id.llyt_comment: // 留言
                    IntentNavigator.startMessageNotifySend(mContext);
                    break;
                case R.id.llyt_housesource: // 我的房源
                    IntentNavigator.startSourceLibrary(mContext);

                    break;
                case R.id.llyt_quickmatching: // 一键速配
                    IntentNavigator.startHouseContainerForResult(mContext, 1);
                    // Besides opening the screen, clears the flag behind iv_house_new, so
                    // loadLocalData hides the marker when this screen resumes.
                    PushPreferenceUtil.setPushSwitch(mContext, "dd_local_temp_1", false, 0);
                    break;
                case R.id.llyt_findhousehistory: // 我的速配
                    StatService.onEvent(mContext, "1022", "pass", 1);
                    IntentNavigator.startHouseContainerForResult(mContext, 3);
                    break;

                case R.id.llyt_favorate: // 收藏
                    StatService.onEvent(mContext, "1024", "pass", 1);
                    IntentNavigator.startMyCollection(mContext);
                    break;
                case R.id.llyt_collect_community: // 收藏
                    IntentNavigator.startCollectCommunity(mContext);
                    break;

                case R.id.llyt_my_bookings: // 我的预约
                    IntentNavigator.startMyReservation(mContext);
                    break;

                case R.id.llyt_imowner: // 我是业主
                    IntentNavigator.startMyOwnerHouseList(mContext);
                    break;

                case R.id.llyt_expert://我是专家
                    IntentNavigator.startIAmExpert(mContext);
                    break;

                case R.id.llyt_daikuan: // 贷款
                    IntentNavigator.startDongDongGolden(mContext);
                    break;
                case R.id.llyt_favor: // 我的收藏
                    StatService.onEvent(mContext, "1025", "pass", 1);
                    IntentNavigator.startCollection(mContext);
                    break;
                case R.id.llt_caogao: // 草稿箱
                    // The drafts screen is started through an ActivityLauncher wrapping this
                    // activity rather than through the Context.
                    IntentNavigator.startCommentDraft(new ActivityLauncher(PersonalCenterActivity.this));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the ad click report; success and failure are both ignored.
     */
    private StringObserver requestListener = new StringObserver() {
        @Override
        public void onNext(String str) {

        }

        @Override
        public void onError(Throwable e) {

        }
    };


    /**
     * Parses the ad reply with Gson into a JsonResponse holding a list of AdEntity. The ad appears
     * only when StatsCode is 200 and the list is non-empty, and only the first entry is used: with
     * two ads, the second is ignored. Any other reply hides the ad and its divider but keeps an
     * earlier adEntity.
     */
    private StringObserver adRequestListener = new StringObserver() {

        @Override
        public void onNext(String jsonStr) {
            JsonResponse<List<AdEntity>, Object> res = new Gson().fromJson(jsonStr, new TypeToken<JsonResponse<List<AdEntity>, Object>>() {
            }.getType());
            if (res.StatsCode == 200 && res.Data != null && !res.Data.isEmpty()) {
                view_ad_div.setVisibility(View.VISIBLE);
                iv_ad.setVisibility(View.VISIBLE);
                adEntity = res.Data.get(0);
                Glide.with(mContext).load(adEntity.ImagePath).into(iv_ad);
            } else {
                view_ad_div.setVisibility(View.GONE);
                iv_ad.setVisibility(View.GONE);
            }
        }

        // Errors leave the ad views as the layout defines them.
        @Override
        public void onError(Throwable e) {

        }
    };

    /**
     * Any Logout event posted on the default EventBus closes this screen; with no thread mode
     * given it runs on the posting thread.
     */
    @Subscribe
    public void onLogout(Logout logout) {
        finish();
    }

    /**
     * A failed profile request from the presenter closes the screen.
     */
    @Override
    public void onGetHomePageError() {
        finish();
    }

    /**
     * Supplies this activity as both the Context and the view implementation the contract asks
     * for.
     */
    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public UserHomeContract.UserHomeView getUiRealization() {
        return this;
    }
}
