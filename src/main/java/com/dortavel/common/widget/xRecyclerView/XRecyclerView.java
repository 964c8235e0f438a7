/*
 * Adds pull-to-refresh and load-more to RecyclerView by wrapping the caller's adapter in
 * WrapAdapter. The wrapper puts one refresh header at position 0, then the added header views,
 * then the caller's items, then one footer. A data observer on the inner adapter shifts each
 * change by the header count and forwards it to the wrapper. Moving a finger down at the top grows
 * the header, and releasing it past full height sets refreshing and calls onRefresh. A scroll that
 * stops near the end shows the footer and calls onLoadMore. The caller ends each with
 * refreshComplete, loadMoreComplete or setNoMore, which clear the flags that block repeat
 * requests.
 */
package com.dortavel.common.widget.xRecyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with a pull-down refresh header and a load-more footer. The adapter set from
 * outside is wrapped so that the refresh header, the added header views and the footer sit
 * around its items; the loading listener hears when a refresh or a next page is wanted.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * The extra rows use view types at the bottom of the int range, apart from the usual small
     * types of an inner adapter; added header n (counting from 0) uses TYPE_HEADER_BASE + n.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 2;
    /**
     * The header grows by half the finger's move: a 20 px move adds 10 px.
     */
    private static final float DRAG_RATE = 2f;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /**
     * -1 means no touch is being tracked; onTouchEvent sets it back to -1 when a gesture ends.
     */
    private float lastY = -1;

    /**
     * Header views in order. Each has its own view type, so one view instance fills exactly one
     * row.
     */
    private final List<View> headerViews = new ArrayList<>();
    private RefreshHeader refreshHeader;
    private LoadingFooter footer;
    private View emptyView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Whole-data changes are passed on in full and can switch the empty view.
            wrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions shift by the header count: with two added headers, inner item 0 is
            // wrapper position 3.
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.headerCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are redrawn in full instead of translating both positions.
            wrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        footer = new LoadingFooter(context);
        // Stays hidden until a load starts or setNoMore(true) is called.
        footer.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Disabling hides the footer at once, and onScrollStateChanged then never asks for more.
        if (!enabled) {
            footer.setVisibility(GONE);
        }
    }

    public void disableLoadMore() {
        setLoadingMoreEnabled(false);
    }

    public void disableLoadingMore() {
        setLoadingMoreEnabled(false);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            // A new header shifts every later position, so the whole list is redrawn.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Shown instead of the list while the adapter has no items. */
    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    /** Shows the refresh header and asks the listener for fresh data. */
    public void refresh() {
        // Skipped while a refresh is running, so repeated calls send only one onRefresh.
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            refreshing = true;
            refreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            // Opens the header to its full height as if it had been pulled, then scrolls up so it
            // can be seen.
            refreshHeader.setVisibleHeight(refreshHeader.measuredHeight());
            scrollToPosition(0);
            loadingListener.onRefresh();
        }
    }

    public void beginRefresh() {
        refresh();
    }

    public void onRefresh() {
        refresh();
    }

    public void refreshComplete() {
        refreshing = false;
        refreshHeader.setState(RefreshHeader.STATE_NORMAL);
        refreshHeader.setVisibleHeight(0);
        // A refresh starts paging over, so the no-more state and its footer are cleared.
        setNoMore(false);
    }

    public void finishRefresh() {
        refreshComplete();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        // In the no-more state the footer stays visible with its end hint.
        if (!noMore) {
            footer.setVisibility(GONE);
        }
    }

    public void finishLoadMore() {
        loadMoreComplete();
    }

    /** With noMore the footer stays and tells that all pages are loaded. */
    public void setNoMore(boolean noMore) {
        // Also ends any running load, so the next idle scroll may ask again unless noMore is set.
        loadingMore = false;
        this.noMore = noMore;
        footer.setState(noMore ? LoadingFooter.STATE_NO_MORE : LoadingFooter.STATE_LOADING);
        footer.setVisibility(noMore ? VISIBLE : GONE);
    }

    public void setNoMore() {
        setNoMore(true);
    }

    public void setNoMoreData() {
        setNoMore(true);
    }

    public void noMoreLoading() {
        setNoMore(true);
    }

    public void showNoMore() {
        setNoMore(true);
    }

    public void reset() {
        // Returns everything to idle: no load or refresh flagged, footer hidden and header
        // collapsed.
        setNoMore(false);
        loadMoreComplete();
        refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer leaves the previous inner adapter so that adapter's changes no longer reach
        // the new wrapper.
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        // The observer is on the inner adapter, not the wrapper, so the caller's notify calls
        // arrive here and are shifted by the header count.
        adapter.registerAdapterDataObserver(dataObserver);
        updateEmptyView();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // In grids, header and footer rows take the full width, and item rows ask the lookup that
        // was set earlier, using the inner position.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // Read before it is replaced, so it is the earlier lookup, which knows nothing of the
            // header offset.
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter == null || !wrapAdapter.isItem(position)) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(position - wrapAdapter.headerCount());
                }
            });
        }
    }

    private void updateEmptyView() {
        if (emptyView == null || wrapAdapter == null) {
            return;
        }
        // Counts only the inner items, because the wrapper always holds at least the refresh
        // header and the footer.
        boolean empty = wrapAdapter.adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list and the empty view swap visibility, so only one of them is shown.
        setVisibility(empty ? GONE : VISIBLE);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Loads only once scrolling stops and no load, refresh or end state is active, so one page
        // is requested at a time.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || loadingMore || noMore || refreshing || wrapAdapter == null) {
            return;
        }
        LayoutManager layout = getLayoutManager();
        if (layout == null || layout.getChildCount() == 0) {
            return;
        }
        View last = layout.getChildAt(layout.getChildCount() - 1);
        // Triggers when the last attached child is the footer or the last item. The second test
        // needs at least one item: with no added headers and 3 items the count is 5, so positions
        // 3 or 4 trigger, while 0 items give a count of 2, which is not above 2.
        if (getChildAdapterPosition(last) >= wrapAdapter.getItemCount() - 2
                && wrapAdapter.getItemCount() > wrapAdapter.headerCount() + 1) {
            loadingMore = true;
            footer.setState(LoadingFooter.STATE_LOADING);
            footer.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event after a reset starts tracking from its own y.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down since the last event.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && !refreshing && atTop()) {
                    // At the top, pulling down grows the header by half the move and pushing up
                    // shrinks it.
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is open the move is not passed to super, so the list does
                    // not scroll at the same time.
                    if (refreshHeader.visibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and every other action end the gesture.
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && atTop()) {
                    // releaseAction holds the header at full height when it was pulled past it and
                    // collapses it otherwise; with no listener the refresh state is undone at
                    // once.
                    if (refreshHeader.releaseAction()) {
                        if (loadingListener != null) {
                            refreshing = true;
                            loadingListener.onRefresh();
                        } else {
                            refreshHeader.setState(RefreshHeader.STATE_NORMAL);
                            refreshHeader.setVisibleHeight(0);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // At the top means the header is attached and not scrolled off, and the first attached
        // child is wrapper position 0, the header's row.
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0
                && getChildAdapterPosition(getChildAt(0)) == 0;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Wraps the adapter from outside: refresh header, added headers, items, footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        int headerCount() {
            // The +1 counts the refresh header, which is always present.
            return headerViews.size() + 1;
        }

        boolean isItem(int position) {
            return position >= headerCount() && position < headerCount() + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // The last +1 is the footer row, which exists even while its view is hidden.
            return headerCount() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                // Position 1 maps to TYPE_HEADER_BASE and position 2 to TYPE_HEADER_BASE + 1,
                // matching the indexes in headerViews.
                return TYPE_HEADER_BASE + position - 1;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - headerCount());
        }

        @Override
        public long getItemId(int position) {
            // Header and footer rows report NO_ID.
            return isItem(position) ? adapter.getItemId(position - headerCount()) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // Each extra row reuses its single view. detach first removes it from any earlier
                // parent, such as a holder made before for the same type, because a view can have
                // only one parent.
                return new SimpleHolder(detach(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(detach(footer));
            }
            // Types outside the current header range go to the inner adapter.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new SimpleHolder(detach(headerViews.get(viewType - TYPE_HEADER_BASE)));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Extra rows need no binding, because their views are updated directly by this class.
            if (isItem(position)) {
                adapter.onBindViewHolder(holder, position - headerCount());
            }
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Views without layout params get full width and their own height so they lay out as
            // rows.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Pull-down header: its height follows the drag; past its full height a release refreshes. */
    private static class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE = 1;
        static final int STATE_REFRESHING = 2;

        private final LinearLayout content;
        private final ProgressBar progress;
        private final TextView hint;
        /**
         * Pulling past this height lets a release refresh, and the header holds this height while
         * refreshing.
         */
        private final int fullHeight;
        /**
         * -1 matches no state, so the first setState(STATE_NORMAL) in the constructor still sets
         * the text.
         */
        private int state = -1;

        RefreshHeader(Context context) {
            super(context);
            fullHeight = dp(context, 50);
            // The content sits at the bottom, so the hint appears just above the first row as the
            // header grows.
            setGravity(Gravity.BOTTOM);
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context);
            content.addView(progress, new LayoutParams(dp(context, 24), dp(context, 24)));
            hint = new TextView(context);
            hint.setPadding(dp(context, 8), 0, 0, 0);
            content.addView(hint);
            // A height of 0 starts the header collapsed; visibleHeight reads this same height.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        int measuredHeight() {
            return fullHeight;
        }

        int visibleHeight() {
            return content.getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            // Negative heights are clamped to 0, so pushing up past closed keeps it closed.
            lp.height = Math.max(0, height);
            content.setLayoutParams(lp);
        }

        void setState(int state) {
            // Repeated states return early, so many moves past full height set the text once.
            if (this.state == state) {
                return;
            }
            this.state = state;
            progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
            hint.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_RELEASE ? "释放立即刷新" : "下拉刷新");
        }

        void onMove(float delta) {
            // A closed header opens only on a downward move, and once open, upward moves shrink
            // it. At a density of 1 (50 px full height), a total pull of 120 px gives 60 px and
            // STATE_RELEASE.
            if (visibleHeight() > 0 || delta > 0) {
                setVisibleHeight(visibleHeight() + (int) delta);
                setState(visibleHeight() > fullHeight ? STATE_RELEASE : STATE_NORMAL);
            }
        }

        /** Returns true when the release starts a refresh. */
        boolean releaseAction() {
            // Strictly greater: a header pulled to exactly full height collapses.
            boolean refresh = visibleHeight() > fullHeight;
            if (refresh) {
                setState(STATE_REFRESHING);
                setVisibleHeight(fullHeight);
            } else {
                setVisibleHeight(0);
            }
            return refresh;
        }
    }

    /** Load-more footer: a spinner while loading, a hint once nothing more is left. */
    private static class LoadingFooter extends LinearLayout {
        static final int STATE_LOADING = 0;
        static final int STATE_NO_MORE = 1;

        private final ProgressBar progress;
        private final TextView hint;

        LoadingFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setMinimumHeight(dp(context, 44));
            progress = new ProgressBar(context);
            addView(progress, new LayoutParams(dp(context, 20), dp(context, 20)));
            hint = new TextView(context);
            hint.setPadding(dp(context, 8), 0, 0, 0);
            addView(hint);
            setState(STATE_LOADING);
        }

        void setState(int state) {
            // Any state other than STATE_LOADING shows the no-more hint.
            progress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            hint.setText(state == STATE_LOADING ? "正在加载..." : "没有更多了");
        }
    }
}
