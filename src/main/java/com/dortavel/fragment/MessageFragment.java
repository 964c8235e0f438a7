/*
 * Hosts the messaging screen: a tab strip over a three-page pager for chat, notices and
 * interaction, a bar showing the chat service's connection state, and a loading view that replaces
 * the pager when no token is stored. refreshImStatus reads the connection state from the
 * "dk_status" preferences under "key_status"; it runs on each resume and on each
 * "action_im_status_change" broadcast. An "action_token" broadcast runs refreshLoadingState
 * instead. The retry button starts GetTokenService, and the customer-service button opens either
 * login or a service chat depending on the stored user id.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.netease.nimlib.sdk.NIMClient;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.im.chat.ImStatusChecker;
import com.dortavel.im.fragment.MessageFragmentV3;
import com.dortavel.im.fragment.MessageInteractionFragment;
import com.dortavel.im.widget.ImLoginFailLayout;
import com.dortavel.nimim.common.util.ImLogger;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.service.GetTokenService;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment {
    /**
     * 是否在界面上
     */
    public static boolean isForeground = false;
    @BindView(R.id.tab_as_top)
    PagerSlidingTabStrip tabAsTop;

    @BindView(R.id.tab_container)
    FrameLayout tabContainer;

    @BindView(R.id.vp_message)
    ViewPager vpMessage;
    @BindView(R.id.pro_view)
    LoadingView proView;
    @BindView(R.id.imgbtn_customer_service_center)
    ImageButton imgbtnCustomer;
    @BindView(R.id.rlyt_custom)
    RelativeLayout rlytCustom;
    Unbinder unbinder;
    /**
     * Read in onCreate and read again on every resume. A user id of 0 is treated as no logged-in
     * user.
     */
    private UserInfo2 userInfo;
    /**
     * Built and added under rlytCustom on the first view creation. refreshImStatus uses it without
     * a null check.
     */
    private ImLoginFailLayout loginFailLayout;

    private View rootView;
    private UserRepository accountManager;

    /**
     * Kept so refreshImStatus can make the chat and notice pages refresh their empty state and
     * contacts.
     */
    private MessageFragmentV3 chatFragment;
    private MessageFragmentV3 noticeFragment;

    /**
     * IM聊天 状态保存
     */
    private PreferenceStore statusPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = new UserRepository(getActivity());
        userInfo = accountManager.readUser();

        // One receiver handles both actions, and onReceive picks the work by action name. It stays
        // registered until onDestroy, which is after the views are unbound.
        IntentFilter filter = new IntentFilter(
                "action_im_status_change");
        filter.addAction("action_token");
        getActivity().registerReceiver(imReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // statusPrefs is assigned here rather than in onCreate. A status broadcast that arrives
        // before the first onCreateView therefore finds it null, and refreshImStatus returns -110
        // without touching loginFailLayout.
        statusPrefs = new PreferenceStore(ImSessionManager.getInstance().getContext(), "dk_status");
        // Just as rootView is reused, the loading view, fail bar and pager are built only on the
        // first call, so the pages and the bar are never added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_new, container, false);
            ButterKnife.bind(this, rootView);
            initLoadingView();
            initViewPager();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // The Unbinder from this call is kept for onDestroyView. This runs on every view creation,
        // whether rootView is new or reused.
        unbinder=ButterKnife.bind(this,rootView);
        return rootView;
    }

    private void initLoadingView() {
        proView.setOnBtnClickListener(retryListener);
        // Must run after binding, because the bar is added to the bound rlytCustom.
        initLoginFailLayout();
    }

    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order pages are added here must match titles in FragmentAdapter: chat, notice,
        // interaction.
        chatFragment = MessageFragmentV3.newInstance(0);
        noticeFragment = MessageFragmentV3.newInstance(1);
        MessageInteractionFragment interactionFragment = new MessageInteractionFragment();
        fragments.add(chatFragment);
        fragments.add(noticeFragment);
        fragments.add(interactionFragment);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        vpMessage.setAdapter(adapter);
        tabAsTop.setViewPager(vpMessage);
        // The screen opens on the second page, index 1, titled 通知.
        vpMessage.setCurrentItem(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call, proView and vpMessage are null, which is why refreshLoadingState checks
        // them.
        unbinder.unbind();
    }

    /**
     * 客服按钮 点击
     */
    @OnClick(R.id.imgbtn_customer_service_center)
    public void onViewClicked() {
        // Without a stored token the tap does nothing at all.
        if (!UserSessionUtil.hasStoredToken(getActivity())) {
            return;
        }
        // Without braces, each branch is the single call that follows it: id 0 opens login, and
        // any other id opens the customer-service chat.
        if (userInfo.getUserId() == 0)
            IntentNavigator.startLogin((Context) getActivity());
        else
            IntentNavigator.startCustomerServiceChat(getActivity(), "", 0, 1);
    }

    public class FragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * getPageTitle indexes this array directly, so it needs one title per page; getCount
         * returns the list size, 3 here.
         */
        String[] titles = {"聊天", "通知", "互动"};

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * 接收IM状态改变及token广播
     */
    private BroadcastReceiver imReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_im_status_change")) {

                // The status is used here only for the log line.
                int status = refreshImStatus();
                ImLogger.log(getContext(), "聊天界面接收到聊天自定状态码改变 当前状态码：" + status + "         当前聊天登录状态" + NIMClient.getStatus().toString());
            } else if (intent.getAction().equals("action_token"))
                refreshLoadingState();
        }
    };

    private LoadingView.OnBtnClickListener retryListener = new LoadingView.OnBtnClickListener() {
        @Override
        public void btnClick(int mode) {
            // The button only starts the service. Hiding the loading view is done by
            // refreshLoadingState when an "action_token" broadcast arrives and a token is stored.
            Intent intent = new Intent(getActivity(), GetTokenService.class);
            intent.putExtra("getCount", 1);
            getActivity().startService(intent);
        }
    };

    /**
     * 设置 im提示状态栏 及 显示隐藏 额外数据
     */
    private int refreshImStatus() {
        {
            if (statusPrefs == null) {
                return -110;
            }
            // If the key is absent, 0 is used, which hides the bar.
            int status = statusPrefs.getInt("key_status", 0);
            Logger2.e("RecentFragment", "status:" + status);
            // 0 and -3 hide the bar. -1 and -2 show a clickable bar with their message, and 1 and
            // 2 show a non-clickable connecting message. 200 hides the bar and reloads contacts on
            // both pages. Any other value changes nothing but is still returned.
            switch (status) {
                case 0:
                    loginFailLayout.setVisibility(View.GONE);
                    break;

                case -1:
                    loginFailLayout.setVisibility(View.VISIBLE);
                    loginFailLayout.setText("聊天服务登录失败，点击重新连接");
                    loginFailLayout.setEnableClick(true);
                    // Exceptions from the child pages are caught and printed, so a failure there
                    // does not abort the broadcast or onResume that called this.
                    try {
                        Logger2.e("MessageFragment", "STATUS_FAILshowNoData");
                        if (chatFragment != null) {
                            chatFragment.updateEmptyState();
                        }
                        if (noticeFragment != null)
                            noticeFragment.updateEmptyState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -2:
                    loginFailLayout.setVisibility(View.VISIBLE);
                    loginFailLayout.setText("当前网络不可用，请检查你的网络设置");
                    loginFailLayout.setEnableClick(true);
                    break;
                case -3:
                    loginFailLayout.setVisibility(View.GONE);
                    break;
                case 200:
                    loginFailLayout.setVisibility(View.GONE);
                    try {
                        Logger2.e("MessageFragment", "STATUS_SUCCESSshowNoData");
                        if (chatFragment != null) {
                            chatFragment.updateEmptyState();
                            chatFragment.loadRecentContacts();
                        }
                        if (noticeFragment != null) {
                            noticeFragment.updateEmptyState();
                            noticeFragment.loadRecentContacts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                case 2:
                    loginFailLayout.setVisibility(View.VISIBLE);
                    loginFailLayout.setText("正在连接服务器...");
                    loginFailLayout.setEnableClick(false);
                    break;
            }
            return status;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again so a login or logout that happened while the screen was away is
        // seen here.
        userInfo = accountManager.readUser();
        isForeground = true;
        // With no user, the bar is hidden first; refreshImStatus below can still show it again,
        // depending on the stored status.
        if (userInfo.getUserId() == 0)
            loginFailLayout.setVisibility(View.GONE);
        ImStatusChecker.updateStatus();
        refreshImStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the unregister. getActivity() may already be null, and Android throws if the
        // receiver is no longer registered.
        try {
            if (getActivity() == null)
                return;
            getActivity().unregisterReceiver(imReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLoginFailLayout() {
        loginFailLayout = new ImLoginFailLayout(getActivity());
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getActivity(), 29.0F));
        rlytCustom.addView(loginFailLayout, loginParams);
    }

    /**
     * 更新 加载状态
     */
    private void refreshLoadingState() {
        // Both views are null after onDestroyView unbinds them, and a token broadcast can still
        // arrive then, because the receiver lives until onDestroy.
        if (proView == null || vpMessage == null)
            return;
        // With a stored token the pager is shown; without one the loading view replaces it in its
        // mode 40.
        if (UserSessionUtil.hasStoredToken(getActivity())) {
            proView.setVisibility(View.GONE);
            vpMessage.setVisibility(View.VISIBLE);
        } else {
            proView.setVisibility(View.VISIBLE);
            proView.setMode(40);
            vpMessage.setVisibility(View.GONE);

        }
    }
}
