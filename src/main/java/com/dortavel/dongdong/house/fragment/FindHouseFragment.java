/*
 * Shows the house-finding tab. It has a row of entry buttons and a ViewPager whose fragments and
 * tab titles come from the presenter. All clicks go to a HomePresenter through the
 * HouseTabContract interface. The view is built once in init, and the same view is reused after
 * that. Selecting tab 2 swaps the history button for a call button and permanently hides a "new"
 * badge, which is stored per user. Outside triggers can change the page or show a dialog: a
 * broadcast picks the page, AppContext flags are read in init and onResume, and an EventBus
 * SendDemandEvent shows the repeat-demand dialog. The receiver is registered in onCreate, EventBus
 * is registered in init, and both are unregistered in onDestroy.
 */
package com.dortavel.dongdong.house.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.SendDemandEvent;
import com.dortavel.house.adapter.FindHousePagerAdapter;
import com.dortavel.mvp.contract.house.HouseTabContract;
import com.dortavel.presenter.house.HomePresenter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindHouseFragment extends BaseMvpFragment<HouseTabContract.HouseTabPresenter, HouseTabContract.HouseTabView> implements View.OnClickListener, HouseTabContract.HouseTabView {

    private static final String TAG = "FindHouseFragment";

    private View mRootView;
    private TextView mButHistory;
    private TextView mCallLoad;
    private CommonDialog commonDialog;
    private ViewPager mViewPager;
    private ImageView iv_dongdonggoelden_new;//新标识
    private PreferenceStore dataKeeper;
    private boolean isDongdonggoeldenNew;


    @Override
    public HouseTabContract.HouseTabPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_find_house, container, false);
            init();
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("action_goto_msg_tab");
        // Registered before the view exists; onReceive checks mViewPager for null to cover that
        // gap.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that is not registered, so that exception is
        // caught and logged here.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are handled by the presenter, not by this fragment.
        getPresenter().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before the view is built; the flag stays set until the pager exists.
        if (mViewPager == null) return;

        // The flag is used once and then cleared. A type of 1 opens tab 1, and any other value
        // opens tab 0.
        if (AppContext.isResendDemand) {
            AppContext.isResendDemand = false;
            if (AppContext.ResetSendDemandTYPE == 0) {
                mViewPager.setCurrentItem(0);
            } else if (AppContext.ResetSendDemandTYPE == 1) {
                mViewPager.setCurrentItem(1);
            } else {
                mViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Children of find_home_ll_but_root whose ids are not listed here get the listener but do
        // nothing when clicked.
        switch (v.getId()) {
            case R.id.imgv_capture:
                getPresenter().openHouseRequest();
                break;

            case R.id.imgbtn_user_info:
                getPresenter().openSecondHandList();
                break;

            case R.id.imgv_more:
                getPresenter().openHouseEntrust();
                break;

            case R.id.find_home_tv_new_home:
                getPresenter().openTool();
                break;

            case R.id.find_home_tv_tool_center:
                getPresenter().openToolCenter();
                break;

            case R.id.find_home_tv_proprietor:
                getPresenter().openHouseNews();
                break;

            case R.id.find_home_tv_but_second_hand_home:
                getPresenter().openMoreServices();
                break;

            case R.id.find_home_but_history:
                getPresenter().openHistoryList();
                break;

            case R.id.call_loan_service:    //致电
                getPresenter().callCustomerService();
                break;
        }
    }

    private void init() {
        iv_dongdonggoelden_new = (ImageView) mRootView.findViewById(R.id.iv_dongdonggoelden_new);
        // The user id is added to the preference file name, so each user has their own badge
        // state.
        dataKeeper = new PreferenceStore(getActivity(),"sp_name_dongdonggoleden_new"+ UserSessionUtil.getDaoSession(getActivity()).getUserId());
        // Defaults to true, so the badge shows until the user first selects tab 2.
        isDongdonggoeldenNew = dataKeeper.getBoolean("key_dongdonggoleden_findhouse", true);

        iv_dongdonggoelden_new.setVisibility(isDongdonggoeldenNew?View.VISIBLE:View.GONE);
        mRootView.findViewById(R.id.imgbtn_user_info).setOnClickListener(this);
        mRootView.findViewById(R.id.imgv_capture).setOnClickListener(this);
        mRootView.findViewById(R.id.imgv_more).setOnClickListener(this);

        // Every child of this container is made clickable through onClick, whatever its type.
        ViewGroup viewGroup = (ViewGroup) mRootView.findViewById(R.id.find_home_ll_but_root);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setOnClickListener(this);
        }

        mButHistory = (TextView) mRootView.findViewById(R.id.find_home_but_history);
        mButHistory.setText(getPresenter().getCurrentHistoryTitle());
        mButHistory.setOnClickListener(this);

        mCallLoad = (TextView) mRootView.findViewById(R.id.call_loan_service);
        mCallLoad.setOnClickListener(this);

        mViewPager = (ViewPager) mRootView.findViewById(R.id.vp_find_house);
        FindHousePagerAdapter adapter = new FindHousePagerAdapter(getChildFragmentManager());
        adapter.setData(getPresenter().createFragments(), getPresenter().getTabTitles());
        mViewPager.setAdapter(adapter);
        // With three tabs, a limit of 2 keeps every page's fragment alive from any position.
        mViewPager.setOffscreenPageLimit(2);

        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.psts_indicator);
        pagerSlidingTabStrip.setViewPager(mViewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The loan tab (the last of the presenter's three) swaps the history button for
                // the call button and clears the badge for good. The other tabs index
                // getHistoryTitles() by position.
                if (position == 2) {
                    mCallLoad.setVisibility(View.VISIBLE);
                    mButHistory.setVisibility(View.GONE);
                    if (isDongdonggoeldenNew){
                        iv_dongdonggoelden_new.setVisibility(View.GONE);
                        isDongdonggoeldenNew = false;
                        dataKeeper.saveBoolean("key_dongdonggoleden_findhouse",false);
                    }
                } else {
                    mButHistory.setVisibility(View.VISIBLE);
                    mCallLoad.setVisibility(View.GONE);
                    getPresenter().setTabIndex(position);
                    mButHistory.setText(getPresenter().getHistoryTitles()[position]);
                    // Reports a Baidu Mobstat event labelled with the selected tab's history title
                    // and a count of 1.
                    StatService.onEvent(getActivity(), "1122",getPresenter().getHistoryTitles()[position], 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 需要时直接切换到贷款标签页
        if (AppContext.isGoToDongDongGoleden){
            // The false argument jumps to tab 2 without the scroll animation; the flag is cleared
            // so later view setups start on the default tab.
            mViewPager.setCurrentItem(2,false);
            AppContext.isGoToDongDongGoleden = false;
        }

        // One dialog is built and reused each time showMessageDialog is called.
        commonDialog = new CommonDialog(getActivity())
                .setContent(getString(R.string.find_housing_demand_repeat))
                .setCancelText(getString(R.string.go_back))
                .setSureText(getString(R.string.go_and_see));

        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                commonDialog.dismiss();
                // After closing the dialog, hands the "go and see" action to the presenter's
                // checkViewAttached.
                getPresenter().checkViewAttached();
            }

            @Override
            public void clickCancel() {
                commonDialog.dismiss();
            }
        });

        // Registered once commonDialog exists: MatchLoadActivity posts SendDemandEvent for a
        // demand that repeats one already sent.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, where the dialog has to be shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SendDemand(SendDemandEvent event) {
        showMessageDialog();
    }


    @Override
    public Activity getUiActivity() {
        return getActivity();
    }

    @Override
    public void showMessageDialog() {
        // Relies on init having built commonDialog; EventBus is only registered after that point,
        // so events cannot arrive earlier.
        commonDialog.show();
    }

    public void setMessageTips(String message) {

    }

    @Override
    public HouseTabContract.HouseTabView getUiRealization() {
        return this;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!FindHouseFragment.this.isAdded()) {
                return;
            }
            // Missing DEFAULT_PAGE extras mean page 0; the change is made without animation.
            int defaultPage = intent.getIntExtra("DEFAULT_PAGE", 0);
            if (mViewPager != null) {
                mViewPager.setCurrentItem(defaultPage, false);
            }
        }
    };
}
