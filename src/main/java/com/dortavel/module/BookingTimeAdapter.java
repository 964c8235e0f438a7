/*
 * Feeds a list or grid with booking time slots from a caller-supplied list, one text cell per
 * BookingTimeEntity. getView inflates a cell once and caches its TextView in a holder stored as
 * the view tag, so recycled cells skip the lookup. Each call then rebinds text, enabled state,
 * color and selection from the entity at that position.
 */
package com.dortavel.module;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.BookingTimeEntity;

import java.util.ArrayList;

public class BookingTimeAdapter extends BaseAdapter {

    private ArrayList<BookingTimeEntity> times = new ArrayList<>();
    private Context mContext;

    /**
     * Keeps the caller's list itself, not a copy, so changes the caller makes to it show up once
     * the adapter is refreshed.
     */
    public BookingTimeAdapter(Context context, ArrayList<BookingTimeEntity> data) {
        this.mContext = context;
        this.times = data;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookingTimeEntity timeEntity = times.get(position);
        BookingTimeHolder holder;
        if (convertView == null) {
            holder = new BookingTimeHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.booking_time_item, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (BookingTimeHolder) convertView.getTag();
        }

        // Appending "" turns TimePoint into a String before it reaches setText.
        holder.timeText.setText(timeEntity.TimePoint + "");
        // Bookable slots are enabled, shown in color_19, and take their selected state from
        // isSelect; other slots are disabled and shown in color_4.
        if (timeEntity.IsCanSubscribe) {
            holder.timeText.setEnabled(true);
            holder.timeText.setTextColor(ContextCompat.getColor(mContext, com.dortavel.nimim.R.color.color_19));
            if (timeEntity.isSelect)
                holder.timeText.setSelected(true);
            else
                holder.timeText.setSelected(false);

        } else {
            holder.timeText.setEnabled(false);
            holder.timeText.setTextColor(ContextCompat.getColor(mContext, com.dortavel.nimim.R.color.color_4));
        }
        return convertView;
    }

    class BookingTimeHolder {
        TextView timeText;
    }
}
