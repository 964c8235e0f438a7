/*
 * Shows the praises of one group dynamic in a pull-to-refresh list, paging them from GroupApi2
 * into the praises list shared with GroupPraiseAdapter. onViewCreated stores the root view, runs
 * initViews and then loads page 0; the response callbacks depend on the views, adapter and handler
 * set up there. refreshList lets the caller either drop the current user's praise locally or
 * reload from the first page. Local removals shrink the list without a reload, so removedCount is
 * added back whenever the list size is compared with the pages requested.
 */
package com.dortavel.fragment.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi2;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupDynamicPraiseEntity;
import com.dortavel.entity.group.GroupJsonResponse;
import com.dortavel.module.group.GroupPraiseAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.HeaderViewPagerFragment;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DynamicDetailZanFragment extends HeaderViewPagerFragment
{
    private final String TAG = DynamicDetailZanFragment.class.getSimpleName();
    private PullToRefreshListView listView;
    private LoadingView emptyView;
    private View rootView;
    private int dynamicId;

    /**
     * Page 0 responses replace this list and later pages append to it; refreshList can also remove
     * one entry.
     */
    private ArrayList<GroupDynamicPraiseEntity> praises = new ArrayList<>();
    private GroupPraiseAdapter adapter;
    /**
     * The short-page test adds the praises removed locally to praises.size().
     */
    private int pageIndex = 0, pageSize = 20;
    /**
     * Praises removed locally since the last page-0 load; it is reset to 0 when page 0 replaces
     * the list.
     */
    private int removedCount = 0;
    private Handler handler;

    /**
     * 对外接口
     */

    public static DynamicDetailZanFragment newInstance(int DynamicId)
    {
        DynamicDetailZanFragment fragment = new DynamicDetailZanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("DynamicId", DynamicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            dynamicId = getArguments().getInt("DynamicId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dynamic_comment_zan, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // rootView must be set before initViews, which looks up the list and the empty view inside
        // it.
        this.rootView = view;
        initViews();
        pageIndex = 0;
        loadPraises(1);
    }

    /**
     * Type 2 removes the current user's praise in place; any other type reloads page 0.
     */
    public void refreshList(int type)
    {
        Logger2.log(TAG, "刷新");
        if (type == 2)//取消点赞
        {
            if (praises != null && praises.size() > 0)
                for (int i = 0; i < praises.size(); i++)
                {
                    // Ids are compared as strings, so the user id and GroupUserId match even if
                    // their numeric types differ; only the first match is removed.
                    if (String.valueOf(getUser().getUserId()).equals(String.valueOf(praises.get(i).GroupUserId)))
                    {
                        praises.remove(i);
                        // Counting the removal keeps the load-more test in step: with 20 loaded on
                        // page 0, removing one leaves 19 + 1 = 20, which is not below 20, so the
                        // next page can still be fetched.
                        removedCount++;
                        break;
                    }
                }
            adapter.setPraises(praises);
            // Unlike the load path, this empty check runs whatever page is currently loaded.
            if (praises.size() == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                emptyView.setMode(4);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            pageIndex = 0;
            loadPraises(1);
        }
    }

    private void initViews()
    {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_comment_zan);
        listView.setFootViewProhibitFlg(true);
        emptyView = (LoadingView) rootView.findViewById(R.id.view_empty);
        // Message 1 is posted after each successful load and decides whether load-more stays
        // enabled.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 1://刷新
                        // Example: with pageSize 20, pageIndex 1, 35 praises and none removed, 35
                        // < 40 holds and load-more is disabled.
                        if (praises.size() + removedCount < pageSize * (pageIndex + 1))
                        {
                            listView.setPullLoadEnable(false);
                        }
                        else
                        {
                            listView.setPullLoadEnable(true);
                        }
                        listView.stopRefresh();
                        break;
                }
            }
        };
        listView.setPullRefreshEnable(false);
        listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener()
        {
            @Override
            public void onRefresh()
            {
                pageIndex = 0;
                loadPraises(1);
            }

            @Override
            public void onLoadMore()
            {
                // A short last page ends paging, and pageIndex is not advanced.
                if (praises.size() + removedCount < pageSize * (pageIndex + 1))
                    return;
                // Advancing before the request makes any pending reply for the previous page fail
                // the page check and be dropped.
                pageIndex++;
                loadPraises(2);
            }
        });

        emptyView.setOnBtnClickListener(new LoadingView.OnBtnClickListener()
        {
            @Override
            public void btnClick(int mode)
            {
                if (mode == -1)
                {
                    if(!isAdded()) return;
                    createLoadingDialog(getActivity(), "加载中");
                    pageIndex = 0;
                    loadPraises(1);
                }
            }
        });

        // If the fragment is detached at this point, the adapter is never created or set.
        if(!isAdded()) return;
        adapter = new GroupPraiseAdapter(getActivity(), praises);
        listView.setAdapter(adapter);
    }

    /**
     * 加载点赞
     */
    private void loadPraises(int flg)
    {
        // The request is sent whether or not the fragment is attached; the callbacks check isAdded
        // themselves.
        final int requestPageIndex = pageIndex;
        GroupApi2.loadDynamicPraises(dynamicId, pageIndex, new StringObserver()
        {
            @Override
            public void onNext(String value)
            {
                this.handleResponse(value);
            }

            public void handleResponse(String json)
            {
                if(!isAdded()) return;
                // A response for a page other than the current one belongs to an older request.
                if (requestPageIndex != pageIndex) return;
                cancleLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JsonResponse<GroupJsonResponse<List<GroupDynamicPraiseEntity>>, String>>()
                {
                }.getType();
                JsonResponse<GroupJsonResponse<List<GroupDynamicPraiseEntity>>, String> data = gson.fromJson(json, type);
                if (data.StatsCode == 200)
                {
                    if (data.Data != null)
                    {
                        if (pageIndex == 0)
                        {
                            praises.clear();
                            // A fresh first page discards the record of local removals along with
                            // the old rows.
                            removedCount = 0;
                            praises.addAll(data.Data.List);
                        }
                        else
                        {
                            praises.addAll(data.Data.List);
                        }
                        adapter.setPraises(praises);
                    }
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    listView.stopRefresh();
                    listView.setPullLoadEnable(false);
                    if(!isAdded()) return;
                    IntentNavigator.showToast((Context) getActivity(), (Object) data.Message);
                }

                // 数据源为零的时候显示没有数据
                if (pageIndex == 0)
                {
                    // Mode 4 marks an empty praise list; only page-0 results switch the empty
                    // view.
                    if (praises.size() == 0)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        emptyView.setMode(4);
                    }
                    else
                    {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable e)
            {
                // cancleLoadingDialog runs before the isAdded check, so it is called even when the
                // fragment is detached.
                cancleLoadingDialog();
                if(!isAdded()) return;
                NetworkUtils.showNetworkError(getActivity());
                listView.stopRefresh();
                listView.setPullLoadEnable(false);
                if (pageIndex == 0)
                {
                    if (praises.size() == 0)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        // Failures use mode 6 rather than the no-data mode 4.
                        emptyView.setMode(6);
                    }
                    else
                    {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancel()
            {
                cancleLoadingDialog();
            }
        });
    }

    @Override
    public View getScrollableView()
    {
        return listView;
    }
}
