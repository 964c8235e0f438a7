/*
 * Shows the user's demands in a paged pull-to-refresh list and lets them open, withdraw or delete
 * one. The first page is requested half a second after the fragment first becomes visible. Later
 * pages come from the list's load-more callback, and every response goes through demandCallback,
 * which replaces or appends to the shared demands list and hands it to the adapter. A long press,
 * or a refresh call from another class, records selectedPosition. The confirmation dialogs read it
 * back to send the withdraw or delete request, and the result updates the list in place.
 */
package com.dortavel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.DemandApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandListEntity;
import com.dortavel.entity.JsonDemandListEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.DemandListAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends BaseFragment and overrides its refresh(Object...) hook to receive delete and withdraw
 * requests by row index.
 */
public class SecondeHandHouseDemandFragment extends BaseFragment
{
    private View rootView;
    private PullToRefreshListView listView;
    private DemandListAdapter adapter;
    /**
     * Zero-based page last requested. Load-more increments it before the request and the failure
     * branches of demandCallback step it back, so after a response is handled it names the last
     * page that loaded.
     */
    private int pageIndex = 0;
    /**
     * Created in initAdapter, so it is null until onCreateView runs. Rows are appended page by
     * page and indexed without the list's header offset.
     */
    private ArrayList<DemandListEntity> demands;
    private LinearLayout emptyView;
    /**
     * Receives message 1 after each successful page and recomputes whether load-more stays
     * enabled.
     */
    private Handler refreshHandler;
    /**
     * Index into demands of the row the next confirmation acts on; -1 means none, and the menu and
     * refresh paths skip the confirmation in that case.
     */
    public int selectedPosition = -1;
    /**
     * Opened on a long press; its item handler compares the tapped label text, so the labels in
     * deleteMenuItems must match the strings tested there.
     */
    private ActionSheetDialog deleteMenuDialog;
    private ActionSheetDialog withdrawMenuDialog;
    /**
     * Makes the delayed first request in setUserVisibleHint happen once; it turns false only when
     * the delayed task runs.
     */
    private boolean firstLoad = true;
    /**
     * Labels are matched by text in the item handlers, so renaming one here without changing its
     * equals check silently disables that action.
     */
    private String[] withdrawMenuItems = new String[] { "撤销", "删除",  "取消" };
    private String[] deleteMenuItems = new String[] { "删除", "取消" };

    LoadingView loadingView;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"InflateParams", "HandlerLeak"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root element's layout params are not applied; the
        // lint warning for this is suppressed above.
        rootView = inflater.inflate(R.layout.fragment_my_demand_list, null);
        emptyView = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
        TextView tv_empty_info = (TextView) rootView.findViewById(R.id.tv_empty_info);
        tv_empty_info.setText(EmptyTips.getEmptyHint(31));

