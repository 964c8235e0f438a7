/*
 * A pull-to-refresh header in a RelativeLayout: a spinner and an arrow path view share one spot on
 * the left, and a centred column holds a title and a time label. The refresh layout calls
 * onStateChanged to set the title, show either the arrow or the spinner, and rotate the arrow.
 * onStartAnimator starts the spinner, and onFinish stops it and writes the current time into the
 * time label. In FixedBehind style, ReleaseToRefresh paints the layout with this header's
 * background, and a stored Runnable restores the original when the state returns to None.
 */
package com.dortavel.widget.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.internal.pathview.PathsView;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dortavel.dongdong.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyClassicsHeader extends RelativeLayout implements RefreshHeader {

    /**
     * Static texts are shared by every header instance; setTexts writes these same fields.
     */
    public static String pullDownText = "下拉可以刷新";
    public static String refreshingText = "";
    public static String releaseText = "";
    public static String finishText = "";
    /**
     * Holds the last value passed to setLastUpdateTime.
     */
    private Date lastUpdateTime;
    private TextView titleView;
    private TextView timeView;
    private PathsView arrowView;
    private ImageView progressView;
    private ProgressDrawable progressDrawable;
    /**
     * Holds the background-restore action between ReleaseToRefresh and the next None state; at
     * most one is held at a time.
     */
    private Runnable pendingAction;
    /**
     * One formatter serves both the initial time text and every setLastUpdateTime call.
     */
    private DateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public MyClassicsHeader(Context context) {
        super(context);
        this.initView(context, null, 0);
    }

    public MyClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs, 0);
    }

    public MyClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        DensityUtil scale = new DensityUtil();
        this.setMinimumHeight(scale.dip2px(80));

        progressDrawable = new ProgressDrawable();
        progressDrawable.setColor(0XFF666666);

        progressView = new ImageView(context);
        progressView.setImageDrawable(progressDrawable);
        // The same params are reused for arrowView below, so the spinner and the arrow are both
        // 20dp square, 80dp from the left edge and vertically centred. They overlap exactly, and
        // onStateChanged shows only one at a time.
        LayoutParams progressLp = new LayoutParams(scale.dip2px(20), scale.dip2px(20));
        progressLp.leftMargin = scale.dip2px(80);
        progressLp.addRule(CENTER_VERTICAL);
        progressLp.addRule(ALIGN_PARENT_LEFT);
        this.addView(progressView, progressLp);

        arrowView = new PathsView(context);
        // The arrow starts with empty colour and path arrays.
        arrowView.parserColors(new int[0]);
        arrowView.parserPaths(new String[0]);
        this.addView(arrowView, progressLp);

        // The text column gets the header's attrs and style, and centres its children
        // horizontally.
        LinearLayout textLayout = new LinearLayout(context, attrs, defStyleAttr);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        textLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setText(pullDownText);
        titleView.setTextColor(0XFF666666);
        titleView.setTextSize(16.0f);

        timeView = new TextView(context);
        timeView.setText(dateFormat.format(new Date()));
        timeView.setTextColor(0XFF7C7C7C);
        timeView.setTextSize(12.0f);

        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the title gets 20dp side margins; the time label below it has none.
        lpTitle.leftMargin = scale.dip2px(20);
        lpTitle.rightMargin = scale.dip2px(20);
        textLayout.addView(titleView, lpTitle);
        LinearLayout.LayoutParams lpTime = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayout.addView(timeView, lpTime);

        LayoutParams lpText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpText.addRule(CENTER_IN_PARENT);
        this.addView(textLayout, lpText);

        // The layout preview shows the spinner with the refreshing text. At runtime the arrow is
        // visible and the spinner stays hidden until the Refreshing state.
        if (isInEditMode()) {
            arrowView.setVisibility(GONE);
            titleView.setText(refreshingText);
        } else {
            progressView.setVisibility(GONE);
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader);
        // The stored int is an index into SpinnerStyle.values() and must follow the enum order. It
        // is read before the colours are applied.
        spinnerStyle = SpinnerStyle.values()[ta.getInt(1, spinnerStyle.ordinal())];
        // A colour counts as set only when it is non-zero, so an attribute that resolves to 0
        // (transparent) is treated as missing. For example, index 2 = 0xFF3F51B5 with no index 0
        // calls setPrimaryColors(0xFF3F51B5), which gives white text on that colour.
        int ac = ta.getColor(2, 0);
        int pc = ta.getColor(0, 0);
        if (ac != 0) {
            if (pc != 0) {
                setPrimaryColors(ac, pc);
            } else {
                setPrimaryColors(ac);
            }
        } else if (pc != 0) {
            setPrimaryColors(0, pc);
        }
        ta.recycle();
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        // Only the animation starts here; the spinner becomes visible when onStateChanged reaches
        // Refreshing.
        progressDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Every finish stops the spinner, shows the finish text, stamps the current time and asks
        // the layout to wait 500 ms.
        progressDrawable.stop();
        progressView.setVisibility(GONE);
        titleView.setText(finishText);
        setLastUpdateTime(new Date());
        return 500;
    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Unlike the footer, colours apply in every spinner style. With two colours, the time
        // label takes the second colour with its alpha forced to 0x99; for example, 0xFF333333
        // becomes 0x99333333.
        if (colors.length > 1) {
            this.setBackgroundColor(colors[0]);
            arrowView.parserColors(new int[0]);
            titleView.setTextColor(colors[1]);
            progressDrawable.setColor(colors[1]);
            timeView.setTextColor((colors[1] & 0x00ffffff) | 0x99000000);
        } else if (colors.length > 0) {
            this.setBackgroundColor(colors[0]);
            // A single opaque white background gets dark grey text, and any other colour gets
            // white text with a more transparent time label.
            if (colors[0] == 0xffffffff) {
                arrowView.parserColors(new int[0]);
                titleView.setTextColor(0XFF666666);
                progressDrawable.setColor(0XFF666666);
                timeView.setTextColor(0X99666666);
            } else {
                arrowView.parserColors(new int[0]);
                titleView.setTextColor(0XFFFFFFFF);
                progressDrawable.setColor(0XFFFFFFFF);
                timeView.setTextColor(0XAAFFFFFF);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return this.spinnerStyle;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
                // None first restores any background swapped on release, then falls through to
                // reset the pull-down view.
                runPendingAction();
                // fall through
            case PullDownToRefresh:
                titleView.setText(pullDownText);
                arrowView.setVisibility(VISIBLE);
                progressView.setVisibility(GONE);
                // The arrow animates back to 0 degrees; ReleaseToRefresh turns it to 180, so
                // pulling back below the threshold flips it again.
                arrowView.animate().rotation(0);
                break;
            case Refreshing:
                titleView.setText(refreshingText);
                // The spinner takes the arrow's place for the whole refresh.
                progressView.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                titleView.setText(releaseText);
                // Only the title and arrow change here; the spinner's visibility is left as it
                // was.
                arrowView.animate().rotation(180);
                setPendingBackground(layout);
                break;
            // Any other state leaves the views unchanged.
            default:
        }
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    private void setPendingBackground(RefreshLayout layout) {
        // Because of the null check, repeated releases before None keep the first saved
        // background.
        if (pendingAction == null && spinnerStyle == SpinnerStyle.FixedBehind) {
            pendingAction = new Runnable() {
                // The background is captured when the Runnable is built, before the line below
                // replaces it.
                Drawable background = layout.getLayout().getBackground();

                @Override
                public void run() {
                    layout.getLayout().setBackgroundDrawable(background);
                }
            };
            layout.getLayout().setBackgroundDrawable(getBackground());
        }
    }

    /**
     * Returns this so that calls can be chained. The label shows the formatted time at once.
     */
    public MyClassicsHeader setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        timeView.setText(dateFormat.format(time));
        return this;
    }

    /**
     * Writes the static fields, so the texts change for every header; the title updates on the
     * next state change.
     */
    public void setTexts(String pullDownText, String releaseText) {
        this.pullDownText = pullDownText;
        this.releaseText = releaseText;
    }
}
