/*
 * Feed row variant whose content area shows a link preview, an image and a title, that opens the
 * post's link URL in a browser when tapped. The constructor replaces contentLayout's children with
 * the view_link layout, and bind runs the shared binding before filling the preview.
 */
package com.dortavel.module.group.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupDynamicEntity;
import com.dortavel.utils.IntentNavigator;

/**
 * 连接动态view holder
 */

public class LinkDynamicViewHolder extends DynamicViewHolder {

    private final ImageView linkImage;
    private final TextView linkTitle;

    public LinkDynamicViewHolder(View itemView, Context context) {
        super(itemView, context);

        // Inflated without a parent; MATCH_PARENT width and WRAP_CONTENT height are supplied when
        // it is added to contentLayout below.
        View linkContentView = LayoutInflater.from(context).inflate(R.layout.view_link, null);

        LinearLayout linkLayout = (LinearLayout) linkContentView.findViewById(R.id.llyt_comment_link);
        linkImage = (ImageView) linkContentView.findViewById(R.id.imgv_img);
        linkTitle = (TextView) linkContentView.findViewById(R.id.tv_comment_title);

        // Clears what the shared row layout placed in contentLayout so only the link preview
        // remains.
        contentLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        contentLayout.addView(linkContentView, params);
    }

    @Override
    public void bind(final GroupDynamicEntity entity) {
        super.bind(entity);
        // ActionType为2或3时显示问问图标
        if (entity.ActionType == 2 || entity.ActionType == 3)
            linkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wenwen));
        else
            Glide.with(context).load(entity.LinkImageUrl).placeholder(R.drawable.bg_default_img).into(linkImage);
        linkTitle.setText(entity.LinkTitle);

            // Tapping anywhere in the content area opens LinkUrl; the listener is replaced on
            // every bind, so it always uses the current entity.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.startBrowser(context, entity.LinkUrl);
                }
            });
    }
}