        loadingView = (LoadingView) rootView.findViewById(R.id.pro_view);
        // The retry button on the loading view, which onError shows, restarts from the first page.
        loadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int code) {
                pageIndex = 0;
                loadDemands();
            }
        });

        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_demand_list);
        // Pull-to-refresh stays off until the first response arrives; handleDemandList turns it
        // on.
        listView.setPullRefreshEnable(false);
        initAdapter();
        initDialogs();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (demands.size() > 0)
                {
                    // Position 0 is not a data row, so positions are shifted by one: tapping
                    // position 3 opens demands.get(2).
                    if (position > 0)
                    {
                        DemandListEntity demand = demands.get(position - 1);
                        if (demand != null)
                        {
                            // Sends AreaId as the lookup id when it is non-zero and XZQId
                            // otherwise. For example, AreaId 0 with XZQId 12 sends 12, and both
                            // ids are also passed separately.
                            IntentNavigator.startMatchLoad(getActivity(), 1, demand.DemandId, demand.AreaId != 0 ? demand.AreaId : demand.XZQId, demand.Price, demand.PriceFrom, demand.PriceTo, demand.Huxing, demand.XZQId, demand.AreaId, demand.XZQName, demand.AreaName, false);
                            // The unread count and new source ids are cleared only locally, so the
                            // row redraws as read at once.
                            demand.UnReadCount = 0;
                            demand.NewHouseSourceIds = "";
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Same one-row offset as the click handler; position 0 or an empty list opens no
                // menu.
                if (demands.size() > 0 && position > 0)
                {
                    DemandListEntity demand = (DemandListEntity) adapter.getItem(position - 1);
                    // Stored so the delete confirmation, opened later from the menu, knows which
                    // row to act on.
                    selectedPosition = position - 1;
                    if (deleteMenuDialog.isShowing())
                        deleteMenuDialog.dismiss();
                    deleteMenuDialog.show();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener()
        {
            @Override
            public void onRefresh()
            {
                pageIndex = 0;
                loadDemands();
            }

            @Override
            public void onLoadMore()
            {
                // Incremented before the request; both failure paths in demandCallback decrement
                // it, so the next load-more retries the same page.
                pageIndex++;
                loadDemands();
            }
        });

        // With no network at creation, load-more starts disabled; the refresh handler turns it on
        // again once a full page arrives.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            listView.setPullLoadEnable(false);
        }

        refreshHandler = new Handler()
        {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == 1)
                {
                    // Treats each page as 10 rows: with pageIndex 1 and 17 rows, 17 < 20 disables
                    // load-more, while 20 rows keeps it on.
                    if (demands.size() < (pageIndex + 1) * 10)
                    {
                        listView.setPullLoadEnable(false);
                    }
                    else
                    {
                        listView.setPullLoadEnable(true);
                    }
                    listView.stopRefresh();
                }
            }
        };

        return rootView;
    }

    private void initDialogs()
    {
        deleteMenuDialog = new ActionSheetDialog(getActivity(), deleteMenuItems, com.dortavel.common.R.style.notitle_dialog);
        withdrawMenuDialog = new ActionSheetDialog(getActivity(), withdrawMenuItems, com.dortavel.common.R.style.notitle_dialog);
        deleteMenuDialog.setOnItemSelectListener(new ActionSheetDialog.OnItemSelectListener() {

            @Override
            public void selectItem(int position, String itemText) {
                // The sheet closes before any action, so the confirm dialog never opens on top of
                // it.
                if (deleteMenuDialog.isShowing())
                {
                    deleteMenuDialog.dismiss();
                }
                // Only the delete label goes on to a confirmation; the cancel label just closes
                // the sheet.
                if (itemText.equals("删除"))
                {
                    if (selectedPosition != -1)
                    {
                        showDeleteConfirm("确认删除该条需求？\n删除后不可恢复");
                    }
                }


            }
        });
        withdrawMenuDialog.setOnItemSelectListener(new ActionSheetDialog.OnItemSelectListener()
        {
            @Override
            public void selectItem(int position, String itemText)
            {
                if (withdrawMenuDialog.isShowing())
                {
                    withdrawMenuDialog.dismiss();
                }
                // This sheet maps two labels to separate confirmations; both need a recorded
                // selection.
                if (itemText.equals("删除"))
                {
                    if (selectedPosition != -1)
                        showDeleteConfirm("确认删除该条需求？\n删除后不可恢复");
                }
                else if (itemText.equals("撤销"))
                {
                    if (selectedPosition != -1)
                        showCancelConfirm("撤销后将不会收到该条需求的更新提醒和经纪人响应");
                }
            }
        });
    }



    private void initAdapter()
    {
        // The same list instance goes to the adapter here and to setDemands later, so clearing or
        // appending to it changes the rows.
        demands = new ArrayList<DemandListEntity>();
        adapter = new DemandListAdapter(this, demands, 0);
        listView.setAdapter(adapter);
    }

    private void loadDemands()
    {
        // Only the page index is sent. The shared demandCallback reads pageIndex again when the
        // response arrives, so it must not change while a request is pending.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("PageIndex", pageIndex);
        DemandApi.getDemandList(map, demandCallback);
    }

    @Override
    public void refresh(Object... args)
    {
        super.refresh(args);
        // args[0] is the flag and args[1] the row index, both parsed from their string forms.
        // Fewer than two args or a non-numeric value throws.
        int flag = Integer.parseInt(args[0].toString());
        int position = Integer.parseInt(args[1].toString());
        // 997: delete request, 999: withdraw request
        switch (flag)
        {
            // Other flags are ignored, and position -1 shows no dialog.
            case 997:
                selectedPosition = position;
                if (selectedPosition != -1)
                    showDeleteConfirm("确认删除该条需求？\n删除后不可恢复");
                break;
            case 999:
                selectedPosition = position;
                if (selectedPosition != -1)
                    showCancelConfirm("撤销后将不会收到该条需求的更新提醒和经纪人响应");
                break;
        }
    }

    /**
     * position is captured now, so the success handler updates the row at that index only if it
     * still holds the same demand when the response arrives.
     */
    private void withdrawDemand(final int concernId, final int position)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DemandId", concernId);
        DemandApi.revocationDemand(map, new StringObserver() {
            @Override
            public void onNext(String o) {
                handleCancelResult(o);
            }
            public void handleCancelResult(String json) {
                // After the fragment is detached, the response is dropped without touching views
                // or the list.
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                JsonResponse<String, String> response = gson.fromJson(json, new TypeToken<JsonResponse<String, String>>() {
                }.getType());
                // Only status 200 counts as success; any other status shows the server's Message
                // text.
                if (response.StatsCode == 200)
                {
                    if (position < demands.size() && demands.get(position).DemandId == concernId)
                        demands.get(position).IsActive = false;
                    adapter.notifyDataSetChanged();
                    IntentNavigator.showToast(getActivity(), "撤销成功");
                }
                else
                {
                    IntentNavigator.showToast(getActivity(), response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) {
                    return;
                }

                IntentNavigator.showToast(getActivity(), "撤销失败");
            }
        });
    }

    /**
     * position is captured when the request is sent, and the row at that index is removed once the
     * server confirms.
     */
    private void deleteDemand(int demandId, final int position)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DemandId", demandId);
        DemandApi.deleteDemandById(map, new StringObserver() {
            public void onNext(String o) {
                handleDeleteResult(o);
            }

            public void handleDeleteResult(String json) {
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                JsonResponse<String, String> response = gson.fromJson(json, new TypeToken<JsonResponse<String, String>>() {
                }.getType());
                if (response.StatsCode == 200) {
                    // If the list has shrunk below position while the request was pending, nothing
                    // is removed and no success toast appears.
                    if (demands.size() > position) {
                        demands.remove(position);
                        adapter.notifyDataSetChanged();
                        IntentNavigator.showToast(getActivity(), "删除成功");
                    }
                    // Deleting the last row reloads the first page, so handleDemandList shows
                    // either the empty view or any rows the server still has.
                    if (demands.isEmpty()) {
                        pageIndex = 0;
                        loadDemands();
                    }
                } else {
                    IntentNavigator.showToast(getActivity(), response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) {
                    return;
                }
                IntentNavigator.showToast(getActivity(), "删除失败");
            }
        });
    }

    private void showCancelConfirm(String message)
    {
        final CommonDialog dialog = new CommonDialog(getActivity()).setContent(message);
        dialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // selectedPosition is read when the button is pressed, not when the dialog opened.
                // For example, with 5 rows and selectedPosition 2, the third row's id is sent.
                withdrawDemand(demands.get(selectedPosition).DemandId, selectedPosition);
            }

            @Override
            public void clickCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void showDeleteConfirm(String message)
    {
        final CommonDialog dialog = new CommonDialog(getActivity()).setContent(message);
        dialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // As with withdraw, the index is read at confirmation time and must still be
                // inside demands.
                deleteDemand(demands.get(selectedPosition).DemandId, selectedPosition);
            }

            @Override
            public void clickCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // The first request waits 500 ms, and the flag flips only inside the delayed task.
            if (firstLoad)
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pageIndex = 0;
                        loadDemands();
                        firstLoad = false;
                    }
                }, 500);
        }
    }

    /**
     * One observer serves every page request, so each response is read against the current
     * pageIndex.
     */
    private StringObserver demandCallback = new StringObserver() {
        @Override
        public void onNext(String o) {
            handleDemandList(o);
        }

        public void handleDemandList(String json) {
            Logger2.e("dongdong getdemandlist", json);
            // Responses arriving after the fragment is detached are ignored.
            if (!isAdded()) {
                return;
            }

            // Any handled response hides the loading view and enables pull-to-refresh from then
            // on.
            loadingView.setVisibility(View.GONE);
            listView.setPullRefreshEnable(true);

            Gson gson = new Gson();
            JsonResponse<JsonDemandListEntity, String> response = gson.fromJson(json, new TypeToken<JsonResponse<JsonDemandListEntity, String>>() {
            }.getType());
            if (response.StatsCode == 200) {
                if (response.Data != null) {
                    // Page 0 replaces the list and chooses between the list and the empty view.
                    // Later pages only append, so an empty later page leaves the visible list
                    // unchanged.
                    if (pageIndex == 0) {
                        demands.clear();
                        demands.addAll(response.Data.List);

                        if (response.Data.List.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        demands.addAll(response.Data.List);
                    }
                    adapter.setDemands(demands);

                    // The load-more decision goes to refreshHandler, which compares the row count
                    // with the page size.
                    refreshHandler.sendEmptyMessage(1);
                } else {
                    // A null Data ends the refresh and stops paging, but pageIndex is kept.
                    listView.stopRefresh();
                    listView.setPullLoadEnable(false);
                }
            } else {
                listView.stopRefresh();
                // A failed later page steps the index back, e.g. from 2 to 1, so the next
                // load-more asks for page 2 again.
                if (pageIndex > 0) {
                    pageIndex--;
                    listView.stopLoadMore();
                }
                IntentNavigator.showToast(getActivity(), response.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }

            listView.stopRefresh();
            listView.setPullRefreshEnable(true);
            // After a first-page failure paging stays off. After a later-page failure the index
            // goes back one and load-more stays on for a retry.
            if (pageIndex == 0) {
                listView.setPullLoadEnable(false);
            } else {
                pageIndex--;
                listView.setPullLoadEnable(true);
                listView.stopLoadMore();
            }
            NetworkUtils.isNetworkAvailable(getActivity());
            // The loading view reappears in an error mode, and its button reloads from page 0
            // through the listener set in onCreateView.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setMode(37);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list observer is cancelled here; the withdraw and delete observers are separate
        // instances guarded by their own isAdded checks.
        demandCallback.cancel();
    }
}
