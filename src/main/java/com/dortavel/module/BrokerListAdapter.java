/*
 * Fills one recycled row per responding broker, keeping the looked-up views in a ViewHolder tag.
 * The agency line is built from AgentName and BranchName. updateData swaps the list and redraws in
 * one call.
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
import com.dortavel.entity.ResponseBrokerEntity;

import java.util.ArrayList;

/**
 * Brokers who responded to a demand: photo, name, agency and branch, response date, and a mark for
 * the broker who caught the demand.
 */
public class BrokerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ResponseBrokerEntity> brokers;

    public BrokerListAdapter(Context context, ArrayList<ResponseBrokerEntity> brokers) {
        this.context = context;
        this.brokers = brokers;
    }

    /**
     * Unlike a bare setter, this notifies the list so the new data shows at once. Null is accepted
     * and shows no rows.
     */
    public void updateData(ArrayList<ResponseBrokerEntity> brokers) {
        this.brokers = brokers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brokers == null ? 0 : brokers.size();
    }

    @Override
    public Object getItem(int position) {
        return brokers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_response_broker, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.catchTip = (TextView) convertView.findViewById(R.id.tv_catch);
            holder.agent = (TextView) convertView.findViewById(R.id.tv_agent);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResponseBrokerEntity broker = brokers.get(position);
        // The placeholder shows until the broker photo loads.
        Glide.with(context).load(broker.BrokerPhoto).placeholder(R.drawable.ic_user_man_head).into(holder.head);
        holder.name.setText(broker.BrokerName);
        // The catch mark is set for both values because a recycled row may carry it over from
        // another broker.
        holder.catchTip.setVisibility(broker.IsCatch ? View.VISIBLE : View.GONE);
        // Empty parts are dropped: AgentName A with BranchName B gives A-B, only B gives B, only A
        // gives A, and neither gives an empty line.
        String agent = TextUtils.isEmpty(broker.AgentName) ? "" : broker.AgentName;
        if (!TextUtils.isEmpty(broker.BranchName)) {
            agent = agent.length() == 0 ? broker.BranchName : agent + "-" + broker.BranchName;
        }
        holder.agent.setText(agent);
        // ResponseDate is shown exactly as received, with no formatting.
        holder.time.setText(broker.ResponseDate);
        return convertView;
    }

    private static class ViewHolder {
        ImageView head;
        TextView name;
        TextView catchTip;
        TextView agent;
        TextView time;
    }
}
