/*
 * Shows booking days in a list or grid: setDays supplies the BookingDayEntity rows, and getView
 * writes each day's num into one TextView and styles it from the entity's state and isPress. A
 * recycled row keeps its inflated view and a BookingViewHolder in the view's tag, so later calls
 * only restyle the text.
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
import com.dortavel.entity.BookingDayEntity;

import java.util.ArrayList;

public class BookingDayAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 until setDays runs; setDays swaps in the caller's list
     * instead of copying it.
     */
    private ArrayList<BookingDayEntity> days = new ArrayList<>();
    private Context context;

    public BookingDayAdapter(Context context) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookingViewHolder holder;
        if (convertView == null) {
            holder = new BookingViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_booking_time, null);
            holder.numText = (TextView) convertView.findViewById(R.id.tv_num_text);
            // Keeping the holder in the tag lets a recycled convertView skip findViewById on later
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (BookingViewHolder) convertView.getTag();
        }

        BookingDayEntity day = days.get(position);
        // The empty-string concatenation turns the number into text, so setText does not take it
        // as a resource id.
        holder.numText.setText("" + day.num);
        // Each branch sets both text color and background because a recycled view still has the
        // previous row's styling; a state other than 0, 1 or 2 changes neither, so that row keeps
        // whatever the reused view had.
        switch (day.state) {
            case 0:
                holder.numText.setTextColor(ContextCompat.getColor(context, com.dortavel.nimim.R.color.color_4));
                holder.numText.setBackgroundDrawable(null);
                break;
            case 1:
                holder.numText.setTextColor(ContextCompat.getColor(context, com.dortavel.nimim.R.color.color_6));
                // Only state 1 looks at isPress; it then switches between the pressed background
                // and none.
                if (day.isPress) {
                    holder.numText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_booking_time_press));
                } else {
                    holder.numText.setBackgroundDrawable(null);
                }
                break;
            case 2:
                holder.numText.setTextColor(ContextCompat.getColor(context, com.dortavel.nimim.R.color.color_7));
                holder.numText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_date_item_no));
                break;
        }

        return convertView;
    }

    class BookingViewHolder {
        TextView numText;
    }

    /**
     * Does not notify the view; call notifyDataSetChanged afterwards so the list reads the new
     * count and rows.
     */
    public void setDays(ArrayList<BookingDayEntity> days) {
        this.days = days;
    }

}
