/*
 * Builds the home page as one list of mixed rows and keeps it in step with five network requests
 * that run independently. onCreateView inflates and binds the view once, creates the row holder
 * objects and does a first build. After that, onResume, the login, logout and token broadcasts,
 * and pull-to-refresh all lead to loadData, which sends the requests in parallel. Each callback
 * only stores its slice of data in a field and calls refreshItems, which rebuilds the whole items
 * list in a fixed order, so responses may arrive in any order. EventBus events reload the tool
 * buttons or open the scanner, and a header button plays a short animation and sound before it
 * navigates.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dortavel.api.AdApi;
import com.dortavel.api.UserApi;
import com.dortavel.api.DemandApi;
import com.dortavel.api.BolApi;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.callback.RequestCallback;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatAdvEntity;
import com.dortavel.entity.DemandMatchNewSource;
import com.dortavel.entity.HomeBusinessBtnInfoEntity;
import com.dortavel.entity.HomeDataMore;
import com.dortavel.entity.HomeDataNewHouse;
import com.dortavel.entity.HomeDataNewHouseAndPrice;
import com.dortavel.entity.HomeNineLogo;
import com.dortavel.entity.HomePageAd;
import com.dortavel.entity.HomePageData;
import com.dortavel.entity.HomePageFunctions;
import com.dortavel.entity.HomePagePrice;
import com.dortavel.entity.HomePageSource;
import com.dortavel.entity.HomePageTitle;
import com.dortavel.entity.HomeTool;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.MessageButtonEntity;
import com.dortavel.entity.NewServer;
import com.dortavel.entity.QRCodeClickEvent;
import com.dortavel.entity.ToolButtonEvent;
import com.dortavel.module.HomePageAdapter;
import com.dortavel.service.GetTokenService;
import com.dortavel.utils.AppUtils;
import com.dortavel.utils.SharedPreferencesUtil;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新首页Fragment
 *
 */
public class HomePageFragment extends BaseFragment {
    /**
     * Assigned by HomePageFragment_ViewBinding from the inflated layout; its unbind sets these
     * fields back to null.
     */
    @BindView(R.id.xrcv_list)
    XRecyclerView xrcvList;
    @BindView(R.id.load_view)
    LoadingView loadView;

    @BindView(R.id.iv_dingzhi)
    ImageView ivDingzhi;

    /**
     * Cached across view recreation, so the list, adapter and loaded data survive when the
     * fragment's view is torn down and rebuilt.
     */
    private View rootView;
    /**
     * The same list instance is handed to the adapter in initView, so buildItems must change it in
     * place with clear and add; assigning a new list would leave the adapter rendering the old
     * one.
     */
    private List<HomePageData> items = new ArrayList<>();
    private HomePageAdapter adapter;

    private Handler handler = new Handler();
    /**
     * Stays true until the first pull-to-refresh runs; onResume auto-refreshes only while it is
     * true, and that first load passes true as showAnimation.
     */
    private boolean firstLoad = true;
    private Gson gson;

    /**
     * Row holders are created once in initData and reused on every rebuild; only their payload
     * fields change between loads.
     */
    private HomePageFunctions functions;
    private HomePagePrice price;
    private HomeTool tool;
    private HomePageAd adList0Ad;
    private HomePageAd adList1Ad;
    private HomePageAd adList2Ad;
    private HomeNineLogo nineLogo;

    private HomePageTitle customizeTitle;
    private HomePageTitle newHouseTitle;
    private HomePageTitle secondHandTitle;

    private HomeDataMore moreDemand;
    private HomeDataMore moreSecondHand;
    private HomeDataMore moreNewHouse;

    /**
     * Each stays null until its callback gets a 200 response; null or empty makes buildItems skip
     * the whole section, including its title and "more" row.
     */
    private List<HomePageSource> demandList;
    private List<HomeDataNewHouse> newHouseList;
    private List<HomePageSource> secondHandList;

    private NewServer newServer;

