package com.dortavel.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.dortavel.api.TeamApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.NewTipEvent;
import com.dortavel.entity.group.TeamContentMaxId;
import com.dortavel.fragment.circle.CommunityHouseResourceFragment;
import com.dortavel.fragment.group.BigGroupDynamicFragment;
import com.dortavel.fragment.group.BigGroupPromotionFragment;
import com.dortavel.im.fragment.GroupChatFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.nimim.team.TeamCallback;
import com.dortavel.nimim.team.TeamManager;
import com.dortavel.nimim.common.base.IntentKeys;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.circle.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Group chat screen with four pages: chat, dynamics, promotions and house resources. The fourth
 * tab is shown only when the team's server extension sets IsShowHouse.
 */
public class GroupChatActivity extends BaseFragmentActivity {
    public  NoScrollViewPager viewPager;
    private Team team;
    private TeamManager.TeamListener teamListener;
    private int groupId = 0;
    private String sessionId = "";
    private SessionTypeEnum sessionType = SessionTypeEnum.Team;
    private String groupName = "";
    private String resourceKey = "";
    private boolean muted = false; //是否免打扰
    private RelativeLayout headerBar;
    private ImageButton backButton, infoButton;
    private TextView titleText;
    private LinearLayout tabLayout4;
    private TextView newTipsText;
    private ImageView newTipsImage;
    private View newDynamicTips, newActivityTips;
    private TextView tabTitle1, tabTitle2, tabTitle3, tabTitle4;
    private View indicator1, indicator2, indicator3, indicator4;

