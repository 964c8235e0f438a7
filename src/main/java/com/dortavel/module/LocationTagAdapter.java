/*
 * Supplies text chips for a list or grid of location tags from a String array. getView reuses a
 * recycled view, or builds a centered single-line FontTextView with the location background. It
 * then sets the tag's text and a text size chosen from the text's length.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

public class LocationTagAdapter extends BaseAdapter {

    private Context context;
    private String[] items;

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public LocationTagAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array is treated as empty, so the widget shows no cells.
        return items == null ? 0 : items.length;
    }

    public String getItemText(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FontTextView tv;
        // Styling is applied only to newly created views. Recycled views keep it, so only the text
        // and size are reset for each position.
        if (convertView == null) {
            tv = new FontTextView(context);
            tv.setBackgroundResource(R.drawable.bg_dongcircle_location);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            // setPadding takes raw pixels: 12 on the left and right, none on the top and bottom.
            tv.setPadding(12, 0, 12, 0);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(params);
        } else {
            tv = (FontTextView) convertView;
        }
        String indexText = items[position];
        // A tag longer than five characters, such as a six-character one, ends at size 8 because
        // the second call overrides the first. Tags of up to five characters use 12.
        if (indexText.length() > 5) {
            tv.setTextSize(12.0f);
            tv.setTextSize(8);
        } else {
            tv.setTextSize(12);
        }
        tv.setText(indexText);

        return tv;
    }

}
