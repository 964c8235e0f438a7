/*
 * Loads a list of HouseHuxingEntity groups for the project id from the intent, then builds one tab
 * and one HousHuxingFragment page per group. onCreate binds views, then initData reads the extras
 * and calls getData. getData shows the loading view and calls EsfProjectApi.getHuxingTab with the
 * shared observer. The observer's onNext parses the JSON and either fills the tabs through setData
 * or switches the LoadingView to an empty or error mode. Listeners on the tab strip and the
 * ViewPager keep the two in step, and onDestroy cancels the observer and unbinds the views.
 */
package com.dortavel.dongdong.house;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.BaseAppCompatFragmentActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.HousHuxingFragment;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.TabEntity;
import com.dortavel.entity.house.HouseHuxingEntity;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 户型列表
 */
public class HouseHuxingActivity extends BaseAppCompatFragmentActivity {

    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.lv_load_view)
    LoadingView lvLoadView;
    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.tv_auth_cancel)
    FontTextView tvAuthCancel;
    @BindView(R.id.llyt_data)
    LinearLayout llytData;

    private Unbinder binder;
    /**
     * setData appends to this list and never clears it.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Project id from the "XmId" extra; it is sent to the API and put into every page's arguments.
     */
    private int xmld;
    private String title;
    /**
     * Holds the raw "CurrentTab" extra, which is an Hx value, until setData replaces it with the
     * matching tab index.
     */
    private int selectTab;

    private Gson gson;

    /**
     * A single observer serves the first request and every retry from the loading view.
     */
    private StringObserver listener = new StringObserver() {

        // The TypeToken keeps the full generic type so Gson can build the nested list of entities,
        // not raw maps.
        private Type mType = new TypeToken<JsonResponse<ArrayList<HouseHuxingEntity>, Object>>() {
        }.getType();

        @Override
        public void onNext(String s) {
            // A response can arrive after the activity has been torn down, so it is dropped before
            // any view is touched.
            if (LifecycleUtils.isContextDead(HouseHuxingActivity.this)) {
                return;
            }
            JsonResponse<ArrayList<HouseHuxingEntity>, Object> response = gson.fromJson(s, mType);
            // 200 with a non-empty list builds the tabs. 200 with a missing or empty list shows
            // mode 6. Any other code toasts the server message and shows mode 37, the same mode
            // onError uses.
            if (response.StatsCode == 200) {
                if (response.Data != null && response.Data.size() > 0) {
                    setData(response.Data);
                } else {
                    lvLoadView.setMode(6);
                }
            } else {
                IntentNavigator.showToast(HouseHuxingActivity.this, (Object) response.Message);
                lvLoadView.setMode(37);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isContextDead(HouseHuxingActivity.this)) {
                return;
            }
            lvLoadView.setMode(37);
            NetworkUtils.showErrorTip(HouseHuxingActivity.this);

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_huxing);
        binder = ButterKnife.bind(this);
        initData();

    }

    private void initData() {
        gson = new Gson();

        // With no extras at all, no request is sent and the screen stays as it was laid out.
        if (this.getIntent().getExtras() != null) {
            xmld = this.getIntent().getIntExtra("XmId", 0);
            title = getIntent().getStringExtra("Title");
            selectTab = getIntent().getIntExtra("CurrentTab", 0);

            // The layout's own title stays when the extra is missing or empty.
            if (!StringUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            getData();
        }
    }

    private void getData() {
        lvLoadView.setVisibility(View.VISIBLE);
        // The data area stays hidden until setData makes it visible again.
        lvLoadView.setMode(32);
        llytData.setVisibility(View.GONE);
        EsfProjectApi.getHuxingTab(xmld, listener);

        // The retry button sends the same request with the same project id and observer.
        lvLoadView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int btnStatus) {
                lvLoadView.setMode(32);
                EsfProjectApi.getHuxingTab(xmld, listener);
            }
        });
    }

    @OnClick({R.id.imgbtn_back})
    public void onClick(View view) {
        if (view.getId() == R.id.imgbtn_back) {
            finish();
        }
    }

    private void setData(ArrayList<HouseHuxingEntity> o) {
        lvLoadView.setVisibility(View.GONE);
        llytData.setVisibility(View.VISIBLE);

        ArrayList<String> tabTitle = new ArrayList<>();
        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        // Example: CurrentTab 3 with groups whose Hx values are 1, 3 and 5 gives requestedHx 3. It
        // matches at i = 1, so selectTab becomes 1. If nothing matches, selectTab stays 0.
        int requestedHx = selectTab;
        selectTab = 0;
        for (int i = 0; i < o.size(); i++) {
            // Label is the group name followed by its count in parentheses.
            mTabEntities.add(new TabEntity(o.get(i).HxName + "(" + o.get(i).HxCount + ")"));
            Bundle bundle = new Bundle();
            bundle.putInt("XmId", xmld);
            bundle.putInt("Hx", o.get(i).Hx);
            bundle.putInt("HxCount", o.get(i).HxCount);
            HousHuxingFragment fragment = new HousHuxingFragment();
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);

            // the requested tab arrives as an Hx value and becomes the tab index
            if (requestedHx == o.get(i).Hx) {
                selectTab = i;
            }
        }

        // tabTitle is passed empty because the tab strip takes its labels from mTabEntities.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, tabTitle);
        vpContent.setAdapter(adapter);

        tabLayout.setTabData(mTabEntities);

        // Both widgets already start at index 0, so only a later tab needs an explicit switch.
        if (selectTab > 0 && selectTab < o.size()) {
            tabLayout.setCurrentTab(selectTab);
            vpContent.setCurrentItem(selectTab);
        }

        // A tap on a tab moves the pager, and the page listener below moves the tab indicator
        // after a swipe, so either input keeps both in step.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabLayout.setCurrentTab(position);
                vpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is cancelled before the views are released. Any callback that still arrives
        // is also stopped by the isContextDead checks.
        listener.cancel();
        if (binder != null) {
            binder.unbind();
        }
    }
}
