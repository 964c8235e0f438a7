/*
 * Shows a PopupWindow below an anchor; on API 24 and later its height is first set to the space
 * from the anchor's visible bottom to the screen bottom.
 */
package com.dortavel.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupUtil
{
	public static void showDropDown(PopupWindow popupWindow,View anchor,int xOff,int yOff)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			Rect r = new Rect();
			anchor.getGlobalVisibleRect(r);
			// Example: screen height 1920 and anchor bottom 400 give a height of 1520.
			int h = anchor.getResources().getDisplayMetrics().heightPixels - r.bottom;
			popupWindow.setHeight(h);
			popupWindow.showAsDropDown(anchor, xOff, yOff);
		}
		else
		{
			popupWindow.showAsDropDown(anchor, xOff, yOff);
		}
	}
}
