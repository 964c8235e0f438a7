/*
 * Shared helpers for house listing screens: sort-type lookup, request key names, a location held
 * as strings, and sizing a ListView so it shows only its first few rows.
 */
package com.dortavel.utils.house;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortavel.common.util.Logger2;

public class HouseListUtils{
    public static SortType sortTypeAt(int pos){
        // Out-of-range positions, including negatives, fall back to AREA. For example, 3 returns
        // AREA because there are only three sort types.
        if(pos <= -1 || pos > SortType.values().length - 1){
            return SortType.AREA;
        }

        return SortType.values()[pos];
    }

    public enum SortType{AREA, PRICE, ORDER}
    public static String projectNameKey = "ProjectName";
    public static String areaIdKey = "AreaId";
    public static String priceKey = "Price";
    public static String pageIndexKey = "PageIndex";
    public static String orderTypeKey = "OrderType";
    public static String lngKey = "Lng";
    public static String latKey = "Lat";
    public static String saleStateKey = "SaleState";
    public static String orderByKey = "OrderBy";
    public static String latitude = "";
    public static String longitude = "";

    public static int measureListHeight(ListView listView, int count) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() < count) {
            // pre-condition
            return 0;
        }

        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            // Every row adds one divider height, the last row included.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight();
        }
        return totalHeight;
    }

    public static void limitListViewHeight(ListView listView, int adapterCount, int firstDispCount) {
        int tolHeight;
        // Only a list longer than firstDispCount is capped, at the height of its first
        // firstDispCount rows; otherwise the list wraps its content.
        if (adapterCount > firstDispCount) {
            tolHeight = measureListHeight(listView, firstDispCount);
        } else {
            tolHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        Logger2.debug("KOMI1", "setListViewMaxHeight_____tolHeight:" + tolHeight + "----adapterCount:" + adapterCount);
        setListViewHeight(listView, tolHeight);
    }

    public static void setListViewHeight(ListView listView, int height) {
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Assumes the view already has layout params, which means it has been added to a parent.
        layoutParams.height = height;
        listView.setLayoutParams(layoutParams);
    }

    public static boolean isLocationUnset(){
        // Unset means either coordinate is empty or the literal string "0".
        return (TextUtils.isEmpty(longitude) || longitude.equals("0"))
                || (TextUtils.isEmpty(latitude) || latitude.equals("0"));
    }
    public static boolean isDefaultLocation(){
        return longitude.equals("114.062") && latitude.equals("22.541");
    }
}
