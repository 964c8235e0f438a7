/*
 * Shows the signed-in user's personal center: profile header, counters and a grid of entry points,
 * refreshed each time the page returns to the foreground. onCreate registers with EventBus,
 * inflates the layout and wires the views; initViews also requests an ad through refreshTask.
 * onResume fills the name and avatar from the locally stored user, then asks the presenter to load
 * user info. showUserInfo, the view contract's method, writes a UserInfo onto the header and
 * counters. A Logout event or closePage finishes the page, and onDestroy detaches the presenter,
 * unregisters from EventBus and cancels refreshTask.
 */
package com.dortavel.personalcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.account.entity.Logout;
import com.dortavel.api.AdApi;
import com.dortavel.base.BaseActivityNormal;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.dao.db.entity.LocalUser;
import com.dortavel.dongdong.R;
import com.dortavel.entity.AdEntity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.personalcenter.contract.PersonalCenterContract;
import com.dortavel.personalcenter.entity.UserInfo;
import com.dortavel.personalcenter.presenter.PersonalCenterPresenter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.GridItemClickListener;
import com.dortavel.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalCenterActivity extends BaseActivityNormal implements PersonalCenterContract.IView {

    /**
     * Views that showUserInfo or refreshLocalUser update after creation are kept as fields. Views
     * that only need a click listener stay local to initViews.
     */
    private ImageView headImage;
    private TextView nameText;
    private ImageView sexImage;
    private TextView talentTypeText;
    private TextView attentionCountText;
    private TextView followerCountText;
    private TextView groupCountText;
    private TextView introductText;
    private TextView sendCountText;
    private TextView commentCountText;
    private ImageView houseNewImage;
    private LinearLayout houseSourceLayout;
    private View houseSourceDivider;
    private TextView quickMatchingCountText;

    AdEntity adEntity;
    View adDivider;
    ImageView adImage;
    /**
     * Alias of this, passed to Glide.with so the image loads are tied to this activity.
     */
    PersonalCenterActivity self = this;
    /**
     * Replaced on every onResume by the user read from UserManager.
     */
    LocalUser currentUser;

    /**
     * These overrides hand the base class a new PersonalCenterPresenter, with this activity as its
     * view. That is why getPresenter can be cast to the contract's Presenter in onResume and
     * onDestroy.
     */
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpView createView() {
        return getMvpView();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    public PersonalCenterContract.Presenter newPresenter() {
        return new PersonalCenterPresenter();
    }

    public PersonalCenterContract.IView getMvpView() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; onLogout only receives Logout events while the
        // page is registered.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_personalcenter);
        // Must follow setContentView, because every findViewById in initViews searches the
        // inflated layout. A view not found would be null and fail at setOnClickListener.
        initViews();
    }

    private void initViews() {

        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_back);
        ImageButton settingButton = (ImageButton) findViewById(R.id.ibtn_setting);
        // All clickable views on the page share the single clickListener instance.
        backButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);

        headImage = (ImageView) findViewById(R.id.fiv_head);
        headImage.setOnClickListener(clickListener);
        LinearLayout attentionLayout = (LinearLayout) findViewById(R.id.llyt_attention);
        LinearLayout followerLayout = (LinearLayout) findViewById(R.id.llyt_fllower);
        LinearLayout groupsLayout = (LinearLayout) findViewById(R.id.llyt_groups);
        attentionLayout.setOnClickListener(clickListener);
        followerLayout.setOnClickListener(clickListener);
        groupsLayout.setOnClickListener(clickListener);

        talentTypeText = (TextView) findViewById(R.id.iv_mark);
        sexImage = (ImageView) findViewById(R.id.iv_sex);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        attentionCountText = (TextView) findViewById(R.id.tv_attention_count);
        followerCountText = (TextView) findViewById(R.id.tv_follower_count);
        groupCountText = (TextView) findViewById(R.id.tv_group_count);
        introductText = (TextView) findViewById(R.id.tv_introduct);
        nameText = (TextView) findViewById(R.id.tv_name);

        LinearLayout sendLayout = (LinearLayout) findViewById(R.id.llyt_send);
        sendCountText = (TextView) findViewById(R.id.tv_send_count);

        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.llyt_comment);
        commentCountText = (TextView) findViewById(R.id.tv_comment_count);

        LinearLayout praisedLayout = (LinearLayout) findViewById(R.id.llyt_praised);
        TextView praiseCountText = (TextView) findViewById(R.id.tv_praise_count);

        LinearLayout quickMatchingLayout = (LinearLayout) findViewById(R.id.llyt_quickmatching);
        quickMatchingCountText = (TextView) findViewById(R.id.tv_quickmatching_count);

        LinearLayout favorateLayout = (LinearLayout) findViewById(R.id.llyt_favorate);
        TextView favorateCountText = (TextView) findViewById(R.id.tv_favorate_count);

        LinearLayout collectCommunityLayout = (LinearLayout) findViewById(R.id.llyt_collect_community);

        LinearLayout findHouseHistoryLayout = (LinearLayout) findViewById(R.id.llyt_findhousehistory);
        TextView findHouseHistoryCountText = (TextView) findViewById(R.id.tv_findhousehistory_count);

        LinearLayout lookHouseLayout = (LinearLayout) findViewById(R.id.llyt_lookhouse);
        TextView lookHouseCountText = (TextView) findViewById(R.id.tv_lookhousecount);

        LinearLayout imOwnerLayout = (LinearLayout) findViewById(R.id.llyt_imowner);
        TextView imOwnerCountText = (TextView) findViewById(R.id.tv_imowner_count);

        LinearLayout daikuanLayout = (LinearLayout) findViewById(R.id.llyt_daikuan);
        TextView daikuanCountText = (TextView) findViewById(R.id.tv_daikuan_count);

        LinearLayout favorLayout = (LinearLayout) findViewById(R.id.llyt_favor);
        TextView favorCountText = (TextView) findViewById(R.id.tv_favor_count);

        LinearLayout caogaoLayout = (LinearLayout) findViewById(R.id.llt_caogao);
        TextView caogaoCountText = (TextView) findViewById(R.id.tv_caogao_count);

        FrameLayout introductionLayout = (FrameLayout) findViewById(R.id.flyt_introduction);

        adDivider = findViewById(R.id.view_ad_div);
        houseSourceLayout = (LinearLayout) findViewById(R.id.llyt_housesource);
        houseSourceDivider = findViewById(R.id.llyt_housesource_div);
        houseNewImage = (ImageView)findViewById(R.id.iv_house_new);

        sendLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        praisedLayout.setOnClickListener(clickListener);
        quickMatchingLayout.setOnClickListener(clickListener);
        favorateLayout.setOnClickListener(clickListener);
        collectCommunityLayout.setOnClickListener(clickListener);
        findHouseHistoryLayout.setOnClickListener(clickListener);
        lookHouseLayout.setOnClickListener(clickListener);
        imOwnerLayout.setOnClickListener(clickListener);
        daikuanLayout.setOnClickListener(clickListener);
        favorLayout.setOnClickListener(clickListener);
        caogaoLayout.setOnClickListener(clickListener);
        adImage.setOnClickListener(clickListener);
        houseSourceLayout.setOnClickListener(clickListener);
        introductionLayout.setOnClickListener(clickListener);
        introductText.setOnClickListener(clickListener);

        // task 16 is answered through refreshTask
        AdApi.loadAd(16, refreshTask);
    }
    /**
     * Field initializers run when the activity object is constructed, before onCreate. So
     * refreshTask and clickListener are already set when initViews uses them, even though they are
     * declared after it. Each one is built with this activity.
     */
    private RequestCallback refreshTask = new PersonalCenterRefreshCallback(this);
    private View.OnClickListener clickListener = new PersonalCenterClickListener(this);
    RequestCallback callback = new PersonalCenterRequestCallback(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground: the stored user fills the name and avatar, then
        // the presenter is asked for user info.
        refreshLocalUser();
        ((PersonalCenterContract.Presenter) getPresenter()).loadUserInfo();
    }

    /**
     * refreshTask is cancelled here because the same callback object was handed to
     * AdApi.loadAd in initViews.
     */
    @Override
    protected void onDestroy() {
        ((PersonalCenterContract.Presenter) getPresenter()).detach();
        super.onDestroy();
        // Undoes the register in onCreate, so EventBus no longer keeps a reference to this
        // activity.
        EventBus.getDefault().unregister(this);
        refreshTask.cancel();
    }

    private void refreshLocalUser() {
        currentUser = UserManager.getLocalUser(self);
        // TextUtils.isEmpty treats null and an empty string alike, so either kind of nickname
        // closes the page through finish().
        if(TextUtils.isEmpty(currentUser.getNickName())){
            finish();
        }
        // The placeholder shows the default head drawable while the avatar loads.
        Glide.with(self).load(currentUser.getUserFace()).placeholder(R.drawable.ic_user_man_head).into(headImage);
        nameText.setText(currentUser.getNickName());

        // stored flag decides whether the "new" marker on the house source entry is shown
        Boolean currStatus = (Boolean) GridItemClickListener.getValue(PersonalCenterActivity.this, "dd_local_temp_1");
        // The stored value is unboxed here: true shows the marker, and false hides it with GONE so
        // it takes no space.
        houseNewImage.setVisibility(currStatus ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the activity itself; getContext relies on it.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // Overwrites the avatar and nickname that refreshLocalUser set, using the values in
        // userInfo.
        Glide.with(self).load(userInfo.UserFace).placeholder(R.drawable.ic_user_man_head).into(headImage);
        nameText.setText(userInfo.NickName);

        attentionCountText.setText(String.valueOf(userInfo.AttentionCount));
        followerCountText.setText(String.valueOf(userInfo.FansCount));
        groupCountText.setText(String.valueOf(userInfo.GroupCount));
        introductText.setText(userInfo.Sign);

        // Copies the signature into the static AppContext.UserDesc, where it is visible outside
        // this page.
        AppContext.UserDesc = userInfo.Sign;

        sendCountText.setText(String.valueOf(userInfo.PublishCount));

        // Glide is given a drawable resource id, not a URL. Gender 0 loads the boy icon, and any
        // other value, for example 1 or 2, loads the girl icon.
        Glide.with(self)
                .load(userInfo.Gender == 0 ? Integer.valueOf(R.drawable.ic_pc_sex_boy) : Integer.valueOf(R.drawable.ic_pc_sex_girl))
                .placeholder(R.drawable.ic_user_man_head)
                .into(sexImage);

        // INVISIBLE rather than GONE keeps the talent label's space in the layout when the type is
        // empty or null, so the views around it do not shift.
        if(TextUtils.isEmpty(userInfo.TalentType)){
            talentTypeText.setVisibility(View.INVISIBLE);
        } else{
            talentTypeText.setVisibility(View.VISIBLE);
            talentTypeText.setText(userInfo.TalentType);
        }

        // Only UserType 3 shows the house source entry and its divider. Any other value, such as
        // 1, hides both with GONE.
        houseSourceLayout.setVisibility(userInfo.UserType == 3 ? View.VISIBLE : View.GONE);
        houseSourceDivider.setVisibility(userInfo.UserType == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * EventBus calls this when a Logout event is posted while the page is registered, and it
     * closes the page.
     */
    @Subscribe
    public void onLogout(Logout logout) {
        finish();
    }
}
