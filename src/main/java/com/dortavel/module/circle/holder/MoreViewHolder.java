/*
 * Holder for the "more" row at the end of a section. A tap records a statistics event and then
 * opens the community classification screen. The view above the row is hidden for one title type.
 */
package com.dortavel.module.circle.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.CircleTitleEntity;
import com.dortavel.utils.IntentNavigator;

public class MoreViewHolder extends BaseCircleHolder {
    public LinearLayout moreLayout;
    public View upView;

    public MoreViewHolder(View view) {
        super(view);
        upView = view.findViewById(R.id.view_up);
        moreLayout = (LinearLayout) view.findViewById(R.id.llyt_more);
    }

    @Override
    public void bind(final Context context, Object item) {
        super.bind(context, item);
        if (item instanceof CircleTitleEntity) {
            CircleTitleEntity entity = (CircleTitleEntity) item;
            // The view is hidden only when titleType is 4 and shown for every other type.
            upView.setVisibility(entity.titleType == 4 ? View.GONE : View.VISIBLE);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(context, "1132", "pass", 1);
                    // Uses the row's own context rather than the one passed to bind, so it needs
                    // the view to be attached to a context that can start a screen.
                    IntentNavigator.startCommunityClassification(MoreViewHolder.this.itemView.getContext());
                }
            });
        }
    }
}
