/*
 * Shows a paged article list for one project, with the source picked by the newOrSecond argument:
 * 0 loads community posts through CommunityApi into CommunityPostAdapter, and 1 loads tags and
 * articles through SecondHouseSourceApi into SearchWenZAdapter. refreshData resets the paging
 * counters and loadMoreData advances them, and both then call getData. Its callbacks pass the raw
 * JSON to handlerJsonResult, which replaces or appends adapter contents according to mIsRefresh,
 * switches load-more on or off and updates the empty view. For mode 1, view and comment counts are
 * fetched afterwards by ArticleViewCountLoader and written into the matching adapter entities
 * through mHandler. The fragment must be built with newInstance so that its arguments exist.
 */
package com.dortavel.dongdong.house.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SecondHouseSourceApi;
import com.dortavel.api.CommunityApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.HouseContainerActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.JsonCommunityContentEntity;
import com.dortavel.entity.search.ArticleViewCountEntity;
import com.dortavel.entity.search.SearchProjectEntity;
import com.dortavel.entity.search.SearchTagEntity;
import com.dortavel.entity.search.SearchWenZDataEntity;
import com.dortavel.entity.search.SearchWenZEntity;
import com.dortavel.module.circle.CommunityPostAdapter;
import com.dortavel.module.search.SearchWenZAdapter;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.GsonTypeHelper;
import com.dortavel.utils.search.ArticleViewCountLoader;
import com.dortavel.utils.house.LoadMoreScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 文章列表
 */

public class HouseWenZFragment extends BaseFragment implements HouseContainerActivity.IRefreshable {
    /**
     * Sent as TagId in mode 0 and as ProjectId in mode 1.
     */
    public static final String INTENT_PROJECT_ID = "projectId"; // 工程id
    /**
     * Only 0 and 1 are handled; any other value leaves the list without an adapter, and getData
     * then sends no request.
     */
    public static final String INTENT_NEW_SECOND = "newOrSecond"; // 新房或者二手房
    public static final String TAG = "SearchResultWenZFragment";

    /**
     * Kept across onCreateView calls, so the inflated list and its loaded data survive when the
     * view is requested again.
     */
    private View mRootView;

    private LinearLayout llyt_empty;
    private RecyclerView xrclv_content;

    private LoadMoreScrollListener mLoadMoreHelper;


    /**
     * Used only in mode 1; its items are mixed Objects: an optional tag list followed by articles.
     */
    private SearchWenZAdapter mAdapter = new SearchWenZAdapter();

    private int mProjectId; // 工程id, 上传数据用
    private int mNewSecond;

    /**
     * View-count results are posted here so adapter entities are changed and redrawn on this
     * handler's thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True makes the next successful response replace the adapter contents; false makes it append.
     */
    private boolean mIsRefresh = true;

    /**
     * Page number for mode 1; start below is the item offset for mode 0, stepped by 20. After two
     * load-mores, mPageIndex is 2 and start is 40.
     */
    private int mPageIndex;
    private int start = 0;

    private CommunityPostAdapter newAdapter;

    /**
     * Dispatches on the clicked item's type: articles and projects open their URL in the browser,
     * tags open the tag filter, and any other type is ignored.
     */
    private SearchWenZAdapter.OnItemClickListener mListener = new SearchWenZAdapter.OnItemClickListener() {
        @Override
        public void onClick(Object obj) {
            if (obj instanceof SearchWenZEntity) {
                SearchWenZEntity entity = (SearchWenZEntity) obj;
                IntentNavigator.startBrowser(HouseWenZFragment.this.getActivity(), entity.TargetUrl);
                return;
            }

            if (obj instanceof SearchTagEntity) {
                SearchTagEntity entity = (SearchTagEntity) obj;
                IntentNavigator.startTagFilter(HouseWenZFragment.this.getActivity(), entity.TagId, entity.TagType, entity.TagName);
                return;
            }

            if (obj instanceof SearchProjectEntity) {
                SearchProjectEntity entity = (SearchProjectEntity) obj;
                IntentNavigator.startBrowser(HouseWenZFragment.this.getActivity(), entity.DetailUrl);
            }
        }
    };

