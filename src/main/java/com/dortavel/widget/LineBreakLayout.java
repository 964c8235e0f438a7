/*
 * A view group that lays its children out left to right and wraps to a new row when the next child
 * would overflow the layout's width. Measuring and layout run the same wrapping pass over the
 * measured child widths, so the rows placed in onLayout match the height reported by onMeasure.
 * Each row is as tall as its tallest child, and children are aligned to the top of their row.
 */
package com.dortavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LineBreakLayout extends ViewGroup {

	public LineBreakLayout(Context ctx) {
		super(ctx);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The width is always taken from the spec's size, whatever its mode, and the height is the sum
	 * of all row heights. For example, with width 300 and three children 120 wide and 40, 50, 30
	 * tall, the first two fill row 0 (height 50), the third wraps, and the result is 300 by 80.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 这里是宽度所测量的值，width_layout宽度
		int width_layout = MeasureSpec.getSize(widthMeasureSpec);
		// 根据所有子控件的个数测量Layout的高度
		int count = getChildCount();

		// Layout的宽度
		int parentWidth = 0;
		// 子控件所占的高度
		int parentHeight = 0;
		// 当前行子控件所占的总宽度
		int childTotalWidth = 0;
		// 当前所在的行
		int row = 0;
		// 当前行之前所有行的总高度
		int rowTop = 0;
		// 当前行中最高子控件的高度
		int rowHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Children that are GONE take no space and never start a new row.
			if (child.getVisibility() != View.GONE) {
				// 测量子控件
				child.measure(0, 0);
				// 子控件的宽度高度
				int width_child = child.getMeasuredWidth();
				int height_child = child.getMeasuredHeight();

				// 如果总和大于LineBreakLayout规定的宽度
				// 也就是这里带有折行功能
				childTotalWidth += width_child;
				// The child that overflows becomes the first one on the new row. A child wider
				// than the whole layout still gets a row of its own, and one placed first stays at
				// top 0 because rowHeight is still 0.
				if (childTotalWidth > width_layout) {
					row++;
					childTotalWidth = width_child;
					rowTop += rowHeight;
					rowHeight = 0;
				}
				rowHeight = Math.max(rowHeight, height_child);
				parentHeight = rowTop + rowHeight;
			}
		}
		// 得到父控件的最终宽度和高度
		parentWidth = width_layout;
		// 测量ViewGroup的宽和高
		setMeasuredDimension(parentWidth, parentHeight);
	}

	/**
	 * The measured sizes from onMeasure are placed using the same wrapping rule. childTotalWidth
	 * is the right edge of the current child, so its left edge is that sum minus the child's own
	 * width.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// 子控件的总宽度
		int childTotalWidth = 0;
		// LineBreakLayout的总宽度
		int width_layout = r - l;
		// 当前所在的行
		int row = 0;
		// 子控件所占的总高度
		int childTotaHeight = 0;
		// 当前行之前所有行的总高度
		int rowTop = 0;
		// 当前行中最高子控件的高度
		int rowHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width_child_measure = child.getMeasuredWidth();
				int height_child_measure = child.getMeasuredHeight();
				childTotalWidth += width_child_measure;
				if (childTotalWidth > width_layout) {
					row++;
					childTotalWidth = width_child_measure;
					rowTop += rowHeight;
					rowHeight = 0;
				}
				rowHeight = Math.max(rowHeight, height_child_measure);
				// The bottom is rowTop plus this child's own height, not the row height, so
				// shorter children sit at the top of their row.
				childTotaHeight = rowTop + height_child_measure;
				child.layout(childTotalWidth - width_child_measure,
						childTotaHeight - height_child_measure,
						childTotalWidth, childTotaHeight);
			}
		}
	}
}
