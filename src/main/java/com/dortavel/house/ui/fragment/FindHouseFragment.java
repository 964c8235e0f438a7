/*
 * Builds the find-home screen. It has header buttons, a row of shortcut buttons, search-history
 * and loan-service buttons, and a tab strip over a ViewPager whose pages and titles come from the
 * presenter. Clicks are routed by view id to HouseContract.HousePresenter methods, and the
 * presenter can show the repeat-demand dialog through showRepeatDialog. A receiver for
 * "action_goto_msg_tab" is registered on the activity from onCreate to onDestroy. Static
 * AppContext flags pick the tab on first build and on resume, and each flag is cleared once used.
 */
package com.dortavel.house.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.util.SharedPrefs;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.house.contract.HouseContract;
import com.dortavel.house.adapter.FindHousePagerAdapter;
import com.dortavel.house.presenter.FindHousePresenter;
import com.dortavel.service.AppContext;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.PagerSlidingTabStrip;

/**
 * 找房Fragment
 */

public class FindHouseFragment extends BaseMvpFragment implements View.OnClickListener, HouseContract.HouseView {

    private View rootView;
    ImageView newBadge;
    boolean showNewBadge;
    SharedPrefs prefs;

    ConfirmDialog repeatDialog;

    ViewPager viewPager;
    TextView historyButton;
    TextView loanServiceButton;

    @Override
    public MvpPresenter getPresenter() {
        // Returns a new FindHousePresenter on every call.
        return createPresenter();
    }

    @Override
    public MvpView getMvpView() {
        return createView();
    }

    public HouseContract.HousePresenter createPresenter() {
        return new FindHousePresenter();
    }

    public HouseContract.HouseView createView() {
        return this;
    }

    /**
     * Created at construction, so it exists when onCreate registers it.
     */
    private BroadcastReceiver gotoReceiver = new FindHouseGotoReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once. Later calls detach and return the cached root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find_house, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // Detaches only the cached view from its old parent.
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("action_goto_msg_tab");
        // Registered on the activity in onCreate and paired with onDestroy, so it outlives any
        // recreation of the fragment's view.
        getActivity().registerReceiver(gotoReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Any exception here is printed and ignored.
        try {
            getActivity().unregisterReceiver(gotoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is also forwarded to the presenter.
        super.onActivityResult(requestCode, resultCode, data);
        ((HouseContract.HousePresenter) presenter()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewPager is null until initViews runs, so a resume before that skips the switch. The
        // flag is cleared first so the switch happens once per request.
        if (viewPager != null && AppContext.isResendDemand) {
            AppContext.isResendDemand = false;
            // Type 1 opens the second page. Type 0 and any other value open the first page.
            if (AppContext.ResetSendDemandTYPE == 0) {
                viewPager.setCurrentItem(0);
            } else if (AppContext.ResetSendDemandTYPE == 1) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views whose ids are not listed do nothing. This includes container children
        // not named here.
        switch (v.getId()) {
            case R.id.imgbtn_user_info:
                ((HouseContract.HousePresenter) presenter()).openUserInfo();
                break;
            case R.id.imgv_capture:
                ((HouseContract.HousePresenter) presenter()).openCapture();
                break;
            case R.id.imgv_more:
                ((HouseContract.HousePresenter) presenter()).openMore();
                break;

            case R.id.find_home_tv_but_second_hand_home:
                ((HouseContract.HousePresenter) presenter()).openSecondHandHouse();
                break;

            case R.id.find_home_tv_new_home:
                ((HouseContract.HousePresenter) presenter()).openNewHouse();
                break;
            case R.id.find_home_tv_tool_center:
                ((HouseContract.HousePresenter) presenter()).openToolCenter();
                break;
            case R.id.find_home_tv_proprietor:
                ((HouseContract.HousePresenter) presenter()).openProprietor();
                break;
            case R.id.find_home_but_history:
                ((HouseContract.HousePresenter) presenter()).openSearchHistory();
                break;
            case R.id.call_loan_service:
                ((HouseContract.HousePresenter) presenter()).callLoanService();
                break;
        }
    }

    private void initViews() {

        newBadge = (ImageView) rootView.findViewById(R.id.iv_dongdonggoelden_new);
        // The prefs file name ends with the current user id, so the badge state is kept per user.
        prefs = new SharedPrefs(getActivity(), "sp_name_dongdonggoleden_new" + UserManager.getInstance(getActivity()).getUserId());

        // The badge shows by default until false is stored under this key.
        showNewBadge = prefs.getBoolean("key_dongdonggoleden_findhouse", true);
        newBadge.setVisibility(showNewBadge ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.imgbtn_user_info).setOnClickListener(this);
        rootView.findViewById(R.id.imgv_capture).setOnClickListener(this);
        rootView.findViewById(R.id.imgv_more).setOnClickListener(this);

        // Every direct child of the button row gets this fragment as click listener, and onClick
        // then matches on the child's id.
        ViewGroup buttonContainer = (ViewGroup) rootView.findViewById(R.id.find_home_ll_but_root);
        int buttonCount = buttonContainer.getChildCount();
        for (int pos = 0; pos < buttonCount; pos++) {
            View child = buttonContainer.getChildAt(pos);
            child.setOnClickListener(this);
        }

        //搜索历史
        historyButton = (TextView) rootView.findViewById(R.id.find_home_but_history);
        historyButton.setText(((HouseContract.HousePresenter) presenter()).getSearchHistoryText());
        historyButton.setOnClickListener(this);
        loanServiceButton = (TextView) rootView.findViewById(R.id.call_loan_service);
        loanServiceButton.setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_find_house);

        FindHousePagerAdapter adapter = new FindHousePagerAdapter(getChildFragmentManager());

        // Pages and titles are both taken from the presenter and set on the adapter before the
        // adapter is attached to the pager.
        adapter.setData(((HouseContract.HousePresenter) presenter()).getPages(),
                ((HouseContract.HousePresenter) presenter()).getPageTitles());
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current page alive instead of destroying them.
        viewPager.setOffscreenPageLimit(2);


        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.psts_indicator);
        indicator.setViewPager(viewPager);
        // Page changes are observed through the tab strip, which is attached to the pager on the
        // line before.
        indicator.setOnPageChangeListener(new HousePageChangeListener(this));

        // Jumps straight to the fourth page without animation. The flag is then cleared so the
        // jump applies only once.
        if (AppContext.isGoToDongDongGoleden) {
            viewPager.setCurrentItem(3, false);
            AppContext.isGoToDongDongGoleden = false;
        }

        // Built once here and shown again on every showRepeatDialog. Its button clicks go to
        // RepeatDialogClickListener.
        repeatDialog = new ConfirmDialog(getActivity())
                .setMessage(getString(R.string.find_housing_demand_repeat))
                .setNegativeText(getString(R.string.go_back))
                .setPositiveText(getString(R.string.go_and_see));
        repeatDialog.setOnDialogClickListener(new RepeatDialogClickListener(this));
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showRepeatDialog() {
        // repeatDialog exists only after initViews, so this works only once the view has been
        // built.
        repeatDialog.show();
    }
}
