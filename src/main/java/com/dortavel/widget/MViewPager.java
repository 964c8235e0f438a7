/*
 * A ViewPager that reports any child of the map view class named in the check as able to scroll.
 * Horizontal drags over such a map then move the map instead of turning the page.
 */
package com.dortavel.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class MViewPager extends ViewPager {

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// The class is matched by its runtime name, so the pager does not need that library on its
		// compile path.
		if (v.getClass().getName().equals("com.baidu.mapapi.map.MapView")) {
			return true; 
		}

		return super.canScroll(v, checkV, dx, x, y);
	}

	private boolean scrollEnabled = true;

}
