/*
 * Binds a TeamList.Item search result into the big-group list row. The adapter calls isForViewType
 * to pick this delegate and inflates the layout named by getItemViewLayoutId. It then calls
 * convert, which fills the group name, the intro, the member, dynamic and group count labels, and
 * the cover image.
 */
package com.dortavel.module.search.binder;

import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.search.TeamList;
import com.dortavel.module.adapter.delegate.ItemViewDelegate;
import com.dortavel.module.adapter.delegate.ViewHolder;
import com.dortavel.widget.FilletImageView;

import java.util.Locale;

public class BigGroupItemBinder implements ItemViewDelegate<Object> {
    @Override
    public boolean isForViewType(Object item, int position) {
        // convert's cast depends on this check. It returns false for null and for any other item
        // type.
        return item instanceof TeamList.Item;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        TeamList.Item entity = (TeamList.Item) item;

        FilletImageView imageView = (FilletImageView) holder.findView(R.id.imgv_group_img);
        TextView tvGroupName = (TextView) holder.findView(R.id.tv_group_name);
        TextView tvGroupIntro = (TextView) holder.findView(R.id.tv_group_intro);
        TextView tvMemberNum = (TextView) holder.findView(R.id.tv_group_member_num);
        TextView tvDynamicCount = (TextView) holder.findView(R.id.tv_group_dynamic_count);
        TextView tvGroupCount = (TextView) holder.findView(R.id.tv_group_group_count);

        tvGroupName.setText(entity.TeamName);
        tvGroupIntro.setText(entity.Summary);

        String num = String.format(Locale.getDefault(), "", entity.MemberCount);
        tvMemberNum.setText(num);

        num = String.format(Locale.getDefault(), "", entity.ActionCount);
        tvDynamicCount.setText(num);

        num = String.format(Locale.getDefault(), "", entity.GroupCount);
        tvGroupCount.setText(num);

        // Glide shows the default big-group drawable until the image arrives, and the request is
        // bound to the lifecycle of the holder's context.
        Glide.with(holder.getContext()).load(entity.ImageUrl).placeholder(R.drawable.ic_big_group_default).into(imageView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.listitem_big_group;
    }
}
