package com.dortavel.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortavel.base.Refreshable;

/**
 * Drop-down of one filter menu of the new-house list: a tap on an option closes it and tells the
 * host the menu and the option's index (refresh(998, menu, index)).
 */
public class FilterPopup extends PopupWindow {
    private final Refreshable host;
    private final ListView listView;
    private int menu;

    public <T extends Fragment & Refreshable> FilterPopup(T host) {
        super(host.getActivity());
        this.host = host;
        listView = new ListView(host.getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                FilterPopup.this.host.refresh(998, menu, position);
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    /** Shows the options of a menu (0 area, 1 room type, 2 sale status, 3 price) under the anchor. */
    public void show(View anchor, int menu, String[] options) {
        this.menu = menu;
        listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, options));
        showAsDropDown(anchor);
    }
}
