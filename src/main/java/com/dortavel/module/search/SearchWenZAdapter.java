/*
 * Holds a mixed list of search results for a RecyclerView and picks a holder for each item. A List
 * becomes the tag row, a SearchWenZEntity is placed by its IconsType, and a SearchProjectEntity
 * gets the project holder. Every created holder is cast to ItemBinder and given the shared click
 * listener. Each bind applies the enabled flag before the item.
 */
package com.dortavel.module.search;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dortavel.entity.search.SearchProjectEntity;
import com.dortavel.entity.search.SearchWenZEntity;
import com.dortavel.module.search.holder.ProjectHolder;
import com.dortavel.module.search.holder.TagsHolder;
import com.dortavel.module.search.holder.WenZOnePicHolder;
import com.dortavel.module.search.holder.WenZThreePicsHolder;
import com.dortavel.module.search.holder.WenZWideHolder;
import com.dortavel.module.search.holder.SearchInviteUserViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表Adapter
 */
public class SearchWenZAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems and addItems copy elements into this list, but getItems returns the list itself, so
     * outside edits change the adapter's data without any notify.
     */
    private List<Object> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private boolean enabled = true;

    /**
     * viewType is whatever getItemViewType returned, and any value outside 0 to 5 throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Every holder must implement ItemBinder because of the cast after the switch. The
        // listener is passed only at creation, so a listener set later reaches only holders
        // created after that.
        switch (viewType) {
            case 0:
                holder = TagsHolder.create(parent);
                break;
            case 1:
                holder = SearchInviteUserViewHolder.create(parent);
                break;
            case 2:
                holder = WenZOnePicHolder.create(parent);
                break;
            case 3:
                holder = WenZThreePicsHolder.create(parent);
                break;
            case 4:
                holder = WenZWideHolder.create(parent);
                break;
            case 5:
                holder = ProjectHolder.create(parent);
                break;
            default:
                throw new RuntimeException("SearchWenZAdapter.onCreateViewHolder() -> 未知的条目类型");
        }

        ((ItemBinder) holder).setItemClickListener(itemClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // enabled is applied before bindItem on every bind, so a setEnabled change shows on rows
        // only when they are bound again.
        if (holder instanceof ItemBinder) {
            Object o = items.get(position);
            ItemBinder holder2 = (ItemBinder) holder;

            holder2.setEnabled(enabled);
            holder2.bindItem(o);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 covers List items and any object no branch matches. IconsType 1 gives 2, 3 gives
        // 3, 2 gives 1, and any other value gives 4.
        Object o = items.get(position);
        int type = 0;

        if (!(o instanceof List)) {
            if (o instanceof SearchWenZEntity) {
                SearchWenZEntity entity = (SearchWenZEntity) o;
                int iconsType = entity.IconsType;

                if (iconsType == 1) {
                    type = 2;
                } else
                if (iconsType == 3) {
                    type = 3;
                } else
                if (iconsType == 2) {
                    type = 1;
                } else {
                    type = 4;
                }
            } else
            if (o instanceof SearchProjectEntity) {
                type = 5;
            }
        }

        return type;
    }

    public void setItems(List<Object> items) {
        setItems(items, true);
    }

    public void setItems(List<Object> items, boolean notify) {
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void addItems(List<Object> items) {
        addItems(items, true);
    }

    /**
     * A null list changes nothing and sends no notify. Otherwise the items are appended and, if
     * notify is true, every row is refreshed.
     */
    public void addItems(List<Object> items, boolean notify) {
        if (items != null) {
            int pos = this.items.size();

            this.items.addAll(items);

            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * 条目事件回调
     */
    public interface OnItemClickListener {
        void onClick(Object item);
    }

    /**
     * 条目绑定接口
     */
    public interface ItemBinder<T> {
        void setItemClickListener(OnItemClickListener listener);
        void setEnabled(boolean enable);
        void bindItem(T object);
    }
}
