/*
 * A search result row that shows what the wide row shows plus one large picture beneath it, taken
 * from the first entry of the result's Icons list. create inflates the picture layout. bindEntity
 * lets the parent bind the shared fields first, then loads the picture or clears it.
 */
package com.dortavel.module.search.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchWenZEntity;

/**
 * 大图条目（IconsType 2）：与通栏条目相同，另在下方显示第一张大图
 */
public class SearchInviteUserViewHolder extends WenZWideHolder {
    private final ImageView picView;

    public SearchInviteUserViewHolder(View itemView) {
        super(itemView);
        // The spacer and the picture are made visible once per row, in the constructor, so every
        // later bind of a recycled row keeps them shown.
        itemView.findViewById(R.id.sp_top_space).setVisibility(View.VISIBLE);
        picView = (ImageView) itemView.findViewById(R.id.iv_pic);
        picView.setVisibility(View.VISIBLE);
    }

    public static SearchInviteUserViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.listitem_search_wenz_wide_pic, parent, false);

        return new SearchInviteUserViewHolder(itemView);
    }

    @Override
    public void bindEntity(SearchWenZEntity entity) {
        super.bindEntity(entity);
        // Only the first icon is used; a null or empty Icons list takes the else branch.
        if (entity.Icons != null && entity.Icons.size() > 0) {
            Glide.with(picView.getContext())
                    .load(entity.Icons.get(0).IconsUrl)
                    .error(R.drawable.ic_defalut_circle_post)
                    .placeholder(R.drawable.ic_defalut_circle_post)
                    .into(picView);
        } else {
            // A recycled row may still have a load running or a picture left from an earlier
            // entity, so both the Glide request and the drawable are cleared.
            Glide.clear(picView);
            picView.setImageDrawable(null);
        }
    }
}
