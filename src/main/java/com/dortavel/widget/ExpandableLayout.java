/*
 * Vertical layout with a clickable header that expands and collapses the content below it. init
 * inflates view_expandable and reads the header and content layout ids, the duration and the
 * collapsed height from the ExpandableLayout styleable. It then inflates both layouts into their
 * FrameLayout containers and holds the content at the collapsed height. A header click animates
 * the content container's height toward its measured height or back down, and sets expanded when
 * the animation ends. Further clicks are locked for animDuration ms. The NestedScrollingChild
 * methods delegate to one helper enabled in the constructor.
 */
package com.dortavel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortavel.dongdong.R;

/**
 * 头部可单击展开的ViewGroup
 */
public class ExpandableLayout extends LinearLayout implements NestedScrollingChild {

    private FrameLayout headerLayout;
    private FrameLayout contentLayout;
    private int animDuration;
    /**
     * Height of the content in pixels when collapsed, never below 0; a value of 0 hides the
     * content fully.
     */
    private int collapsedHeight;
    private Animation animation;
    private Animation.AnimationListener animationListener;
    /**
     * Set by a header click and cleared by a delayed post after animDuration, not by the animation
     * listener.
     */
    private Boolean animating = false;
    /**
     * Changes only when an animation reaches interpolated time 1, so it keeps its old value for
     * the whole animation.
     */
    private Boolean expanded = false;
    private NestedScrollingChildHelper nestedScrollHelper;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context,
                            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context,
                            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Nested scrolling is enabled from construction, and each NestedScrollingChild method
        // below forwards to this helper.
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        nestedScrollHelper.setNestedScrollingEnabled(true);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View rootView = inflater.inflate(R.layout.view_expandable, this, true);
        headerLayout = (FrameLayout) rootView.findViewById(R.id.view_expandable_headerlayout);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.view_expandable_contentLayout);

        // 加载配置过程
        TypedArray typedArray = null;
        // -1 marks an attribute that was not set; both ids are required below.
        int handleLayoutId = -1;
        int contentLayoutId = -1;
        try {
            typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.ExpandableLayout);
            // Attributes are read by index into the styleable array, so the order of attributes in
            // that declaration decides which value each index returns.
            handleLayoutId = typedArray.getResourceId(0, -1);
            contentLayoutId = typedArray.getResourceId(1, -1);

            // Without the attribute, the duration falls back to the platform's short animation
            // time in ms.
            animDuration = typedArray.getInt(2,
                    getContext().getResources()
                            .getInteger(android.R.integer.config_shortAnimTime));

            collapsedHeight = typedArray.getDimensionPixelSize(3, 0);
            // A negative dimension is clamped to 0.
            collapsedHeight = collapsedHeight < 0 ? 0 : collapsedHeight;
        } finally {
            // recycle in finally frees the TypedArray even when a read throws.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        // This check runs before the edit-mode return, so the layout editor also needs both ids.
        if (handleLayoutId == -1 || contentLayoutId == -1) {
            throw new IllegalArgumentException("HeaderLayoutId and ContentLayoutId cannot be null!");
        }

        // In the layout editor only the empty containers from view_expandable are shown.
        if (isInEditMode()) {
            return;
        }
        // 加载布局
        View handleView = inflater.inflate(handleLayoutId, headerLayout, false);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        handleView.setLayoutParams(layoutParams);
        headerLayout.addView(handleView);

        // The content is inflated against its container for its params and then given WRAP_CONTENT
        // on both sides. The header, by contrast, spans the full width.
        View contentView = inflater.inflate(contentLayoutId, contentLayout, false);
        layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        contentLayout.addView(contentView);

        // The container starts collapsed. With a collapsedHeight of 0, none of the content shows
        // until the first expand.
        contentLayout.getLayoutParams().height = collapsedHeight;
        contentLayout.requestLayout();

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks inside the lock window are dropped, which keeps a second animation from
                // starting at a half-changed height.
                if (!animating) {
                    if (expanded) {
                        collapse(contentLayout);
                    } else {
                        expand(contentLayout);
                    }

                    animating = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animating = false;
                        }
                    }, animDuration);
                }
            }
        });
    }

    private void expand(final ViewGroup contentView) {
        // Measuring first gives the full content height that the animation grows to. The container
        // is then reset to the collapsed height before the animation starts.
        contentView.measure(-1, -2);
        final int measuredHeight = contentView.getMeasuredHeight();

        contentView.getLayoutParams().height = collapsedHeight;
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                boolean over = interpolatedTime == 1;
                if (over) expanded = true;
                // Height grows linearly from collapsedHeight: with 40 collapsed and 400 measured,
                // t = 0.5 gives (int)(360 * 0.5) + 40 = 220. At t = 1 the height becomes
                // WRAP_CONTENT rather than 400, so the content can still resize after expanding.
                int height = (int) ((measuredHeight - collapsedHeight) * interpolatedTime) + collapsedHeight;
                contentView.getLayoutParams().height =
                        over ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
                contentView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The listener from setLayoutAnimationListener is attached to every expand and collapse
        // animation, and it may be null.
        animation.setAnimationListener(animationListener);
        animation.setDuration(animDuration);
        contentView.startAnimation(animation);
    }

    private void collapse(final ViewGroup contentView) {
        // The starting height is the last measured height, which is the expanded size when this
        // follows an expand.
        final int measuredHeight = contentView.getMeasuredHeight();
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                boolean over = interpolatedTime == 1;
                if (over) {
                    expanded = false;
                    contentView.getLayoutParams().height = collapsedHeight;
                    contentView.requestLayout();
                } else {
                    // Height shrinks linearly: with 400 measured and 40 collapsed, t = 0.25 gives
                    // 400 - (int)(360 * 0.25) = 310. At t = 1 the height is set to exactly
                    // collapsedHeight.
                    contentView.getLayoutParams().height = measuredHeight -
                            (int) ((measuredHeight - collapsedHeight) * interpolatedTime);
                    contentView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(animationListener);
        animation.setDuration(animDuration);
        contentView.startAnimation(animation);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public FrameLayout getHandleContainer() {
        return headerLayout;
    }

    public FrameLayout getContentContainer() {
        return contentLayout;
    }

    @Override
    public void setLayoutAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
