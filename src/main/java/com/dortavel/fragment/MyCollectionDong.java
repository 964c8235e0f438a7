/*
 * Shows a paged list of the user's collected circle posts, 20 per request, with load-more but no
 * pull-down refresh. loadData sends pageIndex, pageSize and houseType. The response listener
 * clears the list on page 0, appends each page and turns load-more off once a page comes back
 * short. Failures roll pageIndex back so the next load-more requests the same page again. onResume
 * drops the post held in AppContext.currentCircle when that post is no longer collected.
 */
package com.dortavel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.DongCircleDetailsActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.ApiRequest;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectionDong extends BaseFragment
{
    CircleListAdapter adapter;
    ArrayList<DongDongCircleEntity> collectionList = new ArrayList<DongDongCircleEntity>();

    View emptyView;
    PullToRefreshListView listView;
    int pageIndex;
    private final int pageSize = 20;
    private int houseType;

    boolean pullEnabled = true;

    public UserPhotoUtil dataLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_hirehouse, null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Handles a post opened from this list that was un-collected elsewhere; List.remove drops
        // the first entry equal to it.
        if (AppContext.currentCircle != null && !AppContext.currentCircle.IsCollect && collectionList != null)
        {
            collectionList.remove(AppContext.currentCircle);
            // Cleared so the removal happens only once.
            AppContext.currentCircle = null;
            if (collectionList == null || collectionList.isEmpty())
            {
                // An emptied list is fetched again from the current pageIndex; otherwise the
                // adapter is given the shortened list.
                loadData();
            }
            else
            {
                adapter.setList(collectionList);
            }
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels requests under the same code that loadData uses.
        ApiRequest.cancel(835);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Loads page 0 as soon as the view exists; pageIndex starts at 0.
        loadData();
    }

    private void initViews(View view)
    {
        listView = (PullToRefreshListView) view.findViewById(R.id.plv_list);
        emptyView = view.findViewById(R.id.llyt_empty);

        listView.setmListViewListener(refreshListener);
        listView.setPullRefreshEnable(false);
        dataLoader = new UserPhotoUtil(getActivity(), loaderListener);
        adapter = new CircleListAdapter(this, collectionList, dataLoader);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                DongDongCircleEntity item = (DongDongCircleEntity) parent.getItemAtPosition(position);
                if (item != null)
                {
                    Intent intent = new Intent(getActivity(), DongCircleDetailsActivity.class);
                    intent.putExtra("CircleId", item.CircleId);
                    intent.putExtra("IsZan", item.IsZan);
                    intent.putExtra("ZanCount", item.ZanCount);
                    intent.putExtra("IsCollect", item.IsCollect);
                    intent.putExtra("CollectCount", item.CollectCount);
                    startActivity(intent);
                }
            }
        });

        adapter.setAdapterListener(adapterListener);

    }

    private CircleListAdapter.CircleAdapterListener adapterListener = new CircleListAdapter.CircleAdapterListener()
    {
        @Override
        public void onItemDelete()
        {
            // A delete from the adapter reloads from the first page; the response then clears the
            // list before adding.
            pageIndex = 0;
            loadData();
        }
    };

    private UserPhotoUtil.UserPhotoListener loaderListener = new UserPhotoUtil.UserPhotoListener()
    {

        @Override
        public void onImgComplete(Bitmap bitmap, String tag)
        {
            // The avatar is found by its tag, so rows no longer on screen are skipped.
            ImageView avatarView = (ImageView) listView.findViewWithTag(tag);
            if (avatarView != null)
            {
                if (bitmap != null)
                {
                    avatarView.setImageBitmap(bitmap);
                }
                else
                {
                    avatarView.setImageResource(R.drawable.userphoto_default_small);
                }
            }

        }

        @Override
        public void onImgComplete(Bitmap drawable)
        {
        }
    };

    final void loadData()
    {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("PageIndex", pageIndex);
        args.put("PageSize", pageSize);
        args.put("HouseType", houseType);
        // Skips the request when the fragment has no activity.
        if (getActivity() != null)
            ApiRequest.request(getActivity(), 835, args, requestListener, false);
    }

    private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener()
    {

        @Override
        public void onRefresh()
        {
            pageIndex = 0;
            loadData();
        }

        @Override
        public void onLoadMore()
        {
            // The index is raised before the request; the failure paths lower it again.
            pageIndex++;
            loadData();
        }
    };

    private RequestListener requestListener = new RequestListener()
    {

        @Override
        public void onComplete(final String response, int method)
        {
            JsonResponse<List<DongDongCircleEntity>, Object> jResponse = new Gson().fromJson(response, new TypeToken<JsonResponse<List<DongDongCircleEntity>, Object>>()
            {
            }.getType());
            if (jResponse.StatsCode == 200 && jResponse.Data != null)
            {
                // A page shorter than pageSize means no more data: 13 results turn load-more off,
                // while a full 20 keeps it on.
                if (jResponse.Data.size() < pageSize)
                {
                    listView.setPullLoadEnable(false);
                }
                else
                {
                    listView.setPullLoadEnable(true);
                }
                // Page 0 replaces the list, and later pages add to it.
                if (pageIndex == 0)
                {
                    collectionList.clear();
                }
                collectionList.addAll(jResponse.Data);
                adapter.setList(collectionList);
            }
            else
            {
                // Rolls back a failed load-more so the same page is requested next time; page 0
                // stays at 0.
                if (pageIndex > 0)
                {
                    pageIndex--;
                }
                ToastUtil.show((Context) getActivity(), jResponse.Message);
            }
            finishRefresh();

        }

        @Override
        public void onException(BaseException e, int method)
        {
            // A failed first page shows the empty view, and a failed later page is rolled back.
            if (pageIndex == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                pageIndex--;
            finishRefresh();

        }
    };

    /**
     * Stops both loading indicators whatever the outcome, so the list never stays in a loading
     * state.
     */
    final void finishRefresh()
    {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

}
