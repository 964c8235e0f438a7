/*
 * Holder for a plain section title that sets the entity's name as its text. Items of any other
 * type leave the previous text in place.
 */
package com.dortavel.module.circle.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.CircleTitleEntity;

public class TitleHolder extends BaseCircleHolder {
    public TextView title;

    public TitleHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    public void bind(Context context, Object item) {
        super.bind(context, item);

        if (item instanceof CircleTitleEntity) {
            CircleTitleEntity entity = (CircleTitleEntity) item;
            title.setText(entity.titleName);
        }
    }
}
