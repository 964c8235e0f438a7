/*
 * Binds SOURCE home-page rows, each a HomePageSource, into a listing card with an image, title, a
 * slash-joined info line, a price block, colored tag chips and optional demand text. Two flags set
 * through HomePageAdapter affect every later bind. demandTimeVisible shows the match-date strip
 * and hides the divider. clickable shows the right arrow and enables the demand-text tap, which
 * posts a DemandMatchClickEvent on the default EventBus. Tapping the whole card opens SourceUrl in
 * a browser.
 */
package com.dortavel.module;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandMatchClickEvent;
import com.dortavel.entity.HomePageData;
import com.dortavel.entity.HomePageSource;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * desc   :房源
 */

public class SourceItemDelegate implements ItemViewDelegate {

    /**
     * Both flags start false and are read each time a row is bound.
     */
    private boolean clickable;
    private boolean demandTimeVisible;

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindSource(holder, (HomePageData) item, position);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isSourceType((HomePageData)item,position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.listitem_housecollect;
    }

    public void setDemandTimeVisible(boolean demandTimeVisible) {
        this.demandTimeVisible = demandTimeVisible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isSourceType(HomePageData item, int position)
    {
        return item.getType()== HomePageData.ItemType.SOURCE.ordinal();
    }

    public void bindSource(ViewHolder holder, HomePageData mData, final int position)
    {
        final HomePageSource mSource = (HomePageSource) mData;
        ImageView imageView = holder.getView(R.id.imageView);
        TextView tvDemandTitle = holder.getView(R.id.tv_title);
        TextView tvDemandInfo = holder.getView(R.id.tv_demandinfo);
        LinearLayout llytTips = holder.getView(R.id.llyt_tips);
        TextView tvPrice = holder.getView(R.id.tv_price);
        TextView tvUnit = holder.getView(R.id.tv_unit);
        TextView tvUnitPrice = holder.getView(R.id.tv_unitprice);
        TextView tvPictureCount = holder.getView(R.id.tv_pic_count);
        TextView tvDemandText = holder.getView(R.id.tv_demandtext);
        View viewDivider = holder.getView(R.id.view_divider);
        View llytDemand = holder.getView(R.id.llyt_demandtext);
        View ivRight = holder.getView(R.id.iv_right);
        View llytDemandTime = holder.getView(R.id.llyt_demandtime);
        TextView tvDemandTime = holder.getView(R.id.tv_demandtime);
        LinearLayout llytPrice = holder.getView(R.id.llyt_price);
        llytDemandTime.setVisibility(demandTimeVisible ? View.VISIBLE : View.GONE);
        // The match date is formatted even when its strip is hidden, so toggling the flag only
        // changes visibility.
        tvDemandTime.setText(DateUtils.formatDate(mSource.MatchDate));
        tvDemandText.setText(mSource.DemandInfo);
        llytDemand.setVisibility(TextUtils.isEmpty(mSource.DemandInfo) ? View.GONE : View.VISIBLE);
        Glide.with(holder.itemView.getContext()).load(mSource.ImageUrl).placeholder(R.drawable.ic_default_house).into(imageView);
        tvDemandTitle.setText(mSource.Title);
        // For example, ProjectName "A", HuxingStr "3-room", Orientation "south" and BuildingArea
        // "89" give "A/3-room/south/89".
        tvDemandInfo.setText(mSource.ProjectName + "/" + mSource.HuxingStr + "/" + mSource.Orientation + "/" + mSource.BuildingArea);
        tvPictureCount.setText(String.valueOf(mSource.ImageCount) + "张");
        tvUnitPrice.setText(mSource.UnitPrice);
        tvPrice.setText(String.valueOf(mSource.Price));
        tvUnit.setText(mSource.PriceText);
        // The price block is hidden only when both UnitPrice and Price are empty; either one is
        // enough to show it.
        if (StringUtils.isEmpty(mSource.UnitPrice) && StringUtils.isEmpty(mSource.Price))
            llytPrice.setVisibility(View.GONE);
        else
            llytPrice.setVisibility(View.VISIBLE);
        List<HomePageSource.HouseSpecialBean> list = mSource.HouseSpecial;
        // Tag chips are reused in place. A null or empty list clears them all. Otherwise surplus
        // children are removed from the end, existing ones are rewritten and missing ones are
        // created. For example, 5 children and 3 tags remove indexes 4 and 3 and reuse 0 to 2,
        // while 2 children and 4 tags reuse 0 and 1 and add two new chips.
        if (list == null || list.isEmpty())
        {
            llytTips.removeAllViews();
        }else {
            int childCnt = llytTips.getChildCount();
            while (childCnt > list.size()) {
                llytTips.removeViewAt(--childCnt);
            }
            // One params object with a 4 dp right margin is shared by every chip added in this
            // bind.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int leftSpace = DensityUtils.dp2px(holder.itemView.getContext(), 4);
            params.setMargins(0, 0, leftSpace, 0);
            // Vertical padding is half the horizontal value by integer division, so a 5 px padding
            // gives 2 px top and bottom.
            int padding = DensityUtils.dp2px(holder.itemView.getContext(), 2);
            for (int i = 0; i < list.size(); i++) {
                TextView textView;
                HomePageSource.HouseSpecialBean bean = list.get(i);
                if (i < childCnt) {
                    textView = (TextView) llytTips.getChildAt(i);
                } else {
                    textView = new TextView(holder.itemView.getContext());
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    llytTips.addView(textView, params);
                }
                // BackColor and WordColor must be strings that Color.parseColor accepts, such as
                // #RRGGBB. Any other value makes it throw IllegalArgumentException, and the bind
                // fails.
                textView.setBackgroundColor(Color.parseColor(bean.BackColor));
                textView.setTextColor(Color.parseColor(bean.WordColor));
                textView.setText(bean.Special);
                textView.setTextSize(10);
                textView.setPadding(padding, padding / 2, padding, padding / 2);
            }
        }
        // The divider is hidden whenever the demand-time strip shows; otherwise only the item
        // marked isLast hides it.
        viewDivider.setVisibility(demandTimeVisible ? View.GONE : mSource.isLast? View.GONE:View.VISIBLE);
        ivRight.setVisibility(this.clickable ? View.VISIBLE : View.GONE);
        llytDemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DemandMatchClickEvent(mSource));
            }
        });
        // Must come after setOnClickListener, which marks the view clickable. This line then
        // applies the flag, so a false value turns the demand tap back off.
        llytDemand.setClickable(this.clickable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startBrowser(v.getContext(), mSource.SourceUrl);
            }
        });
    }
}
