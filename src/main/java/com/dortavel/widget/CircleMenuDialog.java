/*
 * Shows a list of menu items as single-choice rows. The constructor starts the ListDialog with no
 * titles, and setItems then fills in the titles, the adapter and the checked marks.
 */
package com.dortavel.widget;

import android.content.Context;
import android.widget.ListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of the circle page shown as a list dialog; its items are titled and may be checked.
 */
public class CircleMenuDialog extends ListDialog {
    private List<MenuItem> menuItems;

    public CircleMenuDialog(Context context, List<MenuItem> items, int theme) {
        super(context, new String[0], theme);
        setItems(items);
    }

    public void setItems(List<MenuItem> items) {
        // A null list counts as empty, giving a dialog with no rows.
        menuItems = items == null ? new ArrayList<MenuItem>() : items;
        String[] titles = new String[menuItems.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menuItems.get(i).title;
        }
        this.items = titles;
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, titles));
        // In single-choice mode, checking a row clears the others, so if several items are checked
        // only the last one stays marked.
        for (int i = 0; i < titles.length; i++) {
            listView.setItemChecked(i, menuItems.get(i).checked);
        }
    }

    public class MenuItem {
        public String title;
        public boolean checked;
    }
}
