/*
 * Shows a white list of phone numbers as a drop-down under an anchor view and reports which one
 * was tapped. A PhonePopupBuilder collects the numbers from ArticlePhoneEntity items, plus a
 * listener. setBuilder fills the list adapter from it, so it must run before show, or the list is
 * empty and taps go unreported.
 */
package com.dortavel.widget.circle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dortavel.entity.circle.ArticlePhoneEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of phone numbers; a tap closes it and reports the position and the number.
 */
public class PhonePopupView extends PopupWindow {
    private final ListView listView;
    private PhonePopupBuilder builder;

    public PhonePopupView(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, with outside touches on and a non-null background, so a tap outside the popup
        // closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener hears the tap, so the listener can open
                // something else at once.
                dismiss();
                if (builder != null && builder.listener != null) {
                    // The position indexes builder.phones, the same list the adapter shows, so it
                    // picks out the tapped number.
                    builder.listener.onPopupClick(position, builder.phones.get(position));
                }
            }
        });
    }

    public void setBuilder(PhonePopupBuilder builder) {
        this.builder = builder;
        // A null builder fails on this line, because builder.phones is read directly.
        listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1,
                builder.phones));
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnPhoneClickListener {
        void onPopupClick(int position, String phone);
    }

    public static class PhonePopupBuilder {
        private final List<String> phones = new ArrayList<>();
        private OnPhoneClickListener listener;

        public PhonePopupBuilder setPhones(List<ArticlePhoneEntity> list) {
            // Clearing first makes each call replace the numbers; a null list leaves the builder
            // with none.
            phones.clear();
            if (list != null) {
                for (ArticlePhoneEntity item : list) {
                    phones.add(item.phone);
                }
            }
            return this;
        }

        public PhonePopupBuilder setOnPhoneClickListener(OnPhoneClickListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
