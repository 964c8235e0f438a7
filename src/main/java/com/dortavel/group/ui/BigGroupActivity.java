/*
 * Hosts three tabbed fragments for one big group, identified by the id and name in the launching
 * intent. onCreate reads the intent, builds the title bar, the tab headers and a ViewPager over
 * the list, dynamic and promotion fragments, then requests group info through AdLoader. Tab clicks
 * and page changes go to listener objects that hold this activity and can call selectTab to keep
 * the indicators and titles in step. While started, the activity is registered on the EventBus, so
 * a NewTipEvent can hide the new-item markers on the second and third tabs.
 */
package com.dortavel.group.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortavel.api.AdLoader;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.dongdong.R;
import com.dortavel.group.entity.NewTipEvent;
import com.dortavel.group.fragment.BigGroupDynamicFragment;
import com.dortavel.group.fragment.BigGroupListFragment;
import com.dortavel.group.fragment.BigGroupPromotionFragment;
import com.dortavel.module.FragmentAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class BigGroupActivity extends BaseFragmentActivity {
    /**
     * Read from the intent extra "bigGroupId", or 0 if it is missing. It is passed to every tab
     * fragment and to the ad request.
     */
    int bigGroupId = 0;
    private String bigGroupName = "";

    public ViewPager viewPager;
    private View indicator1, indicator2, indicator3;
    private TextView tab1Title, tab2Title, tab3Title;

    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    ProgressDialog progressDialog;
    RequestCallback dataCallback = new DataListener(this);
    private View.OnClickListener clickListener = new TabClickListener(this);

    View newTips2, newTips3;
    private View newTips1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_big_group);

        // readIntent must run before initViews, which uses the name for the title and the id for
        // the fragments.
        readIntent();
        initViews();
        loadGroupInfo();
    }

    private void readIntent() {
        bigGroupId = getIntent().getIntExtra("bigGroupId", 0);
        // Null when the extra is absent.
        bigGroupName = getIntent().getStringExtra("bigGroupName");
    }

    private void initViews() {
        ImageButton btnBack = (ImageButton) findViewById(R.id.imgbtn_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(bigGroupName);
        TextView tvAction = (TextView) findViewById(R.id.tv_action);
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText("");
        // The bounds must be set here because setCompoundDrawables draws nothing without them. The
        // icon is passed in the left slot, so it sits before the empty action text.
        Drawable rightdrawable = getResources().getDrawable(R.drawable.ic_search_ad_create_group);
        rightdrawable.setBounds(0, 0, rightdrawable.getIntrinsicWidth(), rightdrawable.getIntrinsicHeight());
        tvAction.setCompoundDrawables(rightdrawable, null, null, null);


        btnBack.setOnClickListener(clickListener);
        tvAction.setOnClickListener(clickListener);
        viewPager = (ViewPager) findViewById(R.id.vp_content);


        View tab1 = findViewById(R.id.llyt_tab1);
        View tab2 = findViewById(R.id.llyt_tab2);
        View tab3 = findViewById(R.id.llyt_tab3);
        tab1Title = (TextView) findViewById(R.id.tv_title1);
        tab2Title = (TextView) findViewById(R.id.tv_title2);
        tab3Title = (TextView) findViewById(R.id.tv_title3);
        // The first tab starts selected, matching setCurrentItem(0) below.
        tab1Title.setSelected(true);
        tab1.setOnClickListener(clickListener);
        tab2.setOnClickListener(clickListener);
        tab3.setOnClickListener(clickListener);

        this.indicator1 = findViewById(R.id.view_indictor1);
        this.indicator2 = findViewById(R.id.view_indictor2);
        this.indicator3 = findViewById(R.id.view_indictor3);
        this.newTips1 = findViewById(R.id.iv_newtips1);
        this.newTips2 = findViewById(R.id.iv_newtips2);
        this.newTips3 = findViewById(R.id.iv_newtips3);


        viewPager.addOnPageChangeListener(pageChangeListener);
        // The order of the fragments fixes the tab positions: 0 is the list, 1 the dynamic and 2
        // the promotion tab. These match the cases in selectTab and the newTips2 and newTips3
        // markers.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(BigGroupListFragment.newInstance(bigGroupId));
        fragments.add(BigGroupDynamicFragment.newInstance(bigGroupId, 0));
        fragments.add(BigGroupPromotionFragment.newInstance(bigGroupId, 0));
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * A position outside 0 to 2 leaves all indicators and titles unchanged.
     */
    final void selectTab(int position) {
        switch (position) {
            case 0:
                indicator1.setVisibility(View.VISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                tab1Title.setSelected(true);
                tab2Title.setSelected(false);
                tab3Title.setSelected(false);
                break;
            case 1:
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.VISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                tab1Title.setSelected(false);
                tab2Title.setSelected(true);
                tab3Title.setSelected(false);
                break;
            case 2:
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.VISIBLE);
                tab1Title.setSelected(false);
                tab2Title.setSelected(false);
                tab3Title.setSelected(true);
                break;
        }
    }

    final void loadData() {
        // Shows an indeterminate dialog, made cancelable so the back key can dismiss it, and
        // DismissListener reacts when it closes. The group data then arrives through dataCallback.
        progressDialog = ProgressDialog.show(this, "", "请稍候", true);
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new DismissListener(this));
        GroupApi.getBigGroup(dataCallback);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here pairs with unregistering in onStop, so events are delivered only while
        // the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onMessageEvent(NewTipEvent event) {
        // Each flag hides only its own marker; newTips1 is never changed here.
        if (event.hideNewDynamic) {
            newTips2.setVisibility(View.GONE);
        }
        if (event.hideNewActivity) {
            newTips3.setVisibility(View.GONE);
        }
    }

    private void loadGroupInfo() {
        // The id is boxed to an Integer for the loader, and the result is delivered to
        // GroupInfoCallback.
        AdLoader.loadAds(null, Integer.valueOf(bigGroupId), new GroupInfoCallback(this));
    }

}
