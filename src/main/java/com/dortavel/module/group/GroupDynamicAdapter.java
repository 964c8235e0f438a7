/*
 * A RecyclerView adapter for group feed posts. It uses a link-style holder when a post's
 * ActionType is nonzero and a picture-style holder otherwise, and both are inflated from the same
 * layout. Every holder reports to one shared inner listener, which passes each event to the page's
 * DynamicActionListener under a different name: praise goes to onZanStateChanged, resend to
 * onItemClick, delete to onContentClick, and long press to onMoreClick. setEntities replaces the
 * list and redraws every row.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupDynamicEntity;
import com.dortavel.module.group.holder.DynamicViewHolder;
import com.dortavel.module.group.holder.LinkDynamicViewHolder;
import com.dortavel.module.group.holder.PicDynamicViewHolder;

import java.util.List;

public class GroupDynamicAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GroupDynamicEntity> entities;
    private DynamicActionListener actionListener;

    public GroupDynamicAdapter(Context context) {
        this.context = context;
    }

    public void setEntities(List<GroupDynamicEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    public DynamicViewHolder createItemHolder(ViewGroup parent, int viewType) {
        DynamicViewHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_group_dynamic, parent, false);
        // Only viewType 2 picks the link holder; 1 or any other value falls to the picture holder.
        switch (viewType) {
            case 2:
                holder = new LinkDynamicViewHolder(view, context);
                break;
            default:
                holder = new PicDynamicViewHolder(view, context);
        }
        // itemActionListener is a field initializer, so it is already set before any holder is
        // created.
        holder.setListener(itemActionListener);
        return holder;
    }

    /**
     * 本列表的监听器
     */
    public void setActionListener(DynamicActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 动态的带点赞的事件回调
     */
    private DynamicViewHolder.DynamicActionListener itemActionListener = new DynamicViewHolder.DynamicActionListener() {
        @Override
        public void onPraise(int position, boolean isZan) {
            if (actionListener != null) {
                actionListener.onZanStateChanged(position,isZan);
            }
        }

        @Override
        public void onResend(int pos) {
            if (actionListener != null) {
                actionListener.onItemClick(pos);
            }
        }

        @Override
        public void onDelete(int pos) {
            if (actionListener != null) {
                actionListener.onContentClick(pos);
            }
        }

        @Override
        public void onLongPress(int pos) {
            if (actionListener != null) {
                actionListener.onMoreClick(pos);
            }
        }
    };

    public void bindItemHolder(DynamicViewHolder holder, int position) {
        GroupDynamicEntity item = entities.get(position);
        // A null entry leaves the holder showing whatever it was last bound to.
        if (item == null)
            return;
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets type 1. Example: ActionType 3 gives type 2, and ActionType 0 gives
        // type 1.
        GroupDynamicEntity entity = entities.get(position);
        if (entity == null)
            return 1;
        if (entity.ActionType != 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemHolder, which returns a
        // DynamicViewHolder.
        bindItemHolder((DynamicViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public interface DynamicActionListener {
        void onItemClick(int pos);

        void onContentClick(int pos);

        void onMoreClick(int pos);

        /**
         * 更新点赞状态
         */
        void onZanStateChanged(int position, boolean isZan);
    }
}
