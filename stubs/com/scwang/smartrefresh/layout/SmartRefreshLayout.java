// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.impl.RefreshFooterWrapper;
import com.scwang.smartrefresh.layout.impl.RefreshHeaderWrapper;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.ViscousFluidInterpolator;

/**
 * Holds a content view with a header above it and a footer below it (children that implement
 * RefreshHeader / RefreshFooter, or the first and last of three children). Pulling the content down
 * past the header's height (or autoRefresh()) calls the refresh listener, pulling it up past the
 * footer's height (or autoLoadmore()) calls the load-more listener; finishRefresh / finishLoadmore
 * end them. Every state change is reported to the header and the footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * Lays the content out at the spinner offset, with the header and footer beside it, and turns
     * a vertical drag that starts at the content's edge into pull, release, and refresh or
     * load-more states, which it reports to the header and footer. Unlike the library, it has no
     * nested scrolling and no automatic load-more when the content is scrolled to its end, so
     * load-more starts only from a pull or from autoLoadmore().
     */
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight;
    private int footerHeight;
    /** Content offset: above 0 the header shows, below 0 the footer shows. */
    private int spinner;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScrollBoundaryDeciderAdapter boundary = new ScrollBoundaryDeciderAdapter();
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;
    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (count == 3 && i == 0 && header == null) {
                header = new RefreshHeaderWrapper(child);
            } else if (count == 3 && i == 2 && footer == null) {
                footer = new RefreshFooterWrapper(child);
            } else if (content == null) {
                content = child;
            }
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return header;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return footer;
    }

    public boolean autoRefresh() {
        if (state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    public boolean autoLoadmore() {
        if (state != RefreshState.None) {
            return false;
        }
        startLoadmore();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Finishes with no delay, while the library's no-argument finishRefresh waits until about
        // a second has passed since refreshing began.
        return finishRefresh(0);
    }

    public SmartRefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing) {
                    int shown = header != null ? header.onFinish(SmartRefreshLayout.this, true) : 0;
                    setState(RefreshState.RefreshFinish);
                    handler.postDelayed(new BackToNone(RefreshState.RefreshFinish), Math.max(shown, 0));
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        // Finishes with no delay, while the library's no-argument finishLoadmore waits until about
        // a second has passed since loading began.
        return finishLoadmore(0);
    }

    public SmartRefreshLayout finishLoadmore(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading) {
                    int shown = footer != null ? footer.onFinish(SmartRefreshLayout.this, true) : 0;
                    setState(RefreshState.LoadFinish);
                    handler.postDelayed(new BackToNone(RefreshState.LoadFinish), Math.max(shown, 0));
                }
            }
        }, delayed);
        return this;
    }

    private class BackToNone implements Runnable {
        private final RefreshState from;

        BackToNone(RefreshState from) {
            this.from = from;
        }

        @Override
        public void run() {
            if (state == from) {
                animateSpinner(0);
                setState(RefreshState.None);
            }
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight);
        if (header != null) {
            header.onStartAnimator(this, headerHeight, headerHeight * 2);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight);
        if (footer != null) {
            footer.onStartAnimator(this, footerHeight, footerHeight * 2);
        }
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(300);
        animator.setInterpolator(new ViscousFluidInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spinner = (int) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }

    /** Follows the finger while pulling, and tells the header or footer how far it is pulled. */
    private void moveSpinner(int offset) {
        spinner = offset;
        if (offset > 0 && header != null) {
            header.onPullingDown(offset / (float) Math.max(headerHeight, 1), offset, headerHeight, headerHeight * 2);
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (offset < 0 && footer != null) {
            footer.onPullingUp(-offset / (float) Math.max(footerHeight, 1), -offset, footerHeight, footerHeight * 2);
            setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
        }
        requestLayout();
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadmore();
        } else {
            if (spinner > 0 && header != null) {
                header.onReleasing(spinner / (float) Math.max(headerHeight, 1), spinner, headerHeight, headerHeight * 2);
            } else if (spinner < 0 && footer != null) {
                footer.onPullReleasing(-spinner / (float) Math.max(footerHeight, 1), -spinner, footerHeight, footerHeight * 2);
            }
            animateSpinner(0);
            setState(RefreshState.None);
        }
    }

    /** Starts a drag when the finger has moved past the slop and the content is at that edge. */
    private boolean startDrag(MotionEvent ev) {
        if (state != RefreshState.None) {
            return false;
        }
        float dy = ev.getY() - downY;
        if (dy > touchSlop && header != null && (content == null || boundary.canRefresh(content))) {
            dragging = true;
        } else if (dy < -touchSlop && footer != null && (content == null || boundary.canLoadmore(content))) {
            dragging = true;
        }
        if (dragging) {
            downY = ev.getY() + (dy > 0 ? -touchSlop : touchSlop);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                boundary.setActionEvent(MotionEvent.obtain(ev));
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                boundary.setActionEvent(MotionEvent.obtain(ev));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev)) {
                    // The pull follows the finger at a fixed half rate, capped at twice the header
                    // or footer height, while the library damps the pull more the further it goes.
                    int offset = (int) ((ev.getY() - downY) * 0.5f);
                    moveSpinner(offset > 0 ? Math.min(offset, headerHeight * 2) : Math.max(offset, -footerHeight * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
        int exactWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (header != null) {
            measureChild(header.getView(), exactWidth, unspecified);
            setHeaderHeight(header.getView().getMeasuredHeight());
        }
        if (footer != null) {
            measureChild(footer.getView(), exactWidth, unspecified);
            setFooterHeight(footer.getView().getMeasuredHeight());
        }
    }

    private void setHeaderHeight(int height) {
        if (height != headerHeight) {
            headerHeight = height;
            header.onInitialized(kernel, height, height * 2);
        }
    }

    private void setFooterHeight(int height) {
        if (height != footerHeight) {
            footerHeight = height;
            footer.onInitialized(kernel, height, height * 2);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, spinner, width, spinner + height);
        }
        if (header != null) {
            View view = header.getView();
            if (header.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                view.layout(0, 0, width, headerHeight);
            } else {
                view.layout(0, spinner - headerHeight, width, spinner);
            }
        }
        if (footer != null) {
            View view = footer.getView();
            if (footer.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                view.layout(0, height - footerHeight, width, height);
            } else {
                view.layout(0, height + spinner, width, height + spinner + footerHeight);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.cancel();
        }
    }
}
