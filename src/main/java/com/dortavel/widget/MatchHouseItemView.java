/*
 * A list-item view for a matched house. It inflates a row layout into itself and exposes setters
 * for the picture, title, project and demand text, match count and divider. Tapping the row opens
 * the stored link in a browser, while the count badge can get its own click handler.
 */
package com.dortavel.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.utils.IntentNavigator;

public class MatchHouseItemView extends FrameLayout {

    private ImageView picView;
    private TextView titleView;
    private TextView demandView;
    private TextView countView;
    private TextView projectView;
    private View dividerView;

    private String link;
    private Context context;

    /**
     * Reads link at tap time, so setLink may be called after construction. The value is passed to
     * IntentNavigator.startBrowser as it is, including null.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            IntentNavigator.startBrowser(context,link);
        }
    };

    public MatchHouseItemView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with this as parent only to get layout params, then added explicitly by
        // addView.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_matchhouse, this, false);
        addView(view);
        picView = (ImageView) view.findViewById(R.id.iv_pic);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        demandView = (TextView) view.findViewById(R.id.tv_demandinfo);
        countView = (TextView) view.findViewById(R.id.tv_count);
        projectView = (TextView) view.findViewById(R.id.tv_project_name);
        dividerView = view.findViewById(R.id.view_divider);

        view.setOnClickListener(clickListener);
    }

    public void setLink(String link){
        this.link = link;
    }
    public void setHouseImage(String imageUrl){
        // Glide loads the URL asynchronously and shows ic_default_house until the image arrives.
        com.bumptech.glide.Glide.with(context).load(imageUrl).placeholder(R.drawable.ic_default_house) .into(picView);
    }
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    // 传入true时隐藏分割线
    public void setDividerVisible(boolean show){
        this.dividerView.setVisibility(show ? GONE:VISIBLE);
    }

    /**
     * 设置项目和户型信息
     */
    public void setProjectInfo(String projectInfo, String demandInfo,String addressInfo) {
        SpannableString demandSpan = new SpannableString(demandInfo);
        // addressInfo must occur in demandInfo, and only its first occurrence is coloured: "ABCD"
        // with "CD" colours characters 2 to 4. A missing address gives -1, which setSpan rejects
        // with an exception.
        int indexOfAddress = demandInfo.indexOf(addressInfo);
        demandSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.dortavel.nimim.R.color.color_1)),
                indexOfAddress, indexOfAddress + addressInfo.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        this.demandView.setText(demandSpan);
        this.projectView.setText(projectInfo);
    }

    /**
     * 设置匹配数量，count要求&gt;0才显示提示控件
     */
    public void setCount(int count) {
        if (count > 0) {
            this.countView.setVisibility(VISIBLE);
            this.countView.setText(String.valueOf(count));
        } else {
            this.countView.setVisibility(GONE);
        }
    }

    /**
     * 为提示数量设置点击事件
     */
    public void setCountClick(OnClickListener l) {
        // Independent of the row click, which stays on the inflated row view.
        this.countView.setOnClickListener(l);
    }
}
