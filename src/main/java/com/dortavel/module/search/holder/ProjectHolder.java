/*
 * Holder for project search rows in the article adapter. create inflates the project layout, and
 * the constructor finds the views and builds the two price spans. bindEntity fills the title,
 * area, price and image and stores the project as the row tag. A click on the row passes that tag
 * to the listener set through setItemClickListener, while setEnabled does nothing.
 */
package com.dortavel.module.search.holder;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.entity.search.SearchProjectEntity;
import com.dortavel.module.search.SearchWenZAdapter;
import com.dortavel.nimim.R;
import com.dortavel.widget.FontTextView;

public class ProjectHolder extends RecyclerView.ViewHolder implements SearchWenZAdapter.ItemBinder {
    private final ImageView picView;
    private final FontTextView titleView;
    private final FontTextView priceView;
    private final FontTextView locationView;

    private SearchWenZAdapter.OnItemClickListener listener;
    /**
     * Both spans are built once in the constructor and reapplied to each new price string.
     */
    private AbsoluteSizeSpan sizeSpan;
    private ForegroundColorSpan colorSpan;

    @Override
    public void bindItem(Object item) {
        bindEntity((SearchProjectEntity) item);
    }

    public ProjectHolder(View itemView) {
        super(itemView);

        int color = itemView.getContext().getResources().getColor(R.color.color_1);
        // The second argument true makes 21 a size in density-independent pixels rather than raw
        // pixels.
        sizeSpan = new AbsoluteSizeSpan(21, true);
        colorSpan = new ForegroundColorSpan(color);

        picView = (ImageView) itemView.findViewById(com.dortavel.dongdong.R.id.iv_search_project_img); // 图片
        titleView = (FontTextView) itemView.findViewById(com.dortavel.dongdong.R.id.tv_search_project_title); // 标题
        priceView = (FontTextView) itemView.findViewById(com.dortavel.dongdong.R.id.tv_search_project_price); // 价格
        locationView = (FontTextView) itemView.findViewById(com.dortavel.dongdong.R.id.tv_search_project_location); // 地点

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v.getTag());
                }
            }
        });
    }

    public static ProjectHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.dortavel.dongdong.R.layout.listitem_search_project, parent, false);

        return new ProjectHolder(view);
    }

    @Override
    public void setEnabled(boolean f) {
    }

    public void bindEntity(SearchProjectEntity project) {
        titleView.setText(project.Title);
        locationView.setText(project.Area);

        SpannableString priceText;
        int endIndex;
        // Zero, negative values and -0.0 take this branch. NaN compares greater than 0 under
        // Float.compare, so it takes the formatted branch.
        if (Float.compare(project.Money, 0) <= 0) {
            priceText = new SpannableString("");
            endIndex = priceText.length();
        } else {
            String money = com.dortavel.common.util.StringUtils.formatFloat(project.Money);
            priceText = new SpannableString(money + "");
            String unitText = "";
            // endIndex stops before the unit text, so the size and color spans cover only the
            // number.
            endIndex = priceText.length() - unitText.length();
        }

        // With SPAN_EXCLUSIVE_EXCLUSIVE the spans do not grow when text is inserted at either end.
        priceText.setSpan(sizeSpan, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setSpan(colorSpan, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(priceText);
        // The row click listener passes this tag on, so it must be set on every bind.
        itemView.setTag(project);

        // The default image is shown both while loading and when loading fails.
        Glide.with(itemView.getContext())
                .load(project.ImgUrl)
                .error(com.dortavel.dongdong.R.drawable.bg_dong_msg_default_img)
                .placeholder(com.dortavel.dongdong.R.drawable.bg_dong_msg_default_img)
                .into(picView);
    }

    @Override
    public void setItemClickListener(SearchWenZAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
