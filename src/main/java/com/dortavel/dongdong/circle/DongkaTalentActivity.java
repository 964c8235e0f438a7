/*
 * Shows a set of tabs fetched from the server for one project: each tab is a DongkaTalentFragment
 * page in a ViewPager, with a count shown on its tab in the strip. onCreate binds the views, gives
 * the back, friend and search buttons one shared click listener, reads projectId from the intent,
 * installs an empty pager adapter and requests the tab list. When the reply arrives, the adapter's
 * tabs are replaced and the per-tab counts go to the strip. The strip is attached to the pager
 * only after the adapter has been notified. With exactly one tab, the tab row is hidden and that
 * tab's name becomes the title.
 */
package com.dortavel.dongdong.circle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommunityApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.UserTabListEntity;
import com.dortavel.fragment.circle.DongkaTalentFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PagerSlidingTabStripNum;

import java.util.ArrayList;
import java.util.List;

public class DongkaTalentActivity extends BaseFragmentActivity {

    @BindView(R.id.imgbtn_back)
    ImageButton imgbtn_back;
    @BindView(R.id.imgbtn_friend)
    ImageButton imgbtn_friend;
    @BindView(R.id.imgbtn_search)
    ImageButton imgbtn_search;
    @BindView(R.id.psts_home)
    PagerSlidingTabStripNum psts_home;
    @BindView(R.id.tv_title)
    FontTextView tv_title;
    @BindView(R.id.vp_content)
    ViewPager vp_content;
    @BindView(R.id.llyt_tab)
    LinearLayout llyt_tab;

    private Unbinder mButterBinder;

    /**
     * Stays 0 when the intent carries no extras or no "projectId" entry. The value is sent with
     * the tab request and passed to every page fragment.
     */
    private int projectId=0;

    private CommunityNumFragmentAdapter mFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_num);
        // Kept so onDestroy can clear the bound view fields.
        mButterBinder=ButterKnife.bind(this);
        InitUI();
        InitData();
    }

    private void InitUI() {
        imgbtn_back.setOnClickListener(clickListener);
        imgbtn_friend.setOnClickListener(clickListener);
        imgbtn_search.setOnClickListener(clickListener);
    }

    private void InitData() {
        if(getIntent().getExtras()!=null){
            projectId = getIntent().getIntExtra("projectId",0);
        }

        // The adapter starts with no tabs, so the pager shows nothing until getTabList fills it.
        mFragmentAdapter =new CommunityNumFragmentAdapter(getSupportFragmentManager());
        vp_content.setAdapter(mFragmentAdapter);
        getTabList();

    }

    /**
     * Its pages and titles come from one list that setTitles replaces as a whole; the page count
     * is that list's size.
     */
    private class CommunityNumFragmentAdapter extends FragmentPagerAdapter {

        private List<UserTabListEntity> mIndicators = new ArrayList<>();

        public CommunityNumFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mIndicators.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is given its tab's TabId together with the activity-wide projectId.
            return DongkaTalentFragment.newInstance(mIndicators.get(position).TabId,projectId);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of the list yields an empty title instead of an
            // IndexOutOfBoundsException.
            if (mIndicators.size() <= position) {
                return "";
            }
            return mIndicators.get(position).TabName;
        }

        public void setTitles(List<UserTabListEntity> indicatorList){
            // The entries are copied into the adapter's own list. The caller must still call
            // notifyDataSetChanged afterwards, as getTabList does.
            mIndicators.clear();
            mIndicators.addAll(indicatorList);
        }
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.imgbtn_friend:
                    UserInfo2 userInfo = UserSessionUtil.getDaoSession(DongkaTalentActivity.this);
                    // A non-empty token counts as signed in; without one, the login screen opens
                    // instead of the chat.
                    if (!TextUtils.isEmpty(userInfo.getToken())) {
                        IntentNavigator.startPublicP2PChat((Context) DongkaTalentActivity.this,userInfo.getUserIdString(),userInfo.getUserName());
                    }else {
                        IntentNavigator.startLogin((Context) DongkaTalentActivity.this);
                    }
                    break;
                case R.id.imgbtn_search:
                    IntentNavigator.startSearchActivity(DongkaTalentActivity.this);
                    break;
            }
        }
    };


    private void getTabList(){
        CommunityApi.getUserTabList(new StringObserver() {
            @Override
            public void onNext(String s) {
                // The reply can arrive after the activity has finished, and returning early keeps
                // it from touching views that unbind has cleared.
                if (ActivityStateChecker.isActivityDead(DongkaTalentActivity.this)) {
                    return;
                }
                JsonResponse<List<UserTabListEntity>,String> response = new Gson().fromJson(s,new TypeToken<JsonResponse<List<UserTabListEntity>,String>>(){}.getType());
                // Only status 200 with non-null Data updates the screen; any other reply shows the
                // server's Message as a toast.
                if (response.StatsCode == 200 && response.Data!=null) {
                    mFragmentAdapter.setTitles(response.Data);
                    // ints[i] holds the UserCount of tab i, in the same order as the adapter's
                    // titles; for example, tabs with counts 12 and 5 give {12, 5}.
                    int[] ints=new int[response.Data.size()];
                    for (int i = 0; i < response.Data.size(); i++) {
                        ints[i]=response.Data.get(i).UserCount;
                    }

                    if(response.Data.size()==1){
                        llyt_tab.setVisibility(View.GONE);
                        tv_title.setText(response.Data.get(0).TabName);
                    }

                    psts_home.setTitleNum(ints);

                    mFragmentAdapter.notifyDataSetChanged();
                    // The strip is attached only after notifyDataSetChanged, so it reads the new
                    // page count and titles.
                    psts_home.setViewPager(vp_content);
                } else {
                    IntentNavigator.showToast((Context) DongkaTalentActivity.this,(Object) response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (ActivityStateChecker.isActivityDead(DongkaTalentActivity.this)) {
                    return;
                }
                NetworkUtils.showNetworkError(DongkaTalentActivity.this);
            }
        }, projectId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binder is created in onCreate; the null check covers the case where creation stopped
        // before binding.
        if(mButterBinder!=null){
            mButterBinder.unbind();
        }

    }

}
