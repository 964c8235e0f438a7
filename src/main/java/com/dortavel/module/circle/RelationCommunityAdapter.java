/*
 * Fills a horizontal RecyclerView with related communities. setItems copies the entries in and
 * refreshes, and onBindViewHolder shows each one's name and image. A row tap goes to the
 * OnItemClickListener with the row's current adapter position.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.RelationProjectListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子首页底部的关联圈子(横向列表)
 */
public class RelationCommunityAdapter extends RecyclerView.Adapter<RelationCommunityAdapter.RelationViewHolder> {

    private Context context;
    private List<RelationProjectListEntity> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public RelationCommunityAdapter(Context context) {
        this.context = context;
    }

    /**
     * The adapter keeps its own copy; null clears the rows.
     */
    public void setItems(List<RelationProjectListEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RelationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_relation_community, parent, false);
        return new RelationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RelationViewHolder holder, int position) {
        RelationProjectListEntity entity = items.get(position);
        holder.nameView.setText(entity.ProjectName);
        // A default image shows while loading and when ImageUrl fails to load.
        Glide.with(context).load(entity.ImageUrl).placeholder(R.drawable.bg_default_img)
                .error(R.drawable.bg_default_img).into(holder.imageView);
        // The listener field is read at tap time, so it can be set after rows are bound.
        // getAdapterPosition follows the row if items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the image and name views once per inflated row.
     */
    static class RelationViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;

        RelationViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imgv_relation_community);
            nameView = (TextView) view.findViewById(R.id.tv_relation_community);
        }
    }
}
