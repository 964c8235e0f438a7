/*
 * Drives the circle home screen, where one vertical XRecyclerView shows one of two lists through
 * homeAdapter. homeItems holds the user's followed circles plus recommendations and is built by
 * bindHome. communityItems holds paged category recommendations and is built by bindRecommend.
 * Each bind clears the other list, so only one list is live at a time. onResume picks the mode
 * from the login state and the user id, and posts a ChooseCircleEvent for other subscribers. The
 * header holds an ad banner and a horizontal choiceness list. Listener and callback objects get
 * this fragment, so they can reach its non-private members from the same package.
 */
package com.dortavel.circle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import com.dortavel.api.ApiClient3;
import com.dortavel.api.CommunityApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.circle.adapter.ChoicenessAdapter;
import com.dortavel.circle.adapter.CircleHomeAdapter;
import com.dortavel.circle.data.CircleRepository;
import com.dortavel.circle.ui.listener.CircleAdapterListener;
import com.dortavel.circle.entity.AttentionCommunityEntity;
import com.dortavel.circle.entity.ChooseCircleEvent;
import com.dortavel.circle.entity.CircleTitleEntity;
import com.dortavel.circle.entity.EnterMyCircleEnvent;
import com.dortavel.circle.entity.MineCircleClickEvent;
import com.dortavel.circle.entity.MineCircleLongClickEvent;
import com.dortavel.circle.entity.RecommendCommunityEntity;
import com.dortavel.circle.entity.RecommendEntity;
import com.dortavel.circle.entity.RecommendHomeEntity;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.util.SharedPrefs;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.dao.db.entity.LocalUser;
import com.dortavel.dongdong.R;
import com.dortavel.entity.AdEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.service.AppContext;
import com.dortavel.widget.ActionDialog;
import com.dortavel.widget.LoadingView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CircleHomePageFragment extends BaseFragment
{
    private View rootView;
    private View headAdView;
    private Banner banner;
    private FrameLayout adContainer;
    private FrameLayout choicenessContainer;
    private List<AdEntity> adList;
    private View choicenessHeadView;
    private List<RecommendCommunityEntity> choicenessList;
    List<RecommendEntity> recommendList;
    ChoicenessAdapter choicenessAdapter;
    CircleHomeAdapter homeAdapter;
    XRecyclerView recyclerView;
    private List<Object> communityItems;
    List<Object> homeItems;
    LocalUser localUser;
    LoadingView loadView;
    /**
     * True while the user is logged in but has no user id; onResume sends it in each
     * ChooseCircleEvent.
     */
    boolean chooseCircle;
    /**
     * Page number sent with each getRecommendHome request in loadPageList.
     */
    int page;
    /**
     * Chooses between replacing and appending in bindRecommend, and between refreshComplete and
     * loadMoreComplete in showNetworkError.
     */
    boolean isRefreshing = true;
    /**
     * Ids of communities picked in choose mode; EnterMyCircle sends them, and bindHome empties the
     * set.
     */
    Set<Integer> selectedIds = new HashSet<>();
    CircleRepository repository;
    List<AttentionCommunityEntity> attentionList;
    RecommendHomeEntity recommendHome;
    /**
     * Community last long-pressed in the followed list; followCommunity, unfollowCommunity and
     * onCollectResponse all act on it, so it must be set before any of them runs.
     */
    AttentionCommunityEntity longClickedCommunity;
    /**
     * Passed as is to both CommunityApi calls.
     */
    boolean shouldLoad = true;
    ActionDialog actionDialog;
    /**
     * Labels for the ActionDialog built in initDialog.
     */
    private String[] menuItems = {"置顶", "取消收藏", "取消"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. It must be detached from its old
        // parent first, because addView throws IllegalStateException for a child that already has
        // a parent.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_circlehomepage,null);
            initViews();
        }else{
            ViewGroup p = (ViewGroup) rootView.getParent();
            if(p != null){
                 p.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set on the host activity's window, so it covers the whole activity and not
        // just this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // EventBus and the "action_token" receiver are registered in onCreate and released in
        // onDestroy, so both stay active while the fragment has no view.
        EventBus.getDefault().register(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("action_token");
        this.getActivity().registerReceiver(receiver, iFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        this.getActivity().unregisterReceiver(receiver);
    }

    /**
     * Field initializers run at construction, so the receiver exists before onCreate registers it.
     */
    private BroadcastReceiver receiver = new CircleHomeReceiver(this);

    @Subscribe
    public void EnterMyCircle(EnterMyCircleEnvent envent)
    {
        StatService.onEvent(getActivity(), "1131", "pass", 1);
        // Joins selectedIds with commas and strips the trailing one. For example, {3, 7} becomes
        // "3,7," and then "3,7". An empty set gives an empty string and a count of 0. HashSet
        // order is unspecified, so the id order can vary.
        String ids = "";
        Iterator<Integer> it = selectedIds.iterator();
        while(it.hasNext())
        {
            ids += it.next() + ",";
        }
        if(ids.endsWith(","))
        {
            ids = ids.substring(0, ids.length() - 1);
        }
        // repository is only created in initViews, so this handler needs the view to have been
        // built.
        repository.collectCommunities(getActivity(), ids, selectedIds.size(), true, new EnterCircleCallback(this));
    }

    private void initViews()
    {
        // initHeadAd must run before initChoicenessHead, because choicenessContainer is looked up
        // inside headAdView.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recyclerView = (XRecyclerView)rootView.findViewById(R.id.xrlv_content);
        initHeadAd();
        headAdView.setLayoutParams(layoutParams);
        recyclerView.addHeaderView(headAdView);
        initChoicenessHead();
        choicenessContainer.addView(choicenessHeadView, layoutParams);
        choicenessContainer.setVisibility(View.GONE);
        // Paging starts disabled; pull-to-refresh goes through loadingListener.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(loadingListener);

        homeAdapter = new CircleHomeAdapter(getActivity(), adapterListener);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(homeAdapter);

        ((ImageView)rootView.findViewById(R.id.imgv_personal_center)).setOnClickListener(clickListener);
        ((ImageView)rootView.findViewById(R.id.imgv_search_dongcircle)).setOnClickListener(clickListener);
        ImageView imgvAllCommunity = (ImageView)rootView.findViewById(R.id.imgv_all_community);

        loadView = (LoadingView)rootView.findViewById(R.id.load_view);
        loadView.setMode(40);
        imgvAllCommunity.setOnClickListener(clickListener);
        loadView.setOnBtnClickListener(loadViewListener);

        repository = new CircleRepository();
    }

    private LoadingView.LoadingViewListener loadViewListener = new HomeLoadingBtnListener(this);

    private View.OnClickListener clickListener = new HomeClickListener(this);

    private CircleAdapterListener adapterListener = new HomeAdapterListener(this);

    /**
     * Matches entries with indexOf, which relies on the entity's equals. The new isCollect value
     * is then copied into both communityItems and choicenessList, so the two lists stay
     * consistent.
     */
    private void updateCollectState(RecommendCommunityEntity data) {
        if(communityItems != null && !communityItems.isEmpty())
        {
            int inx = communityItems.indexOf(data);
            if(inx >= 0)
            {
                ((RecommendCommunityEntity)communityItems.get(inx)).isCollect = data.isCollect;
            }
        }
        if(choicenessList != null && !choicenessList.isEmpty())
        {
            int inx = choicenessList.indexOf(data);
            if(inx >= 0)
            {
                choicenessList.get(inx).isCollect = data.isCollect;
            }
        }
    }

    private XRecyclerView.LoadingListener loadingListener = new HomeLoadingListener(this);

    /**
     * localUser is set in onResume, so this must not be called before the first resume.
     */
    final boolean isUserIdEmpty()
    {
        return TextUtils.isEmpty(localUser.getUserId());
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible)
    {
        super.setUserVisibleHint(isFragmentVisible);
    }

    private void initHeadAd()
    {
        // The banner turns pages every 3000 ms and uses BannerImageLoader, which expects each
        // image item to be an AdEntity.
        headAdView = LayoutInflater.from(getActivity()).inflate(R.layout.view_circlehome_head_ad, null);
        adContainer = (FrameLayout)headAdView.findViewById(R.id.fflyt_ad);
        choicenessContainer = (FrameLayout)headAdView.findViewById(R.id.flyt_choiceness);
        banner = (Banner)headAdView.findViewById(R.id.banner_adv);
        banner.setBannerStyle(1);
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
    }

    private void initChoicenessHead()
    {
        choicenessHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.view_circlehome_head_choiceness, null);
        RecyclerView rclvChoiceness = (RecyclerView)choicenessHeadView.findViewById(R.id.rclv_choiceness);
        choicenessAdapter = new ChoicenessAdapter(getActivity(), adapterListener);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rclvChoiceness.setLayoutManager(manager);
        rclvChoiceness.setAdapter(choicenessAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in with no user id, this enters choose mode and refreshes only if
        // communityItems has never been built. Otherwise it refreshes when homeItems is missing or
        // the global collect-count flag is set. The flag is then reset so the next resume does not
        // reload again.
        localUser = UserManager.getLocalUser(getActivity());
        boolean isLogin = UserManager.isLogin(getActivity());
        if(isLogin)
        {
            loadView.setVisibility(View.GONE);
            banner.startAutoPlay();
            if(isUserIdEmpty())
            {
                chooseCircle = true;
                if(communityItems == null)
                    recyclerView.refresh();
            }
            else if(homeItems == null || AppContext.circleCollectCountChanged)
            {
                recyclerView.refresh();
                if(AppContext.circleCollectCountChanged)
                    AppContext.circleCollectCountChanged = false;
            }

            // The second argument tells subscribers whether any community is currently selected.
            EventBus.getDefault().post(new ChooseCircleEvent(chooseCircle, !selectedIds.isEmpty()));
        }
        else
        {
            // When logged out, only the loading view's button offers a way forward.
            loadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posts an all-false event so subscribers leave choose mode while this screen is not
        // shown.
        EventBus.getDefault().post(new ChooseCircleEvent(false, false));
        banner.stopAutoPlay();
    }

    /**
     * A value of 1 loads the home page; any other value loads the current recommendation page.
     */
    private void loadData(int what)
    {
        if(what == 1)
        {
            loadHome();
        }
        else
        {
            loadPageList();
        }
    }

    final void loadPageList()
    {
        // A null activity means the fragment is detached, so no request is sent.
        if(getActivity() == null)
            return;
        CommunityApi.getRecommendHome(new RecommendListCallback(this), page, shouldLoad);
    }

    private void loadHome()
    {
        if(getActivity() == null)
            return;
        CommunityApi.getCommunityHome(new RecommendHomeCallback(this), shouldLoad);
    }

    final void showNetworkError()
    {
        // The isAdded check guards getResources, which needs an attached fragment. isRefreshing
        // decides which of the list's two loading indicators gets closed.
        if(isAdded())
        {
            ToastUtils.show(getActivity(), getActivity().getResources().getString(com.dortavel.nimim.R.string.check_your_network_connection));
            if(isRefreshing)
                recyclerView.refreshComplete();
            else
                recyclerView.loadMoreComplete();
        }
    }

    public class BannerImageLoader extends ImageLoader {
        /**
         * Holds only the most recently loaded ad; each call to loadImage overwrites it.
         */
        private AdEntity adEntity;

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadImage(context, path, (ImageView) imageView);
        }

        public void loadImage(Context context, Object path, ImageView imageView) {
            // The cast holds because bindAds passes a List<AdEntity> to setImages.
            adEntity = (AdEntity) path;
            com.bumptech.glide.Glide.with(context).load(adEntity.ImagePath).into(imageView);
        }
    }

    private void onCollectResponse(String json, com.google.gson.Gson gson)
    {
        JsonResponse<RecommendHomeEntity, Object> result = gson.fromJson(json, new CollectResponseType(this).getType());
        if(result.StatsCode == 200)
        {
            boolean isAdded = false;
            // The long-pressed entry is moved to the top. For example, with [A(id 0), B, C] and C
            // pressed, removal gives [A, B]; the first id is 0, so C goes in at index 1, giving
            // [A, C, B]. Then the home list is rebuilt.
            if(attentionList.indexOf(longClickedCommunity) != -1)
            {
                attentionList.remove(longClickedCommunity);
                // A leading entry with CommunityId 0 stays first
                int nextInx = attentionList == null || attentionList.isEmpty() || attentionList.get(0).CommunityId != 0 ? 0 : 1;
                attentionList.add(nextInx, longClickedCommunity);
                isAdded = true;
            }
            if(isAdded)
                bindHome(recommendHome);
        }
        else
        {
            // Any status other than 200 shows the server's message and leaves the list as it is.
            ToastUtils.show(getActivity(), result.Message);
        }
    }

    /**
     * Copies only UpdateCount into entries already in attentionList, matched by equals. Returned
     * entries with no match are ignored. The whole adapter is then redrawn.
     */
    final void onAttentionResponse(String json, com.google.gson.Gson gson)
    {
        JsonResponse<List<AttentionCommunityEntity>, Object> result = gson.fromJson(json, new AttentionResponseType(this).getType());
        if(result.StatsCode == 200)
        {
            List<AttentionCommunityEntity> list = result.Data;
            if(list != null)
            {
                for(AttentionCommunityEntity entity : list)
                {
                    int inx = attentionList.indexOf(entity);
                    if(inx != -1)
                    {
                        attentionList.get(inx).UpdateCount = entity.UpdateCount;
                    }
                }
                homeAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            ToastUtils.show(getActivity(), result.Message);
        }

    }

    /**
     * Limits the check to once per fragment instance. The preference "isShowCircleTipV5" decides
     * whether the delayed tip is posted at all.
     */
    boolean canShowTip = true;

    final void showTipOnce()
    {
        if(canShowTip)
        {
            canShowTip = false;
            final SharedPrefs prefs = new SharedPrefs(getContext(), "dk_Is_Show_Tip");
            boolean canShowTip = prefs.getBoolean("isShowCircleTipV5", false);
            if(!canShowTip)
            {
                // new Handler() binds to the calling thread's Looper, so the runnable runs on that
                // thread after 500 ms.
                new Handler().postDelayed(new ShowTipRunnable(this, prefs), 500);
            }
        }
    }

    final void loadAds()
    {
        ApiClient3.getCircleAds(new AdListCallback(this));
    }

    /**
     * Builds homeItems in this order: an optional type-1 title with the followed circles, then an
     * always-present type-3 title, then an optional type-2 title with the recommended circles. For
     * example, two followed circles and no choices give [title1, A1, A2, title3]. homeItems must
     * already hold a list, because it is cleared first.
     */
    private void bindHome(RecommendHomeEntity data)
    {
        if(data != null)
        {
            recommendHome = data;
            attentionList = data.AttentionList;
            homeItems.clear();
            if(data.AttentionList != null && !data.AttentionList.isEmpty())
            {
                CircleTitleEntity titleEntity = new CircleTitleEntity();
                titleEntity.titleType = 1;
                titleEntity.titleName = "我的圈子";
                homeItems.add(titleEntity);
                // The last entry of each section has its bottom line hidden.
                AttentionCommunityEntity entity = data.AttentionList.get(data.AttentionList.size() - 1);
                if(entity != null) entity.hideBottomLine = true;
                homeItems.addAll(data.AttentionList);
            }
            CircleTitleEntity titleEntity = new CircleTitleEntity();
            titleEntity.titleType = 3;
            homeItems.add(titleEntity);
            if(data.ChoiceList != null && !data.ChoiceList.isEmpty())
            {
                titleEntity = new CircleTitleEntity();
                titleEntity.titleType = 2;
                titleEntity.titleName = "为你推荐";
                homeItems.add(titleEntity);
                RecommendCommunityEntity entity = data.ChoiceList.get(data.ChoiceList.size() - 1);
                if(entity != null) entity.hideBottomLine = true;
                homeItems.addAll(data.ChoiceList);
            }
            homeAdapter.setData(homeItems);
            // Dropping communityItems and the selection leaves choose mode. onResume then sees
            // communityItems as null and refreshes again if the user id is still empty.
            communityItems = null;
            selectedIds.clear();
        }
    }

    /**
     * A refresh replaces both recommendList and communityItems. A load-more appends to
     * recommendList and to the existing communityItems.
     */
    private void bindRecommend(List<RecommendEntity> data, boolean hasLoadMore)
    {
        if(data != null)
        {
            if(communityItems == null)
            {
                communityItems = new ArrayList<>();
            }
            if(isRefreshing)
            {
                communityItems.clear();
                recommendList = data;
            }
            else
            {
                if(recommendList == null) recommendList = new ArrayList<>();
                recommendList.addAll(data);
            }

            // A trailing type-3 title is removed before the next page is appended, so the title
            // only ever ends the list. For example, page 1 with more to come gives [cat1, c1, c2].
            // A final page 2 then adds [cat2, c3, type3].
            if(communityItems != null && !communityItems.isEmpty())
            {
                Object last = communityItems.get(communityItems.size() - 1);
                if(last != null && last instanceof CircleTitleEntity && ((CircleTitleEntity)last).titleType == 3)
                {
                    communityItems.remove(last);
                }
            }

            for(RecommendEntity entity : data)
            {
                // Categories with a null or empty CommunityList add no title at all.
                if(entity.CommunityList != null && !entity.CommunityList.isEmpty())
                {
                    CircleTitleEntity titleEntity = new CircleTitleEntity();
                    titleEntity.titleType = 0;
                    titleEntity.titleName = entity.CategoryName;
                    communityItems.add(titleEntity);
                    for(int i = 0; i < entity.CommunityList.size(); i++)
                    {
                        RecommendCommunityEntity communityEntity = entity.CommunityList.get(i);
                        // Marks each recommended community as checkable in this mode; the last one
                        // in each category hides its bottom line.
                        communityEntity.isCanCheck = true;
                        if(i == entity.CommunityList.size() - 1) communityEntity.hideBottomLine = true;
                        communityItems.add(communityEntity);
                    }
                }
            }
            if(!hasLoadMore)
            {
                CircleTitleEntity titleEntity = new CircleTitleEntity();
                titleEntity.titleType = 3;
                communityItems.add(titleEntity);
            }
            homeAdapter.setData(communityItems);
            // Clearing homeItems keeps only the recommendation list live.
            if(homeItems != null) homeItems.clear();
        }
    }

    @Subscribe
    public void OnMineCircleLongClick(MineCircleLongClickEvent event)
    {
        // Entries with CommunityId 0 get no dialog. The dialog is created lazily and reused.
        if(event.entity.CommunityId != 0)
        {
            if(actionDialog == null)
                initDialog();
            longClickedCommunity = event.entity;
            actionDialog.show();
        }
    }

    @Subscribe
    public void OnMineCircleClick(MineCircleClickEvent event)
    {
        if(event.entity.CommunityId != 0)
        {
            // Clears the unread count locally so the badge disappears at once.
            event.entity.UpdateCount = 0;
            homeAdapter.notifyDataSetChanged();
        }
    }

    private void initDialog()
    {
        actionDialog = new ActionDialog(getActivity(), menuItems, com.dortavel.common.R.style.notitle_dialog);
        actionDialog.setOnItemClickListener(new DialogItemClickListener(this));
    }

    final void followCommunity()
    {
        // Depends on longClickedCommunity, which only a long-press sets.
        CommunityApi.setCommunityTop(new FollowCallback(this), longClickedCommunity.CommunityId);
    }

    final void unfollowCommunity()
    {
        // false asks the repository to remove the community from the user's collection.
        repository.collectCommunity(getActivity(), longClickedCommunity.CommunityId, false, new UnfollowCallback(this));
    }

    /**
     * A null or empty list hides the choiceness header. choicenessList then keeps its previous
     * value for updateCollectState.
     */
    private void bindChoiceness(List<RecommendCommunityEntity> data)
    {
        if(data != null && !data.isEmpty())
        {
            choicenessContainer.setVisibility(View.VISIBLE);
            choicenessList = data;
            choicenessAdapter.setData(data);
        }
        else
        {
            choicenessContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The listener gets the same list as the banner, so click positions match the images. start is
     * called after setImages and the listener are in place.
     */
    final void bindAds(List<AdEntity> data)
    {
        if(data != null && !data.isEmpty())
        {
            adList = data;
            banner.setImages(data);
            banner.setOnBannerListener(new AdBannerListener(this, data));
            banner.start();
            adContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            adContainer.setVisibility(View.GONE);
        }
    }

}
