/*
 * Shows a scrollable list of filter options in which section titles alternate with rows of tags,
 * and keeps one selected value across all tag rows. Items are either Strings, shown as title
 * TextViews, or lists of (label, value) pairs, each shown as a FlowLayout of tag TextViews. Tag
 * views are pooled and moved between rows as rows are rebound. Any selection change, whether from
 * a click or from a setter, stores the value and calls notifyDataSetChanged, so each row is
 * rebuilt and only tags whose value matches show as selected.
 */
package com.dortavel.module.search;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavel.nimim.R;
import com.dortavel.widget.FlowLayout;

import java.util.LinkedList;
import java.util.List;

public class FilterTagAdapter extends BaseAdapter {

    private final Context context;
    public List<Object> items;
    private OnTagClickListener listener;

    /**
     * Spacing is kept as float pixels and padding as int pixels, both scaled from dp by screen
     * density.
     */
    private final float horizontalSpacing;
    private final float verticalSpacing;
    private final int horizontalPadding;
    private final int verticalPadding;

    /**
     * Tag views taken out of a rebound row wait here until the next tag of any row needs a view.
     * New views are only made when this pool is empty.
     */
    private LinkedList<TextView> recycledViews = new LinkedList<>();
    /**
     * Integer.MIN_VALUE means no tag is selected until setItems or setSelectedValue gives a value.
     */
    private int selectedValue = Integer.MIN_VALUE;

    public FilterTagAdapter(Context context) {
        this.context = context;
        final float density = context.getResources().getDisplayMetrics().density;
        horizontalSpacing = 22 * density;
        verticalSpacing = 12 * density;

        // Adding 0.5 before the int cast rounds to the nearest pixel, so at density 1.5, 14 * 1.5
        // + 0.5 = 21.5 becomes 21.
        horizontalPadding = (int) (14 * density + 0.5f);
        verticalPadding = (int) (10 * density + 0.5f);
    }

    /**
     * The list is kept by reference. If no list entry is a non-empty tag list, the previous
     * selectedValue is left as it was.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        if (this.items != null && !this.items.isEmpty()) {
            // preselect the first tag of the first non-empty tag group
            for (Object item : this.items) {
                if (item instanceof List) {
                    List tags = (List) item;
                    if (!tags.isEmpty()) {
                        // The first element of a tag group must be a Pair whose second value is an
                        // Integer, or this cast throws ClassCastException.
                        Pair<String, Integer> pair = (Pair<String, Integer>) tags.get(0);
                        selectedValue = pair.second;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Any int is accepted; a value that matches no tag leaves every tag unselected.
     */
    public void setSelectedValue(int value) {
        selectedValue = value;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row kinds are used: 0 for tag groups and 1 for titles.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof List) {
            return 0;
        } else if (item instanceof String) {
            return 1;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        if (type == 1) {
            TextView title;
            if (convertView == null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                title = new TextView(context);
                title.setTextColor(context.getResources().getColor(R.color.color_6));
                title.setTextSize(13);
                title.setLayoutParams(params);
                // Titles get twice the vertical padding above the text as below it, which
                // separates each section from the row before it.
                title.setPadding(horizontalPadding, verticalPadding * 2, 0, verticalPadding);
                convertView = title;
            } else {
                title = (TextView) convertView;
            }
            title.setText((String) getItem(position));
        } else if (type == 0) {
            FlowLayout flowLayout;
            if (convertView == null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                flowLayout = new FlowLayout(context);
                flowLayout.setLayoutParams(params);
                flowLayout.setVerticalSpacing(verticalSpacing);
                flowLayout.setHorizontalSpacing(horizontalSpacing);
                convertView = flowLayout;
            } else {
                flowLayout = (FlowLayout) convertView;
                // keep the old tag views for reuse before clearing the row
                final int count = flowLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    TextView tv = (TextView) flowLayout.getChildAt(i);
                    recycledViews.addFirst(tv);
                }
                // Detaching the children is required before they are added again as tags, because
                // a view that still has a parent cannot be added to another layout.
                flowLayout.removeAllViews();
            }
            // Each tag's text comes from first and its selection value from second.
            List<Pair<String, Integer>> tags = (List<Pair<String, Integer>>) getItem(position);
            for (Pair<String, Integer> tag : tags) {
                TextView view;
                if (recycledViews.isEmpty()) {
                    view = new TextView(context);
                    view.setClickable(true);
                    view.setTextSize(13);
                    view.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                    view.setIncludeFontPadding(false);
                    view.setGravity(Gravity.CENTER);

                    view.setTextColor(context.getResources().getColorStateList(com.dortavel.dongdong.R.color.color_item_sel));
                    view.setBackgroundResource(com.dortavel.dongdong.R.drawable.rbt_find_house);
                    // The listener is attached only when a view is created. Pooled views keep it,
                    // and it reads the value from the view tag at click time, so it stays correct
                    // after reuse.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setSelected(true);
                            selectedValue = (Integer) v.getTag();
                            // The full rebind clears the selection on every other tag, because
                            // each tag's selected state is recomputed from selectedValue.
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onItemClick(v, selectedValue);
                            }
                        }
                    });
                } else {
                    view = recycledViews.removeFirst();
                }
                int value = tag.second;
                // The selected state, text and tag are all reset on each bind, so a pooled view
                // keeps nothing from the tag it showed before.
                view.setSelected(selectedValue == value);
                view.setText(tag.first);
                view.setTag(value);
                flowLayout.addView(view);
            }
        }
        return convertView;
    }

    public interface OnTagClickListener {

        /**
         * The second argument is the tag value stored in selectedValue, passed after that value
         * has already been updated.
         */
        void onItemClick(View view, int price);
    }
}
