/*
 * Holder for a section title that shows the entity's name and, for one title type, an icon on the
 * left.
 */
package com.dortavel.module.circle.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.CircleTitleEntity;

public class CollectTitleHolder extends BaseCircleHolder {
    public TextView title;

    public CollectTitleHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    public void bind(Context context, Object item) {
        super.bind(context, item);

        if (item instanceof CircleTitleEntity) {
            CircleTitleEntity entity = (CircleTitleEntity) item;
            title.setText(entity.titleName);

            // null is passed for any other type, which clears an icon left over from a recycled
            // row. The bounds must be set by hand because setCompoundDrawables draws a drawable
            // only within its own bounds.
            Drawable drawable = null;
            if (entity.titleType == 1) {
                drawable = context.getResources().getDrawable(R.drawable.ic_circle_collect_ed);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }

            title.setCompoundDrawables(drawable, null, null, null);

        }
    }
}
