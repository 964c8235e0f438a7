/*
 * Shows the category list used for sorting, marks the selected category and lets rows be reordered
 * by drag. The selected id and the first row's id are kept in static fields, so DragSortCallback
 * reads the same values. bindItem refreshes recommendCategoryId from position 0 each time that row
 * binds. Each row's tag holds its CategoryId, which onClick passes to the OnItemClickListener and
 * which the drag code compares with these ids. Reordering runs through onItemMove; when a drag
 * ends, the holder redraws the list and calls the CategoryTitleListener.
 */
package com.dortavel.module.toutiao;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.toutiao.CategoryPairEntity;
import com.dortavel.utils.IntentNavigator;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter implements View.OnClickListener, ItemMoveListener {
    private List<CategoryPairEntity> categories;
    /**
     * Static, so all instances and DragSortCallback share one selected id; -100 is the starting
     * value.
     */
    public static int selectedCategoryId = -100;
    /**
     * Set from whichever category is at position 0 whenever that row binds; moves onto it and
     * drags of it are refused.
     */
    public static int recommendCategoryId = 0;
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener itemClickListener;
    private CategoryTitleListener titleListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int categoryId);
    }

    public CategoryAdapter(Context context, List<CategoryPairEntity> categories, CategoryTitleListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
        this.context = context;
        this.titleListener = listener;
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_toutiao, parent, false);
        view.setOnClickListener(this);
        return new CategoryViewHolder(view);
    }

    public void bindItem(CategoryViewHolder category, int position) {
        // When not selected, the first row uses sort_not_remove instead of sort_unselect; a
        // selected row looks the same at any position.
        if (position == 0) {
            recommendCategoryId = categories.get(position).CategoryId;
            if (categories.get(position).CategoryId == selectedCategoryId) {
                category.nameView.setBackgroundResource(R.drawable.sort_select);
                category.nameView.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_7));
            } else {
                category.nameView.setBackgroundResource(R.drawable.sort_not_remove);
                category.nameView.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_6));
            }
        } else {
            if (categories.get(position).CategoryId == selectedCategoryId) {
                category.nameView.setBackgroundResource(R.drawable.sort_select);
                category.nameView.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_7));
            } else {
                category.nameView.setBackgroundResource(R.drawable.sort_unselect);
                category.nameView.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_6));
            }
        }
        category.nameView.setText(categories.get(position).CategoryName);
        // The id is stored as the tag so onClick and the drag callbacks can read it back with
        // Integer.parseInt.
        category.itemView.setTag(categories.get(position).CategoryId);
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((CategoryViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    //ItemMove 是CallBack的接口方法  数据的改变在此
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A move whose target row holds the first-row category is refused with a toast, and the
        // list stays unchanged.
        if (categories.get(toPosition).CategoryId == recommendCategoryId) {
            IntentNavigator.showToast(context, (Object) "推荐不能拖动排序");
            return;
        }
        CategoryPairEntity prev = categories.get(fromPosition);
        // Removing and then inserting moves one item: a move from 2 to 5 turns [a,b,c,d,e,f] into
        // [a,b,d,e,f,c], and notifyItemMoved animates only that move.
        categories.remove(fromPosition);
        categories.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // A row click reports the category id from the tag, not the position; with no listener
            // set, clicks are ignored.
            itemClickListener.onItemClick(v, Integer.parseInt(v.getTag().toString()));
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements DragStateHolder {
        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_item);
        }

        @Override
        public void onDragStarted() {
            if (Integer.parseInt(itemView.getTag().toString()) == selectedCategoryId) {
                itemView.setBackgroundResource(R.drawable.sort_select);
            } else {
                itemView.setBackgroundResource(R.drawable.sort_unselect);
            }
        }

        @Override
        public void onDragEnded() {
            // Resets the background, then redraws every row and calls the title listener, so
            // titleListener must be non-null by the time any drag finishes.
            if (Integer.parseInt(itemView.getTag().toString()) == selectedCategoryId) {
                itemView.setBackgroundResource(R.drawable.sort_select);
            } else {
                itemView.setBackgroundResource(R.drawable.sort_unselect);
            }
            notifyDataSetChanged();
            titleListener.onTitleClick();
        }
    }

    public void setSelectedCategoryId(int id) {
        selectedCategoryId = id;
    }

    public List<CategoryPairEntity> getCategories() {
        return categories;
    }
}
