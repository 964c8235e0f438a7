/*
 * Binds each group search result into a row with a cover, a name, a member count and a status
 * button whose label, colors, background and tap action all come from GroupStatus. convert stores
 * the item as the tag on both the row and the status view, so the shared clickListener can read it
 * back. Tapping the row opens group detail and posts a SaveKeyWordHistoryEvent. Tapping the status
 * goes to onStateClick, which uses the same status codes as convert.
 */
package com.dortavel.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.event.search.SaveKeyWordHistoryEvent;
import com.dortavel.entity.search.SearchGroupListEntity;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.TextLinkUtil;
import com.dortavel.utils.UserSessionUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 搜索结果群组列表
 */
public class SearchGroupAdapter extends BaseDataAdapter<SearchGroupListEntity> {
    /**
     * Indexed directly by GroupStatus, so entry i must stay in step with status code i as convert
     * and onStateClick use it.
     */
    private static final String[] GROUP_STATE_LABELS = new String[]{"未知", "已加入", "加群", "已满", "审核中", "已拒绝"};

    private Context context;
    private String  keyword;
    /**
     * -1 means the colors are not loaded yet; convert resolves all three the first time it runs
     * and reuses them for later rows.
     */
    private int     normalStateColor = -1;
    private int     activeStateColor = -1;
    private int     defaultStateColor = -1;

    /**
     * One listener is shared by every row. It tells the row apart from the status view by view id
     * and relies on the tag that convert set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.llyt_small_group) {
                if (context == null) {
                    return;
                }

                Context o = v.getContext();

                if (!(o instanceof Activity)) {
                    return;
                }

                Activity activity = (Activity) o;
                SearchGroupListEntity entity = (SearchGroupListEntity) v.getTag();

                // After the detail screen is started, a SaveKeyWordHistoryEvent goes to the
                // default EventBus for any subscriber that records the keyword.
                IntentNavigator.startGroupDetail(activity, entity.GroupId);
                EventBus.getDefault().post(new SaveKeyWordHistoryEvent());
            } else
            if (id == R.id.tv_group_state) {
                onStateClick(v);
            }
        }

    };

    public SearchGroupAdapter(Context context, int itemLayoutId, List<SearchGroupListEntity> items, String keyword) {
        super(context, itemLayoutId, items);

        this.context = context;
        this.keyword = keyword;
    }

    @Override
    protected void convert(ViewHolder holder, SearchGroupListEntity item, int position) {
        Resources res = context.getResources();

        if (normalStateColor == -1) {
            normalStateColor = res.getColor(com.dortavel.nimim.R.color.color_2);
            activeStateColor = res.getColor(com.dortavel.nimim.R.color.color_1);
            defaultStateColor = res.getColor(R.color.color_30);
        }

        ImageView ivCover = (ImageView) holder.getView(R.id.iv_group_cover);
        TextView tvName = (TextView) holder.getView(R.id.tv_group_name);
        TextView tvMemberCount = (TextView) holder.getView(R.id.tv_group_member_count);
        TextView tvState = (TextView) holder.getView(R.id.tv_group_state);
        LinearLayout llytRoot = (LinearLayout) holder.getView(R.id.llyt_small_group);

        tvName.setText(item.GroupName);
        tvMemberCount.setText(item.MemberCount + "/" + item.MemberLimit + "人");

        // Statuses outside the label array fall back to index 0. For example, 7 or -1 shows
        // "未知".
        String state = (item.GroupStatus >= 0 && item.GroupStatus < GROUP_STATE_LABELS.length)
                ? GROUP_STATE_LABELS[item.GroupStatus] : GROUP_STATE_LABELS[0];
        int stateResId;
        int textColor;
        Drawable countDrawable;

        int groupState = item.GroupStatus;

        // 1 and 3 share the first color and 2 gets the second. Every other code, including
        // out-of-range ones, gets the default color.
        if (groupState == 1 || groupState == 3) {
            textColor = normalStateColor;
        } else
        if (groupState == 2) {
            textColor = activeStateColor;
        } else {
            textColor = defaultStateColor;
        }
        // Only a full group (3) gets the gray member-count icon.
        if (groupState == 3) {
            countDrawable = res.getDrawable(R.drawable.ic_group_group_count_gray);
        } else {
            countDrawable = res.getDrawable(R.drawable.ic_group_group_count);
        }

        // 2 gets a red background and 4 and 5 get yellow. Everything else gets gray, so 1 and 3
        // differ only in label.
        switch (groupState) {
            case 2:
                stateResId = R.drawable.bg_group_state_red;
                break;
            case 4:
            case 5:
                stateResId = R.drawable.bg_group_state_yellow;
                break;
            default:
                stateResId = R.drawable.bg_group_state_gray;
                break;
        }

        tvState.setBackgroundResource(stateResId);

        // setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
        // set to its intrinsic size first.
        countDrawable.setBounds(
                new Rect(0, 0, countDrawable.getIntrinsicWidth(), countDrawable.getIntrinsicHeight())
        );

        tvMemberCount.setCompoundDrawables(countDrawable, null, null, null);

        // Rows are recycled, so the tags and listeners are set again on every bind; a stale tag
        // would send a click to another group.
        tvState.setTag(item);
        tvState.setText(state);
        tvState.setTextColor(textColor);
        llytRoot.setTag(item);
        tvState.setOnClickListener(clickListener);
        llytRoot.setOnClickListener(clickListener);

        // The default group icon shows while GroupImage loads and stays if loading fails.
        Glide.with(context).load(item.GroupImage)
                .error(R.drawable.ic_search_group)
                .placeholder(R.drawable.ic_search_group)
                .into(ivCover);

        if (!StringUtils.isEmpty(keyword)) {
            TextLinkUtil.highlightKeyword(context, tvName, keyword);
        }
    }

    /**
     * Status 1 opens the group chat and 2 opens join validation, both only after requireLogin
     * returns true. Status 4 opens the detail page with no login check, 3 and 5 only log, and any
     * other code does nothing.
     */
    private void      onStateClick(View view) {
        Context context = view.getContext();
        if (!( context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        SearchGroupListEntity entity = (SearchGroupListEntity) view.getTag();

        if (entity == null) {
            return;
        }

        int groupState = entity.GroupStatus;

        if (groupState == 1) {
            if (!UserSessionUtil.requireLogin(activity)) {
                return;
            }

            IntentNavigator.startGroupChat(activity, entity.TribeId, entity.GroupName, entity.GroupId);
        } else
        if (groupState == 2) {
            if (!UserSessionUtil.requireLogin(activity)) {
                return;
            }

            IntentNavigator.startGroupValidate(activity, entity.GroupId, 0);
        } else
        if (groupState == 4) {
            IntentNavigator.startGroupDetail(activity, entity.GroupId);
        } else
        if (groupState == 3) {
            Logger2.log("SearchResultGroupAdapter", "群已满, 什么都不做");
        } else
        if (groupState == 5) {
            Logger2.log("SearchResultGroupAdapter", "已拒绝, 什么都不做");
        }
    }
}
