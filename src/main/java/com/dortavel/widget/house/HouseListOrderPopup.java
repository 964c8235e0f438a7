/*
 * Full-width drop-down of sort-order texts with single-choice marks and a dimmed background. A
 * Builder holds the texts, the selected position and the listener. setBuilder (also reached
 * through init and setup) fills the list and checks the selected row, so it must run before show.
 * A tap writes the position back into the builder, closes the popup and reports the position and
 * text. Every close, by a tap or otherwise, also calls the listener's dismiss.
 */
package com.dortavel.widget.house;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Drop-down list of sort orders under an anchor view. The selected entry is checked; a tap closes
 * the popup and reports the entry's position and text, and the listener also hears the close.
 */
public class HouseListOrderPopup extends PopupWindow {
    private final Context context;
    private final ListView listView;
    private Builder builder;

    public HouseListOrderPopup(Context context) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // Single choice lets setItemChecked mark one row with the check mark of
        // simple_list_item_single_choice.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The non-null background lets a touch outside close the popup; this one is a translucent
        // black.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (builder != null) {
                    // Stored before closing, so a later setBuilder with the same builder checks
                    // this row again.
                    builder.selected = position;
                }
                dismiss();
                if (builder != null && builder.listener != null) {
                    builder.listener.onPopupClick(position, builder.items.get(position));
                }
            }
        });
        // Runs for every close, including after a tap, so a listener hears dismiss as well as
        // onPopupClick for one tap.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (builder != null && builder.listener != null) {
                    builder.listener.dismiss();
                }
            }
        });
    }

    public HouseListOrderPopup setBuilder(Builder builder) {
        this.builder = builder;
        // The adapter is built on the builder's items list itself; a null list fails just below at
        // items.size().
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice,
                builder.items));
        // Out-of-range positions, including the default -1, clear every mark. With 3 items, only
        // 0, 1 and 2 check a row.
        if (builder.selected >= 0 && builder.selected < builder.items.size()) {
            listView.setItemChecked(builder.selected, true);
        } else {
            listView.clearChoices();
        }
        return this;
    }

    /**
     * init and setup are other names for setBuilder and return this popup for chaining.
     */
    public HouseListOrderPopup init(Builder builder) {
        return setBuilder(builder);
    }

    public HouseListOrderPopup setup(Builder builder) {
        return setBuilder(builder);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnOrderPopupClickListener {
        void onPopupClick(int position, String text);

        void dismiss();
    }

    public interface OnPopupListener extends OnOrderPopupClickListener {
    }

    public static class Builder {
        /**
         * setItems replaces this list with the caller's list instead of copying its entries.
         */
        private ArrayList<String> items = new ArrayList<>();
        private OnOrderPopupClickListener listener;
        /**
         * -1 means no row is checked.
         */
        private int selected = -1;

        public Builder setItems(ArrayList<String> items) {
            this.items = items;
            return this;
        }

        /**
         * The other setter names here (setData, setListener, setSelected, setSelectedIndex) all
         * pass straight to their main setter.
         */
        public Builder setData(ArrayList<String> items) {
            return setItems(items);
        }

        public Builder setOnPopupClickListener(OnOrderPopupClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setListener(OnOrderPopupClickListener listener) {
            return setOnPopupClickListener(listener);
        }

        public Builder setSelectedPosition(int position) {
            selected = position;
            return this;
        }

        public Builder setSelected(int position) {
            return setSelectedPosition(position);
        }

        public Builder setSelectedIndex(int position) {
            return setSelectedPosition(position);
        }
    }
}
