/*
 * Lays out MessageButtonEntity items as fixed-width RecyclerView cells that split a given
 * container width. Each cell shows the entity's icon through Glide and its title, and a tap passes
 * the entity to the optional listener. Cell width is fixed when a holder is created, so holders
 * recycled after the item count changes keep the width they were created with.
 */
package com.dortavel.im.module;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.MessageButtonEntity;

import java.util.List;

public class MessageButtonAdapter extends RecyclerView.Adapter {
    private OnItemClickListener itemClickListener;
    private List<MessageButtonEntity> items;
    private int containerWidth;

    /**
     * containerWidth is the total width the cells share, used only in createItemViewHolder.
     */
    public MessageButtonAdapter(List<MessageButtonEntity> items, int containerWidth, OnItemClickListener itemClickListener) {
        this.items = items;
        this.containerWidth = containerWidth;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }


    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_messagebutton, parent, false);
        // At most four buttons share the width; fewer buttons split it evenly
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(getItemCount() >= 4 ? containerWidth / 4 : containerWidth / getItemCount(), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    public void bindItem( ViewHolder holder,  int position) {
         final MessageButtonEntity entity = items.get(position);
        Glide.with(holder.itemView.getContext()).load(entity.Icon).placeholder(R.drawable.bg_default_img). into(holder.ivIcon);
        holder.tvName.setText(entity.Title);
        // The listener is checked at click time, and the final entity captured here is the item
        // bound at this moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(entity);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the @BindView fields through the matching
            // ViewHolder_ViewBinding class.
            ButterKnife.bind(this, view);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(MessageButtonEntity item);
    }
}
