/*
 * A two-thumb horizontal slider that picks a sub-range between two fixed bounds of one boxed
 * Number type and draws each selection as a text label above its thumb. Both selections are stored
 * as fractions from 0 to 1 in normalizedMinValue and normalizedMaxValue. Their setters clamp them
 * so that min never passes max; normalizedToValue maps them back to T through NumberType, and
 * normalizedToX maps them to pixels inside a padding of thumb width plus 14dp. onTouchEvent picks
 * the thumb under the finger and moves it through xToNormalized, telling the listener on release,
 * or on every move when notifyWhileDragging is set. drawMinLabel and drawMaxLabel share
 * minXRightLimit and maxXleftLimit so that the two labels push each other apart instead of
 * overlapping.
 */
package com.dortavel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;

import java.math.BigDecimal;

public class RangeSeekBar<T extends Number> extends ImageView {

    public static final int DEFAULT_COLOR = Color.argb(0xFF, 0x33, 0xb5, 0xe5);

    private static final String TAG = "l";
    private static final String unlimitedLabel = "不限";

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbValuePaint;
    private final Paint grayValuePaint;

    /**
     * Both thumb bitmaps come from one drawable resource; their size sets thumbWidth, the padding
     * and the measured height.
     */
    private final Bitmap thumbNormal;
    private final Bitmap thumbPressed;

    private final float thumbWidth;
    private final float thumbHalfWidth;
    private final float thumbHalfHeight;

    private final T absoluteMinValue, absoluteMaxValue;
    private final NumberType numberType;
    private final double absoluteMinValuePrim, absoluteMaxValuePrim;

    /**
     * Fractions of the absolute range: 0 is absoluteMinValue and 1 is absoluteMaxValue. The two
     * setters keep normalizedMinValue <= normalizedMaxValue.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;

    private float padding;

    /**
     * Label formatting: an integer selection n between minNum and maxNum is shown as n * step
     * followed by unit, and any other selection as unlimitedLabel.
     */
    private int step  ;
    private String unit ;
    private int maxNum ;

    private int minNum = 1;

    /**
     * Right edge of the min label when it had to be pinned to the left border, otherwise 0;
     * drawMinLabel writes it and drawMaxLabel reads it in the same frame.
     */
    private float minXRightLimit = 0f;
    /**
     * Left edge of the max label when it had to be pinned to the right border, otherwise the view
     * width; it is 0 until the first draw, which is treated as the width. drawMaxLabel writes it
     * and drawMinLabel reads it on the next frame, because the min label is drawn first.
     */
    private float maxXleftLimit = 0f;

    private boolean fillProgress = true;


    /**
     * 设置滚球的显示控制
     *
     * @param fillProgress :如果为true，在最大值，最小值一致的时候，进度变成实心色。为false，最大值，最小值一致的时候，进度变成背景。
     */
    public void setFillProgressStyle(boolean fillProgress) {
        this.fillProgress = fillProgress;
    }

    /**
     * 按下时的X坐标
     */
    private float downX;
    /**
     * TouchDown下去后拖动的距离
     */
    private int touchSlop;
    /**
     * 上次拖动的索引值
     */
    private int activePointerId = 0xff;

    /**
     * 是否正在拖动
     */
    private boolean dragging;