    private GroupChatFragment chatFragment;
    private CommunityHouseResourceFragment houseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        // initViews must run before initData, because initData writes to titleText and viewPager,
        // which initViews looks up.
        initViews();
        initData();
        // Registered here and removed in onDestroy; both calls must pass the same observer
        // instance.
        observeRecentContacts(true);
        loadNewTips();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!UserSessionUtil.isLoggedIn(this)) {
            finish();
        }
        // Reloaded on every resume rather than once, so the mute flag, the member count in the
        // title and the house tab visibility are refreshed whenever the screen returns.
        loadTeamInfo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addCallback in initViews so the singleton TeamManager no longer calls into
        // this finished activity.
        TeamManager.getInstance().removeCallback(teamListener);
        observeRecentContacts(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so tip events are received only while the screen is
        // started; events posted while it is stopped are not seen here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Events can only hide the new-content dots; showing them is decided in loadNewTips.
     */
    @Subscribe
    public void onMessageEvent(NewTipEvent event) {
        if (event.hideNewDynamic) {
            newDynamicTips.setVisibility(View.GONE);
        }
        if (event.hideNewActivity) {
            newActivityTips.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        infoButton = (ImageButton) findViewById(R.id.imgbtn_info);
        headerBar = (RelativeLayout) findViewById(R.id.rlyt_header_bar);

        viewPager = (NoScrollViewPager) findViewById(R.id.vp_content);

        backButton.setOnClickListener(clickListener);
        infoButton.setOnClickListener(clickListener);


        View layout1 = findViewById(R.id.llyt_tab1), layout2 = findViewById(R.id.llyt_tab2);
        View layout3 = findViewById(R.id.llyt_tab3);
        tabLayout4 = (LinearLayout) findViewById(R.id.llyt_tab4);
        tabTitle1 = (TextView) findViewById(R.id.tv_title1);
        tabTitle2 = (TextView) findViewById(R.id.tv_title2);
        tabTitle3 = (TextView) findViewById(R.id.tv_title3);
        tabTitle4 = (TextView) findViewById(R.id.tv_title4);
        tabTitle1.setSelected(true);
        layout1.setOnClickListener(clickListener);
        layout2.setOnClickListener(clickListener);
        layout3.setOnClickListener(clickListener);
        tabLayout4.setOnClickListener(clickListener);

        indicator1 = findViewById(R.id.view_indictor1);
        indicator2 = findViewById(R.id.view_indictor2);
        indicator3 = findViewById(R.id.view_indictor3);
        indicator4 = findViewById(R.id.view_indictor4);

        newTipsText = (TextView) findViewById(R.id.tv_newtips1);
        newTipsImage = (ImageView) findViewById(R.id.imgv_msg_newtips);
        newDynamicTips = findViewById(R.id.iv_newtips2);
        newActivityTips = findViewById(R.id.iv_newtips3);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // sessionId is the team id of this chat, so only updates to this team change the header.
        teamListener = new TeamManager.TeamListener() {
            @Override
            public void onTeamUpdated(Team team) {
                if (team.getId().equals(sessionId)) {
                    infoButton.setVisibility(View.INVISIBLE);
                    titleText.setEnabled(false);
                }
            }

            @Override
            public void onTeamListChanged(List<Team> teamList) {
            }
        };
        TeamManager.getInstance().addCallback(teamListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tab indexes 0 to 3 must match the order of the fragment list built in initData.
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.imgbtn_info:
                    IntentNavigator.startGroupDetail(GroupChatActivity.this, groupId);
                    break;
                case R.id.llyt_tab1:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.llyt_tab2:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.llyt_tab3:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.llyt_tab4:
                    viewPager.setCurrentItem(3);
                    break;
            }
        }
    };

    private void observeRecentContacts(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
    }

    /**
     * 消息已读或免打扰以后，需要在  GroupChatActivity  里面处理红点的显示逻辑
     */
    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            handleRecentContacts(recentContacts);
        }

        // Only the first contact whose id equals sessionId is used. A null list, or one without
        // this session, leaves the badge unchanged.
        public void handleRecentContacts(List<RecentContact> recentContacts) {
            if (recentContacts == null) return;
            int count = recentContacts.size();
            for (int i = 0; i < count; i++) {
                if (!recentContacts.get(i).getContactId().equals(sessionId)) continue;
                int unreadNum = recentContacts.get(i).getUnreadCount();


                if (unreadNum > 0) {
                    // When muted, a plain dot replaces the number so the count is not shown.
                    if (muted) {//若为免打扰时
                        newTipsImage.setVisibility(View.VISIBLE);
                        newTipsText.setVisibility(View.GONE);
                    } else {
                        newTipsImage.setVisibility(View.GONE);
                        newTipsText.setVisibility(View.VISIBLE);
                        // Counts above 99 are capped, e.g. 150 shows "99+" and 7 shows "7".
                        newTipsText.setText(unreadNum > 99 ? "99+" : "" + unreadNum);
                    }
                } else {//若不显示时
                    newTipsImage.setVisibility(View.GONE);
                    newTipsText.setVisibility(View.GONE);
                }
                break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Exactly one indicator is visible and one title selected. A position outside 0 to 3 leaves
     * all tabs as they were.
     */
    private void updateTabs(int position) {
        switch (position) {
            case 0:
                indicator1.setVisibility(View.VISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                tabTitle1.setSelected(true);
                tabTitle2.setSelected(false);
                tabTitle3.setSelected(false);
                tabTitle4.setSelected(false);
                break;
            case 1:
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.VISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                tabTitle1.setSelected(false);
                tabTitle2.setSelected(true);
                tabTitle3.setSelected(false);
                tabTitle4.setSelected(false);
                break;
            case 2:
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.VISIBLE);
                indicator4.setVisibility(View.INVISIBLE);
                tabTitle1.setSelected(false);
                tabTitle2.setSelected(false);
                tabTitle3.setSelected(true);
                tabTitle4.setSelected(false);
                break;
            case 3:
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.VISIBLE);
                tabTitle1.setSelected(false);
                tabTitle2.setSelected(false);
                tabTitle3.setSelected(false);
                tabTitle4.setSelected(true);
                // 房源页首次显示时才加载
                if (houseFragment != null && houseFragment.isAdded() && TextUtils.isEmpty(houseFragment.getResourceKey())) {
                    // Set only while the fragment's key is still empty, so returning to the tab
                    // does not reset it.
                    houseFragment.setResourceKey(resourceKey);
                }
                break;
        }
    }

    private void initData() {
        // Without extras the defaults stay: groupId 0, empty sessionId and title.
        if (getIntent() != null && getIntent().getExtras() != null) {
            groupId = getIntent().getIntExtra("GroupId", 0);
            groupName = getIntent().getStringExtra("name");
            sessionId = getIntent().getStringExtra(IntentKeys.SESSION_ID);
            sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(IntentKeys.SESSION_TYPE);
        }
        titleText.setText(groupName);
        resourceKey = user.getUserId() + groupId + "-" + 2;
        chatFragment = GroupChatFragment.newInstance(sessionId, groupId, sessionType);
        BigGroupDynamicFragment dynamicFragment = BigGroupDynamicFragment.newInstance(0, groupId);
        BigGroupPromotionFragment promotionFragment = BigGroupPromotionFragment.newInstance(0, groupId);
        houseFragment = new CommunityHouseResourceFragment();
        // List order defines the pager indexes: chat 0, dynamics 1, promotions 2, houses 3.
        ArrayList<Fragment> listFragments = new ArrayList<>();
        listFragments.add(chatFragment);
        listFragments.add(dynamicFragment);
        listFragments.add(promotionFragment);
        listFragments.add(houseFragment);
        FragmentAdapter pageAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragments);
        viewPager.setAdapter(pageAdapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at the activity and are passed on so the chat fragment can handle results
        // of activities it started.
        chatFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onUserLeaveHint() {
        if (chatFragment != null) {
            chatFragment.onLeave();
        }
        super.onUserLeaveHint();
    }

    /**
     * muted is stored here because the recent-contact observer reads it to pick between the dot
     * and the number. A failed load hides the house tab.
     */
    private TeamCallback<Team> loadTeamCallback = new TeamCallback<Team>() {
        @Override
        public void onResult(boolean success, Team result) {
            if (success) {
                team = result;
                muted = team.mute();
                if (!team.isMyTeam()) {
                    infoButton.setVisibility(View.INVISIBLE);
                    titleText.setEnabled(false);
                }
                // Title carries the member count, e.g. a name of "Group" with 12 members shows
                // "Group(12)".
                titleText.setText(groupName + "(" + team.getMemberCount() + ")");

                String extxt = team.getExtServer();
                boolean isShowHouse = false;
                // A missing or unparsable extension string is caught and leaves isShowHouse false,
                // so the tab is hidden.
                try {
                    JSONObject json = new JSONObject(extxt);
                    isShowHouse = json.optBoolean("IsShowHouse", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isShowHouse) {
                    tabLayout4.setVisibility(View.VISIBLE);
                } else {
                    tabLayout4.setVisibility(View.GONE);
                }

            } else {
                tabLayout4.setVisibility(View.GONE);

            }
        }
    };

    private void loadTeamInfo() {
        TeamManager.getInstance().loadTeam(sessionId, loadTeamCallback);
    }

    /**
     * Shows a dot when the server's newest dynamic or activity id is greater than the last id
     * stored for this user and group. Network errors leave the dots unchanged.
     */
    private void loadNewTips() {
        TeamApi.getTeamContentMaxId(groupId, null, new StringObserver() {
            @Override
            public void onNext(String tag) {
                handleMaxIds(tag);
            }

            @Override
            public void onError(Throwable e) {

            }

            public void handleMaxIds(String response) {
                if (LifecycleUtils.isActivityDead(GroupChatActivity.this))
                    return;
                Gson gson = new Gson();
                JsonResponse<TeamContentMaxId, Object> responseData = gson.fromJson(
                        response,
                        new TypeToken<JsonResponse<TeamContentMaxId, Object>>() {
                        }.getType());
                if (responseData.StatsCode == 200) {
                    // Store name is per user and group, e.g. user 7 and group 25 give "Small7|25".
                    // Missing keys read as 0, so any positive server id shows the dot.
                    PreferenceStore store = new PreferenceStore(GroupChatActivity.this,
                            "Small" + UserSessionUtil.getDaoSession(GroupChatActivity.this).getCurrentUserId() + "|" + groupId);
                    int dynamicId = store.getInt("MaxDynamicId", 0), activityId = store.getInt("MaxActivityId", 0);
                    newDynamicTips.setVisibility(responseData.Data.MaxDynamicId > dynamicId ? View.VISIBLE : View.GONE);
                    newActivityTips.setVisibility(responseData.Data.MaxActivityId > activityId ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
