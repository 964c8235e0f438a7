/*
 * Fills each hot-keyword row's single tag TextView with the item's SearchDesc; the list, inflation
 * and recycling are handled by BaseDataAdapter.
 */
package com.dortavel.module.search;

import android.content.Context;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchHotKeyEntity;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;

import java.util.List;

/**
 * 搜索热门关键字Adapter
 */
public class SearchHotKeyAdapter extends BaseDataAdapter<SearchHotKeyEntity> {
    public SearchHotKeyAdapter(Context context, int itemLayoutId, List<SearchHotKeyEntity> items) {
        super(context, itemLayoutId, items);
    }

    @Override
    protected void convert(ViewHolder holder, SearchHotKeyEntity item, int position) {
        TextView tvTag = (TextView) holder.getView(R.id.tv_isht_tag);

        tvTag.setText(item.SearchDesc);
    }
}