    /**
     * Creates a new RangeSeekBar.
     *
     * @param absoluteMinValue The minimum value of the selectable range.
     * @param absoluteMaxValue The maximum value of the selectable range.
     * @param step 步长
     * @param maxNum 最大递增数值
     * @param unit 单位
     * @throws IllegalArgumentException Will be thrown if the min value type is not one of
     *                                  Long, Double, Integer, Float, Short, Byte or BigDecimal.
     */
    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, int step, int maxNum, String unit, Context context) throws IllegalArgumentException {
        super(context);
        thumbValuePaint = getThumbValuePaint();
        grayValuePaint = getGrayValuePaint();

        thumbNormal = BitmapFactory.decodeResource(getResources(), R.drawable.bg_seek_bar_imb_pressesd);
        thumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.bg_seek_bar_imb_pressesd);

        thumbWidth = thumbNormal.getWidth();
        thumbHalfWidth = 0.5f * thumbWidth;
        thumbHalfHeight = 0.5f * thumbNormal.getHeight();

        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMinValuePrim = absoluteMinValue.doubleValue();
        absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
        // Only the min value's class decides the NumberType; an unsupported class makes fromNumber
        // throw IllegalArgumentException.
        numberType = NumberType.fromNumber(absoluteMinValue);

        this.step = step;
        this.unit = unit;
        this.maxNum = maxNum;
        // With the thumb centred at fraction 0, its left edge sits at half a thumb plus 14dp, so
        // both thumbs always stay fully inside the view.
        this.padding = thumbWidth + DensityUtils.dp2px(context,14f);

        // make RangeSeekBar focusable.
        setFocusable(true);
        setFocusableInTouchMode(true);
        init();
    }

    private final void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 设置是否需要返回滚动时的值。
     * 默认:滚动结束后，才返回正确值。
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * seekbar 可以滚动的最小值。
     */
    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * seekbar 可以滚动的最大值。
     */
    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /**
     * 取得用户设定的最小值
     */
    public T getSelectedMinValue() {
        // Converted on each call, so with an Integer range the fraction is truncated: a range of
        // 0..10 at 0.37 gives 3.
        return normalizedToValue(normalizedMinValue);
    }

    /**
     * 设定最小值。如果设定的值范围不在最小值最大值之内，则数值被限制在范围内。
     */
    public void setSelectedMinValue(T value) {
        //in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            // A zero-width range can't be normalized, so min is pinned to the left end.
            setNormalizedMinValue(0d);
        } else {
            // Values outside the range give fractions below 0 or above 1, which the setter clamps
            // together with the current max.
            setNormalizedMinValue(valueToNormalized(value));
        }

    }

    /**
     * 取得用户设定的最大值
     */
    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /**
     * 设定最大值。如果设定的值范围不在最小值最大值之内，则数值被限制在范围内。
     */
    public void setSelectedMaxValue(T value) {
        //in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            // Same zero-width guard; max is pinned to the right end.
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }

    }

    /**
     * 移动两个滚球中的哪一个。
     */
    private enum Thumb {
        MIN, MAX
    }

    /**
     * 设置滚球在滚动时的监听器
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public interface OnRangeSeekBarChangeListener<T> {
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public float getMinXRightLimit() {
        return minXRightLimit;
    }

    public void setMinXRightLimit(float minXRightLimit) {
        this.minXRightLimit = minXRightLimit;
    }

    public float getMaxXleftLimit() {
        return maxXleftLimit;
    }

    public void setMaxXleftLimit(float maxXleftLimit) {
        this.maxXleftLimit = maxXleftLimit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled bar consumes nothing, so parents still receive the gesture.
        if (!isEnabled())
            return false;

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                //得到最后一次点击屏幕的坐标的X轴距离
                activePointerId = ev.getPointerId(ev.getPointerCount() - 1);
                downX = ev.getX(ev.findPointerIndex(activePointerId));
                // A press that lands on neither thumb goes to ImageView's own handling and starts
                // no drag.
                pressedThumb = getPressedThumb(downX);
                if (pressedThumb == null) {
                    return super.onTouchEvent(ev);
                }

                setPressed(true);
                invalidate();
                // A press on a thumb starts dragging at once, with no touch-slop wait, and jumps
                // the thumb to the finger.
                startDragging();
                //更新位置
                updateDragPosition(ev);
                // Only after having changed the thumb position, we can tell the
                // parent to stop the event handling, so it doesn't intercept the
                // drag gesture.
                disallowParentIntercept();
                break;
            }


            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    if (dragging) {
                        updateDragPosition(ev);
                    } else {
                        // Without an active drag, movement counts only once it exceeds touchSlop
                        // from downX, so small jitters don't move the thumb.
                        final float moveDistance = ev.getX(ev.findPointerIndex(activePointerId)) - downX;
                        if (Math.abs(moveDistance) > touchSlop) {//有拖动时，逻辑处理
                            setPressed(true);
                            Logger2.e(TAG, "没有拖住最大最小值");
                            invalidate();

                            startDragging();
                            //更新滚球位置
                            updateDragPosition(ev);
                            // Only after having changed the thumb position, we can tell the
                            // parent to stop the event handling, so it doesn't intercept the
                            // drag gesture.
                            disallowParentIntercept();
                        }
                    }

                    // With notifyWhileDragging set, the listener hears every move event while a
                    // thumb is held, including moves still inside the slop.
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }

                break;
            // The newest finger takes over: its x becomes downX and its id becomes the active
            // pointer that updateDragPosition reads.
            case MotionEvent.ACTION_POINTER_DOWN: {
                //当有多个Touch控制点存在的时候
                final int index = ev.getPointerCount() - 1;
                downX = ev.getX(index);
                activePointerId = ev.getPointerId(index);
                invalidate();

                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                //当多个Touch控制点存在的时候，如果某个点UP，则更新Event中的DownX
                onSecondaryPointerUp(ev);
                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP:
                // The release position is applied before dragging ends, so the final value matches
                // where the finger lifted.
                if (dragging) {

                    updateDragPosition(ev);
                    //停止拖动
                    stopDragging();
                    setPressed(false);
                } else {// 这里只能拖动一个球，不然会出现重复拖动的情况
                    // Even without a drag in progress, the release moves the held thumb, if any,
                    // to the lift point; with no thumb held, updateDragPosition changes nothing.
                    startDragging();
                    //更新位置
                    updateDragPosition(ev);
                    stopDragging();
                }

                // The listener is told on every release that reaches here, whether or not a thumb
                // moved.
                pressedThumb = null;
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    stopDragging();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every masked action that reaches this point is reported as consumed.
        return true;
    }

    /**
     * 当有多个Touch控制点存在的时候，如果某个点UP，则更新Event中的DownX
     *
     * @param ev MotionEvent
     */
    private final void onSecondaryPointerUp(MotionEvent ev) {
        // The lifted pointer's index is stored in the action's pointer-index bits, and shifting by
        // 8 extracts it.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> 8;
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            // The other of the first two pointers becomes active, and downX is reset so the slop
            // is measured from that pointer.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }


    private final void updateDragPosition(MotionEvent ev) {
        // Only the held thumb moves, and its setter clamps against the other thumb, so dragging
        // min past max stops at max.
        final float x = ev.getX(ev.findPointerIndex(activePointerId));
        if (Thumb.MIN.equals(pressedThumb)) {

            setNormalizedMinValue(xToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {

            setNormalizedMaxValue(xToNormalized(x));
        }
    }

    private void disallowParentIntercept() {
        ViewParent p = getParent();
        // Stops a scrolling parent from taking over the horizontal drag once it has begun.
        if (p != null)
            p.requestDisallowInterceptTouchEvent(true);
    }

    void startDragging() {
        dragging = true;
    }

    void stopDragging() {
        dragging = false;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //如果父控件的mode不为MeasureSpec.UNSPECIFIED,则宽度设置为父控件给出的宽度，否则为200。
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        // 设定控件地高度
        int height = thumbNormal.getHeight();
        // Height is the thumb's, capped by the parent's size, plus room for two lines of label
        // text; with an UNSPECIFIED height no text room is added. Example: a 60px thumb under a
        // 40px parent gives 40 plus two text heights.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // 高度不能超过父控件的，并留出两行文字的高度
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            height += (int) getTextHeight(thumbValuePaint) * 2;
        }

        setMeasuredDimension(width, height);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 取得Bar左侧的图片对象
        Bitmap bar_left = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_seek_bar_left);
        // 取得Bar中间的图片对象
        Bitmap bar_middle = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_seek_bar_middle);
        // 取得Bar右侧的图片对象
        Bitmap bar_right = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_seek_bar_right);
        // 取得游标的图片对象
        Bitmap bar_cursor = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_seek_bar_progress);

        //绘制Seek_Bar左边的图标
        canvas.drawBitmap(bar_left, padding - thumbHalfWidth, (this.getHeight() - bar_left.getHeight()) * 0.5f, bitmapPaint);

        //绘制Bar中间的图片，拉出宽度
        float moveStartX = padding - thumbHalfWidth + bar_left.getWidth();

        // The bar runs from half a thumb left of the min end to half a thumb right of the max end.
        // The right cap's x reuses the left cap's width, so both caps are expected to be equally
        // wide.
        float endRight = getWidth() - padding + thumbHalfWidth - bar_left.getWidth();

        // The middle strip is scaled by the gap divided by the progress bitmap's width and cropped
        // to the progress bitmap's size, so bg_seek_bar_middle must be at least that large or
        // createBitmap throws.
        float scaleX = (endRight - moveStartX) / bar_cursor.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, 1);
        Bitmap tempMiddleBar = Bitmap.createBitmap(bar_middle, 0, 0, bar_cursor.getWidth(), bar_cursor.getHeight(), matrix, true);
        canvas.drawBitmap(tempMiddleBar, moveStartX, (this.getHeight() - bar_middle.getHeight()) * 0.5f, bitmapPaint);

        //绘制Bar右侧的图片
        canvas.drawBitmap(bar_right, endRight, (this.getHeight() - bar_right.getHeight()) * 0.5f, bitmapPaint);

        //绘制游标
        final float left = normalizedToX(normalizedMinValue);
        final float right = normalizedToX(normalizedMaxValue);

        //按两个游标之间的距离缩放进度图片
        float pro_scale = (right - left) / bar_cursor.getWidth();
        // The fill stretches between the two thumb centres. When the thumbs coincide the scale is
        // 0 and nothing is drawn, which avoids a zero-width bitmap that createBitmap would reject.
        if (pro_scale > 0) {
            Matrix p_matrix = new Matrix();
            p_matrix.postScale(pro_scale, 1);
            try {
                Bitmap tempCursorBar;
                // 不限状态时，根据是不是填充进度样式，来决定取用哪一种样式的进度图片
                if (!(fillProgress) && absoluteMinValue.equals(getSelectedMinValue()) && absoluteMaxValue.equals(getSelectedMaxValue())) {
                    // With fillProgress false and the selection spanning the whole absolute range,
                    // the fill uses the background strip, so the bar looks unselected.
                    tempCursorBar = Bitmap.createBitmap(bar_middle, 0, 0, bar_cursor.getWidth(),
                            bar_cursor.getHeight(), p_matrix, true);
                } else {
                    tempCursorBar = Bitmap.createBitmap(bar_cursor, 0, 0, bar_cursor.getWidth(),
                            bar_cursor.getHeight(), p_matrix, true);
                }


                //绘制游标，位置的从左到右，宽度随着拖动变化.
                canvas.drawBitmap(tempCursorBar, left, (this.getHeight() - bar_cursor.getHeight()) * 0.5f, bitmapPaint);
            } catch (Exception e) {
                // A failed bitmap creation is logged with the sizes and the scale, and the frame
                // goes on to draw the labels and thumbs.
                Logger2.logException(TAG, "IllegalArgumentException--width=" + bar_cursor.getWidth() + "Height=" + bar_cursor.getHeight() + "pro_scale=" + pro_scale, e);
            }

        }
        //最小值的数字，文字画在圆点的左上方
        //利用画图片时的宽度位置，减去数字的宽度，使他们的右边界位于圆点的正中心
        int min = getSelectedMinValue().intValue();
        // Example with step 500, maxNum 10 and the default minNum of 1: a min of 3 reads 1500 plus
        // the unit, while 0 or 11 reads unlimitedLabel.
        if (min < minNum || min > maxNum) {
            drawMinLabel(normalizedToX(normalizedMinValue), unlimitedLabel, canvas);
        } else {
            drawMinLabel(normalizedToX(normalizedMinValue), min * step + unit, canvas);
        }
        //最大值的数字，文字画在圆点的右上方
        int max = getSelectedMaxValue().intValue();

        // Same rule for max; because the max label is drawn after the min label, it can read the
        // minXRightLimit just set.
        if (max > maxNum || max < minNum) {
            drawMaxLabel(normalizedToX(normalizedMaxValue), unlimitedLabel, canvas);
        } else {
            drawMaxLabel(normalizedToX(normalizedMaxValue), max * step + unit, canvas);
        }

        //绘制最小值游标
        drawThumb(normalizedToX(normalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas);

        //绘制最大值游标
        drawThumb(normalizedToX(normalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas);
    }

    /**
     * 跳出界面时保存当前位置
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        // Only the normalized positions and the label limits are stored; the absolute range, step
        // and unit are not saved.
        bundle.putDouble("MIN", normalizedMinValue);
        bundle.putDouble("MAX", normalizedMaxValue);
        bundle.putFloat("mMaxXleftLimit", maxXleftLimit);
        bundle.putFloat("mMinXRightLimit", minXRightLimit);
        return bundle;
    }

    /**
     * 跳回界面后恢复原位置
     *
     * @param parcel
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle built by onSaveInstanceState; any other Parcelable fails the cast.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMinValue = bundle.getDouble("MIN");
        normalizedMaxValue = bundle.getDouble("MAX");
        minXRightLimit = bundle.getFloat("mMinXRightLimit");
        maxXleftLimit = bundle.getFloat("mMaxXleftLimit");
    }


    /**
     * 绘制游标图片，按下时使用按下状态的图片
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        // The thumb is centred horizontally on screenCoord and vertically on the view's middle.
        canvas.drawBitmap(pressed ? thumbPressed : thumbNormal, screenCoord - thumbHalfWidth,
                getHeight() * 0.5f - thumbHalfHeight, bitmapPaint);
    }


    /**
     * 绘制最小值游标上的数值
     */
    private void drawMinLabel(float normalizedX, String progressStr, Canvas canvas) {
        int textTopMargin = 10;
        // The text baseline sits 10px above the thumb's top edge.
        float textTopY = getHeight() * 0.5f - thumbHalfHeight - textTopMargin;
        String unit = this.unit;

        // A limit of 0 means no max label has been placed yet, and it is treated as no limit.
        maxXleftLimit = (maxXleftLimit == 0f) ? getWidth() : maxXleftLimit;

        if (progressStr != null && unlimitedLabel.equals(progressStr)) {
            String values = progressStr;
            float valuesWidth = measureText(grayValuePaint, values);

            // The label ends 5px left of the thumb centre. If it would start off screen it is
            // pinned to x=0, and its width is recorded as the right edge the max label must not
            // cross.
            float valueStartX = normalizedX - 5 - valuesWidth;
            if (valueStartX < 0) {
                minXRightLimit = valuesWidth;
                valueStartX = 0f;
            } else {
                minXRightLimit = 0f;
            }
            // If the max label was pushed left and this thumb lies past it, the min label is moved
            // to end where the max label starts.
            if (maxXleftLimit != getWidth() && normalizedX > maxXleftLimit) {
                valueStartX = maxXleftLimit - valuesWidth;
            }
            canvas.drawText(values, valueStartX, textTopY, grayValuePaint);
        } else if (progressStr != null && progressStr.contains(unit)) {
            String values = progressStr.replace(unit, "");
            float valuesWidth = measureText(thumbValuePaint, values);
            float unitWidth = measureText(grayValuePaint, unit);

            float unitRightStartX = normalizedX - 5;
            //文字的起始位置，等于在屏幕的normalizedX的位置的左侧，留一定的边距后
            float valueStartX = unitRightStartX - valuesWidth - unitWidth;
            float unicodeValueStartX = unitRightStartX - unitWidth;
            // Example: thumb at 40, value 30 wide, unit 20 wide. The value would start at -15, so
            // it is pinned to 0, the unit moves from 15 to 30, and minXRightLimit becomes 50.
            if (valueStartX < 0) {
                minXRightLimit = valuesWidth + unitWidth;
                unicodeValueStartX += Math.abs(valueStartX);
                valueStartX = 0f;
            } else {
                minXRightLimit = 0f;
            }
            // Same shift as above: the value and the unit together end at the max label's left
            // edge.
            if (maxXleftLimit != getWidth() && normalizedX > maxXleftLimit) {
                valueStartX = maxXleftLimit - unitWidth - valuesWidth;
                unicodeValueStartX = maxXleftLimit - unitWidth;
            }
            // 绘制具体值
            canvas.drawText(values, valueStartX, textTopY, thumbValuePaint);
            // 绘制单位
            canvas.drawText(unit, unicodeValueStartX, textTopY, grayValuePaint);
        } else {
            // Labels without the unit are right-aligned the same way, but only the left border is
            // checked.
            float valuesWidth = measureText(thumbValuePaint, progressStr);
            //文字的起始位置，等于在屏幕的normalizedX的位置的左侧，留一定的边距后
            float valueStartX = normalizedX - 5 - valuesWidth;
            if (valueStartX < 0) {
                minXRightLimit = valuesWidth;
                valueStartX = 0f;
            } else {
                minXRightLimit = 0f;
            }

            canvas.drawText(progressStr, valueStartX, textTopY, thumbValuePaint);
        }
    }

    /**
     * 绘制最大值游标上的数值
     */
    private void drawMaxLabel(float normalizedX, String progressStr, Canvas canvas) {
        int textTopMargin = 10;
        float textTopY = getHeight() * 0.5f - thumbHalfHeight - textTopMargin;
        String unit = this.unit;
        if (progressStr != null && unlimitedLabel.equals(progressStr)) {
            String values = progressStr;
            float valuesWidth = measureText(grayValuePaint, values);

            // The max label starts at the thumb centre. If it would run past the right edge, it is
            // pinned there and its start becomes maxXleftLimit; otherwise the limit resets to the
            // full width.
            float valueStartX = normalizedX;
            //检查文字的起始位置+本身的宽度，是否超过总宽度
            float viewW = getWidth();      //本控件的整宽度
            if (valueStartX + valuesWidth > viewW) {
                valueStartX = viewW - valuesWidth;
                maxXleftLimit = valueStartX;
            } else {
                maxXleftLimit = getWidth();
            }

            // A max label that would start left of the pinned min label's right edge is moved to
            // start right there.
            if (normalizedX < minXRightLimit) {
                valueStartX = minXRightLimit;
            }

            canvas.drawText(values, valueStartX, textTopY, grayValuePaint);
        } else if (progressStr != null && progressStr.contains(unit)) {
            String values = progressStr.replace(unit, "");
            float valuesWidth = measureText(thumbValuePaint, values);

            float unitW = measureText(grayValuePaint, unit);
            float occupyWidth = valuesWidth + unitW;

            float unicodeValueStartX = normalizedX + valuesWidth;
            float valueStartX = normalizedX;
            //检查文字的起始位置+本身的宽度，是否超过总宽度
            float viewW = getWidth();      //本控件的整宽度
            // Example: width 1000, thumb at 980, value 30 and unit 20 wide. The label would reach
            // 1030, so the value starts at 950, the unit at 980, and maxXleftLimit becomes 950.
            if ((valueStartX + occupyWidth) > viewW) {
                valueStartX = viewW - occupyWidth;
                unicodeValueStartX = viewW - unitW;
                maxXleftLimit = valueStartX;
            } else {
                maxXleftLimit = getWidth();
            }

            // Only a min label pinned to the left border pushes this label right; the value starts
            // at the limit and the unit follows it.
            if (minXRightLimit != 0 && normalizedX < minXRightLimit) {
                valueStartX = minXRightLimit;
                unicodeValueStartX = minXRightLimit + valuesWidth;
            }
            //绘制最大值文字
            canvas.drawText(values, valueStartX, textTopY, thumbValuePaint);
            //绘制单位文字
            canvas.drawText(unit, unicodeValueStartX, textTopY, grayValuePaint);
        } else {
            float valuesWidth = measureText(thumbValuePaint, progressStr);

            float valueStartX = normalizedX;
            //检查文字的起始位置+本身的宽度，是否超过总宽度
            float viewW = getWidth();      //本控件的整宽度
            // This path reads and writes no limits; it checks only the right border.
            if (valueStartX + valuesWidth > viewW) {
                valueStartX = viewW - valuesWidth;
            }
            canvas.drawText(progressStr, valueStartX, textTopY, thumbValuePaint);
        }
    }

    private Paint getThumbValuePaint() {
        Paint mThumbValuePaint = new Paint();
        mThumbValuePaint.setColor(Color.parseColor("#313131"));
        mThumbValuePaint.setAntiAlias(true);
        mThumbValuePaint.setFilterBitmap(true);
        // Values are drawn darker and 2dp larger than the unit and unlimited text, which use the
        // gray paint.
        mThumbValuePaint.setTextSize(DensityUtils.dp2px(getContext(), 18f));
        return mThumbValuePaint;
    }

    private Paint getGrayValuePaint() {
        Paint mGrayValuePaint = new Paint();
        mGrayValuePaint.setColor(Color.parseColor("#959595"));
        mGrayValuePaint.setAntiAlias(true);
        mGrayValuePaint.setFilterBitmap(true);
        mGrayValuePaint.setTextSize(DensityUtils.dp2px(getContext(), 16f));
        return mGrayValuePaint;
    }

    private float measureText(Paint paint, String text) {
        return paint.measureText(text);
    }

    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height from ascent to descent; onMeasure uses it to reserve two label lines.
        return fm.descent - fm.ascent;
    }

    /**
     *
     * @param minNum 最小数值。 用于判断进度条是否拖动到最小处
     */
    public void setMinNum(int minNum) {
        // Selections whose integer value is below this are labeled unlimitedLabel; the default is
        // 1.
        this.minNum = minNum;
    }

    /**
     * 最小值和最大值的游标如果发生重叠，根据触摸点的位置判断选择哪一个游标对象
     */
    private Thumb getPressedThumb(float touchX) {

        boolean minThumbPressed = isThumbNear(touchX, normalizedMinValue);
        boolean maxThumbPressed = isThumbNear(touchX, normalizedMaxValue);

        if (minThumbPressed && maxThumbPressed) {
            // 如果两者发生了重叠
            //获得点击点的相对位置.
            return (touchX / getWidth()) > 0.5f ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            return Thumb.MIN;
        } else if (maxThumbPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    private boolean isThumbNear(float touchX, double normalizedThumbValue) {
        // The hit area spans half a thumb width on each side of the centre, which equals the thumb
        // bitmap's width.
        return Math.abs(touchX - normalizedToX(normalizedThumbValue)) <= thumbHalfWidth;
    }

    /**
     * 设定正规化的最小值（0到最大值之间）
     */
    public void setNormalizedMinValue(double value) {
        // Clamped to 0..normalizedMaxValue: with max at 0.6, a request of 0.8 gives 0.6, and -0.2
        // gives 0.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    /**
     * Sets normalized max value to value so that 0 <= value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized max value to set.
     */
    public void setNormalizedMaxValue(double value) {
        // Mirror of the min setter: the result stays between normalizedMinValue and 1.
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    /**
     * Converts a normalized value to a Number object in the value space between absolute minimum and maximum.
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Linear map from the fraction into the absolute range, then boxed as T; integral types
        // truncate toward zero.
        return (T) numberType.toNumber(absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim));
    }

    /**
     * 将指定数字转换成正规数字（0到1）的表现
     */
    private double valueToNormalized(T value) {
        if (0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
            // prevent division by zero, simply return 0.
            return 0d;
        }
        // No clamping here; values outside the range give fractions outside 0..1, which the
        // setters clamp.
        return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
    }

    /**
     * 将正规数字（0到1）的表现转换到屏幕上的X坐标
     */
    private float normalizedToX(double value) {
        // Example: width 1000 and padding 100 map 0 to 100, 0.5 to 500 and 1 to 900.
        return (float) (padding + value * (getWidth() - 2 * padding));
    }

    /**
     * 将屏幕上的X坐标转换到正规数字（0到1）的表现
     */
    private double xToNormalized(float x) {
        final float width = getWidth();

        // Before layout, or when the view is narrower than twice the padding, every x maps to 0.
        if (width <= 2 * padding) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            double result = (x - padding) / (width - 2 * padding);
            // Touches beyond either padded edge clamp to 0 or 1.
            return Math.min(1d, Math.max(0d, result));
        }
    }

    /**
     * Enumeration that defines all supported numerical types for values in RangeSeekBar.
     */
    private static enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        public static <E extends Number> NumberType fromNumber(E value) throws IllegalArgumentException {
            // Checks run in declaration order; any other Number subclass, such as AtomicInteger,
            // is rejected.
            if (value instanceof Long) {
                return LONG;
            }
            if (value instanceof Double) {
                return DOUBLE;
            }
            if (value instanceof Integer) {
                return INTEGER;
            }
            if (value instanceof Float) {
                return FLOAT;
            }
            if (value instanceof Short) {
                return SHORT;
            }
            if (value instanceof Byte) {
                return BYTE;
            }
            if (value instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }


        public Number toNumber(double value) {
            switch (this) {
                case LONG:
                    // Narrowing casts truncate, and for SHORT and BYTE they wrap when the double
                    // is outside the type's range; BigDecimal keeps the exact binary value of the
                    // double.
                    return new Long((long) value);
                case DOUBLE:
                    return value;
                case INTEGER:
                    return new Integer((int) value);
                case FLOAT:
                    return new Float(value);
                case SHORT:
                    return new Short((short) value);
                case BYTE:
                    return new Byte((byte) value);
                case BIG_DECIMAL:
                    return new BigDecimal(value);
            }
            // Every constant is handled above, so this throw only ends the method for Java's
            // definite-return rule.
            throw new InstantiationError("can't convert " + this + " to a Number object");
        }
    }
}
