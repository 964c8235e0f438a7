/*
 * Article search row with three pictures in a line under the title. create works out each
 * picture's width from the screen width, and the constructor gives all three the matching
 * 1.33-ratio height. bindEntity fills the highlighted title, author, job, view and comment counts,
 * the three images and the mark label. When highlight is on, it then colors the title by read
 * state.
 */
package com.dortavel.module.search.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.search.SearchWenZEntity;
import com.dortavel.utils.search.HighlightTextFormatter;
import com.dortavel.widget.FontTextView;

public class WenZThreePicsHolder extends BaseWenZHolder {

    private final TextView titleView;
    private final ImageView picLeft;
    private final ImageView picCenter;
    private final ImageView picRight;
    private final TextView usernameView;
    private final TextView jobView;
    private final TextView seeCountView;
    private final TextView commentCountView;
    private final FontTextView tagView;

    @Override
    public void bindItem(Object item) {
        bindEntity((SearchWenZEntity) item);
    }

    public WenZThreePicsHolder(View itemView, int picWidth) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.tv_title); // 标题
        picLeft = (ImageView) itemView.findViewById(R.id.iv_pic_left); // 图片
        picCenter = (ImageView) itemView.findViewById(R.id.iv_pic_center); // 图片
        picRight = (ImageView) itemView.findViewById(R.id.iv_pic_right); // 图片
        usernameView = (TextView) itemView.findViewById(com.dortavel.nimim.R.id.tv_username); // 用户名
        jobView = (TextView) itemView.findViewById(R.id.tv_job); // 职位
        seeCountView = (TextView) itemView.findViewById(R.id.tv_see_count); // 查看数量
        commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_count); // 评论数量
        tagView = (FontTextView) itemView.findViewById(R.id.tv_tag); // 标注

        // Only the heights are set; the widths come from the layout. A picWidth of 324 gives
        // Math.round(243.6) = 244 px.
        int picHeight = Math.round(picWidth / 1.33f);
        ViewGroup.LayoutParams paramsLeft = picLeft.getLayoutParams();
        paramsLeft.height = picHeight;
        ViewGroup.LayoutParams paramsCenter = picCenter.getLayoutParams();
        paramsCenter.height = picHeight;
        ViewGroup.LayoutParams paramsRight = picRight.getLayoutParams();
        paramsRight.height = picHeight;
    }

    public static WenZThreePicsHolder create(ViewGroup parent) {
        int screenWidth = parent.getResources().getDisplayMetrics().widthPixels;

        // 加载布局
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_search_wenz_three_pics, parent, false);

        int picPadding = itemView.getPaddingLeft() + itemView.getPaddingRight();
        // The three pictures, with two 8dp gaps between them, share the width left after the row's
        // padding.
        int picWidth = Math.round((screenWidth - picPadding - DensityUtils.dp2px(parent.getContext(), 8f) * 2) / 3f);

        return new WenZThreePicsHolder(itemView, picWidth);
    }

    @Override
    public void bindEntity(SearchWenZEntity entity) {
        super.bindEntity(entity);

        titleView.setText(HighlightTextFormatter.toHighlightedSpanned(entity.Title));
        usernameView.setText(entity.ShowUsername);
        usernameView.setText(entity.ShowUsername);
        jobView.setText(entity.PubUserJob);
        jobView.setVisibility(StringUtils.isEmpty(entity.PubUserJob) ? View.GONE : View.VISIBLE);

        // The view count is hidden when it is zero or when TargetLinkType is 8.
        if (entity.ViewCount == 0 || entity.TargetLinkType == 8) {
            seeCountView.setVisibility(View.GONE);
        } else {
            seeCountView.setVisibility(View.VISIBLE);
            seeCountView.setText("" + entity.ViewCount);
        }

        // A non-zero comment count is shown as a plain number.
        commentCountView.setText((entity.Comments == 0) ? "" : entity.Comments + "");

//        设置图片
        if (entity.Icons != null && entity.Icons.size() >= 3) {
            // Images load only when there are at least three icons, and only the first three are
            // used. With fewer icons, this method neither loads nor clears any of the three
            // pictures.
            String urlLeft = entity.Icons.get(0).IconsUrl;
            Glide.with(picLeft.getContext())
                    .load(urlLeft)
		            .error(R.drawable.ic_defalut_circle_post)
		            .placeholder(R.drawable.ic_defalut_circle_post)
                    .into(picLeft);

            String urlCenter = entity.Icons.get(1).IconsUrl;
            Glide.with(picCenter.getContext())
                    .load(urlCenter)
		            .error(R.drawable.ic_defalut_circle_post)
		            .placeholder(R.drawable.ic_defalut_circle_post)
                    .into(picCenter);

            String urlRight = entity.Icons.get(2).IconsUrl;
            Glide.with(picRight.getContext())
                    .load(urlRight)
		            .error(R.drawable.ic_defalut_circle_post)
		            .placeholder(R.drawable.ic_defalut_circle_post)
                    .into(picRight);
        }

//        MarkType 越界时按 0 处理，即不显示标注
        int mark = (entity.MarkType >= tagTexts.length || entity.MarkType < 0) ? 0 : entity.MarkType;
        // With four entries in tagTexts, only MarkType 1 to 3 shows the label.
        if (mark != 0) {
            tagView.setText(tagTexts[mark]);
            tagView.setBackgroundResource(tagBackgrounds[mark]);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // When highlight is false the title color is left as the layout or an earlier bind set it.
        // When it is true, read items get highlightColor and all others normalColor.
        if (highlight) {
            int textColor = readTracker.containsId(entity.TargetId) ? highlightColor : normalColor;
            titleView.setTextColor(textColor);
        }
    }
}
