/*
 * Shows the user's saved house listings of one house type as a paged pull-to-refresh list, and
 * lets a long-press remove an entry. A refresh requests page 0 and replaces collectList, while
 * load-more raises pageIndex and appends to it; both go through loadData to listCallback, which
 * feeds the adapter and switches between the list and the empty view. A long-press stores the item
 * in selectedEntity, the menu copies it to pendingEntity, and cancelCollect sends the removal that
 * removeCallback handles, with isIdle allowing one removal at a time. An "action_favorite"
 * broadcast and a resume with no data yet both trigger a refresh.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.R;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.entity.HouseCollectEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonResponseList;
import com.dortavel.module.HouseCollectAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.SelectListDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房源 "收藏"
 */
public class HouseCollectFragment extends BaseFragment {
    /**
     * Assigned by HouseCollectFragment_ViewBinding when onCreateView calls ButterKnife.bind, and
     * null before that.
     */
    @BindView(com.dortavel.dongdong.R.id.rclv_list)
    XRecyclerView rclvList;
    @BindView(com.dortavel.dongdong.R.id.load_view)
    LoadingView loadView;

    private HouseCollectAdapter adapter;

    /**
     * Sent with both the list request and the removal request. It stays 0 if the fragment has no
     * arguments bundle, because onCreate only reads it when one exists.
     */
    private int houseType;//房源类型：HouseType 的值

    /**
     * Zero-based page number. A refresh resets it to 0 and load-more adds 1; a failed load-more
     * subtracts that 1 again, so the same page is asked for next time.
     */
    private int pageIndex;

    /**
     * Set by refreshListener before each request. It tells listCallback whether to replace or
     * append the result, and tells finishRefresh which XRecyclerView animation to stop.
     */
    private boolean isRefresh = true;

    /**
     * Built on the first long-press and reused for later ones.
     */
    private SelectListDialog menuDialog;//长按后的提示菜单子项
    /**
     * 菜单子项点击事件监听器
     */
    private SelectListDialog.OnItemSelectListener menuClickListener = new SelectListDialog.OnItemSelectListener() {

        @Override
        public void selectItem(int id) {
            // The ITEM_ constants equal the positions of their labels in menuItems: 0 is remove
            // and 1 is cancel.
            switch (id) {
                case ITEM_REMOVE:
                    // The item is copied so removeCallback deletes the entity that was actually
                    // sent, even if another long-press replaces selectedEntity before the response
                    // arrives.
                    pendingEntity = selectedEntity;
                    cancelCollect();
                    break;
                case ITEM_CANCEL:
                    break;
            }
            // The dialog is dismissed for every id, including ids that neither case handles.
            menuDialog.dismiss();
        }
    };

    private static final int
            ITEM_REMOVE = 0,
            ITEM_CANCEL = 1;

    private String[] menuItems = new String[]{
            "移除收藏",
            "取消"
    };

    /**
     * Null until a response carries a list. A refresh replaces it with the server's list, which
     * may be null. Load-more appends to it, creating it first if needed, and a successful removal
     * deletes from it.
     */
    private List<HouseCollectEntity> collectList;

    /**
     * Set just before each removal request. On success, removeCallback removes this same object
     * from collectList.
     */
    private HouseCollectEntity pendingEntity;

    private HouseCollectEntity selectedEntity;

    /**
     * cancelCollect sets this false. It is set back only by removeCallback, including on the paths
     * that return early if the fragment is no longer attached.
     */
    private boolean isIdle = true;//空闲状态：即当前是否能执行新的操作，或者是正在处理旧的操作

    private View rootView;

