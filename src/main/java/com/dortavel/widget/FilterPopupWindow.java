/*
 * Shows one list drop-down under an anchor, filled with area or price names from string resources.
 * show records which kind is open. The click handler reads that kind, dismisses the popup and
 * reports to the host, taking the value at the same position in FilterValues.
 */
package com.dortavel.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortavel.base.Refreshable;
import com.dortavel.dongdong.R;
import com.dortavel.utils.FilterValues;

/**
 * Area and price filters of the second-hand house list. A chosen area is handed to the host as
 * refresh(998, areaValue, name), a chosen price as refresh(999, label, value).
 */
public class FilterPopupWindow extends PopupWindow {
    private final Activity activity;
    private final Refreshable host;
    private final ListView listView;
    /**
     * 0 while areas are shown; any other value means prices.
     */
    private int kind;

    public <T extends Activity & Refreshable> FilterPopupWindow(T host) {
        super(host);
        this.activity = host;
        this.host = host;
        listView = new ListView(host);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the host is told, so the host's refresh runs with the popup
                // already closed.
                dismiss();
                String name = (String) parent.getItemAtPosition(position);
                if (kind == 0) {
                    // The area and price calls pass the name and the value in opposite orders. The
                    // FilterValues arrays must line up by position with the string arrays.
                    FilterPopupWindow.this.host.refresh(998, FilterValues.areaValues[position], name);
                } else {
                    FilterPopupWindow.this.host.refresh(999, name, FilterValues.priceValues[position]);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A translucent dark background around a white list; touching outside closes the popup.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    /** kind 0 shows the areas, 1 the prices. */
    public void show(View anchor, int kind) {
        this.kind = kind;
        String[] names = activity.getResources().getStringArray(kind == 0 ? R.array.area_content : R.array.secondhand_price);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        showAsDropDown(anchor);
    }
}
