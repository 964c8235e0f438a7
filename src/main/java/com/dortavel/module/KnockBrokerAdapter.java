/*
 * Each row shows a broker's knock on one of the user's demands. It carries the broker's avatar and
 * name with optional agency and branch, a demand summary, and the offered house's image, title,
 * layout/area and price. The knock date, the knock message and an unread mark follow. The list is
 * kept by reference and may be null, giving zero rows. A holder caches thirteen views per inflated
 * row, and every one is rebound on each call, so recycled rows carry nothing over.
 */
package com.dortavel.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.KnockBrokerListEntity;

import java.util.ArrayList;

/**
 * Brokers who knocked on my demands: the broker, the demand, the offered house and its price, the
 * knock date and message. Unread knocks carry the new mark.
 */
public class KnockBrokerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<KnockBrokerListEntity> knocks;

    public KnockBrokerAdapter(Context context, ArrayList<KnockBrokerListEntity> knocks) {
        this.context = context;
        this.knocks = knocks;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows.
        return knocks == null ? 0 : knocks.size();
    }

    @Override
    public Object getItem(int position) {
        return knocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_demand_knock_broker_v2, parent, false);
            holder = new ViewHolder();
            holder.brokerHeader = (ImageView) convertView.findViewById(R.id.imgv_broker_header);
            holder.brokerNameTips = (TextView) convertView.findViewById(R.id.tv_broker_name_tips);
            holder.demandInfo = (TextView) convertView.findViewById(R.id.tv_demand_info);
            holder.sourceImage = (ImageView) convertView.findViewById(R.id.imgv_image);
            holder.recommendTip = (TextView) convertView.findViewById(R.id.tv_recommend_tip);
            holder.houseTitle = (TextView) convertView.findViewById(R.id.tv_house_title);
            holder.houseInfo = (TextView) convertView.findViewById(R.id.tv_house_info);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price_text);
            holder.housePrice = (TextView) convertView.findViewById(R.id.tv_house_price);
            holder.wanText = (TextView) convertView.findViewById(R.id.tv_wan);
            holder.newTipIcon = (ImageView) convertView.findViewById(R.id.imgv_new_tip);
            holder.knockDate = (TextView) convertView.findViewById(R.id.tv_knock_date);
            holder.knockText = (TextView) convertView.findViewById(R.id.tv_recommend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KnockBrokerListEntity knock = knocks.get(position);
        // Two separate loads with different placeholders: a person icon for the broker avatar, a
        // default image for the house.
        Glide.with(context).load(knock.BrokerPhoto).placeholder(R.drawable.ic_user_man_head).into(holder.brokerHeader);
        Glide.with(context).load(knock.SourceImg).placeholder(R.drawable.bg_img_default).into(holder.sourceImage);
        // Builds the agency suffix. For example, short name "X" and branch "Y" give " X-Y", only a
        // branch gives "-Y", and neither gives "".
        String agent = (TextUtils.isEmpty(knock.BrokerAgentShortName) ? "" : " " + knock.BrokerAgentShortName)
                + (TextUtils.isEmpty(knock.BrokerBranchName) ? "" : "-" + knock.BrokerBranchName);
        holder.brokerNameTips.setText(knock.BrokerName + agent);
        // When DemandInfo is empty, the summary is area, price and layout joined by "/".
        holder.demandInfo.setText("来自需求：" + (TextUtils.isEmpty(knock.DemandInfo)
                ? knock.DemandArea + "/" + knock.DemandPrice + "/" + knock.DemandHuxing : knock.DemandInfo));
        // INVISIBLE rather than GONE keeps the tag's space in the layout.
        holder.recommendTip.setVisibility(knock.GoodFlag ? View.VISIBLE : View.INVISIBLE);
        holder.houseTitle.setText(knock.ProjectName);
        holder.houseInfo.setText(knock.Huxing + "/" + knock.BuildingArea);
        holder.priceText.setText("价格");
        // Price is passed through String.valueOf, so setText receives a String.
        holder.housePrice.setText(String.valueOf(knock.Price));
        // 租房的价格单位是元/月
        holder.wanText.setText(knock.SourceType == 3 ? "元/月" : "万");
        // The new mark shows only when IsRead is false.
        holder.newTipIcon.setVisibility(knock.IsRead ? View.GONE : View.VISIBLE);
        holder.knockDate.setText(knock.KnockDate);
        holder.knockText.setText(knock.KnockText);
        return convertView;
    }

    private static class ViewHolder {
        ImageView brokerHeader;
        TextView brokerNameTips;
        TextView demandInfo;
        ImageView sourceImage;
        TextView recommendTip;
        TextView houseTitle;
        TextView houseInfo;
        TextView priceText;
        TextView housePrice;
        TextView wanText;
        ImageView newTipIcon;
        TextView knockDate;
        TextView knockText;
    }
}