    /**
     * Last ad payload, keyed by section name; the three ad rows read their lists from it.
     */
    private LinkedHashMap<String, List<ChatAdvEntity>> adMap;

    /**
     * Index i feeds adList{i}Ad; for example, "AdList2" fills adList1Ad, which sits between the
     * new-house and second-hand sections.
     */
    private String[] adListKeys = {"AdList1", "AdList2", "AdList3"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, binds and loads; later calls reuse the cached view. They detach
        // it from its old parent first, because a view with a parent cannot be added to a new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
            ButterKnife.bind(this, rootView);
            initView();
            initData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * A token broadcast refreshes only when the network is up and the views are bound, and it
     * hides the loading view first. Login and logout broadcasts refresh whenever the list exists,
     * so loadData loads or clears the demand section to match the new login state.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_token")) {
                if (AppUtils.isNetworkAvailable(getActivity()) && loadView != null && xrcvList != null) {
                    loadView.setVisibility(View.GONE);
                    xrcvList.refresh();
                }
            } else {
                if (xrcvList != null)
                    xrcvList.refresh();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_login");
        filter.addAction("action_logout");
        filter.addAction("action_token");
        // Registered in onCreate and unregistered in onDestroy, so both receivers live as long as
        // the fragment, not its view.
        getActivity().registerReceiver(networkReceiver, filter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a network, only the first resume triggers a refresh; later resumes keep what is
        // shown. Without one, the loading view is shown in its offline mode instead.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (firstLoad) {
                xrcvList.refresh();
            }
        } else {
            loadView.setMode(40);
            loadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The retry button does not reload the list itself; it starts GetTokenService, and
     * networkReceiver refreshes the list when an action_token broadcast arrives.
     */
    private LoadingView.OnBtnClickListener loadingClickListener = new LoadingView.OnBtnClickListener() {
        @Override
        public void btnClick(int id) {
            Intent intent = new Intent(getActivity(), GetTokenService.class);
            intent.putExtra("getCount", 1);
            getActivity().startService(intent);
        }
    };

    private void initView() {
        adapter = new HomePageAdapter(getActivity(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        xrcvList.reset();
        // Load-more is disabled, so only pull-to-refresh drives refreshListener.
        xrcvList.setLoadingMoreEnabled(false);
        xrcvList.setLayoutManager(layoutManager);
        xrcvList.setAdapter(adapter);
        xrcvList.setLoadingListener(refreshListener);
        xrcvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll callbacks can still arrive after the fragment is detached, when
                // getActivity would no longer return the host.
                if (!isAdded())
                    return;
                FragmentActivity activity = getActivity();
                // Hides the host's idea-bank view while the user drags and shows it again once
                // scrolling settles.
                if (activity instanceof HomeActivity) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                        ((HomeActivity) activity).isShowIdeaBankRootView(true);
                    else if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                        ((HomeActivity) activity).isShowIdeaBankRootView(false);
                }
            }
        });
        loadView.setOnBtnClickListener(loadingClickListener);
    }

    private XRecyclerView.LoadingListener refreshListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // firstLoad is read before it is cleared, so only the very first refresh asks the APIs
            // to show their loading animation.
            loadData(firstLoad);
            if (firstLoad) {
                firstLoad = false;
            }
        }

        @Override
        public void onLoadMore() {
            loadData(false);
        }
    };

    /**
     * Ends the pull-to-refresh indicator; the business and ad callbacks call it on both success
     * and error.
     */
    private void stopRefresh() {
        xrcvList.refreshComplete();
    }

    /**
     * Reads the cached button list as JSON. An empty value or malformed JSON leaves ToolButtonList
     * null, and buildItems then omits the tool row. Needs gson and tool to exist already, which
     * initData ensures by creating them first.
     */
    private void loadToolButtons() {
        String customerInfo = new SharedPreferencesUtil(getActivity(), "sp_name_messagebuttomlist").getString("key_toolbuttomlist",
                "");
        if (!TextUtils.isEmpty(customerInfo)) {
            try {
                Type type = new TypeToken<List<MessageButtonEntity>>() {
                }.getType();
                tool.ToolButtonList = gson.fromJson(customerInfo, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                tool.ToolButtonList = null;
            }
        } else {
            tool.ToolButtonList = null;
        }
    }

    @Subscribe
    public void updateTools(ToolButtonEvent toolButtonEvent) {
        // Reloads the cached buttons, then schedules a full rebuild so the tool row appears,
        // changes or disappears.
        loadToolButtons();
        refreshItems();
    }

    //扫一扫点击事件
    @Subscribe
    public void qrCode(QRCodeClickEvent qrCodeClickEvent) {
        // 1001 is the request code under which the capture result comes back to the activity.
        IntentNavigator.startCapture(getActivity(), 1001);
    }

    private void initData() {
        gson = new Gson();
        // A pool of at most two simultaneous streams; it holds the sound that playDingzhiAnimation
        // plays.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundPool.load(getActivity(), R.raw.dongdong, 1);

        // Must come before loadToolButtons, which writes into tool.
        functions = new HomePageFunctions();
        price = new HomePagePrice();
        tool = new HomeTool();
        loadToolButtons();
        nineLogo = new HomeNineLogo();
        customizeTitle = new HomePageTitle("定制房源上新", 0);
        newHouseTitle = new HomePageTitle("推荐新房", R.drawable.ic_homepage_recommand_newhouse);
        secondHandTitle = new HomePageTitle("推荐二手房", R.drawable.ic_homepage_recommand_secondhouse);

        moreDemand = new HomeDataMore("更多房源上新", HomeDataMore.Type.DEMANDMATCH);
        moreNewHouse = new HomeDataMore("更多新房", HomeDataMore.Type.NEWHOUSE);
        moreSecondHand = new HomeDataMore("更多优选房源", HomeDataMore.Type.SECONDHANDHOUSE);

        adList0Ad = new HomePageAd();
        // Only the first ad row turns showSpace off; the other two keep HomePageAd's default.
        adList0Ad.showSpace = false;
        adList1Ad = new HomePageAd();
        adList2Ad = new HomePageAd();

        // The first list, built before any response, holds the functions row, the tool row if
        // buttons are cached, and nineLogo.
        refreshItems();
    }

    /**
     * Rebuilds every row in a fixed order and skips sections with no data. For example, logged out
     * with no ads or cached tools, 3 new houses and 5 second-hand houses give functions,
     * newHouseTitle, 3 houses, moreNewHouse, secondHandTitle, 5 houses, moreSecondHand, nineLogo:
     * 14 rows.
     */
    private void buildItems() {
        items.clear();
        items.add(functions);
        if (!isEmpty(adList0Ad.AdList))
            items.add(adList0Ad);
        if (!isEmpty(tool.ToolButtonList))
            items.add(tool);
        if (!isEmpty(demandList)) {
            // Flags the final entry so the adapter can style it as the section's end; the flag
            // sits on the stored object and persists across rebuilds.
            demandList.get(demandList.size() - 1).isLast = true;
            items.add(customizeTitle);
            items.addAll(demandList);
            items.add(moreDemand);
            // The server row needs a non-empty NickName, and it appears only inside a non-empty
            // demand section.
            if (newServer != null && !TextUtils.isEmpty(newServer.NickName))
                items.add(newServer);
        }
        if (!isEmpty(newHouseList)) {
            items.add(newHouseTitle);
            items.addAll(newHouseList);
            items.add(moreNewHouse);
        }
        if (!isEmpty(adList1Ad.AdList))
            items.add(adList1Ad);
        if (!isEmpty(secondHandList)) {
            secondHandList.get(secondHandList.size() - 1).isLast = true;
            items.add(secondHandTitle);
            items.addAll(secondHandList);
            items.add(moreSecondHand);
        }
        if (!isEmpty(adList2Ad.AdList))
            items.add(adList2Ad);
        items.add(nineLogo);
    }

    /**
     * Posts rather than rebuilding inline, so the rebuild and notify run on the handler's looper.
     * Repeated posts each rebuild from the current fields, so extra calls cost work but do not
     * corrupt the list.
     */
    private void refreshItems() {
        handler.post(refreshRunnable);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            buildItems();
            // The rebuild and notify run together so the adapter never holds a changed list
            // without being told.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Sends all requests at once; old sections stay visible until new data replaces them. Demand
     * data is requested only when a user is logged in. After logout, stale demand data is dropped
     * and the section disappears.
     */
    private void loadData(boolean showAnimation) {
        UserApi.getBusinessBtnInfo(showAnimation, businessCallback);
        AdApi.loadIndexAd(showAnimation, adCallback);
        if (isLoggedIn()) {
            DemandApi.getDemandMatchNewSourceList(showAnimation, demandCallback);
        } else if (!isEmpty(demandList)) {
            demandList = null;
            refreshItems();
        }
        BolApi.getRecommendBolList(showAnimation, newHouseCallback);
        HouseSourceApi.getRecommendSourceList(showAnimation, sourceCallback);
    }

    private RequestCallback businessCallback = new RequestCallback() {
        @Override
        public void onNext(String o) {
            parseResponse(o);
        }

        // Business button info goes to the adapter directly rather than into items; the rebuild
        // makes the adapter redraw with it.
        public void parseResponse(String response) {
            Type type = new TypeToken<JsonResponse<HomeBusinessBtnInfoEntity, Object>>() {
            }.getType();
            JsonResponse<HomeBusinessBtnInfoEntity, Object> result = gson.fromJson(response, type);
            if (result.StatsCode == 200) {
                adapter.setBusinessBtnInfo(result.Data);
                refreshItems();
            }
            // Runs whether or not the status was 200, so a failed status still ends the refresh
            // spinner.
            stopRefresh();
        }

        @Override
        public void onError(Throwable e) {
            stopRefresh();
        }
    };

    private RequestCallback adCallback = new RequestCallback() {
        @Override
        public void onNext(String o) {
            parseResponse(o);
        }

        // On a 200 response, all three ad rows are replaced together; a key missing from the map
        // yields null, which hides that ad row.
        public void parseResponse(String response) {
            Type type = new TypeToken<JsonResponse<LinkedHashMap<String, List<ChatAdvEntity>>, Object>>() {
            }.getType();
            JsonResponse<LinkedHashMap<String, List<ChatAdvEntity>>, Object> result = gson.fromJson(response, type);
            if (result.StatsCode == 200) {
                adMap = result.Data;
                adList0Ad.AdList = adMap.get(adListKeys[0]);
                adList1Ad.AdList = adMap.get(adListKeys[1]);
                adList2Ad.AdList = adMap.get(adListKeys[2]);
                refreshItems();
            }
            stopRefresh();
        }

        @Override
        public void onError(Throwable e) {
            stopRefresh();
        }
    };

    private RequestCallback newHouseCallback = new RequestCallback() {
        @Override
        public void onNext(String o) {
            parseResponse(o);
        }

        public void parseResponse(String response) {
            Type type = new TypeToken<JsonResponse<HomeDataNewHouseAndPrice, Object>>() {
            }.getType();
            JsonResponse<HomeDataNewHouseAndPrice, Object> result = gson.fromJson(response, type);
            if (result.StatsCode == 200) {
                // Only the house list from the combined payload feeds the list.
                newHouseList = result.Data.BolList;
                refreshItems();
            }
            stopRefresh();
        }

        // Errors leave the previous new-house list in place.
        @Override
        public void onError(Throwable e) {

        }
    };

    private RequestCallback sourceCallback = new RequestCallback() {
        @Override
        public void onNext(String o) {
            parseResponse(o);
        }

        public void parseResponse(String response) {
            Type type = new TypeToken<JsonResponse<List<HomePageSource>, Object>>() {
            }.getType();
            JsonResponse<List<HomePageSource>, Object> result = gson.fromJson(response, type);
            if (result.StatsCode == 200) {
                // isLast is set on this list's final item during buildItems, not here.
                secondHandList = result.Data;
                refreshItems();
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    private RequestCallback demandCallback = new RequestCallback() {
        @Override
        public void onNext(String o) {
            parseResponse(o);
        }

        public void parseResponse(String response) {
            Type type = new TypeToken<JsonResponse<DemandMatchNewSource, Object>>() {
            }.getType();
            JsonResponse<DemandMatchNewSource, Object> result = gson.fromJson(response, type);
            if (result.StatsCode == 200) {
                // The list and the server row are replaced together, so the server row always
                // matches the current demand list.
                demandList = result.Data.List;
                newServer = result.Data.NewServer;
                refreshItems();
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    /**
     * Treats null and empty alike, so sections that are absent and sections that loaded empty are
     * both skipped.
     */
    private boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests so their callbacks do not touch the fragment after it is
        // destroyed.
        businessCallback.cancel();
        adCallback.cancel();
        demandCallback.cancel();
        newHouseCallback.cancel();
        sourceCallback.cancel();
        adCallback.cancel();
        // Stops a pending animation end from navigating after destroy.
        handler.removeCallbacks(stopAnimRunnable);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Undoes both registrations made in onCreate.
        getActivity().unregisterReceiver(networkReceiver);
        EventBus.getDefault().unregister(this);
    }

    private boolean isLoggedIn() {
        // A user id of 0 means no user is logged in.
        return AppUtils.getDaoSession(getActivity()).getUserId() != 0;
    }

    @OnClick({R.id.imgv_personal_center, R.id.llyt_search, R.id.iv_dingzhi})
    public void onViewClicked(View view) {
        // Clicks are ignored entirely while offline.
        if (!AppUtils.isNetworkAvailable(view.getContext()))
            return;
        switch (view.getId()) {
            case R.id.imgv_personal_center:
                if (isLoggedIn())
                    IntentNavigator.startPersonalCenter(getActivity());
                else
                    IntentNavigator.startLogin(getActivity());
                break;
            case R.id.llyt_search:
                // Opens house search with argument 1.
                IntentNavigator.startSearchHouse(getActivity(), 1);
                break;
            case R.id.iv_dingzhi:
                //定制需求上新
                if (isLoggedIn()) {
                    playDingzhiAnimation();
                } else {
                    IntentNavigator.startLogin(getActivity());
                }
                break;
        }
    }

    /**
     * Loaded once on first use and reused for later taps.
     */
    private AnimationDrawable dingzhiAnimation;
    private SoundPool soundPool;
    /**
     * False from the start of an animation until stopAnimRunnable runs, so repeated taps in that
     * window are ignored.
     */
    private boolean canPlayAnimation = true;
    /**
     * Restores the static icon and re-enables taps before opening customization search, so the
     * button works again when the user returns.
     */
    private Runnable stopAnimRunnable = new Runnable() {
        @Override
        public void run() {
            dingzhiAnimation.stop();
            ivDingzhi.setImageResource(R.drawable.ic_brokerservice_dz_up);
            canPlayAnimation = true;
            IntentNavigator.startCustomizationFindHouse(getActivity(), 0);
        }
    };

    private void playDingzhiAnimation() {
        if (!canPlayAnimation)
            return;
        if (dingzhiAnimation == null) {
            dingzhiAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.serverplay);
            // One-shot, so the frames play once and stop on the last one.
            dingzhiAnimation.setOneShot(true);
        }
        ivDingzhi.setImageDrawable(dingzhiAnimation);
        canPlayAnimation = false;
        dingzhiAnimation.start();
        // Plays sample 1 at full left and right volume, priority 0, no loop, normal rate. For
        // example, a tap at 0 ms starts it, a second tap at 100 ms is ignored, and at 300 ms the
        // icon resets and navigation starts.
        soundPool.play(1, 1, 1, 0, 0, 1);
        handler.postDelayed(stopAnimRunnable, 300);
    }
}
