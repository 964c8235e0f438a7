/*
 * Shows one category's article list in a pull-to-refresh, load-more list and keeps it filled from
 * ArticleApi. The list gestures, the retry button and the first-visible check in onResume all go
 * through loadData, which uses the loading flag so only one request runs at a time. Its callback
 * stops the spinner, parses the page in handleResponse, then updates the empty view. Each page
 * also starts a view-count request, whose result comes back through viewCountCallback and the
 * handler and is patched into the adapter's items. The shared fields page and refreshing decide
 * which page is requested and whether results replace or extend the list.
 */
package com.dortavel.fragment.toutiao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.dortavel.api.ArticleApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.search.ArticleViewCountEntity;
import com.dortavel.entity.search.SearchWenZEntity;
import com.dortavel.entity.toutiao.ToutiaoDataEntity;
import com.dortavel.module.search.SearchWenZAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.cache.ArticleLinkRouter;
import com.dortavel.utils.cache.SearchHistoryCache;
import com.dortavel.utils.search.ArticleViewCountLoader;
import com.dortavel.utils.GsonTypeHelper;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoPagerFragment extends BaseFragment {
    /**
     * Inflated once and kept, so the views, adapter and loaded items survive when onCreateView is
     * called again.
     */
    private View rootView;
    private XRecyclerView recyclerView;
    private LoadingView loadingView;

    private int categoryId;
    /**
     * Zero-based page index sent with each request: reset to 0 on refresh, raised before a
     * load-more, and lowered again if that load-more fails.
     */
    private int page;
    /**
     * True while a request is in flight; loadData returns at once while it is set.
     */
    private boolean loading;
    private SearchWenZAdapter adapter = new SearchWenZAdapter();
    /**
     * Chooses whether the next result replaces the adapter's items or is appended, and which
     * spinner finishLoading stops; it starts true, so the first load replaces.
     */
    private boolean refreshing = true;
    /**
     * Set once a load has left the list empty, after which onResume stops loading on its own.
     * Nothing in this class clears it, so from then on only a refresh gesture or the retry button
     * reloads.
     */
    private boolean emptyShown = false;
    private ArticleViewCountLoader viewCountLoader;
    /**
     * The empty braces create an anonymous subclass, so the full generic response type is still
     * known at runtime when the body is deserialized.
     */
    private GsonTypeHelper<JsonResponse<ToutiaoDataEntity, Object>> responseParser =
            new GsonTypeHelper<JsonResponse<ToutiaoDataEntity, Object>>() {
            };
    private SearchHistoryCache historyManager;
    private int tabIndex;

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // A refresh always restarts at page 0; loadData gets true only when the list is still
            // empty.
            refreshing = true;
            page = 0;
            ToutiaoPagerFragment.this.loadData(adapter.getItemCount() == 0);
        }

        @Override
        public void onLoadMore() {
            // A load-more that arrives during a request only closes the footer spinner and leaves
            // page unchanged, so no page is skipped.
            if (loading) {
                recyclerView.loadMoreComplete();
                return;
            }
            refreshing = false;
            page++;
            loadData(false);
        }
    };

    private SearchWenZAdapter.OnItemClickListener itemClickListener = new SearchWenZAdapter.OnItemClickListener() {
        @Override
        public void onClick(Object item) {
            if (item instanceof SearchWenZEntity) {
                SearchWenZEntity entity = (SearchWenZEntity) item;
                ArticleLinkRouter.navigate(getActivity(), entity);
                // After navigating, the item's TargetId is passed to moveToFront and every row is
                // redrawn.
                historyManager.moveToFront(entity.TargetId);
                adapter.notifyDataSetChanged();
            }
        }
    };

    private ArticleViewCountLoader.ViewCountCallback viewCountCallback = new ArticleViewCountLoader.ViewCountCallback() {
        @Override
        public void onSuccess(ArticleViewCountEntity obj) {
            // The callback can arrive after the fragment is detached, and then it does nothing.
            // Results are posted to the handler, which runs on the Looper of the thread that
            // constructed this fragment.
            if (!isAdded()) return;
            // A new Message has what 0, the only value handleMessage acts on.
            Message msg = new Message();
            msg.obj = obj;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(Exception e) {
            if (!isAdded()) return;
            // On failure the error text is shown and the current spinner is stopped; the items are
            // left as they are.
            IntentNavigator.showToast(getContext(), (Object) e.getMessage());
            finishLoading();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and initialises the views and data. Later calls
        // return the same view after removing it from its old parent, because a view can have only
        // one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_wenz, container, false);
            initViews();
            initData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a statistics event keyed by the category name followed by its id each time the page
        // becomes visible. It then runs the onResume check, so a page that has just become visible
        // can start its first load.
        if (isVisibleToUser && isAdded()) {
            StatService.onEvent(getActivity(), "1118", getArguments().getString("categoryName") + getArguments().getInt("categoryId"), 1);
        }
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only for an attached, visible page whose view exists, whose list is empty and that
        // has not yet shown an empty result. For example, a swipe to a tab that was never loaded
        // passes, but a tab that already came back empty does not.
        if (isAdded() && getUserVisibleHint() && rootView != null && adapter.getItemCount() == 0 && !emptyShown) {
            loadData(adapter.getItemCount() == 0);
        }
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_wenz_result);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadview_empty);
        loadingView.setMode(32);
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(loadingListener);
        // The list stays hidden behind the loading view until updateEmptyState runs after the
        // first response.
        recyclerView.setVisibility(View.GONE);
        adapter.setItemClickListener(itemClickListener);
        // One span, so the items are laid out in a single column.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isAdded()) return;
                FragmentActivity activity = getActivity();
                if (activity instanceof HomeActivity) {
                    // An idle list shows the HomeActivity panel and a dragged list hides it; the
                    // settling state leaves it unchanged.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ((HomeActivity) activity).isShowIdeaBankRootView(true);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        ((HomeActivity) activity).isShowIdeaBankRootView(false);
                    }
                }
            }
        });
        loadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int status) {
                // The button always retries with a full refresh, whatever status it reports.
                loadingListener.onRefresh();
            }
        });
    }

    private void initData() {
        historyManager = SearchHistoryCache.getInstance(getContext());
        viewCountLoader = new ArticleViewCountLoader(viewCountCallback, getContext());
        Bundle bundle = getArguments();
        // getInt gives 0 when categoryId is absent, and tabIndex falls back to -1 when no index is
        // given.
        categoryId = bundle.getInt("categoryId");
        tabIndex = bundle.getInt("index", -1);
    }

    private void loadData(boolean isRefresh) {
        // Returns without a request while one is running; the callbacks below clear the flag.
        if (loading) return;
        loading = true;
        ArticleApi.getArticleList(categoryId, page, isRefresh, new StringObserver() {
            @Override
            public void onCancel() {
                loading = false;
                finishLoading();
            }

            @Override
            public void onNext(String o) {
                // onNext hands the body to onResponse.
                onResponse(o);
            }

            public void onResponse(String response) {
                // Nothing is handled once the fragment is detached, because the view and context
                // calls below need it attached. The steps run in order: clear the flag, stop the
                // spinner, apply the data, then set visibility from the new item count.
                if (!isAdded()) return;
                loading = false;
                finishLoading();
                handleResponse(response);
                updateEmptyState();
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) return;
                loading = false;
                // Undoes the increment from onLoadMore, so a retry asks for the same page. For
                // example, a failed load of page 3 goes back to 2, and the next load-more asks for
                // 3 again.
                if (!refreshing && page > 0) {
                    page--;
                }
                loadingView.setMode(-1);
                NetworkUtils.showNetError(getContext());
                finishLoading();
                updateEmptyState();
            }
        });
    }

    private void finishLoading() {
        // Stops whichever spinner the current request started, chosen by refreshing.
        if (refreshing) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Copies the adapter's items, then, for each count entry, sets ViewCount and Comments
            // on the first SearchWenZEntity with a matching TargetId. These are the same objects
            // the adapter holds, so they change in place. setItems runs only if at least one entry
            // matched. For example, counts for ids 7 and 9, with only 7 in the list, update item 7
            // and refresh once.
            if (msg.what == 0) {
                ArticleViewCountEntity entity = (ArticleViewCountEntity) msg.obj;
                boolean hasUpdate = false;
                List<ArticleViewCountEntity.InnerEntity> countList = entity.List;
                List<Object> items = new ArrayList<>();
                if (countList != null) {
                    items.addAll(adapter.getItems());
                    for (ArticleViewCountEntity.InnerEntity viewCount : countList) {
                        int id = viewCount.ArticleId;
                        for (Object object : items) {
                            if (object instanceof SearchWenZEntity) {
                                if (((SearchWenZEntity) object).TargetId == id) {
                                    ((SearchWenZEntity) object).ViewCount = viewCount.ViewCount;
                                    ((SearchWenZEntity) object).Comments = viewCount.Comments;
                                    hasUpdate = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (hasUpdate) {
                    adapter.setItems(items);
                }
            }
        }
    };

    private void loadViewCounts(List<SearchWenZEntity> info) {
        // Only entries whose TargetLinkType is 3 are requested, sent as string ids; the list can
        // be empty if none match.
        if (info == null || info.isEmpty()) return;
        List<String> ids = new ArrayList<>();
        for (SearchWenZEntity item : info) {
            if (item.TargetLinkType == 3) {
                ids.add(item.TargetId + "");
            }
        }
        viewCountLoader.loadViewCounts(ids);
    }

    private void handleResponse(String response) {
        JsonResponse<ToutiaoDataEntity, Object> jsonResponse = responseParser.deserialize(response);
        if (jsonResponse.StatsCode == 200) {
            List<Object> items = new ArrayList<>();
            ToutiaoDataEntity dataEntity = jsonResponse.Data;
            // A null Data or List gives an empty page. A refresh then clears the list, a load-more
            // adds nothing, and the paging footer stays as it was.
            if (dataEntity != null && dataEntity.List != null) {
                items.addAll(dataEntity.List);
                // A page shorter than PageSize ends paging. For example, 7 items with PageSize 10
                // show the no-more footer, while 10 of 10 keep load-more on.
                if (dataEntity.List.size() < dataEntity.PageSize) {
                    recyclerView.showNoMore();
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                }
                loadViewCounts(dataEntity.List);
            }
            if (refreshing) {
                adapter.setItems(items);
            } else {
                adapter.addItems(items);
            }
            loadingView.setMode(6);
        } else {
            // Any other status keeps the current items and shows the server's Message.
            loadingView.setMode(-1);
            IntentNavigator.showToast(getContext(), (Object) jsonResponse.Message);
        }
    }

    private void updateEmptyState() {
        // The list is made visible in both cases. With no items the loading view is shown too, and
        // emptyShown stops further automatic loads.
        if (adapter.getItemCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyShown = true;
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
