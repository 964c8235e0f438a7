/*
 * Binds invited-user search results, showing each user's name and a round avatar loaded through
 * SearchUtils. It also lets callers turn a list position into an entity: getItemByPosition treats
 * positions as starting at 1, and getItemAt lets the caller choose.
 */
package com.dortavel.module.search;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchInviteUserEntity;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.search.SearchUtils;

import java.util.List;

/**
 * 搜索邀请用户Adapter
 */
public class SearchInviteUserAdapter extends BaseDataAdapter<SearchInviteUserEntity>{
    public SearchInviteUserAdapter(Context context, int itemLayoutId, List<SearchInviteUserEntity> datas) {
        super(context, itemLayoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SearchInviteUserEntity item, int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_isiu_name);
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_isiu_photo);

        tvName.setText(item.UserName);
        SearchUtils.loadCircleAvatar(context, ivIcon, item.UserFace);
    }


    /**
     * 获取实体对象
     * @param position  position从1开始
     */
    public SearchInviteUserEntity getItemByPosition(int position) {
        return getItemAt(true, position);
    }

    /**
     * 获取实体对象
     * @param oneBased 是否从1开始
     * @param position position
     */
    public SearchInviteUserEntity getItemAt(boolean oneBased, int position) {
        // Returns null instead of throwing when the list is null or the position is out of range.
        // With three items, oneBased true accepts 1 to 3 (3 maps to index 2), and false accepts 0
        // to 2.
        List<SearchInviteUserEntity> items = getDatas();

        if (items != null) {
            int size = items.size();

            if (oneBased) {
                if (position > 0 && size > (position - 1)) {
                    return items.get(position - 1);
                }
            } else {
                if (position >= 0 && size > position) {
                    return items.get(position);
                }
            }
        }

        return null;
    }
}