    /**
     * 视图创建时调用
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the view, so inflation, binding and adapter setup happen once per
        // fragment instance. Later calls hand back the same view, together with the list it
        // already shows.
        if (rootView == null) {
            rootView = inflater.inflate(com.dortavel.dongdong.R.layout.fragment_house_collect, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            // A reused rootView may still be attached to its previous container, and a view that
            // has a parent cannot be added to another. Only rootView is removed from that parent;
            // its siblings stay.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Stores the type's number under "TYPE", which onCreate reads back. For example, RENT is
     * stored as 3.
     */
    public static HouseCollectFragment newInstance(HouseType houseType) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", houseType.getValue());
        HouseCollectFragment fragment = new HouseCollectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 被创建时调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the key is missing, BUY's value (1) is used.
            houseType = getArguments().getInt("TYPE", HouseType.BUY.getValue());
        }
        // The receiver is registered on the host activity, and onDestroy unregisters it from that
        // same activity.
        getActivity().registerReceiver(favoriteReceiver, new IntentFilter("action_favorite"));
    }

    private void initViews() {
        // The empty view's mode is set only here; updateEmptyState afterwards just toggles
        // visibility.
        loadView.setMode(6);

        adapter = new HouseCollectAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rclvList.setLayoutManager(linearLayoutManager);
        rclvList.setAdapter(adapter);
        // Pull-to-refresh and scrolling to the end both come back through refreshListener.
        rclvList.setLoadingListener(refreshListener);
        adapter.setOnItemLongClickListener(itemClickListener);
    }

    private HouseCollectAdapter.OnItemLongClickListener itemClickListener = new HouseCollectAdapter.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(HouseCollectEntity item) {
            // The dialog is created lazily, since it needs the activity.
            if (menuDialog == null) {
                menuDialog = new SelectListDialog(getActivity(), menuItems, R.style.notitle_dialog);
                menuDialog.setOnItemSelectListener(menuClickListener);
            }
            menuDialog.show();
            // The menu callback only runs after a later tap, so it sees this item even though it
            // is assigned after show().
            selectedEntity = item;
        }
    };

    /**
     * 取消收藏
     */
    public void cancelCollect() {
        // While a removal is still unanswered, any further remove choice is dropped without a
        // request or a message.
        if (!isIdle) {
            return;
        }
        isIdle = false;
        HashMap<String, Object> param = new HashMap<>();
        // pendingEntity must already be set, because its SourceID is read with no null check;
        // menuClickListener assigns it just before calling.
        param.put("HouseId", pendingEntity.SourceID);
        param.put("OperateType", 2);//操作类型：2取消
        param.put("HouseType", houseType);//房源类型
        // The server's answer, or a failure, arrives at removeCallback.
        HouseSourceApi.operateHouseSource(param, removeCallback);
    }

    /**
     * 处理-移除收藏
     */
    private StringObserver removeCallback = new StringObserver() {

        @Override
        public void onNext(String o) {
            handleRemoveResponse(o);
        }

        @Override
        public void onError(Throwable e) {
            // isIdle is reset even when the fragment is detached, so removal is possible again
            // after it reattaches.
            if (getActivity() == null || !isAdded()) {
                isIdle = true;
                return;
            }
            NetworkUtils.showNetworkError(getActivity());
            isIdle = true;
        }

        private void handleRemoveResponse(String response) {
            if (getActivity() == null || !isAdded()) {
                isIdle = true;
                return;
            }
            JsonResponse jsonResponse = new Gson().fromJson(response, JsonResponse.class);
            // A StatsCode of 200 is the only status treated as success.
            if (jsonResponse.StatsCode == 200) {
                // The condition reduces to size above 1. With two or more items, the removed one
                // is dropped locally and no request is made. With one item, none, or a null list,
                // the list is reloaded from page 0 instead; for example, removing the last item
                // refreshes, and the empty view appears if the server sends nothing back.
                if (collectList != null && !collectList.isEmpty() && collectList.size() > 1) {
                    collectList.remove(pendingEntity);
                    adapter.setItems(collectList);
                } else {//当前页没有数据或者只剩下最后一条数据时重新请求
                    rclvList.refresh();
                }
            } else {
                // On any other status, the server's message is shown and the list is left as it
                // was.
                IntentNavigator.showToast((Context) getActivity(), (Object) jsonResponse.Message);
            }
            isIdle = true;
        }
    };

    private XRecyclerView.LoadingListener refreshListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            pageIndex = 0;
            loadData();
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            // For example, after page 0 has loaded, the first load-more requests page 1.
            pageIndex++;
            loadData();
        }
    };

    /**
     * 加载数据
     */
    private void loadData() {
        HouseSourceApi.getHouseSourceV5(pageIndex, houseType, listCallback);
    }

    /**
     * 处理-获取列表
     */
    private StringObserver listCallback = new StringObserver() {

        @Override
        public void onNext(String o) {
            handleListResponse(o);
        }

        @Override
        public void onError(Throwable e) {
            // The rollback happens before the attachment check, so the page counter stays correct
            // even if the fragment has left. For example, if load-more from page 2 to 3 fails,
            // pageIndex goes back to 2 and the next load-more asks for 3 again.
            if (!isRefresh) {
                pageIndex--;
            }
            if (getActivity() == null || !isAdded()) {
                return;
            }
            NetworkUtils.showNetworkError(getActivity());
            finishRefresh();
            updateEmptyState();
        }

        /**
         * 处理网络返回的收藏列表
         */
        private void handleListResponse(String response) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // Generic types are erased at runtime, so the anonymous TypeToken subclass carries the
            // full parameterized type that Gson needs to build HouseCollectEntity elements.
            Type type = new TypeToken<JsonResponseList<HouseCollectEntity, Object>>() {
            }.getType();
            JsonResponseList<HouseCollectEntity, Object> jsonResponse = new Gson().fromJson(response, type);
            if (jsonResponse.StatsCode == 200) {
                if (isRefresh) {
                    // A refresh discards earlier pages. A null List here leaves collectList null,
                    // which updateEmptyState treats as empty.
                    collectList = jsonResponse.Data.List;
                } else {
                    if (collectList == null) {
                        collectList = new ArrayList<>();
                    }
                    if (jsonResponse.Data.List != null) {
                        collectList.addAll(jsonResponse.Data.List);
                    }
                }
                adapter.setItems(collectList);
                // Load-more stays enabled only while pages come back full. For example, with
                // PageSize 10, a page of 10 items keeps it on, while 7 items or a null list turn
                // it off.
                rclvList.setLoadingMoreEnabled(jsonResponse.Data.List != null && jsonResponse.Data.List.size() >= jsonResponse.Data.PageSize);
            } else {
                // On a non-200 status, collectList and the load-more setting are left unchanged.
                IntentNavigator.showToast((Context) getActivity(), (Object) jsonResponse.Message);
            }

            // These run on both success and server error, so the pull or load-more animation
            // always stops and the empty view matches the current list.
            finishRefresh();
            updateEmptyState();
        }
    };

    /**
     * 根据列表是否为空，显示列表或空视图
     */
    private void updateEmptyState() {
        // A null list and an empty list both show the loading view in place of the list.
        if (collectList == null || collectList.isEmpty()) {
            loadView.setVisibility(View.VISIBLE);
            rclvList.setVisibility(View.GONE);
        } else {
            rclvList.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据是刷新还是加载更多，取消相应的动画
     */
    private void finishRefresh() {
        // isRefresh holds whatever the most recent request set, so this stops the animation of
        // that request's kind.
        if (isRefresh) {
            rclvList.refreshComplete();
        } else {
            rclvList.loadMoreComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // collectList stays null until a response carries a list, so each resume until then starts
        // a refresh; after that, resuming keeps the current data.
        if (collectList == null) {
            rclvList.refresh();//在onResume时执行初始化数据
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity used here must be the one that onCreate registered the receiver with.
        getActivity().unregisterReceiver(favoriteReceiver);
        listCallback.cancel();
        removeCallback.cancel();
    }

    /**
     * 收到收藏变更广播时，刷新数据
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the "action_favorite" filter reloads from page 0, whatever
            // its extras.
            rclvList.refresh();
        }
    };

    /**
     * 房源类型
     */
    public enum HouseType {
        BUY(1),//购房
        RENT(3);//租房

        private int value;

        HouseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
