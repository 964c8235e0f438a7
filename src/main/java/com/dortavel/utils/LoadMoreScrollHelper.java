/*
 * Adds pull-up loading to a RecyclerView. The constructor registers a scroll listener that calls
 * OnLoadMoreListener.onLoadMore once the list has been scrolled to its last item. The loading flag
 * blocks repeated calls until the owner calls finishLoad after its data arrives, and setEnabled
 * switches triggering off or on while also clearing loading.
 */
package com.dortavel.utils;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 为RecyclerView提供上拉加载更多
 */
public final class LoadMoreScrollHelper {

    public interface OnLoadMoreListener {
        void onLoadMore(RecyclerView recyclerView, int dataCount);
    }

    private boolean loading = false;
    private boolean enabled = true;
    private final OnLoadMoreListener listener;

    public LoadMoreScrollHelper(RecyclerView recyclerView, OnLoadMoreListener listener) {
        this.listener = listener;


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are
                // checked; any other layout manager never triggers a load.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int lastItemPos = linearLayoutManager.findLastVisibleItemPosition();
                    int itemCount = linearLayoutManager.getItemCount();
                    if(lastItemPos == itemCount -1){
                        // The list must be able to scroll up but not down, so a list too short to
                        // scroll never triggers: with all 10 items on screen,
                        // canScrollVertically(-1) is false.
                        if(ViewCompat.canScrollVertically(recyclerView, -1) && !ViewCompat.canScrollVertically(recyclerView, 1)){
                            if (LoadMoreScrollHelper.this.listener != null && !LoadMoreScrollHelper.this.loading && LoadMoreScrollHelper.this.enabled) {
                                LoadMoreScrollHelper.this.loading = true;
                                // dataCount is the layout manager's item count at trigger time,
                                // for example 20 when item 19 is the last one visible.
                                LoadMoreScrollHelper.this.listener.onLoadMore(recyclerView, itemCount);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载完成
     */
    public void finishLoad() {
        this.loading = false;
    }


    /**
     * 设置是否允许加载更多
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        finishLoad();
    }
}
