/*
 * Renders a SearchAdEntity as a single ad image row; the adapter selects it through isForViewType
 * and fills the inflated layout in convert.
 */
package com.dortavel.module.search.binder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchAdEntity;
import com.dortavel.module.adapter.delegate.ItemViewDelegate;
import com.dortavel.module.adapter.delegate.ViewHolder;

public class SearchAdItemBinder implements ItemViewDelegate<Object> {
    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SearchAdEntity;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.iv_search_ad_ad);
        SearchAdEntity entity = (SearchAdEntity) item;
        // fitCenter scales the whole image to fit inside the view without cropping it.
        Glide.with(holder.getContext()).load(entity.ImgPath).fitCenter().into(imageView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.listitem_search_ad_ad;
    }
}
