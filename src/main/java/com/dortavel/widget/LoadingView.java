/*
 * Turns one inflated placeholder layout into an empty, error, login, loading or promo state picked
 * by an integer mode. setMode resets the image and progress, then sets the text, image and button
 * for the chosen mode. Mode 38 first saves the text margins and size and the button background and
 * size, and the next setMode with any other mode writes them back through restoreDefaultStyle. The
 * mode field is the state shared with the button: the click handler reads it at click time to open
 * login or to call the registered listener. setApiError, hideProgress and the text setters change
 * views without changing that stored mode.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;

public class LoadingView extends LinearLayout{

    /**
     * Child views looked up once in initView; findViewById returns null for an id the inflated
     * layout lacks, so every method that touches them needs the layout to contain all four ids.
     */
    private ImageView imageView;
    private View loadingProgress;
    private FontTextView contentText;
    private Button actionButton;

    /**
     * Starts at 0, so a click before any setMode call reaches the listener as btnClick(0).
     */
    private int mode = 0;
    /**
     * May be null; then clicks in every mode except 17 do nothing.
     */
    private OnBtnClickListener listener;
    /**
     * The same Context passed to super, kept for the inflater in initView and for starting login
     * on click.
     */
    private Context context;

    // Values in place before mode 38 restyled the text and button, so other modes can restore them.
    private boolean promoStyleApplied;
    private Drawable defaultBtnBackground;
    /**
     * Raw LayoutParams values, so they can be MATCH_PARENT or WRAP_CONTENT constants as well as
     * pixel sizes; restoreDefaultStyle writes them back unchanged.
     */
    private int defaultBtnWidth;
    private int defaultBtnHeight;
    /**
     * Pixels, as returned by getTextSize, which is why restoreDefaultStyle restores it with
     * COMPLEX_UNIT_PX.
     */
    private float defaultTextSizePx;
    private int defaultTextLeft;
    private int defaultTextTop;
    private int defaultTextRight;
    private int defaultTextBottom;

    /**
     * Each constructor stores the context before initView, because initView needs it to get the
     * inflater.
     */
    public LoadingView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views as children of this LinearLayout,
        // so findViewById can find them right after.
        mInflater.inflate(R.layout.view_loading, this);

        imageView = (ImageView) findViewById(R.id.imgv_pic);
        loadingProgress = findViewById(R.id.pb_loading);
        contentText = (FontTextView) findViewById(R.id.tv_content);
        // This id comes from com.dortavel.library.R, unlike the other three from this app's R, so
        // the layout must use that library id.
        actionButton = (Button) findViewById(com.dortavel.library.R.id.bt_empty);
        // The handler reads mode when the click happens, not when it is set up, so it follows
        // every later setMode call.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode 17: not logged in, the button opens login
                if (mode == 17) {
                    IntentNavigator.startLogin(context);
                } else if (listener != null) {
                    listener.btnClick(mode);
                }
            }
        });

    }

    /**
     * 设置默认提示语,在设置mode之前调用
     *
     * @param strNotice
     */
    public void setNoticeText(String strNotice) {
        // Only the text changes; its visibility and the stored mode stay as they are.
        if (contentText != null) {
            contentText.setText(strNotice);
        }
    }

    /**
     * Hides the progress spinner and leaves the rest of the view as it is.
     */
    public void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Does not change mode. It hides loadingProgress and shows the image, so calling it after
     * mode 32 leaves no progress next to the text.
     */
    public void setApiError(String str) {
        if (contentText != null) {
            contentText.setText(str);
        }
        loadingProgress.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        // The same drawable every image-setting setMode case uses, so this state differs from
        // those modes only in its text.
        imageView.setImageResource(R.drawable.ic_dongcircle_empty);
        contentText.setVisibility(View.VISIBLE);
    }

    /**
     * Every call first shows the image and hides the progress, so only mode 32 ends with the
     * progress visible. An unlisted mode hits default: only those resets happen, the text and
     * button keep their previous state, and the mode is still stored for clicks. Each listed case
     * replaces the text, so setNoticeText before setMode survives only for unlisted modes.
     */
    public void setMode(int mode) {
        this.mode = mode;
        imageView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        // A repeated setMode(38) skips this, so the promo style stays and the saved defaults are
        // kept; any other mode, listed or not, restores first so the cases below start from the
        // default style.
        if (promoStyleApplied && mode != 38) {
            restoreDefaultStyle();
        }

        // Most cases show the same drawable and differ only in the text source, either a literal
        // string or EmptyTips.getEmptyHint with a case-specific index, many sharing -1. Modes 17,
        // 21, 36, 37, 38 and 40 are the only listed ones that show the button, and each sets its
        // own label, so no label carries over between them.
        switch (mode) {
            case -1:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(GONE);
                contentText.setText("\u52a0\u8f7d\u5931\u8d25\u4e86,\u4e0b\u62c9\u5237\u65b0");
                break;
            case 0:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(View.GONE);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                actionButton.setVisibility(GONE);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(5));
                actionButton.setVisibility(GONE);
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                actionButton.setVisibility(GONE);
                break;
            case 5:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(GONE);
                contentText.setText(EmptyTips.getEmptyHint(7));
                break;
            case 6:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(GONE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                break;
            case 7:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(GONE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                break;
            case 8:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(GONE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                break;
            case 9:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(GONE);
                contentText.setText(EmptyTips.getEmptyHint(14));
                break;
            case 10:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(GONE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                break;
            case 17:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("\u60a8\u6ca1\u767b\u5f55\u54e6~");
                actionButton.setText("\u767b\u5f55");
                actionButton.setVisibility(View.VISIBLE);
                break;
            case 18:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 19:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 20:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 21:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("\u60a8\u672a\u9009\u62e9\u7ecf\u7eaa\u4eba\u670d\u52a1\uff0c\u5982\u9700\u7ecf\u7eaa\u4eba\u670d\u52a1\u8bf7\u9009\u62e9\u4ef7\u683c\u533a\u95f4\u540e\u91cd\u53d1\u9700\u6c42");
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                // Since the mode is not 17, a click on this button reaches the listener as
                // btnClick(21).
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("\u91cd\u53d1\u9700\u6c42");
                break;
            case 22:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(29));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 23:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(6));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 24:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("\u6587\u7ae0\u5df2\u5220\u9664");
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 25:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(1));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 26:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(2));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 27:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(10));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 28:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(11));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 29:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(9));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 30:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(16));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 31:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(17));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 32: // 加载中
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("\u52a0\u8f7d\u4e2d...");
                // The only case that hides the image and shows the progress; because setMode
                // resets both at its top, any later setMode call swaps them back.
                imageView.setVisibility(View.GONE);
                loadingProgress.setVisibility(VISIBLE);
                actionButton.setVisibility(GONE);
                break;
            case 33:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("\u52a0\u8f7d\u5931\u8d25\u4e86,\u4e0b\u62c9\u5237\u65b0");
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(View.GONE);
                break;
            case 34:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmptyTips.getEmptyHint(-1));
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 35:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("\u518d\u8bd5\u8bd5\u641c\u7d22\u5176\u4ed6\u5185\u5bb9\u5427");
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 36:
            // Both modes share one layout, but the listener still gets 36 or 37 as stored, so a
            // caller can tell them apart.
            case 37:
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                contentText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(VISIBLE);
                actionButton.setText("\u5237\u65b0");
                contentText.setText("\u52a0\u8f7d\u5931\u8d25\u4e86");
                break;
            case 38:
                contentText.setVisibility(View.VISIBLE);
                // The cast needs the text's parent in view_loading to be a LinearLayout; any other
                // parent type would throw here.
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
                // Saving only on the first entry keeps the real defaults: without the flag, a
                // second setMode(38) would save the promo values and restoreDefaultStyle could
                // never undo them.
                if (!promoStyleApplied) {
                    defaultTextLeft = contentParams.leftMargin;
                    defaultTextTop = contentParams.topMargin;
                    defaultTextRight = contentParams.rightMargin;
                    defaultTextBottom = contentParams.bottomMargin;
                    defaultTextSizePx = contentText.getTextSize();
                    defaultBtnBackground = actionButton.getBackground();
                    defaultBtnWidth = actionButton.getLayoutParams().width;
                    defaultBtnHeight = actionButton.getLayoutParams().height;
                    promoStyleApplied = true;
                }
                // Left and right margins both use 50 dp, top 12 dp, and the bottom margin becomes
                // 0 pixels.
                contentParams.setMargins(DensityUtils.dp2px(getContext(), 50.0F), DensityUtils.dp2px(getContext(), 12.0F), DensityUtils.dp2px(getContext(), 50.0F), 0);
                // setTextSize(float) takes sp units. Like the margins, background and button size
                // set in this case, it is restored when setMode is next called with another mode.
                contentText.setTextSize(12.0F);
                contentText.setText("\u5b9a\u5236\u627e\u623f\u9700\u6c42,\u7ecf\u7eaa\u4eba\u4f1a\u4e3b\u52a8\u627e\u4f60");
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(VISIBLE);
                actionButton.setBackgroundResource(R.drawable.ic_brokerservice_dz);
                // The empty label leaves the background drawable as the button's only visible
                // content.
                actionButton.setText("");
                ViewGroup.LayoutParams layoutParams = actionButton.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Reapplying the changed params makes the new WRAP_CONTENT size take effect on the
                // button.
                actionButton.setLayoutParams(layoutParams);
                break;
            case 39:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("\u6ca1\u6709\u641c\u7d22\u5386\u53f2");
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(GONE);
                break;
            case 40:
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
                imageView.setImageResource(R.drawable.ic_dongcircle_empty);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("\u91cd\u8bd5");
                break;
            default:
                break;
        }
    }

    /**
     * Called only while promoStyleApplied is true, so every field it reads was captured in case
     * 38. Clearing the flag at the end makes the next case 38 capture the values afresh.
     */
    private void restoreDefaultStyle() {
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        // Writes back the four margins saved on entry to case 38, undoing the 50, 12, 50 dp and 0
        // margins.
        contentParams.setMargins(defaultTextLeft, defaultTextTop, defaultTextRight, defaultTextBottom);
        contentText.setLayoutParams(contentParams);
        // The saved size is in pixels, so restoring it as sp would scale it again; for example 42
        // px saved at a scaled density of 3 would come back as 126 px.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSizePx);
        // Puts back the same Drawable object read in case 38, which is null if the button had no
        // background then.
        actionButton.setBackgroundDrawable(defaultBtnBackground);
        ViewGroup.LayoutParams layoutParams = actionButton.getLayoutParams();
        layoutParams.width = defaultBtnWidth;
        layoutParams.height = defaultBtnHeight;
        // Case 38 set both dimensions to WRAP_CONTENT, so both saved values are written back
        // before the params are reapplied.
        actionButton.setLayoutParams(layoutParams);
        promoStyleApplied = false;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        // Replaces any earlier listener; null stops callbacks, while mode 17 still opens login
        // because that branch never uses the listener.
        this.listener = listener;
    }

    public void setContetText(String text) {
        // Changes the text without touching the mode or any visibility; the next setMode call with
        // a listed mode replaces it.
        contentText.setText(text);
    }

    /**
     * 按钮点击时发送
     */
    public interface OnBtnClickListener {
        /**
         * Receives the mode stored when the click happened. It is never 17, since the click
         * handler opens login for that mode instead of calling the listener.
         */
        void btnClick(int mode);
    }

}
