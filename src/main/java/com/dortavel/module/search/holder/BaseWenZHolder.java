/*
 * Base holder for article search rows. It tags the item view with the bound SearchWenZEntity and
 * forwards clicks on the whole row to the adapter's item-click listener. It also prepares the
 * read-history cache and the two title colors that subclasses use. Subclasses override bindEntity
 * and call super first, so the tag is in place before they consult highlight and readTracker to
 * color the title.
 */
package com.dortavel.module.search.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortavel.entity.search.SearchWenZEntity;
import com.dortavel.module.search.SearchWenZAdapter;
import com.dortavel.nimim.R;
import com.dortavel.utils.cache.SearchHistoryCache;

public class BaseWenZHolder extends RecyclerView.ViewHolder implements SearchWenZAdapter.ItemBinder {

    /**
     * @param f 为 true 时按是否已读设置标题颜色
     */
    @Override
    public void setEnabled(boolean f) {
        this.highlight = f;
    }

    /**
     * Subclasses index this by MarkType and treat index 0 as showing no mark.
     */
    public static final String[] tagTexts = {"", "", "", ""};
    public static final int[] tagBackgrounds = {
    };

    private SearchWenZAdapter.OnItemClickListener listener;
    protected final SearchHistoryCache readTracker;
    protected boolean highlight;
    protected final int normalColor;
    protected final int highlightColor;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchWenZEntity entity = (SearchWenZEntity) v.getTag();
            // A row that was never bound has no tag, so its clicks are not reported.
            if (entity == null)
                return;

            if (BaseWenZHolder.this.listener != null) {
                BaseWenZHolder.this.listener.onClick(v.getTag());
            }
        }
    };

    public BaseWenZHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(clickListener);
        // Looked up once per holder from the view's context; subclasses check TargetId against it
        // to tell whether the title counts as read.
        readTracker = SearchHistoryCache.getInstance(itemView.getContext());
        normalColor = itemView.getContext().getResources().getColor(R.color.color_11);
        highlightColor = itemView.getContext().getResources().getColor(R.color.color_2);
    }

    public void bindEntity(SearchWenZEntity entity) {
        setTagEntity(entity);
    }

    private void setTagEntity(SearchWenZEntity entity) {
        itemView.setTag(entity);
    }

    @Override
    public void bindItem(Object item) {
        bindEntity((SearchWenZEntity) item);
    }

    @Override
    public void setItemClickListener(SearchWenZAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
