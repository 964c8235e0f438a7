/*
 * Watches a RecyclerView's scrolls and calls the OnLoadMoreListener once when a list using a
 * LinearLayoutManager reaches its bottom. Further calls are held back until the owner calls
 * resetLoading or setLoadMoreEnabled.
 */
package com.dortavel.utils.house;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class LoadMoreScrollListener
{
    private final OnLoadMoreListener listener;

    private boolean loadingMore = false;
    private boolean loadMoreEnabled = true;

    public LoadMoreScrollListener(RecyclerView recyclerView, OnLoadMoreListener listener)
    {
        this.listener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager)
                {
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    int firstPos = lm.findFirstVisibleItemPosition();
                    int lastPos = lm.findLastVisibleItemPosition();
                    // Fires only when the last item is visible, the list can still scroll up and
                    // can no longer scroll down. A list too short to scroll therefore never fires.
                    if (lastPos == lm.getItemCount() - 1 && ViewCompat.canScrollVertically(recyclerView, -1) && !ViewCompat.canScrollVertically(recyclerView, 1))
                    {
                        if (LoadMoreScrollListener.this.listener != null && !loadingMore && loadMoreEnabled)
                        {
                            // Set before the callback so that scroll events during the load don't
                            // fire it again; the current item count is passed as totalItemCount.
                            loadingMore = true;
                            LoadMoreScrollListener.this.listener.onLoadMore(recyclerView, lm.getItemCount());
                        }
                    }
                }
            }
        });
    }

    public void resetLoading()
    {
        loadingMore = false;
    }

    public void setLoadMoreEnabled(boolean enabled)
    {
        loadMoreEnabled = enabled;
        // Changing the enabled flag also clears the in-progress flag, so loading can fire again.
        resetLoading();
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore(RecyclerView recyclerView, int totalItemCount);
    }
}
