/*
 * Lists the brokers of a demand, one row each with photo and name. The list is kept by reference
 * as given, and a null list gives no rows. Rows are reused through a ViewHolder stored in the
 * view's tag.
 */
package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandBrokerEntity;

import java.util.ArrayList;

/**
 * Brokers of a demand: photo and name per row.
 */
public class DemandBrokerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<DemandBrokerEntity> brokers;

    public DemandBrokerAdapter(BaseFragment fragment, ArrayList<DemandBrokerEntity> brokers) {
        // The inflater is built from the fragment's activity at construction, so the fragment must
        // be attached by then.
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.brokers = brokers;
    }

    @Override
    public int getCount() {
        // Only the count checks for null. With a count of 0, the list never asks for getItem or
        // getView.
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
            convertView = inflater.inflate(R.layout.listitem_demand_broker, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DemandBrokerEntity broker = brokers.get(position);
        // Glide is bound to the row view's Context, and the placeholder shows until BrokerPhoto
        // loads.
        Glide.with(convertView.getContext())
                .load(broker.BrokerPhoto)
                .placeholder(R.drawable.ic_user_man_head)
                .into(holder.head);
        holder.name.setText(broker.BrokerName);
        return convertView;
    }

    private static class ViewHolder {
        ImageView head;
        TextView name;
    }
}
