/*
 * Draws a price bubble above or below a SeekBar's thumb: a bitmap background moves with progress,
 * and on it the product of progress and multiple is drawn beside a unit text. The constructor
 * reads styled attributes, decodes the bubble bitmap, builds the two paints and reserves padding
 * from the bitmap size, in that order, because each step reads fields the one before it sets.
 * Every touch invalidates the view, so onDraw recomputes the label and positions from the current
 * progress and the bubble tracks the thumb.
 */
package com.dortavel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dortavel.nimim.R;

public class PriceSeeKBar extends SeekBar {

	private String displayText;
	private String unitTextFormat = "";
	private String showMax;
	private int numTextSize = 15;
	private int unitTextSize = 13;
	/**
	 * Scale for the shown number; it stays 0 until setMultiple is called, and while the product is
	 * 0 onDraw shows only the fixed placeholder label.
	 */
	private int multiple;
	private int numBackground;
	private int numTextColor;
	private int gravity = Gravity.TOP;
	private Bitmap bubbleBitmap;
	private float bubbleWidth;
	private float bubbleHeight;
	private float textWidth;
	private Rect progressBounds;
	private Rect thumbBounds;
	private Paint.FontMetrics fontMetrics;
	/**
	 * Fraction of the bubble height; half of it is subtracted from the text baseline for TOP and
	 * added for BOTTOM. 0.16 is kept when the attribute at index 5 is absent.
	 */
	private double offsetRatio = 0.16;
	Paint textPaint;
	Paint numberPaint;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		invalidate();
		return super.onTouchEvent(event);
	}

	public PriceSeeKBar(Context context) {
		this(context, null);
	}

	public PriceSeeKBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PriceSeeKBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		loadBubble();
		initPaints();
		applyPadding();
	}

	private void initPaints() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setTextSize(unitTextSize);
		textPaint.setColor(numTextColor);

		numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		numberPaint.setTypeface(Typeface.DEFAULT);
		numberPaint.setTextSize(numTextSize);
		// The number uses a fixed color resource, while the unit text uses numTextColor.
		numberPaint.setColor(getResources().getColor(R.color.color_1));
	}

	private void loadBubble() {
		// If the resource can't be decoded the bitmap is null, the bubble size stays 0 and no
		// padding is reserved.
		bubbleBitmap = BitmapFactory.decodeResource(getResources(), numBackground);
		if (bubbleBitmap != null) {
			bubbleWidth = bubbleBitmap.getWidth();
			bubbleHeight = bubbleBitmap.getHeight();
		}
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public void setShowMax(String showMax) {
		this.showMax = showMax;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, com.dortavel.dongdong.R.styleable.CustomSeekBar);

		// 数值的格式
		unitTextFormat = array.getString(1);

		// 气泡的背景图片
		numBackground = array.getResourceId(2, com.dortavel.dongdong.R.drawable.bg_seekbar_txt);

		// 文字大小
		numTextSize = array.getDimensionPixelSize(3, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		unitTextSize = array.getDimensionPixelSize(0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

		// 文字颜色
		numTextColor = array.getColor(4, Color.WHITE);
		gravity = array.getInt(6, Gravity.TOP);
		// A value at index 5 that is not a number makes parseDouble throw from the constructor.
		offsetRatio = Double
				.parseDouble(array.getString(5) == null ? offsetRatio + ""
						: array.getString(5));
		// Keeps the format non-null so measureText and drawText in onDraw always get a string.
		unitTextFormat = unitTextFormat == null ? "" : unitTextFormat; // 提空了格式就没有单位了

		array.recycle();
	}

	private void applyPadding() {
		// Half the bubble width on each side shrinks the track so a bubble whose left edge sits at
		// track width times the progress fraction spans the view and centres over the thumb; a
		// 60x40 bubble with TOP gives padding 30, 40, 30, 0. Other gravity values leave padding
		// unchanged.
		switch (gravity) {
		// 预留出气泡的空间
		case Gravity.TOP:
			setPadding((int) Math.ceil(bubbleWidth) / 2, (int) Math.ceil(bubbleHeight), (int) Math.ceil(bubbleWidth) / 2, 0);
			break;

		// 预留出文字的空间
		case Gravity.BOTTOM:
			setPadding((int) Math.ceil(bubbleWidth) / 2, 0, (int) Math.ceil(bubbleWidth) / 2, (int) Math.ceil(bubbleHeight));
			break;
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			fontMetrics = textPaint.getFontMetrics();

			// 格式单位
			if ((getProgress() * multiple) == 0) {
				displayText = "拖动";
			} else if (getProgress() == getMax()) {
				displayText = showMax == null ? unitTextFormat : showMax;
			} else {
				displayText = unitTextFormat;
			}
			textWidth = textPaint.measureText(displayText);

			progressBounds = getProgressDrawable().getBounds();
			float thumbHeight = 0;
			// thumbBounds is assigned only here and only on API 16 and above; below that
			// thumbHeight stays 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				thumbBounds = getThumb().getBounds();
				thumbHeight = thumbBounds.height();
			}

			// Integer math runs before the float conversion: a 400 px track, progress 30 and max
			// 100 give 400*30/100 = 120.
			float bubbleX = progressBounds.width() * getProgress() / getMax();

			// 居中显示
			float textX = progressBounds.width() * getProgress() / getMax() + (bubbleWidth - textWidth) / 2;
			// Each baseline below puts the text's vertical middle at the bubble's middle, then
			// shifts it by half the offset ratio; bubbleHeight 40, ascent -12, descent 4 and ratio
			// 0.16 give 20 - (4 - 8) - 3.2 = 20.8.
			switch (gravity) {
			case Gravity.TOP:
				canvas.drawBitmap(bubbleBitmap, bubbleX, 0, textPaint);

				if ((getProgress() * multiple) > 0) {
					float numberTxetWidth = (int) textPaint.measureText(String.valueOf((getProgress() * multiple)));
					// Above 80% of max the number ends at textX, below 20% it starts at textX, in
					// between the pair is split around it; with number width 30 and textX 150 the
					// number starts at 120, 150 or 135.
					if (getProgress() > getMax() * 0.8) {
						canvas.drawText(String.valueOf((getProgress() * multiple)), textX - numberTxetWidth, (float) ((bubbleHeight / 2) - ((fontMetrics.descent) - ((fontMetrics.descent - fontMetrics.ascent) / 2)) - (bubbleHeight * offsetRatio / 2)), numberPaint);
						canvas.drawText(displayText, textX, (float) ((bubbleHeight / 2) - ((fontMetrics.descent) - ((fontMetrics.descent - fontMetrics.ascent) / 2)) - (bubbleHeight * offsetRatio / 2)), textPaint);
					} else if (getProgress() < getMax() * 0.2) {
						canvas.drawText(String.valueOf((getProgress() * multiple)), textX, (float) ((bubbleHeight / 2) - ((fontMetrics.descent) - ((fontMetrics.descent - fontMetrics.ascent) / 2)) - (bubbleHeight * offsetRatio / 2)), numberPaint);
						canvas.drawText(displayText, textX + numberTxetWidth, (float) ((bubbleHeight / 2) - ((fontMetrics.descent) - ((fontMetrics.descent - fontMetrics.ascent) / 2)) - (bubbleHeight * offsetRatio / 2)), textPaint);
					} else {
						canvas.drawText(String.valueOf((getProgress() * multiple)), textX - numberTxetWidth / 2, (float) ((bubbleHeight / 2) - ((fontMetrics.descent) - ((fontMetrics.descent - fontMetrics.ascent) / 2)) - (bubbleHeight * offsetRatio / 2)), numberPaint);
						canvas.drawText(displayText, textX + numberTxetWidth / 2, (float) ((bubbleHeight / 2) - ((fontMetrics.descent) - ((fontMetrics.descent - fontMetrics.ascent) / 2)) - (bubbleHeight * offsetRatio / 2)), textPaint);
					}
				} else {
					canvas.drawText(displayText, textX, (float) ((bubbleHeight / 2) - ((fontMetrics.descent) - ((fontMetrics.descent - fontMetrics.ascent) / 2)) - (bubbleHeight * offsetRatio / 2)), textPaint);
				}
				break;
			case Gravity.BOTTOM:
				// BOTTOM places the bubble below the thumb height and draws the unit text alone,
				// never the number.
				canvas.drawBitmap(bubbleBitmap, bubbleX, thumbBounds.height(), textPaint);
				canvas.drawText(displayText, textX, (float) (thumbHeight + bubbleHeight / 2 - ((fontMetrics.descent) - ((fontMetrics.descent - fontMetrics.ascent) / 2)) + (bubbleHeight * offsetRatio / 2)), textPaint);
				break;
			}
		}  catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Returns the label chosen by the latest onDraw; null before the first draw.
	 */
	public String getNumText() {
		return displayText;
	}

	public void setunitTextFormat(String unitTextFormat) {
		this.unitTextFormat = unitTextFormat;
		invalidate();
	}

	public int getNumTextSize() {
		return numTextSize;
	}

	/**
	 * Only stores the value; the paints and bubble bitmap are built once in the constructor and
	 * are not rebuilt from these setters.
	 */
	public void setNumTextSize(int numTextSize) {
		this.numTextSize = numTextSize;
	}

	public int getNumbackground() {
		return numBackground;
	}

	public void setNumbackground(int numbackground) {
		this.numBackground = numbackground;
	}

	public int getNumTextColor() {
		return numTextColor;
	}

	public void setNumTextColor(int numTextColor) {
		this.numTextColor = numTextColor;
	}

}
