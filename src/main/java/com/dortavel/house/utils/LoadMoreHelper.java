package com.dortavel.house.utils;

import android.support.v7.widget.RecyclerView;

import com.dortavel.utils.house.LoadMoreScrollListener;

/**
 * Asks for the next page when a list is scrolled to its bottom, one page at a time: after a load
 * the caller calls complete, and setHasMore(false) stops it at the last page.
 */
public class LoadMoreHelper {
    private final LoadMoreScrollListener listener;
    private boolean hasMore = true;
    private boolean enabled = true;

    public LoadMoreHelper(RecyclerView recyclerView, final Callback callback) {
        listener = new LoadMoreScrollListener(recyclerView, new LoadMoreScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView, int totalItemCount) {
                callback.onLoadMore();
            }
        });
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        listener.setLoadMoreEnabled(this.hasMore && this.enabled);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        listener.setLoadMoreEnabled(this.hasMore && this.enabled);
    }

    public void complete() {
        listener.resetLoading();
    }

    public void finishLoad() {
        listener.resetLoading();
    }

    public interface Callback {
        void onLoadMore();
    }
}
