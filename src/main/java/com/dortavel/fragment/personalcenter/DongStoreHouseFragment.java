/*
 * Shows a paged two-column grid fetched through HouseSourceApi.getDongSourceListByAgent, using the
 * user id and source type passed in the arguments. initViews runs once per kept root view: it
 * wires the list, the adapter and the load-more helper, then starts the first request. Every
 * request shares pageIndex and the one responseCallback. Page 0 replaces the adapter data, later
 * pages append, and a failed page is rolled back. The LoadingView shows the empty or API-error
 * state whenever the adapter holds nothing, and its button, like refresh, restarts at page 0.
 */
package com.dortavel.fragment.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.StoreHouseEntity;
import com.dortavel.module.userinfo.StoreHouseListAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LoadMoreScrollHelper;
import com.dortavel.widget.LoadingView;

/**
 * Description: 仓库房源
 */
public class DongStoreHouseFragment extends BaseFragment
{
    /**
     * Both views are assigned by ButterKnife.bind in onCreateView and set back to null by unbind
     * in onDestroy.
     */
    @BindView(R.id.rcly_list)
    RecyclerView rcly_list;
    @BindView(R.id.pro_view)
    LoadingView pro_view;
    /**
     * Kept for the fragment's whole life, so the layout is inflated, bound and loaded only on the
     * first onCreateView.
     */
    private View rootView;
    private Unbinder unbinder;

    private StoreHouseListAdapter adapter;

    private int userId;
    private int sourceType;
    /**
     * Starts at 20 and is replaced by the server's PageSize on each successful response. It
     * decides whether load more stays on.
     */
    private int pageSize = 20;
    /**
     * Zero-based page sent to the server. At 0 the response replaces the list; any higher value
     * appends to it.
     */
    private int pageIndex = 0;

    private LoadMoreScrollHelper scrollHelper;

    public static DongStoreHouseFragment newInstance(int userId, int sourceType)
    {
        // The values travel in the arguments Bundle, which the platform restores when it recreates
        // the fragment, so onCreate reads them from there.
        DongStoreHouseFragment fragment = new DongStoreHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userId);
        bundle.putInt("SourceType", sourceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            userId = getArguments().getInt("UserId", 0);
            // Missing keys fall back to userId 0 and sourceType 1. With no arguments at all, both
            // keep the int default 0.
            sourceType = getArguments().getInt("SourceType", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_dong_store_house, container, false);
            unbinder = ButterKnife.bind(this, rootView);

            initViews();
        }
        else
        {
            // A kept root may still sit in its old parent and cannot be added to a new container
            // until detached. Only the root is removed from that parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews()
    {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        rcly_list.setLayoutManager(manager);
        adapter = new StoreHouseListAdapter();
        rcly_list.setAdapter(adapter);

        scrollHelper = new LoadMoreScrollHelper(rcly_list, new LoadMoreScrollHelper.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RecyclerView recyclerView, int lastItemPosition)
            {
                // The index is advanced before the request, and onError steps it back so the
                // failed page is asked for again next time.
                pageIndex++;
                requestData();
            }
        });

        pro_view.setOnBtnClickListener(new LoadingView.OnBtnClickListener()
        {
            @Override
            public void btnClick(int loadtype)
            {
                // A tap on the loading view's button always starts over at page 0, so the next
                // success replaces the list.
                pageIndex = 0;
                requestData();
            }
        });

        requestData();
    }

    private void requestData()
    {
        HouseSourceApi.getDongSourceListByAgent(sourceType, userId, pageIndex, 0, responseCallback);
    }

    /**
     * One observer serves every request of this fragment and is cancelled in onDestroy. onNext
     * only forwards the raw string to handleResponse.
     */
    private StringObserver responseCallback = new StringObserver()
    {

        @Override
        public void onError(Throwable tr)
        {
            // A reply can arrive after the fragment has left its activity. In that case the view
            // updates and getActivity calls are skipped.
            if (!isAdded())
            {
                return;
            }

            // Example: load more raised pageIndex from 2 to 3 and the call fails, so it goes back
            // to 2. A failed page 0 stays at 0.
            if (pageIndex > 0)
            {
                pageIndex--;
            }
            scrollHelper.finishLoad();

            updateEmptyState();
            NetworkUtils.showNetworkError(getActivity());
        }

        @Override
        public void onNext(String s)
        {
            handleResponse(s);
        }
    };

    private void handleResponse(String rawData)
    {
        if (!isAdded())
        {
            return;
        }

        Gson gson = new Gson();
        JsonResponse<StoreHouseEntity, Object> entity = gson.fromJson(rawData,
                new TypeToken<JsonResponse<StoreHouseEntity, Object>>()
                {
                }.getType());
        // Only StatsCode 200 counts as success. Any other code keeps the current items and shows
        // the server Message as a toast.
        int statsCode = entity.StatsCode;
        if (statsCode == 200)
        {
            pageSize = entity.Data.PageSize;
            if (pageIndex == 0)
            {
                adapter.setData(entity.Data.List);
            }
            else
            {
                adapter.appendData(entity.Data.List);
            }

            // A short page ends paging. For example, PageSize 20 with 12 items disables load more.
            // A full page of 20 turns it back on and finishes the current load.
            if (pageSize > entity.Data.List.size())
            {
                scrollHelper.setEnabled(false);
            }
            else
            {
                scrollHelper.setEnabled(true);
                scrollHelper.finishLoad();
            }

            updateEmptyState();
        }
        else
        {
            IntentNavigator.showToast(getActivity(), entity.Message);
            scrollHelper.finishLoad();

            // The API error is shown in the loading view only when nothing is listed. Otherwise
            // that view is hidden and the old items stay.
            if (adapter.getDatas().size() == 0)
            {
                pro_view.setVisibility(View.VISIBLE);
                pro_view.setApiError(entity.Message);
            }
            else
            {
                pro_view.setVisibility(View.GONE);
            }
        }
    }

    public void updateEmptyState()
    {
        // An empty adapter shows the loading view in mode 0; any data hides it.
        if (adapter.getDatas().size() == 0)
        {
            pro_view.setVisibility(View.VISIBLE);
            pro_view.setMode(0);
        }
        else
        {
            pro_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // unbinder is set only in onCreateView, so it is null when no view was ever created.
        if (unbinder != null)
        {
            unbinder.unbind();
        }
        responseCallback.cancel();
    }

    @Override
    public void refresh(Object... obj)
    {
        super.refresh(obj);
        // Restarts paging at 0 so the fetched page replaces the current list.
        pageIndex = 0;
        requestData();
    }

}
