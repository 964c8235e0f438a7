/*
 * ListView with pull-down refresh and pull-up load-more: onTouchEvent turns vertical drags, damped
 * by 1.8, into header height or footer bottom margin, and on release either starts a refresh or
 * hands the snap-back to a Scroller that computeScroll replays frame by frame. It registers itself
 * as the real scroll listener, forwards both scroll callbacks to the one set from outside, and
 * caches totalItemCount from onScroll for its bottom checks. Refresh and load-more go to a
 * RefreshLoadListener, and the refreshing and loadingMore flags stay set until stopRefresh,
 * stopLoadMore or stopLoading clears them.
 */
package com.dortavel.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dortavel.dongdong.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private int scrollMode; // current scroller handle 0-header 1-footer
    private boolean pullRefreshEnabled = true;  // enable pull refresh
    private boolean refreshing = false;         // is refreshing
    private boolean pullLoadEnabled;            // pull load more
    private boolean loadingMore;                // is loading more

    private float downY;
    /**
     * -1 in lastY and downY means no gesture is in progress; onTouchEvent seeds them from the
     * first event it sees.
     */
    private float lastY = -1;
    /**
     * Refresh threshold: the header content's height, measured once after the first layout.
     */
    private int headerHeight;
    private int totalItemCount;                 // 列表中item的数量
    
    public PullToRefreshFooter footer;          // footer view
    private PullToRefreshHeader header;         // header view
    private RelativeLayout headerContent;       // header conatiner 记录下拉刷新容器的高度
    private RefreshLoadListener loadListener; // pull refresh and load more listener
    private Scroller scroller;                  // animates header and footer back
    private OnScrollListener scrollListener;    // scroll listener set from outside

    private boolean footerAdded = false;
    private boolean footViewProhibited = false;

    /**
     * Removes itself after the first layout so later header size changes from dragging don't
     * overwrite the threshold.
     */
    private ViewTreeObserver.OnGlobalLayoutListener headerLayoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            headerHeight = headerContent.getHeight();
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    };

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * set up scroller, header and footer
     * @param context
     */
    private void init(Context context) {
        // setOnScrollListener is overridden to only store the outside listener, so super's version
        // is called below to register this list as the actual listener.
        scroller = new Scroller(context, new DecelerateInterpolator());
        // receive scroll events here and forward them
        super.setOnScrollListener(this);

        // header instance
        header = new PullToRefreshHeader(context);
        headerContent = (RelativeLayout)header.findViewById(R.id.pulltorefresh_header_content);
        addHeaderView(header);

        // footer
        footer = new PullToRefreshFooter(context);

        // The footer created above is added later, in setAdapter.
        header.getViewTreeObserver().addOnGlobalLayoutListener(headerLayoutListener);

        // cache
        setScrollingCacheEnabled(false);
        setAnimationCacheEnabled(false);
    }

    public void removeLayoutListener(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            this.header.getViewTreeObserver().removeOnGlobalLayoutListener(headerLayoutListener);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            // The flag keeps repeated setAdapter calls from adding the footer twice; adding it
            // before super.setAdapter makes the adapter set there include it.
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    /**
     * pull refresh enable or disable
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // INVISIBLE keeps the header's space; it can still be dragged, but no refresh starts
            // while disabled.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * pull load more enable or disable
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hideContent();
            footer.setOnClickListener(null);
        } else {
            // Enabling resets loadingMore and the footer to idle, and a tap on the footer also
            // starts a load.
            loadingMore = false;
            footer.showContent();
            footer.setState(0);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * stop refresh after refresh complete
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeader();
        }
    }

    /**
     * stop load more after load complete
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.setState(0);
            footer.showLoadComplete();
        }
    }

    /**
     * stop refresh and load more after either completes
     */
    public void stopLoading() {
        stopRefresh();
        stopLoadMore();
    }

    private void notifyScrolling() {
        // Only listeners implementing ScrollAttachListener get onAttach; plain ones get only the
        // forwarded scroll calls.
        if (scrollListener instanceof ScrollAttachListener) {
            ((ScrollAttachListener)scrollListener).onAttach(this);
        }
    }

    private void moveHeader(float delta) {
        // Adds the drag to the current height: with headerHeight 120 and 100 px showing, a 45 px
        // finger move adds 25 px, giving 125 and the ready state.
        header.setVisiableHeight((int) delta + header.getVisiableHeight());

        if (pullRefreshEnabled && !refreshing) {
            if (header.getVisiableHeight() > headerHeight) {
                header.setState(PullToRefreshHeader.STATE_READY);
            } else {
                header.setState(PullToRefreshHeader.STATE_NORMAL);
            }
        }
        // Keeps the list pinned at its top while the header grows.
        setSelection(0);
    }

    private void resetHeader() {
        int height = header.getVisiableHeight();
        if (height == 0) return ;   // not visiable
        // A refreshing header at or below the threshold stays where it is.
        if (refreshing && height <= headerHeight) return ;  // refreshing

        // scroll to header bottom if refreshing
        int finalHeight = 0;
        // Otherwise it snaps to 0, or to headerHeight while refreshing; height 200 while
        // refreshing with headerHeight 120 scrolls by -80 over 300 ms.
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }
        scrollMode = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, 300);
        invalidate();
    }

    private void moveFooter(float delta) {
        int height = footer.getBottomMargin() + (int)delta;

        if (pullLoadEnabled && !loadingMore) {
            if (height > 50) {  // pulled far enough
                footer.setState(1);
            } else {
                footer.setState(0);
            }
        }
        footer.setBottomMargin(height);
    }

    private void resetFooter() {
        int height = footer.getBottomMargin();
        if (height > 0) {
            scrollMode = 1;
            // Animates the margin back to 0 over 300 ms; scrollMode 1 tells computeScroll to drive
            // the footer.
            scroller.startScroll(0, height, 0, -height, 300);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Blocks a second onLoadMore while one is pending; the flag clears in stopLoadMore or
        // setPullLoadEnable(true).
        if (loadingMore) return;
        loadingMore = true;
        footer.setState(2);
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the positions when no ACTION_DOWN reached this view, so the first move has a base.
        if (lastY == -1) { // init
            lastY = ev.getRawY();
        }
        if (downY == -1) { // init
            downY = ev.getRawY();
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: // press
                lastY = ev.getRawY();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the top, a drag moves the header when it already shows or the finger moves
                // down; dividing by 1.8 turns a 90 px move into 50 px.
                if (getFirstVisiblePosition() == 0 // at top
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // footViewProhibited blocks header moves as well as footer moves;
                    // notifyScrolling still fires.
                    if(!footViewProhibited) {
                        moveHeader(deltaY / 1.8f);
                    }
                    notifyScrolling();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // at bottom
                    if(!footViewProhibited) {
                        // The sign is flipped so an upward drag grows the bottom margin.
                        moveFooter(-deltaY / 1.8f);
                    }
                }
                break;
            default:    // release
                // Every action other than down and move, including up and cancel, is handled as a
                // release.
                lastY = -1; //reset
                downY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release beyond the threshold starts a refresh, and resetHeader then snaps
                    // the header to headerHeight instead of 0.
                    if (pullRefreshEnabled && !refreshing &&
                            header.getVisiableHeight() > headerHeight) {
                        refreshing = true;
                        header.setState(PullToRefreshHeader.STATE_REFRESHING);
                        if (loadListener != null) {
                            loadListener.onRefresh();
                        }
                    }
                    resetHeader();
                }else
                {
                    // totalItemCount counts header and footer views, so this checks that the last
                    // row, the footer, is on screen.
                    if (getLastVisiblePosition() == totalItemCount - 1 && !footViewProhibited) {
                        resetFooter();
                    }
                }
                break;
        }
        // The event always reaches ListView, so normal scrolling runs alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, its current Y goes to the view scrollMode names; postInvalidate
        // brings another computeScroll call each frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();

            notifyScrolling();
        }

        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only stored; this list stays the registered listener and forwards to it.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        
        switch (scrollState) {
            // Stopping at the bottom also starts a load, with no pull needed.
            case OnScrollListener.SCROLL_STATE_IDLE:
                // user is not touching
                if (getLastVisiblePosition() == totalItemCount - 1
                        && pullLoadEnabled) {
                    // at bottom
                    startLoadMore();

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * scroll listener also notified while the header or footer moves
     */
    public interface ScrollAttachListener extends OnScrollListener {
        //事件监听
        void onAttach(View view);
    }

    /**
     * interface for pull refresh and load more
     */
    public interface RefreshLoadListener {
        //刷新中，底端和顶端都是
        void onLoadMore();
        void onRefresh();
    }
    public void setFootViewProhibitFlg(boolean enableFooter){
        // true stops header and footer drags and the footer snap-back on release.
        footViewProhibited = enableFooter;
    }
    /**
     * set pull refresh and load more listener
     * @param wid
     */
    public void setmListViewListener(RefreshLoadListener wid)
    {
        loadListener = wid;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // While refreshing or loading, the given listener is dropped rather than kept for later,
        // and the previous one stays.
        if (refreshing || loadingMore) {
            return;
        } else {
            super.setOnItemClickListener(listener);
        }
    }
}
