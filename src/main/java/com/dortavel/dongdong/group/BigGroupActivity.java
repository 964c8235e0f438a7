/*
 * Shows one team's screen: a title bar whose action button starts group creation, and a three-page
 * ViewPager (group list, dynamics, promotions) whose tab titles, underline indicators and "new"
 * dots follow the current page. onCreate reads the team id and name from the intent, builds the
 * views and pages, then asks the server for the team's newest content ids to decide which new dots
 * to show. Creating a group first fetches the user's create-group info behind a cancelable
 * progress dialog. While started, the activity listens on EventBus for NewTipEvent, which can hide
 * the dots again.
 */
package com.dortavel.dongdong.group;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.api.TeamApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.JsonUserCreateGroupInfoEntity;
import com.dortavel.entity.group.NewTipEvent;
import com.dortavel.entity.group.TeamContentMaxId;
import com.dortavel.fragment.group.BigGroupDynamicFragment;
import com.dortavel.fragment.group.BigGroupListFragment;
import com.dortavel.fragment.group.BigGroupPromotionFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserSessionUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BigGroupActivity extends BaseFragmentActivity
{
    /**
     * Intent extra keys read in initExtr; callers put the team id as an int and the team name as a
     * String under these.
     */
    public static final String KEY_BIG_GROUP_ID = "bigGroupId";
    public static final String KEY_BIG_GROUP_NAME = "bigGroupName";

    /**
     * Stays 0 when the intent carries no id; it is passed to all three fragments and to the
     * content max id request.
     */
    private int teamId = 0;
    private String teamName = "";

    // 标题切换
    private TextView tv_title1, tv_title2, tv_title3;
    // 分割线
    private View view_indictor1, view_indictor2, view_indictor3;
    // new的小图标
    private View iv_newtips1, iv_newtips2, iv_newtips3;
    // 主体内容
    public ViewPager vp_content;

    /**
     * Created anew by each createGroup call; the shared requestListener dismisses it, so that
     * listener relies on createGroup having set it first.
     */
    private ProgressDialog myDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_group);

        // The extras must be read before initUI, which uses teamName for the title and teamId for
        // the fragments.
        initExtr();
        initUI();

        // Runs after initUI because its reply sets visibility on the new-tip views looked up
        // there.
        GetTeamContentMaxId();
    }

    private void initExtr() {
        teamId = getIntent().getIntExtra(KEY_BIG_GROUP_ID, 0);
        teamName = getIntent().getStringExtra(KEY_BIG_GROUP_NAME);
    }

    private void initUI() {
        ImageButton btn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(teamName);
        // 创建群组
        TextView tv_createGroup = (TextView) findViewById(R.id.tv_action);
        tv_createGroup.setVisibility(View.VISIBLE);
        tv_createGroup.setText("");

        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its intrinsic size first; the drawable is then placed in the left slot.
        Drawable drawableRight = getResources().getDrawable(R.drawable.ic_search_ad_create_group);
        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
        tv_createGroup.setCompoundDrawables(drawableRight, null, null, null);

        // listeners
        btn_back.setOnClickListener(onClickListener);
        tv_createGroup.setOnClickListener(onClickListener);

        vp_content = (ViewPager) findViewById(R.id.vp_content);
        View side_group = findViewById(R.id.llyt_tab1);
        View side_dynamic = findViewById(R.id.llyt_tab2);
        View side_activity = findViewById(R.id.llyt_tab3);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_title3 = (TextView) findViewById(R.id.tv_title3);
        // Only the first title is preselected here; the indicators and other titles keep their
        // layout state until SwitchTab runs.
        tv_title1.setSelected(true);

        side_group.setOnClickListener(onClickListener);
        side_dynamic.setOnClickListener(onClickListener);
        side_activity.setOnClickListener(onClickListener);

        view_indictor1 = findViewById(R.id.view_indictor1);
        view_indictor2 = findViewById(R.id.view_indictor2);
        view_indictor3 = findViewById(R.id.view_indictor3);

        iv_newtips1 = findViewById(R.id.iv_newtips1);
        iv_newtips2 = findViewById(R.id.iv_newtips2);
        iv_newtips3 = findViewById(R.id.iv_newtips3);

        // Page changes, whether from a swipe or from the tab clicks below, reach SwitchTab through
        // this listener, so the click handler never updates the header itself.
        vp_content.addOnPageChangeListener(onPageChangeListener);

        // Page order here must match the indices 0 to 2 used by SwitchTab and by the tab click
        // handler.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(BigGroupListFragment.newInstance(teamId));
        list.add(BigGroupDynamicFragment.newInstance(teamId, 0));
        list.add(BigGroupPromotionFragment.newInstance(teamId, 0));
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), list);
        vp_content.setAdapter(adapter);
        vp_content.setCurrentItem(0);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            SwitchTab(position);
        }
    };

    /**
     * Shows only the indicator under the given page and marks only its title selected; for example
     * position 1 shows view_indictor2 and selects tv_title2. Positions outside 0 to 2 change
     * nothing.
     */
    private void SwitchTab(int position) {
        switch (position) {
            case 0:
                view_indictor1.setVisibility(View.VISIBLE);
                view_indictor2.setVisibility(View.INVISIBLE);
                view_indictor3.setVisibility(View.INVISIBLE);

                tv_title1.setSelected(true);
                tv_title2.setSelected(false);
                tv_title3.setSelected(false);
                break;
            case 1:
                view_indictor1.setVisibility(View.INVISIBLE);
                view_indictor2.setVisibility(View.VISIBLE);
                view_indictor3.setVisibility(View.INVISIBLE);

                tv_title1.setSelected(false);
                tv_title2.setSelected(true);
                tv_title3.setSelected(false);
                break;
            case 2:
                view_indictor1.setVisibility(View.INVISIBLE);
                view_indictor2.setVisibility(View.INVISIBLE);
                view_indictor3.setVisibility(View.VISIBLE);

                tv_title1.setSelected(false);
                tv_title2.setSelected(false);
                tv_title3.setSelected(true);
                break;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llyt_tab1:
                    vp_content.setCurrentItem(0);
                    break;
                case R.id.llyt_tab2:
                    vp_content.setCurrentItem(1);
                    break;
                case R.id.llyt_tab3:
                    vp_content.setCurrentItem(2);
                    break;
                case R.id.tv_action:
                    // When the login check returns false the click ends here and no request is
                    // made.
                    if (!UserSessionUtil.requireLogin(BigGroupActivity.this)) {
                        return;
                    }

                    createGroup();
                    break;
                case R.id.imgbtn_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**************************************** 创建社群 B ****************************************/

    private void createGroup() {
        // The dialog is cancelable, and any dismissal, whether by the user or by the listener
        // after a reply, calls requestListener.cancel().
        myDialog = ProgressDialog.show(this, "", "请稍候", true);
        myDialog.setCancelable(true);
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                requestListener.cancel();
            }
        });
        GroupApi.getUserCreateGroupInfo(requestListener);
    }

    /**
     * Shared by every createGroup call; both callbacks return early once the activity is dead, so
     * the dialog and navigation are not touched after that.
     */
    private StringObserver requestListener = new StringObserver() {

        @Override
        public void onError(Throwable throwable) {
            if (LifecycleUtils.isActivityDead(BigGroupActivity.this)) {
                return;
            }

            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }

            NetworkUtils.showNetworkError(BigGroupActivity.this);
        }

        @Override
        public void onNext(String response) {
            if (LifecycleUtils.isActivityDead(BigGroupActivity.this)) {
                return;
            }

            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }

            JsonResponse<JsonUserCreateGroupInfoEntity, String> jsonResponse = new Gson().fromJson(response,
                    new TypeToken<JsonResponse<JsonUserCreateGroupInfoEntity, String>>() {
                    }.getType());
            // Only a 200 status with Data present opens the create-group screen with the returned
            // grade and member limit; any other reply shows the server's Message as a toast.
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                IntentNavigator.startCreateGroup(BigGroupActivity.this, jsonResponse.Data.CreateGroupGrade, jsonResponse.Data.GroupMemberLimit);
                return;
            }

            IntentNavigator.showToast(BigGroupActivity.this, jsonResponse.Message);
        }
    };

    /**************************************** 创建社群 E ****************************************/

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so NewTipEvent reaches this activity only between
        // onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()  {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * Each flag can only hide its dot; nothing here shows a dot again, so a hidden dot stays
     * hidden until the max id reply sets it.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onMessageEvent(NewTipEvent event)
    {
        if (event.hideNewDynamic) {
            iv_newtips2.setVisibility(View.GONE);
        }
        if (event.hideNewActivity) {
            iv_newtips3.setVisibility(View.GONE);
        }
    }

    /**
     * Errors are ignored, which leaves the dots as they were.
     */
    private void GetTeamContentMaxId()  {
        StringObserver requestListener = new StringObserver() {
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(String response) {
                if (LifecycleUtils.isActivityDead(BigGroupActivity.this)) {
                    return;
                }

                JsonResponse<TeamContentMaxId, Object> jsonResponse = new Gson().fromJson(response, new TypeToken<JsonResponse<TeamContentMaxId, Object>>() {
                }.getType());
                if (jsonResponse.StatsCode == 200) {
                    // Last-seen ids are kept per user and team in a store named from both, so user
                    // 42 in team 7 uses "Big42|7". Missing keys read as 0, so any positive server
                    // id counts as new.
                    PreferenceStore preferenceStore = new PreferenceStore(BigGroupActivity.this, "Big" + UserSessionUtil.getDaoSession(BigGroupActivity.this).getUserId() + "|" + teamId);
                    int lastDynamicId = preferenceStore.getInt("MaxDynamicId", 0);
                    int lastActivityId = preferenceStore.getInt("MaxActivityId", 0);

                    // A dot shows only when the server's max id is greater than the stored one:
                    // server 120 against stored 115 shows it, and equal ids hide it. This method
                    // only reads the store and never writes it.
                    iv_newtips2.setVisibility(jsonResponse.Data.MaxDynamicId > lastDynamicId ? View.VISIBLE : View.GONE);
                    iv_newtips3.setVisibility(jsonResponse.Data.MaxActivityId > lastActivityId ? View.VISIBLE : View.GONE);
                }
            }
        };

        TeamApi.getTeamContentMaxId(null, teamId, requestListener);
    }
}
