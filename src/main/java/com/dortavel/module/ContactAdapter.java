/*
 * Builds a contacts list from two optional lists. A fixed add-contact row comes first, then the
 * dongs, then the brokers. getCount and getItem map a position onto one of these three parts, and
 * getView picks the row content by the type of what getItem returns, so both must keep the same
 * order. A null list counts as empty, and setData replaces all three inputs and redraws.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ContactBrokerListEntity;
import com.dortavel.entity.DongEntity;

import java.util.ArrayList;

/**
 * Contacts: row 0 is the add-contact row (with the number of free assistants), then one row per
 * Dong, then one row per broker. getItem returns the DongEntity or ContactBrokerListEntity of a
 * row, and null for row 0.
 */
public class ContactAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ContactBrokerListEntity> brokers;
    private ArrayList<DongEntity> dongs;
    private int freeExpertCount;

    public ContactAdapter(Context context, ArrayList<ContactBrokerListEntity> brokers, int freeExpertCount, ArrayList<DongEntity> dongs) {
        this.context = context;
        this.brokers = brokers;
        this.freeExpertCount = freeExpertCount;
        this.dongs = dongs;
    }

    public void setData(ArrayList<ContactBrokerListEntity> brokers, int freeExpertCount, ArrayList<DongEntity> dongs) {
        this.brokers = brokers;
        this.freeExpertCount = freeExpertCount;
        this.dongs = dongs;
        notifyDataSetChanged();
    }

    private int dongCount() {
        return dongs == null ? 0 : dongs.size();
    }

    private int brokerCount() {
        return brokers == null ? 0 : brokers.size();
    }

    @Override
    public int getCount() {
        // The add row is always counted, so two null or empty lists still give one row.
        return 1 + dongCount() + brokerCount();
    }

    @Override
    public Object getItem(int position) {
        // Example with 2 dongs and 3 brokers: getCount is 6. Positions 1 and 2 return dongs 0 and
        // 1, position 3 returns broker 3-2-1 = 0, position 5 returns broker 2, and position 0 or 6
        // returns null.
        if (position <= 0 || position >= getCount()) {
            return null;
        }
        if (position <= dongCount()) {
            return dongs.get(position - 1);
        }
        return brokers.get(position - dongCount() - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_contact, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        // null means the add row. The free-assistant text is set every time but shown only when
        // the count is above zero.
        if (item == null) {
            holder.head.setImageResource(R.drawable.ic_add_pic);
            holder.name.setText("添加联系人");
            holder.count.setVisibility(freeExpertCount > 0 ? View.VISIBLE : View.GONE);
            holder.count.setText("免费助理" + freeExpertCount + "位");
        } else if (item instanceof DongEntity) {
            DongEntity dong = (DongEntity) item;
            Glide.with(context).load(dong.DongPhoto).placeholder(R.drawable.ic_user_man_head).into(holder.head);
            holder.name.setText(dong.DongName);
            // The count view is hidden on every non-add row because a recycled view may come from
            // row 0 with the count still visible.
            holder.count.setVisibility(View.GONE);
        } else {
            ContactBrokerListEntity broker = (ContactBrokerListEntity) item;
            Glide.with(context).load(broker.BrokerPhoto).placeholder(R.drawable.ic_user_man_head).into(holder.head);
            holder.name.setText(broker.BrokerName);
            holder.count.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView head;
        TextView name;
        TextView count;
    }
}
