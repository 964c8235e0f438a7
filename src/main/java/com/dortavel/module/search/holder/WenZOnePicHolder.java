/*
 * Article search row with one thumbnail beside the text. create sizes the thumbnail to one third
 * of the usable screen width, and the constructor applies a 1.33 width-to-height ratio. bindEntity
 * fills the highlighted title, author, job, view and comment counts, the first icon image and the
 * mark label. When highlight is on, it then colors the title by read state.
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

public class WenZOnePicHolder extends BaseWenZHolder {
    private final ImageView picView;
    private final TextView titleView;
    private final TextView usernameView;
    private final TextView jobView;
    private final TextView seeCountView;
    private final TextView commentCountView;
    private final FontTextView tagView;

    @Override
    public void bindItem(Object item) {
        bindEntity((SearchWenZEntity) item);
    }

    public WenZOnePicHolder(View itemView, int width) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.tv_title); // 标题
        picView = (ImageView) itemView.findViewById(R.id.iv_pic); // 图片
        usernameView = (TextView) itemView.findViewById(com.dortavel.nimim.R.id.tv_username); // 用户名
        jobView = (TextView) itemView.findViewById(R.id.tv_job); // 职位
        seeCountView = (TextView) itemView.findViewById(R.id.tv_see_count); // 查看数量
        commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_count); // 评论数量
        tagView = (FontTextView) itemView.findViewById(R.id.tv_tag); // 标注

        ViewGroup.LayoutParams params = picView.getLayoutParams();
        params.width = width;
        // Height is width divided by 1.33, so 300 px wide gives Math.round(225.6) = 226 px. The
        // params are changed before the view is laid out, so no extra layout request is needed.
        params.height = Math.round(width / 1.33f);
    }

    public static WenZOnePicHolder create(ViewGroup parent) {
        int screenWidth = parent.getResources().getDisplayMetrics().widthPixels;

        // 加载布局
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_search_wenz_one_pic, parent, false);

        int picPadding = itemView.getPaddingLeft() + itemView.getPaddingRight();
        // Takes away the row padding and two 8dp gaps, then divides by three, which is the same
        // width WenZThreePicsHolder gives each picture. At density 3 with 60 px padding on a 1080
        // px screen this is (1080 - 60 - 48) / 3 = 324.
        int picWidth = Math.round((screenWidth - picPadding - DensityUtils.dp2px(parent.getContext(), 8f) * 2) / 3f);

        return new WenZOnePicHolder(itemView, picWidth);
    }

    @Override
    public void bindEntity(SearchWenZEntity entity) {
        super.bindEntity(entity);

        titleView.setText(HighlightTextFormatter.toHighlightedSpanned(entity.Title));
        usernameView.setText(entity.ShowUsername);
        jobView.setText(entity.PubUserJob);
        // The job label is hidden whenever StringUtils.isEmpty reports the job as empty, so no
        // blank gap is left.
        jobView.setVisibility(StringUtils.isEmpty(entity.PubUserJob) ? View.GONE : View.VISIBLE);

        // The view count is hidden when it is zero or when TargetLinkType is 8.
        if (entity.ViewCount == 0 || entity.TargetLinkType == 8) {
            seeCountView.setVisibility(View.GONE);
        } else {
            seeCountView.setVisibility(View.VISIBLE);
            seeCountView.setText("" + entity.ViewCount);
        }

        commentCountView.setText((entity.Comments == 0) ? "" : entity.Comments + "");
//        设置图片
        if (entity.Icons != null && entity.Icons.size() > 0) {
            // Only the first icon is shown, even when more exist.
            String url = entity.Icons.get(0).IconsUrl;
            Glide.with(picView.getContext())
                    .load(url)
		            .error(R.drawable.ic_defalut_circle_post)
		            .placeholder(R.drawable.ic_defalut_circle_post)
                    .into(picView);
        } else {
            // Clearing cancels any pending load for this view, so a recycled row cannot later show
            // an image meant for an earlier entity.
            Glide.clear(picView);
            picView.setImageDrawable(null);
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

        // highlight comes from setEnabled. When it is false the title color is not touched, so it
        // keeps whatever the layout or an earlier bind set.
        if (highlight) {
            // A title whose TargetId is in the read cache gets highlightColor; every other title
            // gets normalColor.
            int textColor = readTracker.containsId(entity.TargetId) ? highlightColor : normalColor;
            titleView.setTextColor(textColor);
        }
    }
}