    private ArticleViewCountLoader mViewCountUtil;
    private ArticleViewCountLoader.ViewCountCallback mOnDataArrive = new ArticleViewCountLoader.ViewCountCallback() {
        @Override
        public void onSuccess(final ArticleViewCountEntity data) {
            // Only this check runs before posting; the posted runnable does not test isAdded
            // again.
            if (!HouseWenZFragment.this.isAdded())
                return;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // For each returned count, the adapter items are scanned for an article with
                    // the same TargetId; isDirty limits redraws to the case where at least one
                    // entity changed.
                    boolean isDirty = false;
                    if (data.List != null) {
                        List<Object> entities = mAdapter.getItems();
                        for (ArticleViewCountEntity.InnerEntity innerEntity : data.List) {
                            int aid = innerEntity.ArticleId;
                            for (Object entity : entities) {
                                if (entity instanceof SearchWenZEntity) {
                                    SearchWenZEntity wenz = (SearchWenZEntity) entity;
                                    // The break means only the first article with a given id is
                                    // updated.
                                    if (wenz.TargetId == aid) {
                                        wenz.ViewCount = innerEntity.ViewCount;
                                        wenz.Comments = innerEntity.Comments;
                                        isDirty = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (isDirty) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            if (!HouseWenZFragment.this.isAdded())
                return;

            IntentNavigator.showToast(HouseWenZFragment.this.getContext(), ex.getMessage());

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so the loader is created after the first
        // request has gone out; asyncGetArticleInfo only uses it once a response has arrived.
        mViewCountUtil = new ArticleViewCountLoader(mOnDataArrive, this.getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires everything; later calls detach the cached root from
        // its old parent, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_house_pager, container, false);

            initUI();
            initEvent();
            initData();
        } else {
            ViewGroup vg = (ViewGroup) mRootView.getParent();
            if (vg != null)
                vg.removeView(mRootView);
        }

        return mRootView;
    }

    private void initUI() {
        // 选择适配器前需要先读取启动参数
        ensureArguments();

        // Created in every mode, but it is attached to the list only when mNewSecond is 0.
        newAdapter = new CommunityPostAdapter(getActivity(), 0);

        llyt_empty = (LinearLayout) mRootView.findViewById(R.id.llyt_empty);
        xrclv_content = (RecyclerView) mRootView.findViewById(R.id.xrclv_content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        xrclv_content.setLayoutManager(layoutManager);

        llyt_empty.setEnabled(false);


        // Only the mode 1 adapter gets the click listener.
        if (mNewSecond == 0) {
            // 新房
            xrclv_content.setAdapter(newAdapter);
        } else if (mNewSecond == 1) {
            // 二手房
            xrclv_content.setAdapter(mAdapter);
            mAdapter.setItemClickListener(mListener);
        }
    }

    private void initEvent() {
        // Scrolling to the end triggers loadMoreData, which keeps the current mIsRefresh=false
        // path.
        mLoadMoreHelper = new LoadMoreScrollListener(xrclv_content, new LoadMoreScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView view, int lastVisiblePosition) {
                HouseWenZFragment.this.loadMoreData();
            }
        });
    }

    private void initData() {
        ensureArguments();

        TextView tvHint = (TextView) llyt_empty.findViewById(R.id.tv_empty_info);
        // The hint code is passed to EmptyTips as it stands.
        tvHint.setText(EmptyTips.getEmptyHint(40));

        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding view-count requests so their callback is not delivered after
        // destruction.
        if (mViewCountUtil != null) {
            mViewCountUtil.cancel();
        }
    }

    /**
     * Entry point for HouseContainerActivity's pull-to-refresh through IRefreshable.
     */
    @Override
    public void refresh() {
        refreshData();
    }

    private void refreshData() {

        mPageIndex = 0;
        start = 0;
        mIsRefresh = true;
        getData();
    }

    private void loadMoreData() {
        mIsRefresh = false;

        // Both counters advance together, whichever mode is active, so mode 0 moves by 20 items
        // and mode 1 by one page.
        mPageIndex++;
        start += 20;
        getData();
    }

    private void getData() {

        Logger2.debug(TAG, "mNewSecond:" + mNewSecond);

        if (mNewSecond == 0) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("Start", start);
            // CommunityId, SortType and TagType are fixed, and the project id goes in as the tag
            // id.
            params.put("CommunityId", 0);
            params.put("SortType", 0);
            params.put("TagId", mProjectId);
            params.put("TagType", 1);

            // 新房
            CommunityApi.getCommunityContent(new StringObserver() {
                @Override
                public void onNext(String s) {
                    Logger2.debug(TAG, s);
                    // The response may arrive after the fragment was detached, when getContext and
                    // the views can no longer be used.
                    if (!HouseWenZFragment.this.isAdded()) {
                        return;
                    }
                    handlerJsonResult(s);
                }

                @Override
                public void onError(Throwable e) {
                    if (!HouseWenZFragment.this.isAdded()) {
                        return;
                    }
                    // On failure the adapter keeps its contents; the empty view is recomputed, and
                    // resetViewState lets load-more fire again and stops the activity's refresh
                    // indicator.
                    updateEmptyView();
                    resetViewState();
                    NetworkUtils.showNetworkError(HouseWenZFragment.this.getContext());
                }

            }, params);
        } else if (mNewSecond == 1) {
            // 二手房
            HashMap<String, Object> params = new HashMap<>();
            // Mode 1 pages by PageIndex instead of an item offset.
            params.put("ProjectId", mProjectId);
            params.put("PageIndex", mPageIndex);

            Logger2.printObjects(TAG, params);

            SecondHouseSourceApi.getArticleList(new StringObserver() {
                @Override
                public void onNext(String s) {
                    Logger2.printJson(TAG, s);
                    if (!HouseWenZFragment.this.isAdded()) {
                        return;
                    }
                    handlerJsonResult(s);
                }

                @Override
                public void onError(Throwable e) {
                    if (!HouseWenZFragment.this.isAdded()) {
                        return;
                    }
                    updateEmptyView();
                    resetViewState();
                    NetworkUtils.showNetworkError(HouseWenZFragment.this.getContext());
                }
            }, params);
        }
    }

    private void ensureArguments() {
        Bundle args = getArguments();

        // Bundle.getInt returns 0 for a missing key, so a missing newOrSecond selects mode 0.
        mProjectId = args.getInt(INTENT_PROJECT_ID);
        mNewSecond = args.getInt(INTENT_NEW_SECOND);
    }

    /**
     * 批量获取查看和评论值
     */
    private void asyncGetArticleInfo(List<SearchWenZEntity> list) {
        // Only articles with TargetLinkType 3 have their ids requested, as strings; if none
        // qualify, an empty id list is still passed to the loader.
        if (list == null || list.isEmpty()) {
            return;
        }

        List<String> aids = new ArrayList<>();

        for (SearchWenZEntity entity : list) {
            if (entity.TargetLinkType == 3) {
                aids.add(entity.TargetId + "");
            }
        }

        mViewCountUtil.loadViewCounts(aids);
    }

    /**
     * 重置刷新浏览状态
     */
    private void resetViewState() {
        // Called at the start of every result and on every error, so the load-more guard and
        // refresh indicator are always released.
        mLoadMoreHelper.resetLoading();

        FragmentActivity act = getActivity();
        if (act instanceof HouseContainerActivity) {
            ((HouseContainerActivity) act).setRefresh(false);
        }
    }

    /**
     * The empty view reflects whichever adapter the current mode uses.
     */
    private void updateEmptyView() {
        if (mNewSecond == 0) {
            llyt_empty.setVisibility(newAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        } else if (mNewSecond == 1){
            llyt_empty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }

    }

    public static HouseWenZFragment newInstance(int projectId, int newOrSecond) {
        Bundle args = new Bundle();
        args.putInt(INTENT_PROJECT_ID, projectId);
        args.putInt(INTENT_NEW_SECOND, newOrSecond);

        HouseWenZFragment fragment = new HouseWenZFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 解析数据
     */
    private void handlerJsonResult(String result) {
        // Reset comes first, so it happens even when the result is then discarded.
        resetViewState();

        if (mNewSecond == 0) {

            // An empty body returns without touching the adapter or the empty view.
            if (StringUtils.isEmpty(result)) {
                return;
            }

            Gson gson = new Gson();
            Type type = new TypeToken<JsonResponse<JsonCommunityContentEntity, Object>>() {
            }.getType();

            JsonResponse<JsonCommunityContentEntity, Object> response = gson.fromJson(result, type);

            if (response.StatsCode == 200) {
                // 是否允许加载更多
                mLoadMoreHelper.setLoadMoreEnabled((response.Data.List.size() >= 20));

                // An empty page leaves the adapter as it is, on refresh as well as on load-more.
                if (response.Data.List.size() > 0) {
                    if (mIsRefresh) {
                        newAdapter.setEntities(response.Data.List);
                    } else {
                        newAdapter.appendEntities(response.Data.List);
                    }
                }
            } else {
                IntentNavigator.showToast(getContext(), response.Message);
            }

            updateEmptyView();


        } else if (mNewSecond == 1){
            // The anonymous subclass is what lets GsonTypeHelper capture the full generic response
            // type.
            GsonTypeHelper<JsonResponse<SearchWenZDataEntity, Object>> helper = new GsonTypeHelper<JsonResponse<SearchWenZDataEntity, Object>>() {};
            JsonResponse<SearchWenZDataEntity, Object> response = helper.deserialize(result);

            if (response.StatsCode == 200) {
                // Built as the whole tag list as one element, then each article: 3 tags and 10
                // articles give 11 items.
                List<Object> list = new ArrayList<>();

                SearchWenZDataEntity data = response.Data;
                if (data != null) {
                    // 标签信息
                    if (data.TagList != null && !data.TagList.isEmpty()) {
                        list.add(data.TagList);
                    }

                    if (data.ArticleList != null) {
                        list.addAll(data.ArticleList);

                        // Compared with the page size the server reports rather than a fixed 20: a
                        // Pagesize of 10 with 10 articles keeps load-more on.
                        if (data.ArticleList.size() < data.Pagesize) {
                            mLoadMoreHelper.setLoadMoreEnabled(false);
                        } else {
                            mLoadMoreHelper.setLoadMoreEnabled(true);
                        }

                        // Counts are requested only for this page's articles, after they are in
                        // the list that goes to the adapter.
                        asyncGetArticleInfo(data.ArticleList);
                    }

                }

                // On refresh the list replaces everything, even when it is empty; on load-more a
                // returned tag list is appended again with the articles.
                if (mIsRefresh) {
                    mAdapter.setItems(list);
                } else {
                    mAdapter.addItems(list);
                }

            } else {
                IntentNavigator.showToast(getContext(), response.Message);
            }

            updateEmptyView();
        }


    }
}
