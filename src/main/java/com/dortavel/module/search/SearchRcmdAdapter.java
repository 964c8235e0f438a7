/*
 * Binds recommended-user search results: avatar, name, a badge and first tag shown only for
 * special users, and formatted fan and answer counts. It also offers position-to-entity lookups in
 * 1-based and 0-based modes.
 */
package com.dortavel.module.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchRcmdEntity;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.search.SearchUtils;

import java.util.List;

/**
 * 搜索推荐用户Adapter
 */
public class SearchRcmdAdapter extends BaseDataAdapter<SearchRcmdEntity> {
    public SearchRcmdAdapter(Context context, int layoutResId, List<SearchRcmdEntity> datas) {
        super(context, layoutResId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SearchRcmdEntity item, int position) {
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_isru_photo);
        TextView tvName = (TextView) holder.getView(R.id.tv_isru_name);
        ImageView ivSpecial = (ImageView) holder.getView(R.id.iv_dongka_icon);
        TextView tvSpecialTag = (TextView) holder.getView(R.id.tv_isru_special_tag);
        TextView tvFansCount = (TextView) holder.getView(R.id.tv_isru_fans_count);
        TextView tvAnswerCount = (TextView) holder.getView(R.id.tv_isru_answer_count);


        SearchUtils.loadCircleAvatar(context, ivIcon, item.UserFace);
        tvName.setText(item.UserName);

        // The badge icon and tag text are shown or hidden together. GONE removes them from layout,
        // so no blank space is left.
        int special = item.IsSpecially ? View.VISIBLE : View.GONE;

        ivSpecial.setVisibility(special);
        tvSpecialTag.setVisibility(special);

        // Only the first tag is shown. With a null or empty list the tag text is cleared.
        if (item.TagList != null && item.TagList.size() > 0) {
            tvSpecialTag.setText(item.TagList.get(0).TagName);
        } else {
            tvSpecialTag.setText("");
        }

        // The counts are passed as strings, so both format resources need a string placeholder; an
        // integer specifier would fail at format time.
        String strFans = context.getString(R.string.search_recommend_fans_count, String.valueOf(item.FansAmount));
        String strAswer = context.getString(R.string.search_recommend_answer_count, String.valueOf(item.ReplyCount));

        tvFansCount.setText(strFans);
        tvAnswerCount.setText(strAswer);
    }

    /**
     * Treats position as 1-based, so 1 returns the first item and 0 returns null.
     */
    public SearchRcmdEntity getItemByPosition(int position) {
        return getItemAt(true, position);
    }

    /**
     * Returns null for a null list or an out-of-range index. With 2 items, oneBased true maps 2 to
     * index 1 and rejects 0 and 3, and false accepts only 0 and 1.
     */
    public SearchRcmdEntity getItemAt(boolean oneBased, int position) {
        List<SearchRcmdEntity> datas = getDatas();


        if (datas != null) {
            int size = datas.size();

            if (oneBased) {
                if (position > 0 && size > position - 1) {
                    return datas.get(position - 1);
                }
            } else {
                if (position >= 0 && size > position) {
                    return datas.get(position);
                }
            }
        }

        return null;
    }
}
