/*
 * A load-more footer for a pull-to-refresh layout: a centred row with a spinner image and a status
 * label, at least 60dp tall. The refresh layout drives it through the RefreshFooter callbacks.
 * onStateChanged swaps the label among the static texts, onStartAnimator shows and starts the
 * spinner, and onFinish stops and hides it. In FixedBehind style, reaching ReleaseToLoad paints
 * the layout with this footer's background and stores a Runnable that restores the old background
 * when the state returns to None. While noMoreData is true, those three callbacks do nothing, and
 * onFinish returns 0.
 */
package com.dortavel.widget.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dortavel.dongdong.R;

public class MyClassicsFooter extends LinearLayout implements RefreshFooter {

    /**
     * The label texts are static, so every footer instance shares them; setTexts below writes
     * these same fields.
     */
    public static String pullUpText = "上拉加载更多";
    public static String releaseText = "";
    public static String loadingText = "";
    public static String finishText = "";
    public static String noMoreText = "全部加载完成";
    private TextView textView;
    private ImageView progressView;
    private ProgressDrawable progressDrawable;
    /**
     * Holds the action that restores the layout's original background. setPendingBackground
     * creates it and runPendingAction runs it once, so at most one restore is pending at a time.
     */
    private Runnable pendingAction;
    /**
     * initView may replace this default from the styled attribute at index 1. setPrimaryColors
     * only acts when the style is FixedBehind.
     */
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    private boolean noMoreData = false;

    public MyClassicsFooter(Context context) {
        super(context);
        this.initView(context, null, 0);
    }

    public MyClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs, 0);
    }

    public MyClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        DensityUtil scale = new DensityUtil();
        setGravity(Gravity.CENTER);
        // dip2px converts density-independent units to pixels, so the minimum height is 60dp on
        // every screen density.
        setMinimumHeight(scale.dip2px(60));

        progressDrawable = new ProgressDrawable();
        progressDrawable.setColor(0XFF666666);

        progressView = new ImageView(context);
        progressView.setImageDrawable(progressDrawable);
        LayoutParams progressLp = new LayoutParams(scale.dip2px(16), scale.dip2px(16));
        progressLp.rightMargin = scale.dip2px(10);
        this.addView(progressView, progressLp);

        // The label is built with the footer's own attrs and style, so text attributes set on the
        // footer in XML also apply to it.
        textView = new AppCompatTextView(context, attrs, defStyleAttr);
        textView.setTextColor(0XFF666666);
        textView.setTextSize(16.0f);
        textView.setText(pullUpText);
        this.addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // In the layout preview the spinner stays visible. At runtime it is hidden until
        // onStartAnimator.
        if (!isInEditMode()) {
            progressView.setVisibility(GONE);
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsFooter);
        // The stored int is used as an index into SpinnerStyle.values(), so the XML value must
        // follow the enum order. The style is read before the colours because setPrimaryColors
        // checks it.
        spinnerStyle = SpinnerStyle.values()[ta.getInt(1, spinnerStyle.ordinal())];
        // The colour at index 2 goes first (background) and the one at index 0 goes second (text
        // and spinner). With only index 0 set, the background is passed as 0, which is fully
        // transparent.
        if (ta.hasValue(2)) {
            int ac = ta.getColor(2, 0);
            if (ta.hasValue(0)) {
                setPrimaryColors(ac, ta.getColor(0, 0));
            } else {
                setPrimaryColors(ac);
            }
        } else if (ta.hasValue(0)) {
            setPrimaryColors(0, ta.getColor(0, 0));
        }
        // Recycling hands the TypedArray back for reuse, so it must not be read after this.
        ta.recycle();
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        if (!noMoreData) {
            progressView.setVisibility(VISIBLE);
            progressDrawable.start();
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (!noMoreData) {
            progressDrawable.stop();
            progressView.setVisibility(GONE);
            textView.setText(finishText);
            // The refresh layout receives 500 as the delay, in milliseconds, that it waits before
            // finishing, so the finish text stays visible that long.
            return 500;
        }
        return 0;
    }

    @Override
    public void onPullingUp(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Outside FixedBehind style the call changes nothing, including the calls from initView.
        // With a single colour, an opaque white background gets dark grey text and spinner, and
        // any other colour gets white; for example, 0xFF2196F3 gives white text on that blue.
        if (spinnerStyle == SpinnerStyle.FixedBehind) {
            if (colors.length > 1) {
                this.setBackgroundColor(colors[0]);
                textView.setTextColor(colors[1]);
                progressDrawable.setColor(colors[1]);
            } else if (colors.length > 0) {
                this.setBackgroundColor(colors[0]);
                if (colors[0] == 0xffffffff) {
                    textView.setTextColor(0XFF666666);
                    progressDrawable.setColor(0XFF666666);
                } else {
                    textView.setTextColor(0XFFFFFFFF);
                    progressDrawable.setColor(0XFFFFFFFF);
                }
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (!noMoreData) {
            switch (newState) {
                case None:
                    // None first restores any background swapped in on release, then falls through
                    // to show the pull-up text.
                    runPendingAction();
                    // fall through
                case PullToUpLoad:
                    textView.setText(pullUpText);
                    break;
                case Loading:
                    textView.setText(loadingText);
                    break;
                case ReleaseToLoad:
                    textView.setText(releaseText);
                    // Entering ReleaseToLoad also swaps the layout background when the style is
                    // FixedBehind.
                    setPendingBackground(layout);
                    break;
            }
        }
    }

    private void runPendingAction() {
        // The null check makes repeated None states harmless. Clearing the field afterwards lets
        // the next release store a fresh restore action.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    private void setPendingBackground(RefreshLayout layout) {
        // Because of the null check, repeated ReleaseToLoad states before None keep the first
        // saved background instead of saving this footer's own colour over it.
        if (pendingAction == null && spinnerStyle == SpinnerStyle.FixedBehind) {
            pendingAction = new Runnable() {
                // The background is captured when the Runnable is built, which is before the line
                // below replaces it.
                Drawable background = layout.getLayout().getBackground();

                @Override
                public void run() {
                    layout.getLayout().setBackgroundDrawable(background);
                }
            };
            // The layout now shows the footer's background behind its content while the footer is
            // released.
            layout.getLayout().setBackgroundDrawable(getBackground());
        }
    }


    /**
     * Both parameters write the static fields, so the new texts apply to every footer. The label
     * itself only changes on the next state change.
     */
    public void setTexts(String pullUpText, String releaseText) {
        this.pullUpText = pullUpText;
        this.releaseText = releaseText;
    }
}
