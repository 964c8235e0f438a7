/*
 * Shows a list of SearchTagEntity as clickable text chips in a FlowLayout. bindItem casts the
 * adapter's item to a list, and bindTags rebuilds the chips from scratch, tagging each with its
 * entity. One shared listener reads that tag and hands the entity to the item-click listener.
 * Spacing and padding are converted from dp once, in the constructor.
 */
package com.dortavel.module.search.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchTagEntity;
import com.dortavel.module.search.SearchWenZAdapter;
import com.dortavel.widget.FlowLayout;

import java.util.List;

public class TagsHolder extends RecyclerView.ViewHolder implements SearchWenZAdapter.ItemBinder {
    private final FlowLayout flowLayout;
    private final int tagPadding;

    private SearchWenZAdapter.OnItemClickListener listener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the chip's own entity, set in bindTags.
            SearchTagEntity entity = (SearchTagEntity) v.getTag();
            if (entity == null)
                return;

            if (listener != null)
                listener.onClick(entity);
        }
    };

    @Override
    public void bindItem(Object item) {
        // The cast is to a raw List, so its elements must be SearchTagEntity; any other element
        // type fails with ClassCastException in bindTags' loop.
        bindTags((List) item);
    }

    public TagsHolder(View itemView) {
        super(itemView);

        Context context = itemView.getContext();
        flowLayout = (FlowLayout) itemView.findViewById(R.id.flow_container);
        // Chips are 22dp apart horizontally and rows 10dp apart vertically.
        flowLayout.setHorizontalSpacing(DensityUtils.dp2px(context, 22f));
        flowLayout.setVerticalSpacing(DensityUtils.dp2px(context, 10f));
        tagPadding = DensityUtils.dp2px(context, 14f);
    }

    public static TagsHolder create(ViewGroup parent) {
        View tagsView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_search_wenz_tags, parent, false);

        return new TagsHolder(tagsView);
    }

    public void bindTags(List<SearchTagEntity> tags) {
        // Clears the chips of the previous bind so that a recycled holder does not pile them up.
        // An empty list leaves the layout empty.
        flowLayout.removeAllViews();

        for (SearchTagEntity entity : tags) {
            TextView tagView = new TextView(flowLayout.getContext());
            tagView.setText(entity.TagName);
            tagView.setGravity(Gravity.CENTER);
            // The plain setTextSize overload interprets 13 as scaled pixels.
            tagView.setTextSize(13);
            tagView.setTextColor(flowLayout.getResources().getColor(com.dortavel.nimim.R.color.color_2));
            tagView.setBackgroundResource(R.drawable.rbt_find_house);
            // Padding is 14dp on the left and right only, with none on the top or bottom.
            tagView.setPadding(tagPadding, 0, tagPadding, 0);
            flowLayout.addView(tagView);

            tagView.setTag(entity);
            tagView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setItemClickListener(SearchWenZAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean f) {

    }
}
