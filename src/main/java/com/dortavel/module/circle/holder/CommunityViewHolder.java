/*
 * Binds a community the user follows into a list row: its image, name, an optional description, an
 * update badge, and topic and follower counts. A tap opens that community's home page and posts
 * two EventBus events. A long press posts a third event, so subscribers elsewhere handle the
 * follow-up work. Items of any other type leave the row unchanged.
 */
package com.dortavel.module.circle.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.AttentionCommunityEntity;
import com.dortavel.entity.circle.MineCircleClickEvent;
import com.dortavel.entity.circle.MineCircleLongClickEvent;
import com.dortavel.entity.event.search.SaveKeyWordHistoryEvent;
import com.dortavel.utils.IntentNavigator;

import org.greenrobot.eventbus.EventBus;

public class CommunityViewHolder extends BaseCircleHolder {
    public ImageView collectIcon;
    public ImageView pic;
    public ImageView dividerBottom;
    public TextView title;
    public TextView description;
    public TextView topicAndAttention;
    public TextView newBadge;
    public LinearLayout circleLayout;

    public CommunityViewHolder(View view) {
        super(view);
        collectIcon = (ImageView) view.findViewById(R.id.iv_collect);
        pic = (ImageView) view.findViewById(R.id.iv_pic);
        dividerBottom = (ImageView) view.findViewById(R.id.iv_divider_bottom);
        title = (TextView) view.findViewById(R.id.tv_title);
        description = (TextView) view.findViewById(R.id.tv_description);
        topicAndAttention = (TextView) view.findViewById(R.id.tv_topicandattention);
        newBadge = (TextView) view.findViewById(R.id.tv_new);
        circleLayout = (LinearLayout) view.findViewById(R.id.llyt_circle);

        // These are only the starting states. bind sets the badge again from UpdateCount, and the
        // collect icon stays hidden for this row type.
        newBadge.setVisibility(View.VISIBLE);
        collectIcon.setVisibility(View.GONE);
    }

    @Override
    public void bind(final Context context, Object item) {
        super.bind(context, item);
        if (item instanceof AttentionCommunityEntity) {
            final AttentionCommunityEntity entity = (AttentionCommunityEntity) item;
            // Shows the default image while loading and also when the load fails, so a row never
            // keeps a recycled row's picture.
            Glide.with(context).load(entity.ImageUrl).error(R.drawable.bg_default_img).placeholder(R.drawable.bg_default_img).into(pic);
            title.setText(entity.CommunityName);

            // An empty or null description hides the view entirely. Text that is only whitespace
            // is still shown, trimmed to an empty string.
            if (TextUtils.isEmpty(entity.Description)) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(entity.Description.trim());
                description.setVisibility(View.VISIBLE);
            }

            newBadge.setVisibility(entity.UpdateCount > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped. For example, 150 shows "99+更新" and 7 shows "7更新". The
            // text is set even when the count is zero and the badge is hidden.
            newBadge.setText((entity.UpdateCount > 99 ? "99+" : String.valueOf(entity.UpdateCount)) + "更新");
            // INVISIBLE keeps the divider's space in the layout, so rows keep the same height.
            dividerBottom.setVisibility(entity.hideBottomLine ? View.INVISIBLE : View.VISIBLE);
            // The resource string must take two format arguments: the topic count and then the
            // follower count.
            topicAndAttention.setText(String.format(context.getResources().getString(R.string.circle_topic_and_attention), entity.TopicCount, entity.AttentionCount));

            // The listeners are replaced on every bind, so each one always refers to the entity
            // bound most recently.
            circleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.startCommunityHome(context, entity.CommunityId);
                    EventBus.getDefault().post(new MineCircleClickEvent(entity));
                    EventBus.getDefault().post(new SaveKeyWordHistoryEvent());
                }
            });

            circleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EventBus.getDefault().post(new MineCircleLongClickEvent(entity));
                    // Returning true consumes the long press, so the normal click does not fire
                    // after it.
                    return true;
                }
            });
        }
    }
}
