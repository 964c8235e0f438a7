/*
 * Binds SearchGroupListEntity results into small group rows and reacts to taps on each row's
 * status label. convert styles that label by GroupStatus: text, color, background and the
 * member-count icon. It also stores the entity as the label's tag and attaches one shared click
 * listener, which reads the tag back to choose where to navigate. The three colors are read from
 * resources on the first convert and then reused for every later row. The keyword is highlighted
 * in the group name when the owning search screen is a SearchDefault that reports more results.
 */
package com.dortavel.module.search.binder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.Logger2;
import com.dortavel.entity.search.SearchGroupListEntity;
import com.dortavel.module.adapter.delegate.ItemViewDelegate;
import com.dortavel.module.adapter.delegate.ViewHolder;
import com.dortavel.module.search.SearchBase;
import com.dortavel.module.search.SearchDefault;
import com.dortavel.nimim.R;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.TextLinkUtil;
import com.dortavel.utils.UserSessionUtil;

public class SmallGroupItemBinder implements ItemViewDelegate<Object> {
    private static final String[] statusTexts = new String[]{"", "", "", "", "", ""};
    /**
     * -1 means the colors are not loaded yet. convert loads all three together while activeColor
     * still holds it.
     */
    private int activeColor = -1;
    private int highlightColor = -1;
    private int disabledColor = -1;
    /**
     * Search screen that provides the keyword and the more-results flag used for highlighting in
     * convert.
     */
    private SearchBase searchCallback;
    /**
     * A single instance serves every row. The entity comes from the clicked view's tag set in
     * convert, so the listener keeps no per-row state.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context tmpContext = v.getContext();
            // Navigation needs an Activity, so clicks from a view whose context is not one are
            // ignored.
            if (!(tmpContext instanceof Activity))
                return;

            Activity activity = (Activity) tmpContext;
            SearchGroupListEntity groupEntity = (SearchGroupListEntity) v.getTag();
            if (groupEntity == null)
                return;

            // Status 1 opens the group chat and 2 opens join validation, both only after
            // requireLogin returns true. Status 4 opens the group detail with no login check, 3
            // and 5 only log, and any other value does nothing.
            int status = groupEntity.GroupStatus;
            if (status == 1) {
                if (!UserSessionUtil.requireLogin(activity))
                    return;

                IntentNavigator.startGroupChat(activity,
                        groupEntity.TribeId,
                        groupEntity.GroupName,
                        groupEntity.GroupId);

            } else if (status == 2) {
                if (!UserSessionUtil.requireLogin(activity))
                    return;

                IntentNavigator.startGroupValidate(activity,
                        groupEntity.GroupId,
                        0);

            } else if (status == 4) {
                IntentNavigator.startGroupDetail(activity, groupEntity.GroupId);

            } else if (status == 3) {/*群已满*/
                Logger2.log("SearchGroupItem", "群已满, 什么都不做");

            } else if (status == 5) {/*已拒绝*/
                Logger2.log("SearchGroupItem", "已拒绝, 什么都不做");
            }
        }
    };

    public SmallGroupItemBinder(SearchBase activity) {
        this.searchCallback = activity;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SearchGroupListEntity;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        SearchGroupListEntity entity = (SearchGroupListEntity) item;
        Resources resource = holder.getContext().getResources();

        if (activeColor == -1) {
            activeColor = resource.getColor(R.color.color_2);
            highlightColor = resource.getColor(R.color.color_1);
            // This color comes from the dongdong R class, while the other two come from the nimim
            // R class imported here.
            disabledColor = resource.getColor(com.dortavel.dongdong.R.color.color_30);

        }

        ImageView ivCover = (ImageView) holder.findView(com.dortavel.dongdong.R.id.iv_group_cover);
        TextView tvGroupName = (TextView) holder.findView(com.dortavel.dongdong.R.id.tv_group_name);
        TextView tvGroupCount = (TextView) holder.findView(com.dortavel.dongdong.R.id.tv_group_member_count);
        TextView tvGroupState = (TextView) holder.findView(com.dortavel.dongdong.R.id.tv_group_state);

        tvGroupName.setText(entity.GroupName);
        // For MemberCount 12 and MemberLimit 50 this shows 12/50.
        tvGroupCount.setText(entity.MemberCount + "/" + entity.MemberLimit + "");
        int status = entity.GroupStatus;
        // The modulo keeps non-negative statuses inside the array: with six entries, status 7 maps
        // to 7 % 6 = 1.
        String statusText = statusTexts[status % statusTexts.length];
        // Statuses 1 and 3 use the active color and 2 uses the highlight color; every other value
        // uses the disabled color.
        int statusColor = (status == 1 || status == 3) ? activeColor
                : (status == 2) ? highlightColor : disabledColor;
        // Only status 3 gets the gray member-count icon.
        int drawableGroupCount = (status == 3) ? com.dortavel.dongdong.R.drawable.ic_group_group_count_gray
                : com.dortavel.dongdong.R.drawable.ic_group_group_count;

        // Gray is the default. Status 2 switches it to red and 4 or 5 to yellow, so 1, 3 and any
        // other value stay gray.
        int bg = com.dortavel.dongdong.R.drawable.bg_group_state_gray;
        switch (status) {
            case 2:
                bg = com.dortavel.dongdong.R.drawable.bg_group_state_red;
                break;
            case 4:
            case 5:
                bg = com.dortavel.dongdong.R.drawable.bg_group_state_yellow;
                break;
        }
        tvGroupState.setBackgroundResource(bg);

        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its intrinsic size first.
        Drawable drawable = resource.getDrawable(drawableGroupCount);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        tvGroupCount.setCompoundDrawables(drawable, null, null, null);

        // The tag is reset on every bind because a recycled view may still carry an earlier
        // entity, and the shared listener depends on this tag.
        tvGroupState.setTag(entity);
        tvGroupState.setText(statusText);
        tvGroupState.setTextColor(statusColor);
        tvGroupState.setOnClickListener(clickListener);
        // The search-group icon is shown both while loading and when loading fails.
        Glide.with(holder.getContext())
                .load(entity.GroupImage)
                .error(com.dortavel.dongdong.R.drawable.ic_search_group)
                .placeholder(com.dortavel.dongdong.R.drawable.ic_search_group)
                .into(ivCover);

        // Highlighting needs both conditions; in any other case the name stays as plain text.
        if (searchCallback instanceof SearchDefault && searchCallback.isMoreAvailable()) {
            TextLinkUtil.highlightKeyword(holder.getContext(), tvGroupName, searchCallback.getKeyword());
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return com.dortavel.dongdong.R.layout.listitem_group_small_group;
    }
}
