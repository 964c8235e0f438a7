/*
 * Binds each viewing-demand entity to a recycled list row. A ViewHolder kept in the row's tag
 * means the six TextViews are looked up only when a row is first inflated. The title joins
 * district, area, a price range built by formatPrice for the type chosen at construction, and the
 * layout text. The delete control passes the row's position back to the owning fragment, which
 * decides what to do with it.
 */
package com.dortavel.module;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.DateUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.AppointmentListEntity;

import java.util.ArrayList;

/**
 * Real-time viewing demands: area, price range and layout, location, date, state and the number of
 * responding brokers. Delete asks the fragment to confirm (999) for that row. type 0 shows prices
 * in 万, type 1 (renting) in 元.
 */
public class AppointmentAdapter extends BaseAdapter {

    private BaseFragment fragment;
    private LayoutInflater inflater;
    private ArrayList<AppointmentListEntity> appointments;
    private int type;

    public AppointmentAdapter(BaseFragment fragment, ArrayList<AppointmentListEntity> appointments, int type) {
        this.fragment = fragment;
        // The fragment must already be attached when the adapter is built, because the inflater is
        // taken from its activity.
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.appointments = appointments;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return appointments == null ? 0 : appointments.size();
    }

    @Override
    public Object getItem(int position) {
        return appointments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both bounds set gives a range, so 100 and 200 with type 0 give 100-200万. Only an upper bound
     * (from 0, to 300, type 1) gives 300元以下. Only a lower bound gives a 以上 text, and both zero
     * means no limit.
     */
    private String formatPrice(int from, int to) {
        String unit = type == 0 ? "万" : "元";
        if (from != 0 && to != 0) {
            return from + "-" + to + unit;
        } else if (from == 0 && to != 0) {
            return to + unit + "以下";
        } else if (from != 0) {
            // Reached only when to is 0, since the earlier branches cover every case where to is
            // non-zero.
            return from + unit + "以上";
        }
        return "价格不限";
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_appointment, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.brokerCount = (TextView) convertView.findViewById(R.id.tv_broker_count);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppointmentListEntity item = appointments.get(position);
        String area = TextUtils.isEmpty(item.AreaName) ? "片区不限" : item.AreaName;
        holder.title.setText(item.XZQName + " " + area + "/" + formatPrice(item.PriceFrom, item.PriceTo) + "/" + item.HuxingStr);
        // Any IsActive other than 1 is shown as ended.
        holder.status.setText(item.IsActive == 1 ? "进行中" : "已结束");
        holder.location.setText(item.Location);
        holder.location.setVisibility(TextUtils.isEmpty(item.Location) ? View.GONE : View.VISIBLE);
        holder.time.setText(DateUtils.formatDate(item.CreateDate));
        holder.brokerCount.setText(item.ResponseBrokerCount + "位经纪人响应");
        // The listener is set on every bind because a recycled row would otherwise keep the
        // position of the item it showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.refresh(999, position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView status;
        TextView location;
        TextView time;
        TextView brokerCount;
        TextView delete;
    }
}
