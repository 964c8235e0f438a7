/*
 * Shows the message tab: a status banner above a ViewPager that holds a single MessageFragmentV3,
 * plus header buttons that open search, group discovery, profile and friends screens. onCreate
 * registers a broadcast receiver for chat status changes and token updates, and onDestroy
 * unregisters it. Each onResume reloads the stored user, swaps the loading view and the pager
 * depending on which tokens exist, and redraws the banner from the status code kept in the
 * "dk_status" preferences. onCreateView builds the view tree once, so initViews and initViewPager
 * run only on the first call.
 */
package com.dortavel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.netease.nimlib.sdk.NIMClient;
import com.dortavel.api.OperateLogApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.im.chat.ImStatusChecker;
import com.dortavel.im.fragment.MessageFragmentV3;
import com.dortavel.im.widget.ImLoginFailLayout;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.common.util.ImLogger;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.service.AppContext;
import com.dortavel.service.GetTokenService;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

public class MsgHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 当前处于前台还是后台状态
     */
    public static boolean isForeground = false;

    private View rootView;
    private FrameLayout groupLayout;

    private MessageFragmentV3 messageFragment;
    private ArrayList<Fragment> fragments;
    private FragmentAdapter fragmentAdapter;
    private BroadcastReceiver statusReceiver;

    private RelativeLayout customLayout;
    private ImLoginFailLayout loginFailLayout;

    private ImageButton userInfoButton;
    private ImageButton searchButton;
    private ImageButton friendButton;
    private ImageButton groupButton;
    private LoadingView loadingView;
    private ViewPager viewPager;

    private UserRepository dbHelper;
    private UserInfo2 userSession;
    private PreferenceStore statusPrefs;
    /**
     * Holds the first inflated root. Later onCreateView calls hand it back instead of inflating
     * again, so rootView and cachedView point to the same tree once it is set.
     */
    private View cachedView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(!isAdded())
            return;
        Context context = getActivity();
        switch (resultCode) {
            case Activity.RESULT_OK:
            	break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read here so that the receiver and onClick have a session before the first
        // onResume refreshes it.
        dbHelper = new UserRepository(getActivity());
        userSession = dbHelper.readUser();

        // A status broadcast redraws the banner from preferences. A token broadcast re-reads the
        // user, so updateLoadingView can see a newly stored token and swap the loading view for
        // the pager.
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction()
                        .equals("action_im_status_change")) {
                    int status = updateImStatus();
                    ImLogger.writeLog(getContext(), "聊天界面接收到聊天自定状态码改变 当前状态码：" + status + "         当前聊天登录状态" + NIMClient.getStatus().toString());
                } else if (intent.getAction().equals("action_token")) {
                    userSession = dbHelper.readUser();
                    updateLoadingView();
                }
            }
        };

        IntentFilter filter = new IntentFilter("action_im_status_change");
        filter.addAction("action_token");
        // Registered on the activity, not the fragment, which is why onDestroy unregisters through
        // getActivity().
        getActivity().registerReceiver(statusReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("TRACE","--->> MsgHomeFragment onCreateView");
        // Assigned before the cached-view check, so this runs on every onCreateView call,
        // including those that return the cached tree.
        statusPrefs = new PreferenceStore(ImSessionManager.getInstance().getContext(), "dk_status");
        // Reuses the first view tree so the pager and its child fragment survive view recreation.
        // It is detached from its old parent first because a view may have only one parent.
        if (cachedView != null) {
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
            return cachedView;
        }

        // Inflated with a null parent, so the layout's root layout parameters are not applied; the
        // fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_msg_home, null);

        initViews();

        initViewPager();

        cachedView = rootView;

        return rootView;
    }

    /**
     * 根据聊天登录状态更新提示栏
     *
     * @return 当前状态码
     */
    private int updateImStatus() {
        // statusPrefs is assigned only in onCreateView. A status broadcast that arrives before the
        // view exists returns -110 and never touches loginFailLayout.
        if (statusPrefs == null)
            return -110;

        // A missing key yields 0, which hides the banner. A code with no case, for example 5,
        // leaves the banner as it was but is still returned and logged by the caller.
        int status = statusPrefs.getInt("key_status", 0);
        Logger2.e("RecentFragment", "status:" + status);
        switch (status) {
            case -3:
                loginFailLayout.setVisibility(View.GONE);
                break;
            // Codes 1 and 2 both show the same connecting message with clicks disabled on the
            // banner.
            case 1:
                loginFailLayout.setVisibility(View.VISIBLE);
                loginFailLayout.setText("正在连接服务器...");
                loginFailLayout.setEnableClick(false);
                break;
            case 2:
                loginFailLayout.setVisibility(View.VISIBLE);
                loginFailLayout.setText("正在连接服务器...");
                loginFailLayout.setEnableClick(false);
                break;
            // The banner is hidden, and if the child list exists its empty state and recent
            // contacts are reloaded; any exception from the child is caught and printed.
            case 200:
                loginFailLayout.setVisibility(View.GONE);
                try {
                    if (messageFragment != null){
                        Logger2.e("MsgHomeFragment", "STATUS_SUCCESSshowNoData");
                        messageFragment.updateEmptyState();
                        messageFragment.loadRecentContacts();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Codes -1 and -2 enable clicks on the banner. Code -1 also refreshes the child's
            // empty state, and any exception from that call is caught and printed.
            case -1:
                loginFailLayout.setVisibility(View.VISIBLE);
                loginFailLayout.setText("聊天服务登录失败，点击重新连接");
                loginFailLayout.setEnableClick(true);
                try {
                    Logger2.e("MsgHomeFragment", "STATUS_FAILshowNoData");
                    messageFragment.updateEmptyState();
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case -2:
                loginFailLayout.setVisibility(View.VISIBLE);
                loginFailLayout.setText("当前网络不可用，请检查你的网络设置");
                loginFailLayout.setEnableClick(true);
                break;
            case 0:
                loginFailLayout.setVisibility(View.GONE);
                break;
        }
        return status;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("TRACE","--->> MsgHomeFragment onResume");
        // 初始化UserSession
        userSession = dbHelper.readUser();

        isForeground = true;

        // With no session token the banner is hidden here. The updateImStatus call below can still
        // show it again if the stored status code is 1, 2, -1 or -2.
        if (TextUtils.isEmpty(userSession.getToken())) {
            loginFailLayout.setVisibility(View.GONE);
        }
        resetChatFriendFlag();
        updateLoadingView();
        ImStatusChecker.updateStatus();
        // 界面显示更新
        updateImStatus();
        refreshMessageList();
    }

    /**
     * 当messageFragment不存在时，重新创建并设置给适配器
     */
    private void refreshMessageList() {
        // messageFragment is assigned only in createMessageFragment, so after initViewPager this
        // normally does nothing. When it is null, a new child is built and handed to the adapter.
        if (messageFragment == null) {
            createMessageFragment();
            fragmentAdapter.setFragments(fragments);
        }
    }

    /**
     * There are three outcomes. A stored token with an empty session token shows the loading view
     * in mode 17. No stored token shows mode 40. Both tokens present show the pager. The loading
     * view's button is handled by loadingClickListener.
     */
    private void updateLoadingView() {
        if (UserSessionUtil.hasStoredToken(getActivity())) {
            if (StringUtils.isEmpty(userSession.getToken())) {
                loadingView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                loadingView.setMode(17);
            } else {
                loadingView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }
        } else {
            loadingView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            loadingView.setMode(40);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Unregisters only while still attached to the activity. Exceptions, such as
            // unregistering a receiver that is not registered, are swallowed.
            if (getActivity() == null) return;
            Context context = getActivity();
            context.unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        customLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_custom);
        userInfoButton = (ImageButton) rootView.findViewById(R.id.imgbtn_user_info);
        searchButton = (ImageButton) rootView.findViewById(R.id.imgbtn_serach);
        friendButton = (ImageButton) rootView.findViewById(R.id.imgbtn_friend);
        groupButton = (ImageButton) rootView.findViewById(R.id.imgbtn_group);
        groupLayout = (FrameLayout) rootView.findViewById(R.id.flyt_group);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_message);
        // Keeps up to two pages on each side of the current page attached while the pager scrolls.
        viewPager.setOffscreenPageLimit(2);
        loadingView = (LoadingView) rootView.findViewById(R.id.pro_view);
        loadingView.setOnBtnClickListener(loadingClickListener);

        userInfoButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        // Must run after customLayout has been found, because the banner is added into it.
        initLoginFailLayout();
    }

    private void initLoginFailLayout() {
        loginFailLayout = new ImLoginFailLayout(getActivity());
        // The banner spans the full width at a fixed 29dp height, converted to pixels for the
        // screen density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 29.0F));
        customLayout.addView(loginFailLayout, params);
    }

    /**
     * The mode is ignored. Every press starts GetTokenService with a getCount extra of 1.
     */
    private LoadingView.OnBtnClickListener loadingClickListener = new LoadingView.OnBtnClickListener() {
        @Override
        public void btnClick(int mode) {
            Intent it = new Intent(getActivity(), GetTokenService.class);
            it.putExtra("getCount", 1);
            getActivity().startService(it);
        }
    };

    /**
     * The existing list object is emptied and reused rather than replaced, so fragments holds
     * exactly one entry: the MessageFragmentV3 that messageFragment refers to.
     */
    private void createMessageFragment() {
        messageFragment = new MessageFragmentV3();
        if (fragments == null)
            fragments = new ArrayList<>();
        else
            fragments.clear();
        fragments.add(messageFragment);
    }

    private void initViewPager() {
        createMessageFragment();
        // The child fragment manager ties the message list's lifecycle to this fragment rather
        // than to the activity.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
    }

    private void resetChatFriendFlag() {
        // Clears the global flag on each resume; the check only skips a redundant write.
        if (AppContext.isGoToChatFriendList) {
            AppContext.isGoToChatFriendList = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a stored token no button does anything. Search and group discovery need only the
        // stored token. Profile and friends also need a session token, and without one the login
        // screen opens instead.
        if (!UserSessionUtil.hasStoredToken(v.getContext())){
            return;
        }
        if (v == searchButton) {
            StatService.onEvent(getActivity(), "1014", "pass", 1);
            IntentNavigator.startSearchActivity(getActivity());
        } else if (v == groupLayout) {// 发现群
            StatService.onEvent(getActivity(), "1116", "pass", 1);
            IntentNavigator.startMyGroup(getActivity(), 7, 0, 0, "发现群");
        } else {
            if (StringUtils.isEmpty(userSession.getToken())) {
                IntentNavigator.startLogin(getActivity());
                return;
            }
            if (v == userInfoButton) {
                StatService.onEvent(getActivity(), "1004", "pass", 1);
                IntentNavigator.startPersonalInfo(getActivity());
            } else if (v == friendButton) {
                // Logs operation 35 before opening the friends list. The observer in requestData
                // does nothing with the reply or an error, so the screen opens whatever the
                // result.
                requestData(35);
                StatService.onEvent(getActivity(), "1013", "pass", 1);
                IntentNavigator.startMyFriends(getActivity());
            }
        }
    }

    private void requestData(int module) {
        StringObserver operateLog = new StringObserver() {
            @Override
            public void onNext(String object) {
                handleResponse(object);
            }

            public void handleResponse(String json) {}

            @Override
            public void onError(Throwable e) {}
        };

        OperateLogApi.insertOperateLog(module, operateLog);
    }

}
