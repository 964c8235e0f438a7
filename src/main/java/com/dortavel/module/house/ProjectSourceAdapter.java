/*
 * Drives a RecyclerView of project source items and delegates holder creation and binding to the
 * public createHolder and bindHolder. Each bind stores the item in the row view's tag. One shared
 * click listener, attached when the view is created, reads that tag back and passes the item to
 * the registered ItemClickListener. Items live in an internal list that setItems replaces and
 * appendItems extends.
 */
package com.dortavel.module.house;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.dongdong.R;
import com.dortavel.entity.house.ProjectSourceItem;
import com.dortavel.module.house.holder.ProjectSourceViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProjectSourceAdapter extends RecyclerView.Adapter<ProjectSourceViewHolder> {
    private List<ProjectSourceItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(ProjectSourceViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ProjectSourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ProjectSourceViewHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.listitem_sale_lease_item, parent, false);
        // One listener instance serves every row; this works because bindHolder refreshes the tag
        // whenever a recycled view gets a new position.
        itemView.setOnClickListener(itemClickListener);
        return new ProjectSourceViewHolder(itemView);
    }

    public void bindHolder(ProjectSourceViewHolder holder, int position) {
        ProjectSourceItem item = items.get(position);
        // The tag must be set before any click, since the click handler casts it straight back to
        // ProjectSourceItem.
        holder.itemView.setTag(item);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        // items is never reassigned in this class, so the null branch never returns zero while
        // items exists.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<ProjectSourceItem> list) {
        // Copies the entries into items instead of keeping the caller's list, so later changes to
        // that list do not reach the adapter; a null list simply empties it.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<ProjectSourceItem> list) {
        if (list != null && list.size() > 0) {
            int oldSize = items.size();
            items.addAll(list);
            // Reports only the new range. For example, 10 existing items plus 5 new ones notify an
            // insert of 5 at index 10, so existing rows are not rebound.
            notifyItemRangeInserted(oldSize, list.size());
        }
    }

    private ItemClickListener clickListener;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while no listener is set.
            if (clickListener != null) {
                ProjectSourceItem item = (ProjectSourceItem) v.getTag();
                clickListener.onItemClick(v, item);
            }
        }
    };

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, ProjectSourceItem item);
    }
}
