/*
 * Adapts a list of DistrictAllEntity areas to a RecyclerView of single-text rows. Each row is
 * highlighted when its entity reports isSelect, and taps are forwarded to an optional
 * ItemClickListener with the area and its position. The caller supplies data through setAreas and
 * decides selection itself; this adapter only reflects the flags it is given and changes none of
 * them.
 */
package com.dortavel.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.DistrictAllEntity;

import java.util.List;

public class DistrictAreaAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DistrictAllEntity> areas;
    private ItemClickListener itemClickListener;

    public DistrictAreaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference without copying and redraws every row; there is no
     * per-item change notification.
     */
    public void setAreas(List<DistrictAllEntity> areas) {
        this.areas = areas;
        notifyDataSetChanged();
    }

    public AreaViewHolder createAreaViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.listemitem_findhouse_area, parent, false);
        AreaViewHolder viewHolder = new AreaViewHolder(convertView);
        return viewHolder;
    }

    public void bindAreaViewHolder(AreaViewHolder viewHolder, int position) {
        final DistrictAllEntity area = areas.get(position);
        final int pos = position;
        viewHolder.areaText.setText(area.getAreaName());
        // Both the selected flag and the text colour are set in each branch, so recycled rows
        // never keep a previous row's highlight.
        if (area.isSelect()) {
            viewHolder.areaText.setSelected(true);
            viewHolder.areaText.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_7));
        } else {
            viewHolder.areaText.setSelected(false);
            viewHolder.areaText.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_20));
        }

        // Area and position are captured when the row binds. A tap reports the position the row
        // had at that time.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives
                // clicks, and a null listener makes taps do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(area, pos);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAreaViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAreaViewHolder((AreaViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setAreas is first
        // called.
        return areas == null || areas.isEmpty() ? 0 : areas.size();
    }

    public class AreaViewHolder extends RecyclerView.ViewHolder {
        public TextView areaText;
        public LinearLayout rootView;

        public AreaViewHolder(View itemView) {
            super(itemView);
            areaText = (TextView) itemView.findViewById(R.id.tv_area);
            rootView = (LinearLayout) itemView.findViewById(R.id.llyt_rootView);
        }
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(DistrictAllEntity area, int position);
    }
}
