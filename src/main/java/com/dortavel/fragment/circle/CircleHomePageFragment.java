/*
 * Shows a page of communities in an XRecyclerView whose header holds an ad banner and a horizontal
 * strip of choice communities. A refresh picks one of two feeds. When the user id is 0, it loads
 * the recommend feed of category groups and turns on edit mode, where collect taps only toggle a
 * local selection. Otherwise it loads the attention feed, falling back to the recommend feed when
 * the attention list comes back empty. Both feeds flatten title markers and entities into one list
 * of rows for CircleListAdapter, and binding one feed clears the other's rows. Selection changes
 * are posted as ChooseCircleEvent, and an EnterMyCircleEnvent event sends the selection to the
 * server.
 */
package com.dortavel.fragment.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommunityApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.AdEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.AttentionCommunityEntity;
import com.dortavel.entity.circle.ChooseCircleEvent;
import com.dortavel.entity.circle.CircleTitleEntity;
import com.dortavel.entity.circle.EnterMyCircleEnvent;
import com.dortavel.entity.circle.MineCircleClickEvent;
import com.dortavel.entity.circle.MineCircleLongClickEvent;
import com.dortavel.entity.circle.RecommendCommunityEntity;
import com.dortavel.entity.circle.RecommendEntity;
import com.dortavel.entity.circle.RecommendHomeEntity;
import com.dortavel.module.circle.ChoiceListAdapter;
import com.dortavel.module.circle.CircleListAdapter;
import com.dortavel.module.circle.holder.RecommendCommunityHolder;
import com.dortavel.service.AppContext;
import com.dortavel.service.GetTokenService;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.RecordSaver;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.circle.CommunityCollector;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.SelectListDialog;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CircleHomePageFragment extends BaseFragment {

    /**
     * Kept across view re-creation so that onCreateView inflates and wires the views only once per
     * fragment instance.
     */
    private View rootView;
    private XRecyclerView recyclerView;
    private View adHeaderView;
    private Banner banner;
    private View choicenessView;
    private ChoiceListAdapter choiceListAdapter;
    private CircleListAdapter circleListAdapter;
    /**
     * Both frames live inside the ad header. adLayout is hidden when there are no ads, and
     * choicenessLayout holds the horizontal choice list and is hidden when that list is empty.
     */
    private FrameLayout adLayout, choicenessLayout;
    private LoadingView loadingView;

    private List<AdEntity> adList;
    private List<RecommendCommunityEntity> choiceList;
    private List<AttentionCommunityEntity> attentionList;
    private List<RecommendEntity> recommendList;
    /**
     * Rows of the recommend feed: a CircleTitleEntity with titleType 0 per category, followed by
     * that category's communities, with an optional titleType 3 end marker. It is set to null
     * whenever the attention feed is bound, and onResume reads null as "recommend feed not built
     * yet".
     */
    private List<Object> mainList;
    /**
     * Rows of the attention feed: a type 1 title, the attention entities, a type 3 marker, then a
     * type 2 title and the choice entities. It stays null until the first successful attention
     * refresh, and onResume treats null as "not loaded yet".
     */
    private List<Object> attentionDisplayList;

    private CommunityCollector circleService;

    /**
     * Sent to getRecommendHome. It is 0 on refresh, and on load-more it is the number of category
     * groups already collected in recommendList.
     */
    private int pageOffset;
    /**
     * Decides whether a response replaces or appends rows, and which of refreshComplete or
     * loadMoreComplete stops the list's loading indicator.
     */
    private boolean isRefresh = true;
    /**
     * The last entity passed to bindHomeEntity. The collect callback and handlePinResult change
     * its lists in place and then bind it again.
     */
    private RecommendHomeEntity homeEntity;
    /**
     * Set by the long-click event before the action dialog opens. pinCommunity and
     * unfollowCommunity act on whatever it holds at that moment.
     */
    private AttentionCommunityEntity selectedEntity;
    /**
     * True means collect taps only change the local selection. False means each tap is sent to the
     * server at once.
     */
    private boolean editMode;
    private SelectListDialog actionDialog;
    /**
     * Re-read on every onResume. clickListener and isNotLoggedIn read it, so they depend on
     * onResume having run first.
     */
    private UserInfo2 userInfoStore;

    /**
     * Community ids picked in edit mode. Because it is a set, tapping the same id twice adds it
     * and then removes it. It is cleared on every recommend refresh and in bindHomeEntity.
     */
    private Set<Integer> selectedIds = new HashSet<>();

    /**
     * Passed to both home API calls and cleared by the first response that gets handled, whichever
     * feed it belongs to.
     */
    private boolean isFirstLoad = true;
    /**
     * The order matters: initActionDialog maps position 0 to pinCommunity and position 1 to
     * unfollowCommunity, and the last position only dismisses the dialog.
     */
    private String[] menuItems = new String[]{"置顶", "取消收藏", "取消"};

    /**
     * Registered in onCreate for "action_token". It clears the loading view and refreshes only if
     * a token is now stored; otherwise the loading view stays as it was.
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播取加载圈子数据

            if (UserSessionUtil.hasStoredToken(getActivity())) {
                loadingView.setVisibility(View.GONE);
                recyclerView.refresh();
            }
        }
    };

    /**
     * Shared by CircleListAdapter and ChoiceListAdapter, so taps in the header strip and in the
     * main list run the same logic.
     */
    private RecommendCommunityHolder.CollectListener itemCollectCallback = new RecommendCommunityHolder.CollectListener() {

        @Override
        public void onCollect(final RecommendCommunityEntity community) {

            // In edit mode nothing goes to the server. The flag flips locally and selectedIds
            // follows it, so toggling id 7 on and then off leaves the set empty and posts (true,
            // false). Both adapters are notified because the same community can show in both
            // lists.
            if (editMode) {
                community.isCollect = !community.isCollect;
                if (community.isCollect) {
                    selectedIds.add(community.CommunityId);
                } else {
                    selectedIds.remove(community.CommunityId);
                }
                updateCollectState(community);
                circleListAdapter.notifyDataSetChanged();
                choiceListAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ChooseCircleEvent(editMode, !selectedIds.isEmpty()));
            } else {
                // Asks the server for the opposite of the current flag. The local flag flips only
                // in success, so a failure leaves the UI unchanged.
                circleService.setCollected(getActivity(), community.CommunityId, !community.isCollect, new CommunityCollector.CollectCallback() {

                    @Override
                    public void success(String jsonString) {
                        community.isCollect = !community.isCollect;
                        // A community taken from homeEntity's choice section moves to the end of
                        // the attention list as a new AttentionCommunityEntity copying its display
                        // fields. bindHomeEntity then rebuilds every attention row.
                        if (homeEntity.ChoiceList.contains(community)) {
                            homeEntity.ChoiceList.remove(community);
                            AttentionCommunityEntity top = new AttentionCommunityEntity();
                            top.ImageUrl = community.ImageUrl;
                            top.CommunityId = community.CommunityId;
                            top.CommunityName = community.CommunityName;
                            top.Description = community.Description;
                            top.AttentionCount = community.AttentionCount;
                            top.TopicCount = community.TopicCount;
                            homeEntity.AttentionList.add(top);
                        }
                        bindHomeEntity(homeEntity);
                    }

                    @Override
                    public void failed(String message) {
                        IntentNavigator.showToast(getActivity(), message);
                    }
                });
            }
        }
    };

    /**
     * Only starts GetTokenService with getCount 1 and reloads nothing itself. Rows load later
     * through tokenReceiver or onResume, once a token is stored.
     */
    private LoadingView.OnBtnClickListener bannerRetryListener = new LoadingView.OnBtnClickListener() {

        @Override
        public void btnClick(int type) {
            Intent intent = new Intent(getActivity(), GetTokenService.class);
            intent.putExtra("getCount", 1);
            getActivity().startService(intent);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Header buttons do nothing at all until a token is stored.
            if (!UserSessionUtil.hasStoredToken(view.getContext())) return;

            switch (view.getId()) {
                case R.id.imgv_personal_center:
                    // A user id of 0 opens login instead of the personal center.
                    if (userInfoStore.getUserId() == 0) {
                        IntentNavigator.startLogin(getActivity());
                    } else {
                        IntentNavigator.startPersonalCenter(getActivity());
                    }
                    break;
                case R.id.imgv_all_community:
                    IntentNavigator.startCommunityClassification(getActivity());
                    break;
                case R.id.imgv_search_dongcircle:
                    IntentNavigator.startSearchActivity(getActivity());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires the views. Later calls reuse the cached view and
        // detach it from its old parent first, because a View with a parent cannot be added to a
        // new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_circlehomepage, null);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the flag on the host activity's window, so it affects the whole activity and not
        // only this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        //订阅事件
        EventBus.getDefault().register(this);

        // Registered on the activity here and unregistered in onDestroy. The two calls must stay
        // paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        IntentFilter filter = new IntentFilter("action_token");
        getActivity().registerReceiver(tokenReceiver, filter);

    }

    @Override
    public void onDestroy() {
        // Pairs with the EventBus register in onCreate, so that @Subscribe methods stop getting
        // events after destroy.
        super.onDestroy();

        //取消订阅事件
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(tokenReceiver);

    }

    @Subscribe
    public void EnterMyCircle(EnterMyCircleEnvent event) {
        StatService.onEvent(getActivity(), "1131", "pass", 1);
        String ids = "";
        Iterator<Integer> iterator = selectedIds.iterator();
        while (iterator.hasNext()) {
            ids += iterator.next() + ",";
        }
        // Removes the single trailing comma left by the loop.
        if (ids.endsWith(",")) ids = ids.substring(0, ids.length() - 1);

        circleService.requestCollect(getActivity(), ids, selectedIds.size(), true, new CommunityCollector.CollectCallback() {
            @Override
            public void success(String jsonString) {
                recyclerView.smoothScrollToPosition(0);
                recyclerView.refresh();
                EventBus.getDefault().post(new ChooseCircleEvent(false, false));
            }

            @Override
            public void failed(String message) {
                IntentNavigator.showToast(getActivity(), message);
            }
        });
    }

    /**
     * The ad header becomes an XRecyclerView header, and the choice view goes inside that same
     * header, hidden until bindChoiceList has data.
     */
    private void initViews() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.xrlv_content);

        initHeadAd();
        adHeaderView.setLayoutParams(layoutParams);
        recyclerView.addHeaderView(adHeaderView);

        initChoicenessHead();
        choicenessLayout.addView(choicenessView, layoutParams);
        choicenessLayout.setVisibility(View.GONE);
        // Load-more stays off until a recommend response turns it on. The attention feed always
        // turns it off again.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(loadingListener);

        circleListAdapter = new CircleListAdapter(getActivity(), itemCollectCallback);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(circleListAdapter);

        // Shows the HomeActivity view when scrolling goes idle and hides it while dragging;
        // settling changes nothing. The isAdded guard returns early once the fragment is detached
        // and getActivity would be null.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isAdded()) {
                    return;
                }
                FragmentActivity context = getActivity();

                if (context instanceof HomeActivity) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // 停止滚动 - 显示
                            ((HomeActivity) context).isShowIdeaBankRootView(true);
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            // 正在被拖拽 - 隐藏
                            ((HomeActivity) context).isShowIdeaBankRootView(false);
                            break;
                    }
                }

            }
        });

        // All three header buttons share clickListener, which tells them apart by view id.
        ImageView imgvPersonCenter = (ImageView) rootView.findViewById(R.id.imgv_personal_center);
        imgvPersonCenter.setOnClickListener(clickListener);
        //搜索
        ImageView imgvSearch = (ImageView) rootView.findViewById(R.id.imgv_search_dongcircle);
        imgvSearch.setOnClickListener(clickListener);
        ImageView imgvAllCommunity = (ImageView) rootView.findViewById(R.id.imgv_all_community);
        // The retry button on this view is wired to bannerRetryListener.
        loadingView = (LoadingView) rootView.findViewById(R.id.load_view);
        loadingView.setMode(40);
        imgvAllCommunity.setOnClickListener(clickListener);
        loadingView.setOnBtnClickListener(bannerRetryListener);

        // Created here, after both adapters. Adapter taps reach circleService only after the views
        // exist.
        circleService = new CommunityCollector();
    }

    /**
     * Finds matches with indexOf, which uses equals, and copies only the isCollect flag. A null or
     * empty list is skipped.
     */
    private void updateCollectState(RecommendCommunityEntity newCollect) {
        if (mainList != null && !mainList.isEmpty()) {
            int index = mainList.indexOf(newCollect);
            if (index >= 0) {
                ((RecommendCommunityEntity) mainList.get(index)).isCollect = newCollect.isCollect;
            }
        }
        if (choiceList != null && !choiceList.isEmpty()) {
            int index = choiceList.indexOf(newCollect);
            if (index >= 0) {
                choiceList.get(index).isCollect = newCollect.isCollect;
            }
        }
    }

    /**
     * A user id of 0 counts as not logged in. It reads userInfoStore, so onResume must have run
     * first.
     */
    private boolean isNotLoggedIn() {
        return  userInfoStore.getUserId() == 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The banner autoplays with a 3000 ms delay. Its images come from bindAdList, and
     * BannerImageLoader draws each AdEntity.
     */
    private void initHeadAd() {
        adHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_circlehome_head_ad, null);
        adLayout = (FrameLayout) adHeaderView.findViewById(R.id.fflyt_ad);
        choicenessLayout = (FrameLayout) adHeaderView.findViewById(R.id.flyt_choiceness);

        banner = (Banner) adHeaderView.findViewById(R.id.banner_adv);
        banner.setBannerStyle(1);
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
    }

    /**
     * A horizontal list for the choice strip. Its adapter shares itemCollectCallback with the main
     * list.
     */
    private void initChoicenessHead() {
        choicenessView = LayoutInflater.from(getActivity()).inflate(R.layout.view_circlehome_head_choiceness, null);
        RecyclerView choiceRecyclerView = (RecyclerView) choicenessView.findViewById(R.id.rclv_choiceness);
        choiceListAdapter = new ChoiceListAdapter(getActivity(), itemCollectCallback);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        choiceRecyclerView.setLayoutManager(linearLayoutManager);
        choiceRecyclerView.setAdapter(choiceListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        userInfoStore = UserSessionUtil.getDaoSession(getActivity());

        if (UserSessionUtil.hasStoredToken(getActivity())) {
            loadingView.setVisibility(View.GONE);
            banner.startAutoPlay();
            if (isNotLoggedIn()) {
                editMode = true;
                if (mainList == null) {
                    recyclerView.refresh();
                }
            } else if (attentionDisplayList == null || AppContext.circleCollectCountChanged) {
                recyclerView.refresh();
                //重置
                if (AppContext.circleCollectCountChanged)
                    AppContext.circleCollectCountChanged = false;
            }
            EventBus.getDefault().post(new ChooseCircleEvent(editMode, !selectedIds.isEmpty()));

        } else {
            // Without a token, only the loading view is shown, and its retry starts the token
            // service.
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().post(new ChooseCircleEvent(false, false));
        banner.stopAutoPlay();
    }

    /**
     * Refresh resets the offset and picks a feed: recommend (0) when logged out, attention (1)
     * otherwise. Load-more always asks the recommend feed, with an offset equal to the groups
     * already held; after two pages of 5 groups it is 10.
     */
    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            pageOffset = 0;
            loadData(isNotLoggedIn()? 0:1);
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            pageOffset = recommendList != null && !recommendList.isEmpty() ? recommendList.size() : 0;
            loadData(0);
        }
    };

    /**
     * Only 1 selects the attention feed; any other value loads the recommend feed.
     */
    private void loadData(int type) {
        if (type == 1) loadAttentionData();
        else loadRecommendData();
    }

    private void loadRecommendData() {

        // The fragment may be detached when this is called, for example from the attention
        // fallback.
        if (getActivity() == null) return;

        CommunityApi.getRecommendHome(new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            public void handleResponse(String result) {
                // The response can arrive after the fragment is detached, so it is dropped then.
                if (getActivity() == null) return;
                Gson gson = new Gson();

                if (isFirstLoad) isFirstLoad = false;


                TypeToken<JsonResponse<RecommendHomeEntity, Object>> typeToken = new TypeToken<JsonResponse<RecommendHomeEntity, Object>>() {};
                JsonResponse<RecommendHomeEntity, Object> recommendResult = gson.fromJson(result, typeToken.getType());
                // 200 means success. Any other code shows the server message, but the completion
                // call below still runs so the indicator stops.
                if (recommendResult.StatsCode == 200) {
                    // A refresh resets the header lists and the selection and turns edit mode on,
                    // because this feed is the selection view. showCircleTip does its work at most
                    // once.
                    if (isRefresh) {
                        bindChoiceList(recommendResult.Data.ChoiceList); //精选圈子
                        bindAdList(recommendResult.Data.AdList);
                        selectedIds.clear();
                        editMode = true;
                        EventBus.getDefault().post(new ChooseCircleEvent(editMode, false));
                        if (isAdded()) showCircleTip();
                    }
                    boolean isLoadMoreEnable = true;
                    // A page with no groups, or with fewer than CategoryPageSize groups, is the
                    // last one. With a page size of 5 and 3 groups returned, load-more turns off
                    // and an end marker is added.
                    if (recommendResult.Data.RecommendList == null || recommendResult.Data.RecommendList.isEmpty() || recommendResult.Data.RecommendList.size() < recommendResult.Data.CategoryPageSize ) {
                        isLoadMoreEnable = false;
                    }
                    recyclerView.setLoadingMoreEnabled(isLoadMoreEnable);
                    bindRecommendList(recommendResult.Data.RecommendList, isLoadMoreEnable);

                } else {
                    IntentNavigator.showToast(getActivity(), recommendResult.Message);
                }
                //完成下拉刷新
                if (isRefresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Returns quietly when detached. showNetworkError checks the same thing.
                if (!isAdded()) {
                    return;
                }
                showNetworkError();
            }
        }, pageOffset, isFirstLoad);
    }

    /**
     * Loads the logged-in feed of followed communities, without paging.
     */
    private void loadAttentionData() {
        if (getActivity() == null) return;
        CommunityApi.getCommunityHome(new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            public void handleResponse(String result) {
                if (getActivity() == null) return;
                Gson gson = new Gson();
                if (isFirstLoad) isFirstLoad = false;
                TypeToken<JsonResponse<RecommendHomeEntity, Object>> typeToken = new TypeToken<JsonResponse<RecommendHomeEntity, Object>>() {
                };
                JsonResponse<RecommendHomeEntity, Object> recommendAttentionResult = gson.fromJson(result, typeToken.getType());
                if (recommendAttentionResult.StatsCode == 200) {
                    if (isRefresh) {
                        // Created before any bind, because bindHomeEntity clears this list without
                        // a null check.
                        if (attentionDisplayList == null) attentionDisplayList = new ArrayList<>();
                        // An empty attention list falls back to the recommend feed. isRefresh
                        // stays true, so that response replaces the rows and turns edit mode on.
                        if (recommendAttentionResult.Data.AttentionList == null || recommendAttentionResult.Data.AttentionList.isEmpty()) {
                            loadRecommendData();
                        } else {
                            // Hides the header choice strip, because bindHomeEntity shows the
                            // choices inline below the attention rows.
                            bindChoiceList(null);
                            bindAdList(recommendAttentionResult.Data.AdList);
                            bindHomeEntity(recommendAttentionResult.Data);//我的圈子
                            // The counts are fetched after binding so that handleCountsResult can
                            // match them against the attentionList that was just set.
                            loadAttentionCounts(); //获取关注小区信息
                            editMode = false;
                        }
                        // The raw response is saved whether the attention list was empty or not.
                        RecordSaver.saveRecord(getActivity(), result, 70, "我的圈子");

                        EventBus.getDefault().post(new ChooseCircleEvent(editMode, false));
                    }
                    // The attention feed has no further pages.
                    recyclerView.setLoadingMoreEnabled(false);

                } else {
                    IntentNavigator.showToast(getActivity(), recommendAttentionResult.Message);
                }
                if (isRefresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                showNetworkError();
            }
        }, isFirstLoad);
    }

    /**
     * Shows the network toast and stops whichever indicator isRefresh points to, so the list does
     * not keep spinning.
     */
    private void showNetworkError() {
        if (!isAdded()) {
            return;
        }
        IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(com.dortavel.nimim.R.string.check_your_network_connection));
        if (isRefresh) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * On success, moves selectedEntity to the front. An entry with CommunityId 0 at index 0 keeps
     * first place, so the pinned item goes to index 1: [0, 5, 9] with 9 pinned becomes [0, 9, 5].
     * attentionList is the same list as homeEntity.AttentionList, so binding again shows the new
     * order.
     */
    private void handlePinResult(String result, Gson gson) {
        TypeToken<JsonResponse<Object, Object>> typeToken = new TypeToken<JsonResponse<Object, Object>>() {};
        JsonResponse<Object, Object> pinResult = gson.fromJson(result, typeToken.getType());
        if (pinResult.StatsCode == 200) {
            // Nothing moves if the entity is no longer in the list.
            if (attentionList.indexOf(selectedEntity) != -1) {
                attentionList.remove(selectedEntity);
                int index = 0;
                if (attentionList != null && !attentionList.isEmpty() && attentionList.get(0).CommunityId == 0) {
                    index = 1;
                }
                attentionList.add(index, selectedEntity);
                bindHomeEntity(homeEntity);
            }
        } else {
            IntentNavigator.showToast(getActivity(), pinResult.Message);
        }
    }

    /**
     * Matches each returned entity against attentionList with indexOf, which uses equals, and
     * copies only UpdateCount; entries with no match are ignored. The adapter is notified once,
     * after the loop.
     */
    private void handleCountsResult(String result, Gson gson) {
        TypeToken<JsonResponse<List<AttentionCommunityEntity>, Object>> typeToken = new TypeToken<JsonResponse<List<AttentionCommunityEntity>, Object>>() {
        };

        int index = -1;
        JsonResponse<List<AttentionCommunityEntity>, Object> recommendResult = gson.fromJson(result, typeToken.getType());
        if (recommendResult.StatsCode == 200) {
            List<AttentionCommunityEntity> tempList = recommendResult.Data;
            if (tempList != null) {
                for (AttentionCommunityEntity item : tempList) {
                    index = attentionList.indexOf(item);
                    if (index != -1) {
                        attentionList.get(index).UpdateCount = item.UpdateCount;
                    }
                }
                circleListAdapter.notifyDataSetChanged();
            }

        } else {
            IntentNavigator.showToast(getActivity(), recommendResult.Message);
        }
    }

    /**
     * Kept per fragment instance, so the preference write in showCircleTip happens at most once
     * per instance.
     */
    boolean shouldShowTip = true;

    private void showCircleTip() {
        if (!shouldShowTip) return;

        shouldShowTip = false;

        PreferenceStore store = new PreferenceStore(getContext(), "dk_Is_Show_Tip");
        store.putBoolean("isShowCircleTipV5", false);
    }

    /**
     * Fetches update counts for the followed communities. The results go to handleCountsResult.
     */
    private void loadAttentionCounts() {
        CommunityApi.getCommunityUpdateCount(new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            public void handleResponse(String result) {
                if (!isAdded()) return;
                Gson gson = new Gson();
                handleCountsResult(result, gson);
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) {
                    return;
                }
                IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(com.dortavel.nimim.R.string.check_your_network_connection));
                if (isRefresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Builds the attention rows in order: a title and the attention entities, a type 3 marker,
     * then a title and the choices. The last entity of each section gets hideBottomLine. The
     * marker is added even when both lists are empty. Afterwards mainList is set to null and the
     * selection is cleared, which switches off the recommend view.
     */
    private void bindHomeEntity(RecommendHomeEntity homeEntity) {
        if (homeEntity == null) {
            return;
        }
        // Keeps references, not copies, so later changes to attentionList also change
        // homeEntity.AttentionList.
        this.homeEntity = homeEntity;
        this.attentionList = homeEntity.AttentionList;
        attentionDisplayList.clear();
        if (homeEntity.AttentionList != null && !homeEntity.AttentionList.isEmpty()) {
            CircleTitleEntity attentionTitle = new CircleTitleEntity();
            attentionTitle.titleType = 1;
            attentionTitle.titleName = "我的圈子";
            attentionDisplayList.add(attentionTitle);

            // Only the last attention entry has its bottom line hidden, which closes the section.
            AttentionCommunityEntity tempCommunity = homeEntity.AttentionList.get(homeEntity.AttentionList.size() - 1);
            if (tempCommunity != null) tempCommunity.hideBottomLine = true;
            attentionDisplayList.addAll(homeEntity.AttentionList);
        }

        CircleTitleEntity endTitle = new CircleTitleEntity();
        endTitle.titleType = 3;
        attentionDisplayList.add(endTitle);

        if (homeEntity.ChoiceList != null && !homeEntity.ChoiceList.isEmpty()) {
            CircleTitleEntity choiceTitle = new CircleTitleEntity();
            choiceTitle.titleType = 2;
            choiceTitle.titleName = "为你推荐";
            attentionDisplayList.add(choiceTitle);

            RecommendCommunityEntity tempChoice = homeEntity.ChoiceList.get(homeEntity.ChoiceList.size() - 1);
            if (tempChoice != null) tempChoice.hideBottomLine = true;
            attentionDisplayList.addAll(homeEntity.ChoiceList);
        }

        circleListAdapter.setData(attentionDisplayList);
        mainList = null;
        selectedIds.clear();
    }

    /**
     * A null list changes nothing. A refresh clears the rows and replaces recommendList. Load-more
     * appends the new groups to recommendList, which sets the next offset, and rebuilds only the
     * new groups on top of the existing rows.
     */
    private void bindRecommendList(List<RecommendEntity> recommendList, boolean isLoadMoreEnable) {
        if (recommendList == null) return;
        if (mainList == null) {
            mainList = new ArrayList<>();
        }
        if (isRefresh) {
            mainList.clear();
            this.recommendList = recommendList;
        } else {
            if (this.recommendList == null) this.recommendList = new ArrayList<>();
            this.recommendList.addAll(recommendList);
        }
        // Removes the end marker left by the previous page, so at most one marker sits at the
        // bottom.
        if (mainList != null && !mainList.isEmpty()) {
            Object object = mainList.get(mainList.size() - 1);
            if (object != null && object instanceof CircleTitleEntity && ((CircleTitleEntity) object).titleType == 3) {
                mainList.remove(object);
            }
        }
        // Each group with communities adds a type 0 title holding its CategoryName, then its
        // entries, marked checkable, with the last one's bottom line hidden. Groups with no
        // communities add no rows.
        for (RecommendEntity element : recommendList) {
            if (element.CommunityList == null || element.CommunityList.isEmpty()) {
                continue;
            }
            CircleTitleEntity recommendTitle = new CircleTitleEntity();
            recommendTitle.titleType = 0;
            recommendTitle.titleName = element.CategoryName;
            mainList.add(recommendTitle);
            for (int i = 0; i < element.CommunityList.size(); i++) {
                RecommendCommunityEntity tempEntity = element.CommunityList.get(i);
                tempEntity.isCanCheck = true;
                if (i == element.CommunityList.size() - 1) tempEntity.hideBottomLine = true;
                mainList.add(tempEntity);
            }
        }
        // The end marker goes in only when no further page is expected.
        if (!isLoadMoreEnable) {
            CircleTitleEntity endTitle = new CircleTitleEntity();
            endTitle.titleType = 3;
            mainList.add(endTitle);
        }
        circleListAdapter.setData(mainList);
        if (attentionDisplayList != null) attentionDisplayList.clear();
    }

    @Subscribe
    public void OnMineCircleLongClick(MineCircleLongClickEvent event) {
        if (event.entity.CommunityId == 0) return;
        if (actionDialog == null) {
            initActionDialog();
        }
        selectedEntity = event.entity;
        actionDialog.show();
    }

    @Subscribe
    public void OnMineCircleClick(MineCircleClickEvent event) {
        if (event.entity.CommunityId == 0) return;
        event.entity.UpdateCount = 0;
        circleListAdapter.notifyDataSetChanged();
    }

    /**
     * Positions 0 and 1 run an action, and every position dismisses the dialog.
     */
    private void initActionDialog() {
        actionDialog = new SelectListDialog(getActivity(), menuItems, com.dortavel.common.R.style.notitle_dialog);
        actionDialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {

            @Override
            public void selectItem(int position) {
                switch (position) {
                    case 0:
                        pinCommunity();
                        break;
                    case 1:
                        unfollowCommunity();
                        break;
                }
                actionDialog.dismiss();
            }
        });
    }

    /**
     * Pins selectedEntity on the server. A failure shows the network toast and stops the list
     * indicator.
     */
    private void pinCommunity() {
        CommunityApi.setCommunityTop(new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            public void handleResponse(String result) {
                if (!isAdded()) return;
                Gson gson = new Gson();
                handlePinResult(result, gson);
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) {
                    return;
                }
                IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(com.dortavel.nimim.R.string.check_your_network_connection));
                if (isRefresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }

        }, selectedEntity.CommunityId);
    }

    /**
     * Unfollows selectedEntity. If the list is then empty, or holds only an entry with CommunityId
     * 0, the whole list refreshes. Otherwise only that row is dropped from the display list and
     * the rows are set again.
     */
    private void unfollowCommunity() {
        circleService.setCollected(getActivity(), selectedEntity.CommunityId, false, new CommunityCollector.CollectCallback() {

            @Override
            public void success(String jsonString) {
                if (attentionList == null || attentionList.isEmpty()) return;
                attentionList.remove(selectedEntity);
                if (attentionList.isEmpty() || (attentionList.size() == 1 && attentionList.get(0).CommunityId == 0)) {
                    //移除最后一个时刷新
                    recyclerView.refresh();
                } else {
                    attentionDisplayList.remove(selectedEntity);
                    circleListAdapter.setData(attentionDisplayList);

                }
            }

            @Override
            public void failed(String message) {
                IntentNavigator.showToast(getActivity(), message);
            }
        });
    }

    /**
     * A null or empty list hides the strip and keeps the previous choiceList.
     */
    private void bindChoiceList(List<RecommendCommunityEntity> recommendList) {
        if (recommendList == null || recommendList.isEmpty()) {
            choicenessLayout.setVisibility(View.GONE);
            return;
        }

        choicenessLayout.setVisibility(View.VISIBLE);
        choiceList = recommendList;
        choiceListAdapter.setData(recommendList);
    }

    /**
     * An empty list hides the banner frame and keeps the previous adList. The click handler reads
     * the captured ads list, and a position is an index into it. The browser opens only when that
     * ad's Url is not empty.
     */
    private void bindAdList(final List<AdEntity> ads) {
        if (ads == null || ads.isEmpty()) {
            //需要控制显示和隐藏
            adLayout.setVisibility(View.GONE);
            return;
        }

        adList = ads;
        banner.setImages(ads);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                StatService.onEvent(getActivity(), "1130", "pass", 1);
                String url = ads.get(position).Url;
                if (!TextUtils.isEmpty(url)) IntentNavigator.startBrowser(getContext(), url);
            }
        });
        banner.start();
        adLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The banner passes each element given to setImages as path. The cast to AdEntity holds
     * because bindAdList passes a list of AdEntity, and Glide loads its ImagePath.
     */
    public class BannerImageLoader extends ImageLoader {
        private AdEntity adEntity;

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadImage(context, path, (ImageView) imageView);
        }

        public void loadImage(Context context, Object path, ImageView imageView) {
            adEntity = (AdEntity) path;
            Glide.with(context).load(adEntity.ImagePath).into(imageView);
        }
    }
}
