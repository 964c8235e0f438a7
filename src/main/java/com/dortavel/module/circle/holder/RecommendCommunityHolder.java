/*
 * Binds a recommended community into a list row with the same layout as followed communities. Here
 * the collect icon is shown and the update badge is hidden. Tapping the icon hands the entity to a
 * CollectListener supplied by the creator of the holder. Tapping elsewhere on the row opens the
 * community's home page. The holder never changes the entity, so a new collect state shows only
 * after the row is bound again.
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
import com.dortavel.entity.circle.RecommendCommunityEntity;
import com.dortavel.utils.IntentNavigator;

public class RecommendCommunityHolder extends BaseCircleHolder {
    public ImageView collectIcon;
    public ImageView pic;
    public ImageView dividerBottom;
    public TextView title;
    public TextView description;
    public TextView topicAndAttention;
    public TextView newBadge;
    public LinearLayout circleLayout;
    /**
     * Optional: the click handler checks it for null, so taps on the icon are simply ignored when
     * it is absent.
     */
    private CollectListener listener;

    public RecommendCommunityHolder(View view, CollectListener listener) {
        super(view);
        this.listener = listener;
        collectIcon = (ImageView) view.findViewById(R.id.iv_collect);
        pic = (ImageView) view.findViewById(R.id.iv_pic);
        dividerBottom = (ImageView) view.findViewById(R.id.iv_divider_bottom);
        title = (TextView) view.findViewById(R.id.tv_title);
        description = (TextView) view.findViewById(R.id.tv_description);
        topicAndAttention = (TextView) view.findViewById(R.id.tv_topicandattention);
        newBadge = (TextView) view.findViewById(R.id.tv_new);
        circleLayout = (LinearLayout) view.findViewById(R.id.llyt_circle);

        newBadge.setVisibility(View.GONE);
        collectIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(final Context context, Object item) {
        super.bind(context, item);
        if (item instanceof RecommendCommunityEntity) {
            final RecommendCommunityEntity entity = (RecommendCommunityEntity) item;
            // The default image covers both loading and failure, so a recycled row never shows the
            // previous community's picture.
            Glide.with(context).load(entity.ImageUrl).error(R.drawable.bg_default_img).placeholder(R.drawable.bg_default_img).into(pic);
            title.setText(entity.CommunityName);

            // A null or empty description hides the view. Any other text is trimmed before it is
            // shown.
            if (TextUtils.isEmpty(entity.Description)) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(entity.Description.trim());
                description.setVisibility(View.VISIBLE);
            }

            // isCanCheck chooses which pair of drawables to use, and isCollect sets the selected
            // state that picks between the two in the pair.
            collectIcon.setImageResource(entity.isCanCheck ? R.drawable.ic_circle_select_selector : R.drawable.ic_circle_collect_selector);
            collectIcon.setSelected(entity.isCollect);
            // INVISIBLE hides the divider but keeps its space in the layout.
            dividerBottom.setVisibility(entity.hideBottomLine ? View.INVISIBLE : View.VISIBLE);
            topicAndAttention.setText(String.format(context.getResources().getString(R.string.circle_topic_and_attention), entity.TopicCount, entity.AttentionCount));

            collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity passed on is the one bound most recently, because this listener
                    // is replaced on every bind.
                    if (RecommendCommunityHolder.this.listener != null) {
                        RecommendCommunityHolder.this.listener.onCollect(entity);
                    }
                }
            });

            circleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.startCommunityHome(context, entity.CommunityId);
                }
            });
        }
    }

    /**
     * Implemented by the creator of the holder to react to a tap on the collect icon.
     */
    public interface CollectListener {
        void onCollect(RecommendCommunityEntity entity);
    }
}
